/*
 * Drives DetailActivity through its lifecycle with Robolectric and reads its player field by
 * reflection. With a "stream" extra, the window must be full screen and the player must hold one
 * HLS source for that URI. That player must also follow pause and resume, and be released and
 * nulled on destroy. Without the extra, the player stays empty and unprepared.
 */
package jalnerel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import androidx.media3.exoplayer.hls.HlsMediaSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PlayerImpl;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    @Test
    public void playsTheStreamExtraFullScreenAsHlsAndWithoutItLoadsNothing() {
        Intent intent = new Intent().putExtra("stream", "http://s/live");
        ActivityController<DetailActivity> controller =
                Robolectric.buildActivity(DetailActivity.class, intent).setup();
        Window window = controller.get().getWindow();
        int fullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Masking with the flag isolates the full-screen bit, so other window flags the activity
        // sets do not affect the comparison.
        assertEquals(fullScreen, window.getAttributes().flags & fullScreen);
        PlayerImpl player = ReflectionHelpers.getField(controller.get(), "player");
        assertTrue(player.mediaSources.get(0) instanceof HlsMediaSource);
        assertEquals("http://s/live", player.mediaSources.get(0).mediaItem.uri.toString());
        assertTrue(player.isPlaying());
        controller.pause();
        assertFalse(player.playWhenReady);
        controller.resume();
        assertTrue(player.isPlaying());
        // Destroy is reached through pause and stop, as in a real lifecycle; the test then checks
        // both the released flag and that the activity cleared its field.
        controller.pause().stop().destroy();
        assertTrue(player.released);
        assertNull(ReflectionHelpers.getField(controller.get(), "player"));

        // A controller built with no intent exercises the branch where no stream URL is given.
        controller = Robolectric.buildActivity(DetailActivity.class).setup();
        player = ReflectionHelpers.getField(controller.get(), "player");
        assertTrue(player.mediaSources.isEmpty() && !player.prepared);
        controller.pause();
        // onResume sets play-when-ready, and onPause pauses only a playing player.
        assertTrue(player.playWhenReady);
    }
}
