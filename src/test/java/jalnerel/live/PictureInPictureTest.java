/*
 * Tests MainActivity's picture-in-picture handling through Pip, a subclass that logs calls to
 * enterPictureInPictureMode and setPictureInPictureParams and keeps the last params of each.
 * launch() sets the leanback feature and starts on a three-channel feed with a notice and a popup.
 * It then optionally taps a card and idles one second. Helpers read the player by reflection and
 * drive the remote actions either by broadcasting directly or by firing the PendingIntents from
 * the last params set. The logged order "enter set " shows that entry comes before the actions are
 * installed.
 */
package jalnerel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.util.Rational;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.media3.ui.PlayerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PlayerImpl;

@RunWith(RobolectricTestRunner.class)
public class PictureInPictureTest {
    /** Records what the app hands the system, which Robolectric keeps no trace of. */
    public static class Pip extends MainActivity {
        /**
         * Calls are appended in order, so one string comparison checks both which calls happened
         * and their sequence.
         */
        String log = "";
        PictureInPictureParams entered, set;

        @Override
        public boolean enterPictureInPictureMode(PictureInPictureParams params) {
            log += "enter ";
            entered = params;
            return super.enterPictureInPictureMode(params);
        }

        @Override
        public void setPictureInPictureParams(PictureInPictureParams params) {
            log += "set ";
            set = params;
            super.setPictureInPictureParams(params);
        }
    }

    ActivityController<Pip> controller;
    Pip activity;
    PlayerView playerView;

    void launch(boolean tv, int tap) throws Exception {
        // The feature is set before launch so the activity sees it from its first callback.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.software.leanback", tv);
        controller = TestSupport.launch(Pip.class, "{'channels':[{'title':'Ch A','stream':'s:a'},"
                + "{'title':'Ch B','stream':'s:b'},{'title':'Ch C','stream':'s:c'}],"
                + "'notices':[{'notice':'Hi'}],'popups':[{'title':'P','message':'M'}]}", 3);
        activity = controller.get();
        playerView = activity.findViewById(R.id.exo_player_main);
        // A negative tap skips choosing a channel, leaving nothing playing.
        if (tap >= 0) grid().getChildAt(tap).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    ViewGroup grid() {
        return activity.findViewById(R.id.recyclerview);
    }

    int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    PlayerImpl player() {
        return ReflectionHelpers.getField(activity, "player");
    }

    String stream() {
        return player().mediaSources.get(0).mediaItem.uri.toString();
    }

    void send(String action) {
        // setPackage restricts the broadcast to this app, matching the intents the activity puts
        // into its actions.
        activity.sendBroadcast(new Intent("jalnerel.live.PIP_" + action).setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void press(int button) throws Exception {
        // Reads actions from the last params set, so it only works after PiP was entered; index 0
        // is previous, 1 play/pause and 2 next.
        activity.set.getActions().get(button).getActionIntent().send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String title(int button) {
        return activity.set.getActions().get(button).getTitle().toString();
    }

    @Test
    public void pipButtonEntersWithTheCardsBoundsThenSetsTheActions() throws Exception {
        launch(false, 0);
        // The player view is clicked first to show its controls before the PiP button is used.
        playerView.performClick();
        activity.findViewById(R.id.btn_pip).performClick();
        assertEquals("enter set ", activity.log);
        View card = activity.findViewById(R.id.exo_player_card);
        int[] at = new int[2];
        card.getLocationInWindow(at);
        int width = card.getWidth(), height = card.getHeight();
        assertTrue(width > 0 && height > 0);
        // The source rect hint must equal the card's window bounds and the aspect ratio its size;
        // a 300x200 card at (x, y) gives Rect(x, y, x+300, y+200) and Rational(300, 200).
        assertEquals(new Rect(at[0], at[1], at[0] + width, at[1] + height), activity.entered.getSourceRectHint());
        assertEquals(new Rational(width, height), activity.entered.getAspectRatio());
    }

    @Test
    public void tvHasNoPipButtonAndHomeNeverEntersIt() throws Exception {
        launch(true, 0);
        playerView.performClick();
        assertEquals(View.VISIBLE, playerView.controller.getVisibility());
        assertEquals(View.GONE, shown(R.id.btn_pip));
        // onUserLeaveHint is the Home-press hook; on TV it must not enter PiP, so the log stays
        // empty.
        activity.onUserLeaveHint();
        assertEquals("", activity.log);
    }

    @Test
    public void homeEntersOnlyWhileAStreamPlaysInAShownCard() throws Exception {
        launch(false, -1);
        // With no channel chosen, Home does nothing; after a tap, a paused player still blocks
        // entry, and only after PLAY does Home enter and install the actions.
        activity.onUserLeaveHint();
        grid().getChildAt(0).performClick();
        send("PAUSE");
        activity.onUserLeaveHint();
        assertEquals("", activity.log);
        send("PLAY");
        activity.onUserLeaveHint();
        assertEquals("enter set ", activity.log);
    }

    @Test
    public void actionsReachOnlyTheOwnReceiverAndFollowPlayback() throws Exception {
        launch(false, 0);
        activity.onUserLeaveHint();
        String[] actions = {"PREV", "PAUSE", "NEXT"};
        for (int i = 0; i < 3; i++) {
            // Each PendingIntent must carry its PIP_ action and this package, so only the app's
            // own receiver gets it.
            Intent sent = shadowOf(activity.set.getActions().get(i).getActionIntent()).getSavedIntent();
            assertEquals("jalnerel.live.PIP_" + actions[i], sent.getAction());
            assertEquals(activity.getPackageName(), sent.getPackage());
        }
        // The middle title follows playback (Pause while playing, Play while paused), so the
        // params must be set again after each press for title(1) to change.
        assertEquals("Pause", title(1));
        press(1);
        assertFalse(player().isPlaying());
        assertEquals("Play", title(1));
        press(1);
        assertTrue(player().isPlaying());
        assertEquals("Pause", title(1));
        press(2);
        assertEquals("s:b", stream());
        // From B, the first Prev reaches A and the second stays there at the first channel.
        press(0);
        press(0);
        assertEquals("s:a", stream());
        // Once stopped, PLAY must not resume playback; after restart the same broadcast works
        // again.
        controller.pause().stop();
        send("PLAY");
        assertFalse(player().playWhenReady);
        controller.restart();
        send("PLAY");
        assertTrue(player().playWhenReady);
    }

    @Test
    public void enteringHidesTheChromeAndLeavingBringsItBack() throws Exception {
        launch(false, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        playerView.performClick();
        // Full screen is entered first so the test can check that leaving PiP returns the
        // orientation to unspecified.
        playerView.controller.fullscreenButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.findViewById(R.id.btn_pip).performClick();
        // The test calls the mode-change callback itself; entering must hide the popup, grid, PiP
        // button and marquee, and a tap must not show the controller.
        activity.onPictureInPictureModeChanged(true, activity.getResources().getConfiguration());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        for (int id : new int[] {R.id.recyclerview, R.id.btn_pip, R.id.marquee_notice}) {
            assertEquals(View.GONE, shown(id));
        }
        playerView.performClick();
        assertEquals(View.GONE, playerView.controller.getVisibility());

        // The shadow's flag is cleared so isInPictureInPictureMode reports false before the exit
        // callback runs.
        ReflectionHelpers.setField(shadowOf(activity), "isInPictureInPictureMode", false);
        activity.onPictureInPictureModeChanged(false, activity.getResources().getConfiguration());
        assertEquals(View.VISIBLE, shown(R.id.marquee_notice));
        // After leaving, the PiP button stays hidden until a tap shows the controller again.
        assertEquals(View.GONE, shown(R.id.btn_pip));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        playerView.performClick();
        assertEquals(View.VISIBLE, playerView.controller.getVisibility());
        assertEquals(View.VISIBLE, shown(R.id.btn_pip));
    }

    @Test
    public void receiverIgnoresNoActionAReleasedPlayerAndNoSelection() throws Exception {
        launch(false, 1);
        BroadcastReceiver receiver = ReflectionHelpers.getField(activity, "pipReceiver");
        // Null and action-less intents must be ignored without throwing.
        receiver.onReceive(activity, null);
        receiver.onReceive(activity, new Intent());
        ((EditText) activity.findViewById(R.id.search_bar)).setText("Ch");
        send("NEXT");
        send("PREV");
        assertEquals("s:b", stream());
        PlayerImpl player = player();
        controller.pause().stop().destroy();
        // The receiver captured before destroy is called afterwards; the released player must not
        // be set to play.
        receiver.onReceive(activity, new Intent("jalnerel.live.PIP_PLAY"));
        assertFalse(player.playWhenReady);
    }
}
