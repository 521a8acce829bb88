package jalnerel.live;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Proxy;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import unnamed.BuiltInConverterFactory;
import unnamed.CallbackExecutor;
import unnamed.DefaultFactories;
import unnamed.Errors;
import unnamed.Exceptions;
import unnamed.GsonConverterFactory;
import unnamed.Platform;
import unnamed.Retrofit;
import unnamed.ServiceMethodInvoker;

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
            // BODY logs the full request URL, including the key parameter, along with the request
            // and response bodies.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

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

            List converterFactories = new ArrayList<>();
            List callAdapterFactories = new ArrayList<>();
            HttpUrl url = HttpUrl.get(cleanBaseUrl);
            Objects.requireNonNull(url, "baseUrl == null");
            List<String> pathSegments = url.pathSegments();
            // The path is always "/", which is a single empty segment, so this check passes for
            // every cleaned URL.
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                Errors.illegalArgument("baseUrl must end in /: ", url);
                return null;
            }
            Objects.requireNonNull(client, "client == null");
            if (gson == null) {
                throw new NullPointerException("gson == null");
            }
            converterFactories.add(new GsonConverterFactory(gson));
            CallbackExecutor callbackExecutor = Platform.callbackExecutor;
            DefaultFactories defaultFactories = Platform.defaultFactories;
            List allCallAdapterFactories = new ArrayList<>(callAdapterFactories);
            List defaultCallAdapterFactories = defaultFactories.defaultCallAdapterFactories(callbackExecutor);
            allCallAdapterFactories.addAll(defaultCallAdapterFactories);
            List defaultConverterFactories = defaultFactories.defaultConverterFactories();
            int size = defaultConverterFactories.size();
            // One Gson factory, one built-in factory and n defaults give a capacity of 2 + n.
            int capacity = converterFactories.size() + 1 + size;
            // Built-in converters come first, then the added ones, then the defaults.
            List allConverterFactories = new ArrayList<>(capacity);
            allConverterFactories.add(new BuiltInConverterFactory(0));
            allConverterFactories.addAll(converterFactories);
            allConverterFactories.addAll(defaultConverterFactories);
            // Factories are asked in list order and the first converter that fits is used, so Gson
            // comes before the defaults.
            List unmodifiableConverterFactories = Collections.unmodifiableList(allConverterFactories);
            List unmodifiableCallAdapterFactories = Collections.unmodifiableList(allCallAdapterFactories);
            defaultCallAdapterFactories.size();
            retrofit = new Retrofit(client, url, unmodifiableConverterFactories,
                    unmodifiableCallAdapterFactories, callbackExecutor);
        }
        if (ApiService.class.isInterface()) {
            // The service interface and all its super-interfaces must not be generic.
            ArrayDeque<Class<?>> deque = new ArrayDeque<>(1);
            deque.add(ApiService.class);
            while (!deque.isEmpty()) {
                Class<?> candidate = deque.removeFirst();
                // This is a breadth-first walk. A super-interface reached twice is only checked
                // again.
                if (candidate.getTypeParameters().length != 0) {
                    StringBuilder message = new StringBuilder("Type parameters are unsupported on ");
                    message.append(candidate.getName());
                    if (candidate != ApiService.class) {
                        message.append(" which is an interface of ");
                        message.append(ApiService.class.getName());
                    }
                    throw new IllegalArgumentException(message.toString());
                }
                Collections.addAll(deque, candidate.getInterfaces());
            }
            // Every interface method call goes to ServiceMethodInvoker with the cached Retrofit.
            return (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(),
                    new Class[]{ApiService.class}, new ServiceMethodInvoker(retrofit));
        }
        Exceptions.illegalArgument("API declarations must be interfaces.");
        return null;
    }
}
