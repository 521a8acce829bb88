package unnamed;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Stand-in for one tab of the tab layout: its text, its view, its layout and its place there.
 */
public class Tab {
    public CharSequence text;
    public TabView view;
    public TabLayout parent;
    public int position = -1;

    /** Tells the layout's listeners: the old tab unselected and this one selected, or reselected. */
    public void select() {
        // A tab with no parent throws NullPointerException here, where the library throws
        // IllegalArgumentException, and no indicator moves.
        Tab old = parent.selected;
        if (old == this) {
            for (TabSelectedListener listener : new ArrayList<>(parent.selectedListeners)) {
                listener.onTabReselected(this);
            }
            return;
        }
        parent.selected = this;
        if (old != null) {
            old.view.setSelected(false);
            for (TabSelectedListener listener : new ArrayList<>(parent.selectedListeners)) {
                listener.onTabUnselected(old);
            }
        }
        view.setSelected(true);
        for (TabSelectedListener listener : new ArrayList<>(parent.selectedListeners)) {
            listener.onTabSelected(this);
        }
    }
}
