package unnamed;

import java.io.File;

/**
 * Stand-in for the file provider's error helper for a file.
 */
public class FileErrors {
    public static void report(String message, File file) {
        throw new IllegalArgumentException(message + file);
    }
}
