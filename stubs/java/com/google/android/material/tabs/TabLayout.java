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
 * Stand-in for the tab layout: a scrolling strip (i) of tab views. The app adds tabs itself
 * through the fields: Q the selection listeners, g the tabs, f the indicator position, H the mode
 * (1 fixed) and E the gravity (0 fill); selected is the selected tab.
 */
public class TabLayout extends HorizontalScrollView {
    public final ArrayList<TabSelectedListener> Q = new ArrayList<>();
    public final ArrayList<Tab> g = new ArrayList<>();
    public int f = -1;
    public final LinearLayout i;
    public int H = 1;
    public int E = 0;
    public Tab selected;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        i = new LinearLayout(context);
        addView(i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Removes all tabs. */
    public void g() {
        i.removeAllViews();
        g.clear();
        selected = null;
    }

    /** A new tab of this layout, not yet added. */
    public Tab f() {
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    /** The tab at this index, or null. */
    public Tab e(int index) {
        return index < 0 || index >= g.size() ? null : g.get(index);
    }

    public int getTabCount() {
        return g.size();
    }
}
