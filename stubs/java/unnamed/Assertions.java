package unnamed;

/**
 * Stand-in for the media player's assertion helper.
 */
public class Assertions {
    public static void checkState(boolean expression) {
        // Always checked here, while media3 skips the check when its assertions are turned off.
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
