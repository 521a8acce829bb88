package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import unnamed.ControllerVisibilityListener;
import unnamed.Player;
import unnamed.PlayerControlView;

/**
 * Stand-in for the media player's view, a renderer that can't be had: it draws no video. It holds
 * the controller its layout gives it, hidden at first; a touch shows it, or hides it
 * when hide-on-touch is on, and the visibility listener hears each change. The controller's
 * full-screen button toggles full screen and tells the full-screen listener.
 */
public class PlayerView extends FrameLayout {
    public PlayerControlView controller;
    private Player player;
    private int resizeMode;
    private boolean controllerAutoShow = true;
    private boolean controllerHideOnTouch = true;
    private boolean useController = true;
    private boolean fullScreen;
    private FullscreenButtonClickListener fullscreenButtonClickListener;
    private ControllerVisibilityListener controllerVisibilityListener;

    public interface FullscreenButtonClickListener {
        void onFullscreenButtonClick(boolean isFullScreen);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PlayerControlView) {
                controller = (PlayerControlView) getChildAt(i);
                controller.setVisibility(GONE);
                controller.fullscreenButton.setOnClickListener(v -> {
                    fullScreen = !fullScreen;
                    if (fullscreenButtonClickListener != null) {
                        fullscreenButtonClickListener.onFullscreenButtonClick(fullScreen);
                    }
                });
            }
        }
    }

    public void setPlayer(Player player) {
        // Only kept here: the player is never wired to a surface or to the controller, unlike
        // media3, so nothing is drawn.
        this.player = player;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        // Stored but never read: the controller does not show itself when playback stops or ends,
        // as media3's can.
        this.controllerAutoShow = controllerAutoShow;
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        this.controllerHideOnTouch = controllerHideOnTouch;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) {
            showController(false);
        }
    }

    public void setFullscreenButtonClickListener(FullscreenButtonClickListener listener) {
        fullscreenButtonClickListener = listener;
    }

    public void setControllerVisibilityListener(ControllerVisibilityListener listener) {
        controllerVisibilityListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // Touches work here even with no player set, while media3 ignores them until a player is
        // set.
        if (useController && controller != null) {
            if (!controller.isFullyVisible()) {
                showController(true);
            } else if (controllerHideOnTouch) {
                showController(false);
            }
        }
        return true;
    }

    private void showController(boolean show) {
        if (controller != null && controller.isFullyVisible() != show) {
            controller.setVisibility(show ? VISIBLE : GONE);
            if (controllerVisibilityListener != null) {
                controllerVisibilityListener.onVisibilityChanged(controller.getVisibility());
            }
        }
    }
}
