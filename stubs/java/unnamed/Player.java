package unnamed;

/**
 * Stand-in for the media player interface: the calls the app makes on any player.
 */
public interface Player {
    void setMediaItem(MediaItem mediaItem);

    void prepare();

    void setPlayWhenReady(boolean playWhenReady);

    void stop();

    void release();

    boolean isPlaying();
}
