package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import unnamed.Tab;
import unnamed.TabSelectedListener;
import unnamed.TabView;

/**
 * Stand-in for the tab layout: a scrolling strip (slidingTabIndicator) of tab views. The app adds
 * tabs itself through the fields: the selection listeners, the tabs, the indicator position, the
 * mode (1 fixed) and the tab gravity (0 fill); selected is the selected tab.
 */
public class TabLayout extends HorizontalScrollView {
    public final ArrayList<TabSelectedListener> selectedListeners = new ArrayList<>();
    public final ArrayList<Tab> tabs = new ArrayList<>();
    public int indicatorPosition = -1;
    public final LinearLayout slidingTabIndicator;
    public int mode = 1;
    public int tabGravity = 0;
    public Tab selected;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        slidingTabIndicator = new LinearLayout(context);
        addView(slidingTabIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Removes all tabs. */
    public void removeAllTabs() {
        slidingTabIndicator.removeAllViews();
        tabs.clear();
        selected = null;
    }

    /** A new tab of this layout, not yet added. */
    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        // Each call makes a fresh tab and view, while the library reuses them from pools.
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    /** The tab at this index, or null. */
    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }
}
