package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for the player's controller: a row holding the buttons its layout gives it, followed
 * by a full-screen button. The PlayerView that holds it shows and hides it.
 */
public class PlayerControlView extends LinearLayout {
    public final Button fullscreenButton;

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fullscreenButton = new Button(context);
        fullscreenButton.setText("Full screen");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(fullscreenButton);
    }

    public boolean isFullyVisible() {
        // Plain visibility here, while media3 also waits out the controller's show and hide
        // animations.
        return getVisibility() == VISIBLE;
    }
}
