package unnamed;

import java.io.File;
import java.util.HashMap;

/**
 * Stand-in for the file provider's path strategy: its authority and its roots, each name with its
 * directory.
 */
public class RootPathStrategy {
    /**
     * Holds data only, with no mapping between files and content URIs.
     */
    public final String authority;
    public final HashMap<String, File> roots = new HashMap<>();

    public RootPathStrategy(String authority) {
        this.authority = authority;
    }
}
