/*
 * Gson model of update_info, whose public fields are read directly. A missing version_code leaves
 * versionCode at 0, and missing strings stay null.
 */
package jalnerel.live;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {
    @SerializedName("version_code")
    public int versionCode;

    @SerializedName("version_name")
    public String versionName;

    @SerializedName("apk_url")
    public String apkUrl;

    @SerializedName("release_notes")
    public String releaseNotes;
}
