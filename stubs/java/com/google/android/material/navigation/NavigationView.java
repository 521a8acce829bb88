package com.google.android.material.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Stand-in for the navigation drawer's view: a column with a row for each item of the menu its
 * app:menu attribute names, each clickable, followed by the views its layout gives it.
 */
public class NavigationView extends LinearLayout {
    private OnNavigationItemSelectedListener listener;

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals("menu")) {
                PopupMenu popupMenu = new PopupMenu(context, this);
                popupMenu.inflate(attrs.getAttributeResourceValue(i, 0));
                Menu menu = popupMenu.getMenu();
                for (int k = 0; k < menu.size(); k++) {
                    MenuItem item = menu.getItem(k);
                    TextView row = new TextView(context);
                    row.setText(item.getTitle());
                    row.setTextSize(16);
                    row.setPadding(48, 36, 48, 36);
                    row.setFocusable(true);
                    row.setOnClickListener(v -> {
                        if (listener != null) {
                            // The returned boolean is ignored here, while the real view marks the
                            // item checked when it is true.
                            listener.onNavigationItemSelected(item);
                        }
                    });
                    addView(row);
                }
            }
        }
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }
}
