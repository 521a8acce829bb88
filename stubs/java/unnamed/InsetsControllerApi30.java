package unnamed;

import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

/**
 * Stand-in for the compatibility library's insets controller for API 30 and later: it hands each
 * call to the window's insets controller.
 */
public class InsetsControllerApi30 extends InsetsController {
    public InsetsControllerApi30(Window window, SoftwareKeyboardController keyboardController) {
        super(window, keyboardController);
    }

    @Override
    public void hideSystemBars() {
        window.getInsetsController().hide(WindowInsets.Type.systemBars());
    }

    @Override
    public void showTransientBarsBySwipe() {
        window.getInsetsController().setSystemBarsBehavior(
                WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    @Override
    public void show(int types) {
        window.getInsetsController().show(types);
    }
}
