package unnamed;

/**
 * Stand-in for the file provider's string helper.
 */
public class StringHelper {
    public static String concat(String first, String second) {
        return first + second;
    }
}
