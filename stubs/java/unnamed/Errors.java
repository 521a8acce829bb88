package unnamed;

/**
 * Stand-in for the file provider's error helper.
 */
public class Errors {
    public static void report(String message) {
        throw new IllegalArgumentException(message);
    }
}
