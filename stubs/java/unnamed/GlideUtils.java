package unnamed;

/**
 * Stand-in for the image loader's precondition helper.
 */
public class GlideUtils {
    public static <T> T checkNotNull(String message, T object) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
