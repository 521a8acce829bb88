/*
 * Starts an AppServer once, on the port of the URL that MainActivity's Base64 key decodes to, and
 * points it at a data folder for each test. It also runs the Robolectric main looper until a
 * condition holds. launch chains these steps: serve the JSON, build and set up the activity, then
 * await the grid's child count. The static server is shared by all tests in the JVM, so stop must
 * clear it for the next serve to start it again.
 */
package jalnerel.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.server.AppServer;

/** Runs the server stand-in on the address the native key names, and waits on the main looper. */
final class TestSupport {
    /**
     * Null until the first serve; it is kept across calls so later tests reuse the bound port
     * instead of binding it again.
     */
    private static HttpServer server;

    /** Serves this unified JSON ('quotes' become "quotes"), or the stand-in's own data for null. */
    static void serve(String json) throws Exception {
        if (server == null) {
            // The decoded key is a URL, and only its port is used, so the server listens where the
            // app will send its requests.
            String url = new String(Base64.getDecoder().decode(new MainActivity().getAPIKey()));
            server = AppServer.start(URI.create(url).getPort());
        }
        // Reset on every call because the static field outlives a test, and a test may change the
        // key (wrongKeyOrNoServerToastsError sets it to "other").
        AppServer.key = "YOUR_API_KEY";
        AppServer.folder = Paths.get("stubs/server");
        if (json != null) {
            // A fresh temp folder on each call, so one test's data.json never leaks into the next;
            // swapping the quotes lets tests write JSON without escaping.
            AppServer.folder = Files.createTempDirectory("data");
            Files.writeString(AppServer.folder.resolve("data.json"), json.replace('\'', '"'));
        }
    }

    /** Stops the server stand-in, so requests fail until the next serve starts it again. */
    static void stop() {
        server.stop(0);
        server = null;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling the main looper plus a 10 ms sleep, about five seconds, so
        // work posted from other threads gets run between checks.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition still doesn't hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    /** Launches MainActivity on this data and waits until the grid holds the given count. */
    static MainActivity launch(String json, int channels) throws Exception {
        return launch(MainActivity.class, json, channels).get();
    }

    /** The same for this MainActivity class, giving its controller. */
    static <T extends MainActivity> ActivityController<T> launch(Class<T> type, String json, int channels)
            throws Exception {
        serve(json);
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        ViewGroup grid = controller.get().findViewById(R.id.recyclerview);
        // Waits for the child count to equal channels exactly; a count that never matches fails
        // after the timeout.
        await(() -> grid.getChildCount() == channels);
        return controller;
    }
}
