package jalnerel.live;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the ApiService proxy. The Retrofit instance is built on the first call and cached in a
 * static field. Later calls ignore baseUrl and reuse it. There is no synchronization, so two
 * threads calling at the same moment may each build one.
 */
public class RetrofitClient {
    private static Retrofit retrofit = null;

    public static ApiService getService(String baseUrl)
            throws KeyStoreException, NoSuchAlgorithmException {
        if (retrofit == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // Nothing is logged: any other level writes the request URL, with its key parameter,
            // to the device log, and BODY the request and response bodies as well.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);

            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .build();

            // Only scheme, host and port of the given URL are kept as base URL.
            Uri uri = Uri.parse(baseUrl);
            String cleanBaseUrl = uri.getScheme() + "://" + uri.getHost()
                    + (uri.getPort() != -1 ? ":" + uri.getPort() : "")
                    + "/";

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            // Callbacks run on the main looper, also where Retrofit does not detect Android.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(cleanBaseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit.create(ApiService.class);
    }
}
