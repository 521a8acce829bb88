/*
 * Lays children out in a line as LinearLayout does, where the library's ConstraintLayout places
 * each child by its constraints. Only a percent width and children matching the parent in both
 * directions get special handling, so other constraint attributes have no effect here.
 */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.ConstraintLayoutParams;

/**
 * Stand-in for the constraint layout, whose solver can't be had: it lines its children up as a
 * LinearLayout does (android:orientation), and a child with width 0 and default width 2 takes its
 * percent of this layout's width. A child that matches this layout in both directions fills it
 * whole, over the children before it.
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
        if (child.getLayoutParams() instanceof ConstraintLayoutParams && child.getLayoutParams().width == 0
                && ((ConstraintLayoutParams) child.getLayoutParams()).matchConstraintDefaultWidth == 2) {
            ConstraintLayoutParams params = (ConstraintLayoutParams) child.getLayoutParams();
            int width = (int) (MeasureSpec.getSize(parentWidthMeasureSpec) * params.matchConstraintPercentWidth);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(parentHeightMeasureSpec, heightUsed + getPaddingTop()
                            + getPaddingBottom() + params.topMargin + params.bottomMargin, params.height));
        } else {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                    parentHeightMeasureSpec, heightUsed);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (fills(child)) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft()
                                - getPaddingRight() - params.leftMargin - params.rightMargin, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom()
                                - params.topMargin - params.bottomMargin, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (fills(child)) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                int childLeft = getPaddingLeft() + params.leftMargin;
                int childTop = getPaddingTop() + params.topMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
            }
        }
    }

    private static boolean fills(View child) {
        return child.getVisibility() != GONE && child.getLayoutParams().width == LayoutParams.MATCH_PARENT
                && child.getLayoutParams().height == LayoutParams.MATCH_PARENT;
    }
}
