package jalnerel.live;

import static org.junit.Assert.*;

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
        ActivityController<DetailActivity> c =
                Robolectric.buildActivity(DetailActivity.class, intent).setup();
        Window window = c.get().getWindow();
        int fullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        assertEquals(fullScreen, window.getAttributes().flags & fullScreen);
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        PlayerImpl p = ReflectionHelpers.getField(c.get(), "player");
        assertTrue(p.mediaSources.get(0) instanceof HlsMediaSource);
        assertEquals("http://s/live", p.mediaSources.get(0).mediaItem.uri.toString());
        assertTrue(p.isPlaying());
        c.pause();
        assertFalse(p.playWhenReady);
        c.resume();
        assertTrue(p.isPlaying());
        c.pause().stop().destroy();
        assertTrue(p.released);
        assertNull(ReflectionHelpers.getField(c.get(), "player"));

        c = Robolectric.buildActivity(DetailActivity.class).setup();
        p = ReflectionHelpers.getField(c.get(), "player");
        assertTrue(p.mediaSources.isEmpty() && !p.prepared);
        c.pause();
        assertTrue(p.playWhenReady); // set by onResume; only a playing player is paused
    }
}
