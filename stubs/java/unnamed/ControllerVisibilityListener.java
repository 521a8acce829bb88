package unnamed;

/**
 * Stand-in for the player view's listener that hears when its controller shows or hides.
 */
public interface ControllerVisibilityListener {
    void onVisibilityChanged(int visibility);
}
