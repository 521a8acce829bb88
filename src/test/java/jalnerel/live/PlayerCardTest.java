/*
 * Exercises MainActivity's player card on a 13-channel feed, where News holds T1-T3 and Film
 * T4-T13, with nothing playing at start. The tests drive it through taps, the controller's prev
 * and next buttons, key events, raw touches and rotations. They advance the main looper by exact
 * millisecond amounts to hit timer edges such as the 300 ms card fade and the 2000 ms digit-entry
 * window. check() pairs the latest toast with the URI now playing, or null when idle. overlay()
 * reads the channel-number overlay only while it is visible.
 */
package jalnerel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.ui.PlayerView;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PlayerImpl;

@RunWith(RobolectricTestRunner.class)
public class PlayerCardTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ViewGroup grid;
    PlayerImpl player;

    /** Channels T1..T13 streaming u1..u13; the News tab shows T1-T3; no autoplay. */
    void start() throws Exception {
        String json = "{'active_category':'News','categories':['News','Film'],'channels':[";
        for (int i = 1; i <= 13; i++) {
            json += "{'title':'T" + i + "','stream':'u" + i + "','category':'";
            // i < 4 makes T1-T3 News, and i < 13 picks the comma separator; the last entry instead
            // closes the object, array and outer object.
            json += (i < 4 ? "News" : "Film") + (i < 13 ? "'}," : "'}]}");
        }
        controller = TestSupport.launch(MainActivity.class, json, 3);
        activity = controller.get();
        grid = activity.findViewById(R.id.recyclerview);
        player = ReflectionHelpers.getField(activity, "player");
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    void tap(int index) {
        grid.getChildAt(index).performClick();
    }

    void key(int... codes) {
        // Keys go straight to the activity's onKeyDown, bypassing focus-based dispatch.
        for (int code : codes) activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0; coordinates are window pixels of the
        // decor view.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The latest toast and the stream playing, if any. */
    void check(String toast, String stream) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(stream, player.isPlaying() ? player.mediaSources.get(0).mediaItem.uri.toString() : null);
    }

    String overlay() {
        TextView overlay = activity.findViewById(R.id.channel_number_overlay);
        return overlay.getVisibility() == View.VISIBLE ? overlay.getText().toString() : null;
    }

    @Test
    public void tappingACardFadesThePlayerCardInAndPlaysTheChannel() throws Exception {
        start();
        View card = view(R.id.exo_player_card);
        assertFalse(card.isShown());
        tap(0);
        // The card starts fully transparent and must be shown at alpha 1 once the 300 ms fade has
        // run.
        assertEquals(0f, card.getAlpha(), 0);
        idle(300);
        assertTrue(card.isShown() && card.getAlpha() == 1);
        assertTrue(player.mediaSources.get(0) instanceof HlsMediaSource);
        tap(1);
        // Switching by tap shows no toast and no number overlay.
        check(null, "u2");
        assertNull(overlay());
    }

    @Test
    public void controllerButtonsStepThroughTheChannelsOnScreen() throws Exception {
        start();
        View prev = view(R.id.custom_exo_prev_button);
        View next = view(R.id.custom_exo_next_button);
        next.performClick();
        // Before any channel is chosen, both buttons only report a boundary and nothing plays.
        check("Already at last channel", null);
        prev.performClick();
        check("Already at first channel", null);
        tap(1);
        next.performClick();
        // From T2, Next reaches T3, the last News card, so a second Next stays on u3 with the
        // last-channel toast; two Prevs land on T1.
        check("Channel: T3", "u3");
        next.performClick();
        check("Already at last channel", "u3");
        prev.performClick();
        prev.performClick();
        check("Channel: T1", "u1");
    }

    @Test
    public void remoteKeysStepAndDigitsPickAChannelByNumber() throws Exception {
        start();
        tap(1);
        // Up and Left both step back: from T2 the first reaches T1 and the second reports the
        // first channel; Right and Down step forward.
        key(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT);
        check("Already at first channel", "u1");
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        check("Already at last channel", "u3");
        key(KeyEvent.KEYCODE_1);
        // Digits build a pending number shown with a trailing dash that commits 2000 ms after the
        // last digit: at 1999 ms nothing has changed, and 1 ms later channel 12 plays. T12 is
        // outside News, and the grid then holds all 13 cards.
        assertEquals("CH 1-", overlay());
        key(KeyEvent.KEYCODE_2);
        assertEquals("CH 12-", overlay());
        idle(1999);
        check("Already at last channel", "u3");
        idle(1);
        check("Channel: T12", "u12");
        assertEquals(13, grid.getChildCount());
        key(KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9);
        idle(2000);
        // 99 is out of range and only toasts; eleven more 9s still end as 99, so entry keeps two
        // digits.
        check("Invalid Channel: 99", "u12");
        for (int i = 0; i < 11; i++) key(KeyEvent.KEYCODE_9);
        idle(2000);
        check("Invalid Channel: 99", "u12");
        ((TabLayout) view(R.id.category_tabs)).getTabAt(1).view.performClick();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        check("Channel: T1", "u1");
    }

    @Test
    public void onATvChannelsPlayFullScreenAndBackReturnsToTheGrid() throws Exception {
        // Leanback plus non-touch mode makes the activity act as a TV, where a tap plays full
        // screen and hides the grid.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("android.software.leanback", true);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        start();
        tap(0);
        assertFalse(grid.isShown());
        idle(300);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // The overlay after a step still reads "CH 2" at 2999 ms and is gone 600 ms later.
        idle(2999);
        assertEquals("CH 2", overlay());
        idle(600);
        assertNull(overlay());
        key(KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9);
        idle(2000);
        assertEquals("Invalid Channel", overlay());
        // Back shows the grid at once but keeps u2 until the 300 ms fade ends; after that the
        // player is unprepared and focus returns to the first card.
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(grid.isShown());
        check("Invalid Channel: 99", "u2");
        idle(300);
        assertFalse(view(R.id.exo_player_card).isShown());
        assertFalse(player.prepared);
        assertTrue(grid.getChildAt(0).isFocused());
    }

    @Test
    public void aDragOrTheRemoteBringsTheLastCardIntoTheGrid() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        start();
        ((TabLayout) view(R.id.category_tabs)).getTabAt(0).view.performClick();
        idle(0);
        // Card 12 is T13; with every channel listed, it starts below the visible area.
        View last = grid.getChildAt(12);
        Rect shown = new Rect();
        assertFalse(last.getGlobalVisibleRect(shown));
        grid.getGlobalVisibleRect(shown);
        for (int i = 0; i <= 10; i++) {
            // Eleven points 40 px apart drag upward 400 px from the grid's bottom edge, and the up
            // event at bottom-401 ends the drag, bringing the last card into view.
            touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, shown.bottom - 1 - 40 * i);
        }
        touch(MotionEvent.ACTION_UP, 10, shown.bottom - 401);
        assertTrue(last.getGlobalVisibleRect(shown));
        // A down/up pair at the card's visible centre is handled as a tap and plays u13.
        touch(MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY());
        touch(MotionEvent.ACTION_UP, shown.centerX(), shown.centerY());
        idle(0);
        check(null, "u13");

        key(KeyEvent.KEYCODE_BACK);
        idle(300);
        assertFalse(last.getGlobalVisibleRect(shown));
        View window = activity.getWindow().getDecorView();
        ((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(true);
        for (int i = 0; i < 10; i++) {
            // Five down/up pairs move focus to the last card, which must end fully visible; only
            // the focused card's background has a current drawable.
            window.getViewRootImpl().dispatchInputEvent(
                    new KeyEvent(i % 2 == 0 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
            idle(0);
        }
        assertTrue(last.isFocused() && last.getGlobalVisibleRect(shown) && shown.height() == last.getHeight());
        assertNotNull(last.getBackground().getCurrent());
        assertNull(grid.getChildAt(0).getBackground().getCurrent());
    }

    float cornerRadius() {
        View card = view(R.id.exo_player_card);
        Outline outline = new Outline();
        card.getOutlineProvider().getOutline(card, outline);
        return outline.getRadius();
    }

    /** Rotates, then checks the full-screen layout or the normal one. */
    void rotate(String qualifiers, boolean full) {
        // Changing qualifiers and passing the new configuration to the controller delivers a
        // rotation to the running activity.
        RuntimeEnvironment.setQualifiers(qualifiers);
        controller.configurationChange(
                RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle(0);
        for (int id : new int[] {
                R.id.menu_icon, R.id.app_title, R.id.recyclerview, R.id.category_tabs}) {
            assertEquals(full, !view(id).isShown());
        }
        View card = view(R.id.exo_player_card);
        // In full screen dp is 0, so margin and radius are checked as 0 and height as -1
        // (MATCH_PARENT). Otherwise margin is 12 dp, height 250 dp and radius 16 dp; at density 2
        // that is 24, 500 and 32 px.
        float dp = full ? 0 : activity.getResources().getDisplayMetrics().density;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
        assertEquals((int) (12 * dp), params.leftMargin);
        assertEquals(full ? -1 : (int) (250 * dp), params.height);
        assertEquals(16 * dp, cornerRadius(), 0);
        View window = activity.getWindow().getDecorView();
        Rect bounds = new Rect();
        card.getGlobalVisibleRect(bounds);
        assertEquals(full, bounds.equals(new Rect(0, 0, window.getWidth(), window.getHeight())));
        int bars = WindowInsets.Type.systemBars();
        // System bars are requested hidden in full screen and visible otherwise.
        assertEquals(full ? 0 : bars,
                activity.getWindow().getInsetsController().getRequestedVisibleTypes() & bars);
    }

    @Test
    public void fullScreenFollowsTheOrientation() throws Exception {
        start();
        tap(0);
        idle(0);
        assertEquals(16 * activity.getResources().getDisplayMetrics().density, cornerRadius(), 0);
        View button = ((PlayerView) view(R.id.exo_player_main)).controller.fullscreenButton;
        button.performClick();
        // The button requests landscape; the test then applies the rotation itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        rotate("+land", true);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("CH 2", overlay());
        // A second press releases the orientation request, yet full screen still follows the
        // actual orientation: portrait exits it and landscape enters it again.
        button.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        rotate("+port", false);
        rotate("+land", true);
        // From full-screen landscape, Back plus the 300 ms fade return to the grid.
        key(KeyEvent.KEYCODE_BACK);
        idle(300);
        assertTrue(grid.isShown());
    }

    @Test
    public void lifecyclePausesResumesAndReleasesThePlayer() throws Exception {
        start();
        tap(0);
        key(KeyEvent.KEYCODE_BACK);
        idle(300);
        // After Back has hidden the card, pause and resume must not restart playback.
        controller.pause().resume();
        assertFalse(player.playWhenReady);
        tap(0);
        controller.pause();
        assertFalse(player.playWhenReady);
        controller.resume();
        assertTrue(player.isPlaying());
        // Once PiP is requested, pause keeps playing and only stop pauses the player.
        view(R.id.btn_pip).performClick();
        controller.pause();
        assertTrue(player.isPlaying());
        controller.stop();
        assertFalse(player.playWhenReady);
        controller.destroy();
        assertTrue(player.released);
    }
}
