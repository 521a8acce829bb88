package unnamed;

import android.view.View;

/**
 * Stand-in for the compatibility library's keyboard controller for a view. The insets
 * controllers take it; the app never opens the keyboard through it.
 */
public class SoftwareKeyboardController {
    /**
     * Has no show or hide, unlike the library's controller.
     */
    final View view;

    public SoftwareKeyboardController(View view) {
        this.view = view;
    }
}
