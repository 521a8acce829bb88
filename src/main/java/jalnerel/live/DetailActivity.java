/*
 * Plays one HLS stream full screen, taking its URL from the "stream" extra of the intent that
 * started the activity. onCreate builds a single player, attaches it to the PlayerView and, when a
 * URL is present, passes it to playStream. The lifecycle methods then pause, resume and finally
 * release that same player.
 */
package jalnerel.live;

import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import java.util.Collections;
import java.util.List;

import unnamed.Assertions;
import unnamed.BaseActivity;
import unnamed.DataSourceFactory;
import unnamed.ExoPlayerImpl;
import unnamed.MediaItem;
import unnamed.MediaSource;
import unnamed.Player;
import unnamed.PlayerBuilder;

public class DetailActivity extends BaseActivity {
    private Player player;
    private PlayerView playerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_detail);

        // Stays null when the intent has no extras or no "stream" key, and then the player is
        // created but never given media.
        String videoUrl = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoUrl = extras.getString("stream");
        }

        playerView = findViewById(R.id.exo_player_main);
        // A builder may only build one player.
        PlayerBuilder builder = new PlayerBuilder(this);
        Assertions.checkState(!builder.buildCalled);
        builder.buildCalled = true;
        player = new ExoPlayerImpl(builder);
        playerView.setPlayer(player);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        if (videoUrl != null) {
            playStream(videoUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only playback that is running, while onResume sets play-when-ready whether or not
        // playback was running before.
        if (player != null && player.isPlaying()) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * setMediaSources replaces the playlist, so the plain item set just before is superseded by
     * the HLS source. prepare then loads that source, and setPlayWhenReady starts playback once it
     * is ready.
     */
    private void playStream(String url) {
        DataSourceFactory dataSourceFactory = new DataSourceFactory();
        MediaSource hlsSource = new HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(url)));
        player.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
        // The cast holds because onCreate always assigns an ExoPlayerImpl to player.
        ExoPlayerImpl exoPlayer = (ExoPlayerImpl) player;
        exoPlayer.verifyApplicationThread();
        List<MediaSource> mediaSources = Collections.singletonList(hlsSource);
        exoPlayer.verifyApplicationThread();
        exoPlayer.setMediaSources(mediaSources);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            // Nulling the field makes any later onPause or onResume skip the released player.
            player = null;
        }
    }
}
