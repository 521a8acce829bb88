/*
 * Checks category tabs and the search bar of MainActivity over three channels whose categories
 * differ in case and padding. titles() reads the grid, and tab() clicks a tab by its index in the
 * TabLayout's tabs list. keyboardShown() queries the shadow InputMethodManager. The tests cover
 * category matching that ignores case and surrounding spaces, search across all titles regardless
 * of the selected tab, and full-list restoration on close or blank text. On TV, they cover the bar
 * opening on focus and closing shortly after focus leaves.
 */
package jalnerel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchAndTabsTest {
    /**
     * ' news ' and 'NEWS' both end up under the News tab, so category matching must trim and
     * ignore case.
     */
    static final String JSON = "{'channels':["
            + "{'title':'Alpha News','category':' news ','stream':'http://s/1'},"
            + "{'title':'Beta Sports','category':'Sports','stream':'http://s/2'},"
            + "{'title':'news extra','category':'NEWS','stream':'http://s/3'}],"
            + "'categories':['News','Sports']}";

    static List<String> titles(MainActivity activity) {
        ViewGroup grid = activity.findViewById(R.id.recyclerview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(MainActivityTest.text(grid.getChildAt(i), R.id.title_tv));
        }
        return titles;
    }

    static void tab(MainActivity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.category_tabs)).tabs.get(index).view.performClick();
    }

    static boolean keyboardShown() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class))
                .isSoftInputVisible();
    }

    static EditText expand(MainActivity activity) {
        activity.findViewById(R.id.search_icon_expand).performClick();
        return activity.findViewById(R.id.search_bar);
    }

    static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aTabShowsItsCategory() throws Exception {
        MainActivity activity = TestSupport.launch(JSON, 3);
        // Tab 2 is Sports and tab 1 is News; tab 0 lists all three channels.
        tab(activity, 2);
        assertEquals(List.of("Beta Sports"), titles(activity));
        tab(activity, 1);
        assertEquals(List.of("Alpha News", "news extra"), titles(activity));
        tab(activity, 0);
        assertEquals(3, titles(activity).size());
    }

    @Test
    public void theSearchIconOpensAHalfWidthBarSearchingAllTitles() throws Exception {
        MainActivity activity = TestSupport.launch(JSON, 3);
        assertEquals(View.GONE, activity.findViewById(R.id.search_bar).getVisibility());
        assertFalse(keyboardShown());
        tab(activity, 2);
        EditText bar = expand(activity);
        View container = activity.findViewById(R.id.search_container);
        // Waiting 100 ms lets the bar finish expanding; the container must then be half its
        // parent's width, within 1 px.
        idleFor(100);
        int parentWidth = ((View) container.getParent()).getMeasuredWidth();
        assertEquals(parentWidth / 2, container.getMeasuredWidth(), 1);
        // Requiring a real parent width keeps the half-width check from passing when both widths
        // are zero.
        assertTrue(parentWidth > 100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_close_btn).getVisibility());
        assertTrue(keyboardShown());
        // Search ignores the selected Sports tab and matches case-insensitively, so "NEWS" finds
        // both news titles.
        bar.append("NEWS");
        assertEquals(List.of("Alpha News", "news extra"), titles(activity));
        bar.setText("zzz");
        assertEquals(0, titles(activity).size());
        // An empty result toasts the query text.
        assertEquals("No channels found for: zzz", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCloseButtonClearsTheTextAndCollapsesTheBar() throws Exception {
        MainActivity activity = TestSupport.launch(JSON, 3);
        EditText bar = expand(activity);
        View close = activity.findViewById(R.id.search_close_btn);
        bar.append("beta");
        assertEquals(1, titles(activity).size());
        close.performClick();
        assertEquals(3, titles(activity).size());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_icon_expand).getVisibility());
        // Closing also hides the soft keyboard, in addition to collapsing the bar and clearing the
        // filter.
        assertFalse(keyboardShown());
    }

    @Test
    public void onATvFocusOpensTheBarWithoutKeyboardAndLeavingClosesIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("android.software.leanback", true);
        // Leaving touch mode together with leanback puts the activity in TV behaviour.
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(false);
        MainActivity activity = TestSupport.launch(JSON, 3);
        EditText bar = activity.findViewById(R.id.search_bar);
        // Focusing the container opens the bar and passes focus into it without showing the
        // keyboard.
        assertTrue(activity.findViewById(R.id.search_container).requestFocus());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.hasFocus());
        assertFalse(keyboardShown());
        idleFor(0);
        assertTrue(activity.findViewById(R.id.recyclerview).requestFocus());
        // After focus moves to the grid, the bar is still open at 150 ms and gone by 200 ms.
        idleFor(150);
        assertEquals(View.VISIBLE, bar.getVisibility());
        idleFor(50);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void reselectingTheTabKeepsThePlayingChannelForNext() throws Exception {
        MainActivity activity = TestSupport.launch(JSON, 3);
        ((ViewGroup) activity.findViewById(R.id.recyclerview)).getChildAt(1).performClick();
        tab(activity, 0);
        activity.findViewById(R.id.custom_exo_next_button).performClick();
        assertEquals("Channel: news extra", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankTextUnderAnotherTabReturnsToAll() throws Exception {
        MainActivity activity = TestSupport.launch(JSON, 3);
        tab(activity, 2);
        // Whitespace-only text counts as empty: the list returns to all channels, the first tab
        // becomes selected, and no no-results toast appears.
        expand(activity).append("   ");
        assertEquals(3, titles(activity).size());
        assertTrue(((TabLayout) activity.findViewById(R.id.category_tabs)).tabs.get(0).view.isSelected());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
