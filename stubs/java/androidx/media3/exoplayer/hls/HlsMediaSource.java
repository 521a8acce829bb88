package androidx.media3.exoplayer.hls;

import unnamed.DataSourceFactory;
import unnamed.MediaItem;
import unnamed.MediaSource;

/**
 * Stand-in for the media player's HLS source: the media item, to be loaded as HLS. The player
 * stand-in fetches and decodes nothing.
 */
public class HlsMediaSource extends MediaSource {
    HlsMediaSource(MediaItem mediaItem) {
        super(mediaItem);
    }

    public static class Factory {
        /**
         * The data source factory is ignored here, while media3's factory uses it to load
         * playlists and segments.
         */
        public Factory(DataSourceFactory dataSourceFactory) {
        }

        public HlsMediaSource createMediaSource(MediaItem mediaItem) {
            return new HlsMediaSource(mediaItem);
        }
    }
}
