package unnamed;

/**
 * Stand-in for the media player's media source: the media item it loads.
 */
public class MediaSource {
    public final MediaItem mediaItem;

    public MediaSource(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }
}
