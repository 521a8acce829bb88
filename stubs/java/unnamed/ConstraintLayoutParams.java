package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the constraint layout's child parameters: margins, and a width of 0 with default
 * width 2 takes matchConstraintPercentWidth of the parent's width.
 */
public class ConstraintLayoutParams extends LinearLayout.LayoutParams {
    public float matchConstraintPercentWidth = 1f;
    public int matchConstraintDefaultWidth;

    /**
     * Reads only LinearLayout attributes here; percent width and default width are never read from
     * XML.
     */
    public ConstraintLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
