package unnamed;

/**
 * Stand-in for the tab layout's selection listener.
 */
public interface TabSelectedListener {
    void onTabSelected(Tab tab);

    void onTabUnselected(Tab tab);

    void onTabReselected(Tab tab);
}
