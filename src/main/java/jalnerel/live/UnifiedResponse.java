/*
 * Gson model of the single payload returned by getUnifiedData, carrying channels, notices, popups,
 * update info and category settings together. The getters return the fields as deserialized, so
 * any absent key gives null, lists included.
 */
package jalnerel.live;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UnifiedResponse {
    @SerializedName("channels")
    private List<Tv> channels;

    @SerializedName("notices")
    private List<Notice> notices;

    @SerializedName("popups")
    private List<Popup> popups;

    @SerializedName("update_info")
    private UpdateInfo updateInfo;

    @SerializedName("categories")
    private List<String> categories;

    @SerializedName("active_category")
    private String activeCategory;

    /**
     * Boxed Integer, so a missing or null key yields null rather than 0, and unboxing it without a
     * check throws NullPointerException.
     */
    @SerializedName("default_channel_id")
    private Integer defaultChannelId;

    @SerializedName("autoplay_device")
    private String autoplayDevice;

    public List<Tv> getChannels() {
        return channels;
    }

    public List<Notice> getNotices() {
        return notices;
    }

    public List<Popup> getPopups() {
        return popups;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public List<String> getCategories() {
        return categories;
    }

    public String getActiveCategory() {
        return activeCategory;
    }

    public Integer getDefaultChannelId() {
        return defaultChannelId;
    }

    public String getAutoplayDevice() {
        return autoplayDevice;
    }
}
