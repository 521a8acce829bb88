package unnamed;

import android.net.Uri;

/**
 * Stand-in for the media player's media item: the address of what to play.
 */
public class MediaItem {
    /**
     * Held directly here, while media3 keeps the uri in localConfiguration.
     */
    public final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(uri);
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(Uri.parse(uri));
    }
}
