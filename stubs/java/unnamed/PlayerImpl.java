package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the media player, a renderer that can't be had here: it decodes and draws nothing,
 * but keeps the state the app drives (media, prepared, play-when-ready, released) and tells its
 * listeners when it starts or stops playing.
 */
public class PlayerImpl implements ExoPlayer {
    public final List<PlayerListener> listeners = new ArrayList<>();
    public List<MediaSource> mediaSources = Collections.emptyList();
    public boolean prepared;
    public boolean playWhenReady;
    public boolean released;
    private final Thread applicationThread = Thread.currentThread();

    public PlayerImpl(PlayerBuilder builder) {
    }

    public void setMediaItem(MediaItem mediaItem) {
        setMediaSources(Collections.singletonList(new MediaSource(mediaItem)));
    }

    public void setMediaSources(List<MediaSource> mediaSources) {
        change(() -> this.mediaSources = new ArrayList<>(mediaSources));
    }

    public void prepare() {
        change(() -> prepared = true);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        change(() -> this.playWhenReady = playWhenReady);
    }

    public void stop() {
        change(() -> prepared = false);
    }

    public void release() {
        change(() -> released = true);
    }

    public boolean isPlaying() {
        // Playing as soon as all four hold, since this player never buffers, ends or fails, while
        // media3 also needs the ready state.
        return prepared && playWhenReady && !released && !mediaSources.isEmpty();
    }

    public void verifyApplicationThread() {
        if (Thread.currentThread() != applicationThread) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    private void change(Runnable update) {
        verifyApplicationThread();
        boolean wasPlaying = isPlaying();
        update.run();
        if (wasPlaying != isPlaying()) {
            for (PlayerListener listener : new ArrayList<>(listeners)) {
                listener.onIsPlayingChanged(isPlaying());
            }
        }
    }
}
