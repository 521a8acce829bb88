package unnamed;

/**
 * Stand-in for the drawer library's error helper.
 */
public class ErrorHelper {
    public static void fail(String message, String detail) {
        throw new IllegalArgumentException(message + detail);
    }
}
