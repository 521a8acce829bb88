/*
 * Gson model of one notice, each field filled from the JSON key of the same name. The constructor
 * also lets code build one directly, and the getters return null for keys the JSON lacked.
 */
package jalnerel.live;

import com.google.gson.annotations.SerializedName;

public class Notice {
    @SerializedName("id")
    private String id;

    @SerializedName("notice")
    private String notice;

    @SerializedName("timestamp")
    private String timestamp;

    public Notice(String id, String notice, String timestamp) {
        this.id = id;
        this.notice = notice;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public String getNotice() {
        return notice;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
