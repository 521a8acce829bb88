/*
 * Checks a remote endpoint for a newer build, asks the user, then downloads and opens the APK for
 * install. checkForUpdates fetches UpdateInfo asynchronously and hands it to handleUpdateInfo,
 * which compares version codes and shows a dialog. Accepting enqueues a DownloadManager job whose
 * id is kept in downloadId; a one-shot receiver matches that id on completion and calls
 * installAPK. installAPK turns the downloaded file into a content URI by picking the matching
 * FileProvider root, then starts the package installer.
 */
package jalnerel.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.Errors;
import unnamed.FileErrors;
import unnamed.ReceiverHelper;
import unnamed.RootPathStrategy;
import unnamed.StringHelper;

public class UpdateManager {

    private static final String TAG = "UpdateManager";
    private final Activity activity;
    /**
     * Holds the id of the most recent enqueued download; -1 until one is enqueued, and overwritten
     * if the user starts another download.
     */
    private long downloadId = -1;
    private final String updateUrl;

    public UpdateManager(Activity activity, String updateUrl) {
        this.activity = activity;
        this.updateUrl = updateUrl;
    }

    public void checkForUpdates() throws KeyStoreException, NoSuchAlgorithmException {
        RetrofitClient.getService(updateUrl).checkUpdate(updateUrl).enqueue(new Callback<UpdateInfo>() {
            @Override
            public void onResponse(Call<UpdateInfo> call, Response<UpdateInfo> response) {
                // Error responses and empty bodies are dropped silently; only network failures
                // reach onFailure and are logged.
                if (response.raw().isSuccessful() && response.body() != null) {
                    handleUpdateInfo(response.body());
                }
            }

            @Override
            public void onFailure(Call<UpdateInfo> call, Throwable t) {
                Log.e(TAG, "Failed to check for updates: " + t.getMessage());
            }
        });
    }

    public void handleUpdateInfo(UpdateInfo updateInfo) {
        if (updateInfo == null) return;

        // Falls back to 1 if the package lookup fails, so any server versionCode above 1 still
        // triggers the dialog.
        int currentVersion = 1;
        try {
            currentVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (updateInfo.versionCode > currentVersion) {
            showUpdateDialog(updateInfo);
        } else {
            Log.d(TAG, "App is up to date.");
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must pick Update or
     * Later.
     */
    public void showUpdateDialog(UpdateInfo updateInfo) {
        new AlertDialog.Builder(activity)
                .setTitle("Update Available")
                .setMessage("A new version (" + updateInfo.versionName + ") is available." +
                        "\n\nRelease Notes:\n" + updateInfo.releaseNotes)
                .setPositiveButton("Update", (dialog, which) -> {
                    downloadAndInstallUpdate(updateInfo.apkUrl);
                })
                .setNegativeButton("Later", null)
                .setCancelable(false)
                .show();
    }

    private void downloadAndInstallUpdate(String apkUrl) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle(activity.getString(R.string.app_name) + " Update");
        request.setDescription("Downloading latest version...");
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		if (downloadManager == null) return;

		// Handle existing file
        File apkFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        if (apkFile.exists()) {
            apkFile.delete();
        }

        // Enqueue happens before the receiver is registered, and the receiver reads downloadId, so
        // the id must be stored here first.
        downloadId = downloadManager.enqueue(request);

		// Register receiver to listen for download completion
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Completion broadcasts for unrelated downloads carry other ids and are ignored;
                // the receiver stays registered until its own id arrives.
                if (downloadId == id) {
                    installAPK(downloadId);
                    // Unregistering inside the match makes the receiver fire at most once per
                    // download.
                    activity.unregisterReceiver(this);
                }
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ReceiverHelper.register(activity, onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } else {
            activity.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        Toast.makeText(activity, "Downloading update...", Toast.LENGTH_SHORT).show();
    }

    private void installAPK(long downloadId) {
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);

        if (cursor != null && cursor.moveToFirst()) {
            // getColumnIndex returns -1 for a missing column, which maps status to -1 and skips
            // install.
            int status = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS) >= 0 ?
                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;

            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                int colIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                String uriString = colIdx >= 0 ? cursor.getString(colIdx) : null;
				if (uriString != null) {
					// COLUMN_LOCAL_URI is a file URI here, so its path gives the on-disk location.
					File file = new File(Uri.parse(uriString).getPath());
					if (file.exists()) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						RootPathStrategy pathStrategy = FileProvider.getPathStrategy(activity, 
								activity.getPackageName() + ".fileprovider");
							
						String canonicalPath;
						try {
							canonicalPath = file.getCanonicalPath();
						} catch (IOException e) {
							cursor.close();
							FileErrors.report("Failed to resolve canonical path for ", file);
							return;
						}
						
						// Pick the most specific configured root containing the file
						Map.Entry<String, File> bestCandidate = null;
						// Keeps the longest root that contains the file: with roots /a and /a/b
						// and file /a/b/c.apk, /a/b wins.
						for (Map.Entry<String, File> candidateEntry : pathStrategy.roots.entrySet()) {
							String rootPath = candidateEntry.getValue().getPath();
							// Appending "/" to the root stops a root /a/b from matching a sibling
							// such as /a/bc/x.apk.
							if (FileProvider.removeTrailingSlash(canonicalPath).startsWith(FileProvider.removeTrailingSlash(rootPath) + "/")) {
								if (bestCandidate == null || rootPath.length() > 
									    bestCandidate.getValue().getPath().length()) {
								    bestCandidate = candidateEntry;
								}
							}
						}
						
						if (bestCandidate == null) {
							cursor.close();
							Errors.report(StringHelper.concat("Failed to find configured root that contains ",
									canonicalPath));
							return;
						}
						
						String rootPath = bestCandidate.getValue().getPath();
						String uriPath;
						// Strips the root plus its separator: root /r and file
						// /r/Download/update.apk give Download/update.apk; a root ending in "/"
						// already includes the separator.
						if (rootPath.endsWith("/")) {
							uriPath = canonicalPath.substring(rootPath.length());
						} else {
							uriPath = canonicalPath.substring(rootPath.length() + 1);
						}
							
						// The root's key becomes the first path segment, so key dl gives
						// dl/Download/update.apk; slashes in the relative part stay unencoded.
						String encodedPath = Uri.encode(bestCandidate.getKey()) + '/' 
								+ Uri.encode(uriPath, "/");
								
						intent.setDataAndType(new Uri.Builder().scheme("content")
								.authority(pathStrategy.authority).encodedPath(encodedPath).build(),
								"application/vnd.android.package-archive");
						// NEW_TASK and the read grant let the installer open the content URI
						// without file-system access to this app's storage.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						activity.startActivity(intent);
					}
				}
            }
        }
        // Closes the cursor on every path that did not return early; the early returns close it
        // themselves.
        if (cursor != null) cursor.close();
    }
}
