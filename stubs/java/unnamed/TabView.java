package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for a tab's view: shows the tab's text, bold on a tinted ground while selected, and
 * selects the tab when clicked.
 */
public class TabView extends TextView {
    private final Tab tab;

    public TabView(Context context, Tab tab) {
        super(context);
        this.tab = tab;
        setGravity(Gravity.CENTER);
        setPadding(8, 0, 8, 0);
        setSingleLine(true);
        setFocusable(true);
        setOnClickListener(v -> tab.select());
    }

    public void update() {
        setText(tab.text);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        // A fixed bold face and tint mark selection, where the library uses its text color states
        // and an indicator.
        setBackgroundColor(selected ? 0x551565C0 : 0);
    }
}
