/*
 * Checks that the launched MainActivity binds each card's title and category in feed order, and
 * that the second card's logo finishes loading with a 64-pixel intrinsic width. The text() helper
 * is shared with SearchAndTabsTest.
 */
package jalnerel.live;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static String text(View view, int id) {
        // The cast fails if the id does not name a TextView inside the given view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServersChannelsOfTheActiveCategoryWithTheirLogos() throws Exception {
        MainActivity activity = TestSupport.launch(null, 2);
        ViewGroup grid = activity.findViewById(R.id.recyclerview);
        assertEquals("News One", text(grid.getChildAt(0), R.id.title_tv));
        assertEquals("News", text(grid.getChildAt(0), R.id.overview_tv));
        assertEquals("World News", text(grid.getChildAt(1), R.id.title_tv));
        ImageView logo = grid.getChildAt(1).findViewById(R.id.imageview);
        // The logo arrives asynchronously, so the test waits for a drawable before reading its
        // size.
        TestSupport.await(() -> logo.getDrawable() != null);
        assertEquals(64, logo.getDrawable().getIntrinsicWidth());
    }
}
