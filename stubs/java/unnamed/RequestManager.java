package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Stand-in for the image loader's request manager for a context.
 */
public class RequestManager {
    public final Glide glide;
    public final Context context;

    /**
     * Keeps only its two arguments and follows no lifecycle, unlike Glide's manager.
     */
    public RequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }
}
