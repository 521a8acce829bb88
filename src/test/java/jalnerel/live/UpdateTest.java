/*
 * Drives MainActivity's update flow from the prompt, through the download request, to the
 * installer intent, using Robolectric's ShadowDownloadManager and the FileProvider stub. launch
 * serves JSON whose version_code 2 should exceed the installed version, creates a one-byte
 * update.apk in advance and clicks a dialog button. complete then acts as the download service: it
 * writes the file and broadcasts completion with a chosen id. The tests check the request fields,
 * that only the matching download id opens the installer, and how the content URI follows from the
 * provider roots.
 */
package jalnerel.live;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * version_code 2 together with an apk_url; there is one channel, so launch waits for a grid of
     * 1.
     */
    static final String JSON = "{'channels':[{'id':'1','title':'A','category':'News','stream':'http://127.0.0.1/a'}],"
            + "'update_info':{'version_code':2,'version_name':'1.1','apk_url':'http://127.0.0.1/u.apk'}}";

    MainActivity activity;
    File apk;

    /** Launches on update info above the installed version and answers its dialog. */
    AlertDialog launch(int button) throws Exception {
        activity = TestSupport.launch(JSON, 1);
        // The download's expected destination. It is filled in advance so tests can see that
        // Update removes an old file and Later leaves it alone.
        apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        Files.write(apk.toPath(), new byte[] {1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the label so that a wrong button constant fails here, not later.
        assertEquals(button == BUTTON_POSITIVE ? "Update" : "Later", dialog.getButton(button).getText().toString());
        dialog.getButton(button).performClick();
        // Runs whatever the click posted to the main thread before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    ShadowDownloadManager downloads() {
        return shadowOf(activity.getSystemService(DownloadManager.class));
    }

    /** Plays the download service: the apk at the request's destination, and the completion broadcast. */
    void complete(long id, File target) throws Exception {
        // Marks request 0 successful, so a status query on the download reports success.
        shadowOf(downloads().getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Files.deleteIfExists(apk.toPath());
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), new byte[] {1});
        // When target lies elsewhere, apk becomes a link to it, so the request's destination still
        // exists while the provider's canonical path resolves under target's root.
        if (!target.equals(apk)) Files.createSymbolicLink(apk.toPath(), target.toPath());
        // id chooses which download the broadcast claims has finished; these tests treat 0 as the
        // id of the enqueued request.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstallerForThatDownloadOnly() throws Exception {
        launch(BUTTON_POSITIVE);
        // The old apk is removed once Update is chosen, before any download arrives.
        assertFalse(apk.exists());
        assertEquals(1, downloads().getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
        assertEquals("http://127.0.0.1/u.apk", request.getUri().toString());
        assertEquals("Live TV Update", request.getTitle());
        assertEquals("Downloading latest version...", request.getDescription());
        assertEquals(Uri.fromFile(apk), request.getDestination());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
        assertEquals("Downloading update...", ShadowToast.getTextOfLatestToast());

        // A completion broadcast for another id must not start the installer.
        complete(1, apk);
        assertNull(shadowOf(activity).getNextStartedActivity());
        complete(0, apk);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // "downloads" is the root name from the provider's paths meta-data, followed by the file's
        // path under that root.
        assertEquals("content://jalnerel.live.fileprovider/downloads/update.apk", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The flags must match exactly: a new task plus read permission on the content URI, and
        // nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
        ContentResolver resolver = activity.getContentResolver();
        assertArrayEquals(new byte[] {1}, resolver.openInputStream(intent.getData()).readAllBytes());
        String provider = "content://jalnerel.live.fileprovider/";
        // "apks" is not a configured root name, so the stub rejects the URI with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.openInputStream(Uri.parse(provider + "apks/update.apk")));
        // A ".." segment that escapes the root after canonicalising is rejected with
        // SecurityException.
        assertThrows(SecurityException.class, () -> resolver.openInputStream(Uri.parse(provider + "downloads/../update.apk")));
        // A second completion for the same id opens nothing, so the installer starts only once per
        // download.
        complete(0, apk);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theInstallerUriNamesTheMostSpecificRootHoldingTheFile() throws Exception {
        launch(BUTTON_POSITIVE);
        // The file lies under the external files folder but outside its Download folder, so only
        // the external_files root holds it.
        complete(0, new File(activity.getExternalFilesDir(null), "apks/update.apk"));
        assertEquals("content://jalnerel.live.fileprovider/external_files/apks/update.apk",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFileOutsideEveryRootFails() throws Exception {
        launch(BUTTON_POSITIVE);
        File outside = new File(activity.getCacheDir(), "update.apk");
        // The cache folder lies under no external-files root, so resolving the URI throws inside
        // complete; the message names the canonical path.
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> complete(0, outside));
        assertEquals("Failed to find configured root that contains " + outside.getCanonicalPath(), error.getMessage());
    }

    @Test
    public void laterOnlyClosesTheDialog() throws Exception {
        launch(BUTTON_NEGATIVE);
        // Later leaves the one-byte file in place, sends no request and shows no toast.
        assertEquals(1, apk.length());
        assertEquals(0, downloads().getRequestCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
