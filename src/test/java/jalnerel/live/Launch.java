/*
 * Runs the app under Robolectric and reports what it shows rather than asserting. The "stream"
 * system property picks the screen: when set, DetailActivity is built and the player's first
 * source and state are printed. Otherwise MainActivity is built and the main looper is polled
 * until cards or a toast appear, then idled further. After that, title, tabs, cards, marquee,
 * player card, open dialogs and the latest toast are gathered into one report. Finally the decor
 * view is drawn into a bitmap and written as a PNG.
 */
package jalnerel.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PlayerImpl;
import unnamed.Tab;

/**
 * The start example, not a test: it does the host's part for the app. With the server stand-in
 * running it launches MainActivity, lets it fetch, prints what the screen shows and saves a
 * screenshot to target/screen.png. With -Dstream=URL it launches DetailActivity on that stream
 * and prints the player's state.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        // An empty default stands for an absent property; any non-empty value takes the
        // DetailActivity path and returns early, so the MainActivity path never runs.
        String stream = System.getProperty("stream", "");
        if (!stream.isEmpty()) {
            Intent intent = new Intent().putExtra("stream", stream);
            DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
            PlayerImpl player = ReflectionHelpers.getField(detail, "player");
            // get(0) relies on DetailActivity having queued a source for the extra; the simple
            // class name shows which media source type it built.
            System.out.println("DetailActivity player: " + player.mediaSources.get(0).getClass().getSimpleName()
                    + " " + player.mediaSources.get(0).mediaItem.uri + ", prepared " + player.prepared
                    + ", playing " + player.isPlaying());
            return;
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup grid = activity.findViewById(R.id.recyclerview);
        // Up to 300 rounds of about 10 ms, so roughly three seconds, ending as soon as the first
        // card or any toast appears.
        for (int i = 0; i < 300 && grid.getChildCount() == 0 && ShadowToast.getLatestToast() == null; i++) {
            idle();
        }
        // A further 100 rounds, about one second, let later posted work settle before the screen
        // is read.
        for (int i = 0; i < 100; i++) {
            idle();
        }
        StringBuilder out = new StringBuilder("Title: " + text(activity.findViewById(R.id.app_title)) + "\nTabs:");
        // Each tab is listed with its text, and its view's selected state marks the active
        // category.
        for (Tab tab : ((TabLayout) activity.findViewById(R.id.category_tabs)).tabs) {
            out.append(' ').append(tab.text).append(tab.view.isSelected() ? " [selected]" : "");
        }
        out.append("\nChannels:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            out.append("\n  ").append(text(card.findViewById(R.id.title_tv)))
                    .append(" (").append(text(card.findViewById(R.id.overview_tv))).append(')');
        }
        TextView marquee = activity.findViewById(R.id.marquee_notice);
        // A hidden marquee prints a placeholder instead of whatever text it last held.
        out.append("\nMarquee: ").append(marquee.getVisibility() == View.VISIBLE ? marquee.getText() : "(hidden)");
        View card = activity.findViewById(R.id.exo_player_card);
        PlayerImpl player = ReflectionHelpers.getField(activity, "player");
        // The player's URI is read only when the card is visible; otherwise mediaSources may be
        // empty and get(0) would throw.
        out.append("\nPlayer card: ").append(card.getVisibility() == View.VISIBLE
                ? "playing " + player.mediaSources.get(0).mediaItem.uri : "hidden");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still open are reported, each cast to AlertDialog for its title and
            // message.
            if (dialog.isShowing()) {
                out.append("\nDialog: ").append(shadowOf((AlertDialog) dialog).getTitle())
                        .append(" - ").append(shadowOf((AlertDialog) dialog).getMessage());
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("\nToast: ").append(ShadowToast.getTextOfLatestToast());
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; for PNG the quality argument of 100 has
        // no effect because the format is lossless.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream does not create parent
        // directories.
        try (OutputStream file = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println(out.append("\nScreenshot: target/screen.png"));
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The real sleep gives background threads time to post results to the main looper before
        // the next idle.
        Thread.sleep(10);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
