/*
 * Only a holder of the constant here, not a view, while media3's AspectRatioFrameLayout extends
 * FrameLayout.
 */
package androidx.media3.ui;

/**
 * Stand-in for the media player's aspect ratio frame: only its resize mode constant.
 */
public class AspectRatioFrameLayout {
    public static final int RESIZE_MODE_FIT = 0;
}
