package unnamed;

/**
 * Stand-in for the compatibility library's night mode setting: 1 day, 2 night, anything else
 * follows the system. It holds for the whole process; BaseActivity applies it.
 */
public class NightModeDelegate {
    static int mode = -1;

    public static void setDefaultNightMode(int mode) {
        // Any value is kept and open activities are not recreated, unlike AppCompat, which ignores
        // unknown modes.
        NightModeDelegate.mode = mode;
    }
}
