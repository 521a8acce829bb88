package unnamed;

import android.view.Window;

/**
 * Stand-in for the compatibility library's insets controller for API 20 and later: system UI
 * flags, as InsetsController.
 */
public class InsetsControllerApi20 extends InsetsController {
    public InsetsControllerApi20(Window window, SoftwareKeyboardController keyboardController) {
        super(window, keyboardController);
    }
}
