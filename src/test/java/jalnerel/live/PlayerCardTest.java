package jalnerel.live;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Outline;
import android.os.Looper;
import android.view.KeyEvent;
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
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PlayerImpl;
import unnamed.PlayerListener;

@RunWith(RobolectricTestRunner.class)
public class PlayerCardTest {
    ActivityController<MainActivity> c;
    MainActivity a;
    ViewGroup grid;
    PlayerImpl p;

    /** Channels T1..T12 streaming u1..u12; the News tab shows T1-T3; no autoplay. */
    void start() throws Exception {
        String s = "{'active_category':'News','categories':['News','Film'],'channels':[";
        for (int i = 1; i <= 12; i++) {
            s += "{'title':'T" + i + "','stream':'u" + i + "','category':'";
            s += (i < 4 ? "News" : "Film") + (i < 12 ? "'}," : "'}]}");
        }
        c = TestSupport.launch(MainActivity.class, s, 3);
        a = c.get();
        grid = a.findViewById(R.id.recyclerview);
        p = ReflectionHelpers.getField(a, "player");
    }

    View v(int id) {
        return a.findViewById(id);
    }

    void tap(int i) {
        grid.getChildAt(i).performClick();
    }

    void key(int... codes) {
        for (int k : codes) a.onKeyDown(k, new KeyEvent(ACTION_DOWN, k));
    }

    void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The latest toast and the stream playing, if any. */
    void check(String toast, String stream) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(stream, p.isPlaying() ? p.mediaSources.get(0).mediaItem.uri.toString() : null);
    }

    String overlay() {
        TextView t = a.findViewById(R.id.channel_number_overlay);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    @Test
    public void tappingACardFadesThePlayerCardInAndPlaysTheChannel() throws Exception {
        start();
        StringBuilder heard = new StringBuilder();
        p.listeners.add(new PlayerListener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                heard.append(isPlaying ? 1 : 0);
            }
        });
        View card = v(R.id.exo_player_card);
        assertFalse(card.isShown());
        tap(0);
        assertEquals(0f, card.getAlpha(), 0);
        idle(300);
        assertTrue(card.isShown() && card.getAlpha() == 1);
        assertTrue(p.mediaSources.get(0) instanceof HlsMediaSource);
        tap(1);
        check(null, "u2");
        assertEquals("101", heard.toString());
        assertNull(overlay());
    }

    @Test
    public void controllerButtonsStepThroughTheChannelsOnScreen() throws Exception {
        start();
        View prev = v(R.id.custom_exo_prev_button);
        View next = v(R.id.custom_exo_next_button);
        next.performClick();
        check("Already at last channel", null);
        prev.performClick();
        check("Already at first channel", null);
        tap(1);
        next.performClick();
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
        key(KEYCODE_DPAD_UP, KEYCODE_DPAD_LEFT);
        check("Already at first channel", "u1");
        key(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        check("Already at last channel", "u3");
        key(KEYCODE_1);
        assertEquals("CH 1-", overlay());
        key(KEYCODE_2);
        assertEquals("CH 12-", overlay());
        idle(1999);
        check("Already at last channel", "u3");
        idle(1);
        check("Channel: T12", "u12");
        assertEquals(12, grid.getChildCount());
        key(KEYCODE_9, KEYCODE_9);
        idle(2000);
        check("Invalid Channel: 99", "u12");
        for (int i = 0; i < 11; i++) key(KEYCODE_9);
        idle(2000);
        check("Invalid Channel: 99", "u12");
        ((TabLayout) v(R.id.category_tabs)).e(1).view.performClick();
        key(KEYCODE_DPAD_DOWN);
        check("Channel: T1", "u1");
    }

    @Test
    public void onATvChannelsPlayFullScreenAndBackReturnsToTheGrid() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("android.software.leanback", true);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        start();
        tap(0);
        assertFalse(grid.isShown());
        idle(300);
        key(KEYCODE_DPAD_DOWN);
        idle(2999);
        assertEquals("CH 2", overlay());
        idle(600);
        assertNull(overlay());
        key(KEYCODE_9, KEYCODE_9);
        idle(2000);
        assertEquals("Invalid Channel", overlay());
        key(KEYCODE_BACK);
        assertTrue(grid.isShown());
        check("Invalid Channel: 99", "u2");
        idle(300);
        assertFalse(v(R.id.exo_player_card).isShown());
        assertFalse(p.prepared);
        assertTrue(grid.hasFocus());
    }

    /** Rotates, then checks the full-screen layout or the normal one. */
    void rotate(String qualifiers, boolean full) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        c.configurationChange(
                RuntimeEnvironment.getApplication().getResources().getConfiguration());
        for (int id : new int[] {
                R.id.menu_icon, R.id.app_title, R.id.recyclerview, R.id.category_tabs}) {
            assertEquals(full, !v(id).isShown());
        }
        View card = v(R.id.exo_player_card);
        float dp = full ? 0 : a.getResources().getDisplayMetrics().density;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
        assertEquals((int) (12 * dp), params.leftMargin);
        assertEquals(full ? -1 : (int) (250 * dp), params.height);
        Outline outline = new Outline();
        card.getOutlineProvider().getOutline(card, outline);
        assertEquals(16 * dp, outline.getRadius(), 0);
        int bars = WindowInsets.Type.systemBars();
        assertEquals(full ? 0 : bars,
                a.getWindow().getInsetsController().getRequestedVisibleTypes() & bars);
    }

    @Test
    public void fullScreenFollowsTheOrientation() throws Exception {
        start();
        tap(0);
        View button = ((PlayerView) v(R.id.exo_player_main)).o.fullscreenButton;
        button.performClick();
        assertEquals(0, a.getRequestedOrientation()); // landscape
        rotate("+land", true);
        key(KEYCODE_DPAD_DOWN);
        assertEquals("CH 2", overlay());
        button.performClick();
        assertEquals(-1, a.getRequestedOrientation()); // unspecified
        rotate("+port", false);
    }

    @Test
    public void lifecyclePausesResumesAndReleasesThePlayer() throws Exception {
        start();
        tap(0);
        key(KEYCODE_BACK);
        idle(300);
        c.pause().resume();
        assertFalse(p.playWhenReady);
        tap(0);
        c.pause();
        assertFalse(p.playWhenReady);
        c.resume();
        assertTrue(p.isPlaying());
        v(R.id.btn_pip).performClick();
        c.pause();
        assertTrue(p.isPlaying());
        c.stop();
        assertFalse(p.playWhenReady);
        c.destroy();
        assertTrue(p.released);
    }
}
