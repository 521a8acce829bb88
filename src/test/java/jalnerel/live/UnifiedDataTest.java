/*
 * Exercises MainActivity against unified JSON served through TestSupport: channel numbering and
 * titles, the notice marquee, category tabs, popups, the update prompt, autoplay rules and error
 * toasts. Most tests append fields to the shared CHANNELS prefix and wait until the grid shows a
 * given count. Private state is read by field name through ReflectionHelpers. Dialogs, toasts and
 * started activities are checked through Robolectric shadows.
 */
package jalnerel.live;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static jalnerel.live.MainActivityTest.text;
import static jalnerel.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowDialog.getShownDialogs;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.AppServer;
import unnamed.PlayerImpl;
import unnamed.Tab;

@RunWith(RobolectricTestRunner.class)
public class UnifiedDataTest {
    /**
     * Three channels and no closing brace. Channel 2 has no title and a category with a leading
     * space, and channel 3's category differs from channel 1's only in case. launch appends the
     * extra fields and the brace.
     */
    static final String CHANNELS = "{'channels':[{'id':'1','title':'One','category':'News','stream':'s1'},"
            + "{'id':'2','category':' Sports','stream':'s2'},{'id':'3','title':'Three','category':'news','stream':'s3'}]";

    /**
     * fields must start with a comma, because it follows the channels array.
     */
    static MainActivity launch(String fields, int channels) throws Exception {
        return TestSupport.launch(CHANNELS + fields + "}", channels);
    }

    static String playing(MainActivity activity) throws Exception {
        PlayerImpl player = ReflectionHelpers.getField(activity, "player");
        // Returns the URI of the first media source only while the player reports playing,
        // otherwise null, so null means nothing was autoplayed. It reads the "player" field by
        // name.
        return player.isPlaying() ? player.mediaSources.get(0).mediaItem.uri.toString() : null;
    }

    @Test
    public void numbersChannelsAndJoinsNotices() throws Exception {
        List<String> logged = new ArrayList<>();
        // Collects every message that reaches the root logger, so the test can check afterwards
        // that none of them mentions api_key.
        Logger.getLogger("").addHandler(new StreamHandler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }
        });
        MainActivity activity = launch(",'notices':[{'notice':'A'},{'notice':'B'}]", 3);
        List<Tv> shown = ReflectionHelpers.getField(activity, "filteredList");
        // Channel numbers are expected to run 1, 2, 3 in list order.
        for (int i = 0; i < 3; i++) assertEquals(i + 1, shown.get(i).getChannelNumber());
        ViewGroup grid = activity.findViewById(R.id.recyclerview);
        // Channel 2 has no title, so the second cell is expected to show the fallback text.
        assertEquals("Unknown Channel", text(grid.getChildAt(1), R.id.title_tv));
        // Every notice is followed by the separator, the last one too, so two notices give "A   |
        // B   |   ".
        assertEquals("A   |   B   |   ", text(activity.getWindow().getDecorView(), R.id.marquee_notice));
        assertFalse(logged.toString().contains("api_key"));
    }

    @Test
    public void cleansTabsSelectsActiveAndShowsOnlyWhatIsGiven() throws Exception {
        // The categories come with padding, a duplicate and an empty entry, and active_category
        // differs from them only in case. The grid is expected to hold 2 cells, channels 1 and 3,
        // whose categories are "News" and "news".
        MainActivity activity = launch(",'categories':[' News','News','','Sports '],'active_category':'NEWS',"
                + "'update_info':{'version_code':1},'popups':[{'title':'P1','message':'M'},{'title':'P2'}]", 2);
        String tabs = "";
        for (Tab tab : ((TabLayout) activity.findViewById(R.id.category_tabs)).tabs)
            tabs += tab.view.getText() + (tab.view.isSelected() ? "* " : " ");
        // Expected tabs: "All" first, then News once and Sports trimmed, with the empty entry
        // dropped; "*" marks the selected tab.
        assertEquals("All News* Sports ", tabs);
        // This data has no notices, so the marquee is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.marquee_notice).getVisibility());
        // Only one dialog is expected: version_code 1 brings no update prompt, and P2 is not shown
        // alongside P1.
        assertEquals(1, getShownDialogs().size());
        assertEquals("P1", shadowOf(getLatestAlertDialog()).getTitle());
        // P1 gives only a title and a message, so it is expected to have no custom image view and
        // no visible positive button.
        assertNull(shadowOf(getLatestAlertDialog()).getView());
        assertEquals(View.GONE, getLatestAlertDialog().getButton(BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void showsUpdatePromptAndPopup() throws Exception {
        // null serves AppServer's own data from stubs/server; the assertions below expect it to
        // carry update info and a popup with an image and a link.
        MainActivity activity = TestSupport.launch(null, 2);
        AlertDialog update = (AlertDialog) getShownDialogs().get(0);
        assertEquals("Update Available", shadowOf(update).getTitle());
        assertEquals("A new version (1.1) is available.\n\nRelease Notes:\nBug fixes and improvements.",
                shadowOf(update).getMessage());
        assertEquals("Update", update.getButton(BUTTON_POSITIVE).getText());
        assertEquals("Later", update.getButton(BUTTON_NEGATIVE).getText());
        AlertDialog popup = getLatestAlertDialog();
        assertEquals("Welcome", shadowOf(popup).getTitle());
        assertEquals("Thanks for trying the app.", shadowOf(popup).getMessage());
        ImageView image = (ImageView) ((ViewGroup) shadowOf(popup).getView()).getChildAt(0);
        // The popup image arrives asynchronously, so this waits until a drawable 64 pixels wide is
        // set.
        await(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 64);
        assertEquals("Close", popup.getButton(BUTTON_NEGATIVE).getText());
        // The positive button is expected to open the popup's link in another activity.
        popup.getButton(BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("https://example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPopupImageThatFailsToLoadLeavesTheDialogWithoutAnImage() throws Exception {
        // The popup names a relative image that is expected not to load; the dialog must still be
        // shown with an empty image view.
        launch(",'popups':[{'title':'P','image_url':'img/a.png'}]", 3);
        ImageView image = (ImageView) ((ViewGroup) shadowOf(getLatestAlertDialog()).getView()).getChildAt(0);
        assertTrue(getLatestAlertDialog().isShowing());
        assertNull(image.getDrawable());
    }

    @Test
    public void autoplaysDefaultChannelByPlatform() throws Exception {
        // Channel 2 lies outside the active News category. While s2 plays, the test expects the
        // All tab (index 0) to be selected and all 3 channels shown.
        MainActivity activity = launch(",'categories':['News'],'active_category':'News',"
                + "'default_channel_id':2,'autoplay_device':'mobile'", 3);
        assertEquals("s2", playing(activity));
        assertTrue(((TabLayout) activity.findViewById(R.id.category_tabs)).slidingTabIndicator.getChildAt(0).isSelected());
        // "both" autoplays on this default device; "tv", or a missing autoplay_device, autoplays
        // nothing.
        assertEquals("s1", playing(launch(",'default_channel_id':1,'autoplay_device':'both'", 3)));
        for (String fields : new String[] {"1,'autoplay_device':'tv'", "1"}) {
            assertNull(playing(launch(",'default_channel_id':" + fields, 3)));
        }
        // Declaring the leanback feature makes the device count as a TV, so the "tv" setting now
        // autoplays channel 3.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("android.software.leanback", true);
        assertEquals("s3", playing(launch(",'default_channel_id':3,'autoplay_device':'tv'", 3)));
    }

    @Test
    public void theUpdateCheckPromptsFromItsUrl() throws Exception {
        // Starts the server on its own data so that update.json is served under the decoded base
        // URL.
        TestSupport.serve(null);
        String base = new String(Base64.getDecoder().decode(new MainActivity().getAPIKey()));
        // A plain Activity rather than MainActivity, so only UpdateManager can produce the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateManager(activity, base + "/update.json").checkForUpdates();
        await(() -> getLatestAlertDialog() != null);
        assertEquals("Update Available", shadowOf(getLatestAlertDialog()).getTitle());
    }

    @Test
    public void wrongKeyOrNoServerToastsError() throws Exception {
        TestSupport.serve(CHANNELS + "}");
        // The data is still served but the key no longer matches, which is expected to show as a
        // parse error rather than a fetch error.
        AppServer.key = "other";
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> "Error parsing unified data".equals(getTextOfLatestToast()));
        // With the server down the request itself fails, giving the fetch error toast, and the
        // marquee stays hidden.
        TestSupport.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> getTextOfLatestToast().startsWith("Error fetching data: "));
        assertEquals(View.GONE, activity.findViewById(R.id.marquee_notice).getVisibility());
    }
}
