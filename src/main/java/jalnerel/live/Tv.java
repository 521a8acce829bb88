/*
 * Holds one channel as Gson reads it, plus a channel number that code can assign after parsing.
 */
package jalnerel.live;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one channel.
 */
public class Tv {
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("logo")
    private String logo;

    @SerializedName("category")
    private String category;

    @SerializedName("stream")
    private String stream;

    /**
     * Has no SerializedName, so Gson maps it to a key named channelNumber. Without that key it
     * stays 0 until setChannelNumber assigns it.
     */
    private int channelNumber;

    /**
     * Leaves id null and channelNumber 0, and setId and setChannelNumber fill them afterwards.
     */
    public Tv(String title, String logo, String category, String stream) {
        this.title = title;
        this.logo = logo;
        this.category = category;
        this.stream = stream;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getLogo() {
        return logo;
    }

    public String getStream() {
        return stream;
    }

    public String getTitle() {
        return title;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setId(String id) {
        this.id = id;
    }
}
