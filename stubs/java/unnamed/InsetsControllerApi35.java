package unnamed;

import android.view.Window;

/**
 * Stand-in for the compatibility library's insets controller for API 35 and later: the window's
 * insets controller, as InsetsControllerApi30.
 */
public class InsetsControllerApi35 extends InsetsControllerApi30 {
    public InsetsControllerApi35(Window window, SoftwareKeyboardController keyboardController) {
        super(window, keyboardController);
    }
}
