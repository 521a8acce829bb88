package unnamed;

import android.view.Window;

/**
 * Stand-in for the compatibility library's insets controller for API 26 and later: system UI
 * flags, as InsetsController.
 */
public class InsetsControllerApi26 extends InsetsControllerApi20 {
    public InsetsControllerApi26(Window window, SoftwareKeyboardController keyboardController) {
        super(window, keyboardController);
    }
}
