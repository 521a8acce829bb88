package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.ConstraintLayoutParams;

/**
 * Stand-in for the constraint layout, whose solver can't be had: it lines its children up as a
 * LinearLayout does (android:orientation), and a child with width 0 and default width 2 takes its
 * percent of this layout's width.
 */
public class ConstraintLayout extends LinearLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ConstraintLayoutParams(getContext(), attrs);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        if (child.getLayoutParams() instanceof ConstraintLayoutParams params
                && params.width == 0 && params.matchConstraintDefaultWidth == 2) {
            int width = (int) (MeasureSpec.getSize(parentWidthMeasureSpec) * params.matchConstraintPercentWidth);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(parentHeightMeasureSpec, heightUsed + getPaddingTop()
                            + getPaddingBottom() + params.topMargin + params.bottomMargin, params.height));
        } else {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                    parentHeightMeasureSpec, heightUsed);
        }
    }
}
