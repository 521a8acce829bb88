/*
 * Unlike the library's CardView, which draws a rounded background with elevation but doesn't clip
 * its children, this stub clips them in draw and reads only cardCornerRadius.
 */
package androidx.cardview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * Stand-in for the card view: a frame whose content is clipped to a rectangle with rounded
 * corners of the given radius, app:cardCornerRadius at first.
 */
public class CardView extends FrameLayout {
    private float radius;

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray values = context.obtainStyledAttributes(attrs, new int[] {
                getResources().getIdentifier("cardCornerRadius", "attr", context.getPackageName())});
        radius = values.getDimension(0, 0);
        values.recycle();
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateOutline();
        invalidate();
    }

    /** Clips the content to the rounded rectangle, in a software drawing as in a hardware one. */
    @Override
    public void draw(Canvas canvas) {
        Path corners = new Path();
        corners.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(corners);
        super.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
