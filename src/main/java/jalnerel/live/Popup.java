/*
 * Gson model of one popup entry, filled only by deserialization since no constructor takes values.
 * The snake_case keys image_url and action_url map to the camel-case fields.
 */
package jalnerel.live;

import com.google.gson.annotations.SerializedName;

public class Popup {
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("message")
    private String message;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("action_url")
    private String actionUrl;

    @SerializedName("timestamp")
    private String timestamp;

    /**
     * Each getter returns its field unchanged, so a key absent from the JSON comes back as null.
     */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
