package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for the compatibility activity: its action bar is the window's, and the night mode
 * chosen through NightModeDelegate is applied to its configuration before its content is made.
 */
public class BaseActivity extends Activity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Read only when an activity attaches, so running activities keep their mode, unlike
        // AppCompat, which recreates them.
        if (NightModeDelegate.mode == 1 || NightModeDelegate.mode == 2) {
            Configuration override = new Configuration();
            override.uiMode = (base.getResources().getConfiguration().uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                    | (NightModeDelegate.mode == 2 ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
            applyOverrideConfiguration(override);
        }
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
