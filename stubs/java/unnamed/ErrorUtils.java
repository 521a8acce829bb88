package unnamed;

/**
 * Stand-in for the tab library's error helper.
 */
public class ErrorUtils {
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
