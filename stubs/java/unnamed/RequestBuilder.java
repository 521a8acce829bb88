package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the image loader's request: fetches the image with OkHttp off the main thread,
 * decodes it and sets it on the view on the main thread, unless the view was given another image
 * in the meantime. A load that fails (an address that isn't http(s), an error answer, data that
 * isn't an image) sets nothing on the view and throws nothing.
 */
public class RequestBuilder {
    private final Glide glide;
    private String url;

    /**
     * The manager, resource class and context are ignored; only the Glide instance is kept, for
     * its client.
     */
    public RequestBuilder(Glide glide, RequestManager requestManager, Class<?> resourceClass, Context context) {
        this.glide = glide;
    }

    public RequestBuilder load(String url) {
        this.url = url;
        return this;
    }

    /**
     * Each call fetches the image again, with no memory or disk cache, and returns nothing where
     * Glide returns a target.
     */
    public void into(ImageView view) {
        String url = this.url;
        view.setTag(url);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        HttpUrl address = HttpUrl.parse(url);
        if (address == null) {
            Log.w("Glide", "Load failed for " + url);
            return;
        }
        glide.client.newCall(new Request.Builder().url(address).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("Glide", "Load failed for " + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Bitmap bitmap = null;
                try {
                    if (response.isSuccessful()) {
                        bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    }
                } finally {
                    response.close();
                }
                if (bitmap == null) {
                    Log.w("Glide", "Load failed for " + url + ": HTTP " + response.code());
                    return;
                }
                Bitmap image = bitmap;
                mainHandler.post(() -> {
                    if (url.equals(view.getTag())) {
                        view.setImageBitmap(image);
                    }
                });
            }
        });
    }
}
