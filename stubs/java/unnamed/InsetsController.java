package unnamed;

import android.view.View;
import android.view.Window;

/**
 * Stand-in for the compatibility library's window insets controller. This form hides and shows
 * the system bars with system UI flags; InsetsControllerApi30 uses the window's own insets
 * controller. Types are the insets type bits: 1 status bars, 2 navigation bars.
 */
public class InsetsController {
    final Window window;
    final SoftwareKeyboardController keyboardController;

    InsetsController(Window window, SoftwareKeyboardController keyboardController) {
        this.window = window;
        this.keyboardController = keyboardController;
    }

    public void hideSystemBars() {
        setFlags(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, true);
    }

    public void showTransientBarsBySwipe() {
        setFlags(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, true);
    }

    public void show(int types) {
        // Only the status and navigation bar bits count here; other type bits, the keyboard's
        // among them, are ignored.
        setFlags(((types & 1) != 0 ? View.SYSTEM_UI_FLAG_FULLSCREEN : 0)
                | ((types & 2) != 0 ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : 0), false);
    }

    private void setFlags(int flags, boolean on) {
        View decor = window.getDecorView();
        int visibility = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? visibility | flags : visibility & ~flags);
    }
}
