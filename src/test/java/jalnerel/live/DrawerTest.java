/*
 * Exercises MainActivity's navigation drawer on a one-channel feed. open() asserts that the drawer
 * starts hidden and that the menu icon shows it, and every action is preceded by it. The first
 * test checks that Home, the footer link and Back each hide the drawer, and that the footer starts
 * an ACTION_VIEW intent. The theme test toggles twice and checks each recreated activity's night
 * bits and resolved background colour. The @After hook restores the default night mode so later
 * tests start from the same state.
 */
package jalnerel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.NightModeDelegate;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    static final String JSON = "{'channels':[{'id':'1','title':'A','category':'News','stream':'http://127.0.0.1/a'}]}";

    @After
    public void resetNightMode() {
        // The night mode is set through a static call, so it outlives the activity; resetting it
        // to -1 here keeps a toggled theme from leaking into the next test.
        NightModeDelegate.setDefaultNightMode(-1);
    }

    static ActivityController<MainActivity> start() throws Exception {
        return TestSupport.launch(MainActivity.class, JSON, 1);
    }

    static ViewGroup open(MainActivity activity) {
        ViewGroup nav = activity.findViewById(R.id.nav_view);
        // Asserting GONE first means each open() also checks that the previous action really
        // closed the drawer.
        assertEquals(View.GONE, nav.getVisibility());
        activity.findViewById(R.id.menu_icon).performClick();
        assertEquals(View.VISIBLE, nav.getVisibility());
        return nav;
    }

    @Test
    public void menuIconOpensTheDrawerAndHomeFooterAndBackCloseIt() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        ViewGroup nav = open(activity);
        assertEquals("Home", ((TextView) nav.getChildAt(0)).getText().toString());
        assertEquals("Dark / Light Theme", ((TextView) nav.getChildAt(1)).getText().toString());
        assertSame(activity.findViewById(R.id.nav_telegram_footer), nav.getChildAt(2));

        // Home keeps the current screen: the same activity must remain and nothing new is started;
        // only the drawer closes.
        nav.getChildAt(0).performClick();
        // Running posted main-looper work ensures any deferred close or navigation has happened
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, nav.getVisibility());
        assertSame(activity, controller.get());
        assertNull(shadowOf(activity).getNextStartedActivity());

        open(activity);
        activity.findViewById(R.id.nav_telegram_footer).performClick();
        assertEquals(View.GONE, nav.getVisibility());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://t.me/example_channel", intent.getDataString());

        open(activity);
        // No channel was tapped, so the player card is hidden and the Back key must be handled by
        // the open drawer.
        assertEquals(View.GONE, activity.findViewById(R.id.exo_player_card).getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, nav.getVisibility());
    }

    /** Clicks the theme toggle and returns the screen recreated in its place. */
    static MainActivity toggle(ActivityController<MainActivity> controller) throws Exception {
        MainActivity activity = controller.get();
        ViewGroup nav = open(activity);
        nav.getChildAt(1).performClick();
        assertEquals(View.GONE, nav.getVisibility());
        // The toggle recreates the activity, so the helper waits until the controller hands back a
        // new instance and then until its grid has bound the single channel card.
        TestSupport.await(() -> controller.get() != activity);
        ViewGroup grid = controller.get().findViewById(R.id.recyclerview);
        TestSupport.await(() -> grid.getChildCount() == 1);
        return controller.get();
    }

    static void assertNight(MainActivity activity, boolean night) {
        // Night state is read from the configuration's uiMode bits, and the theme's resolved
        // colorBackground must equal the matching surface colour, so both the configuration and
        // the applied theme are checked.
        int bits = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        assertEquals(night ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO, bits);
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        assertEquals(activity.getColor(night ? R.color.surface_dark : R.color.surface_light), value.data);
    }

    @Test
    public void themeToggleSwitchesNightModeAndRecreatesTheScreen() throws Exception {
        ActivityController<MainActivity> controller = start();
        // Starting light, one toggle gives night and a second returns to light, each on a freshly
        // recreated activity.
        assertNight(controller.get(), false);
        assertNight(toggle(controller), true);
        assertNight(toggle(controller), false);
    }
}
