package jalnerel.live;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one channel. JSON "logo" fills poster and "category" fills overview.
 */
public class Tv {
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("logo")
    private String poster;

    @SerializedName("category")
    private String overview;

    @SerializedName("stream")
    private String stream;

    /**
     * This field has no JSON key. It stays 0 until setChannelNumber is called.
     */
    private int channelNumber;

    /**
     * This constructor leaves id null and channelNumber at 0.
     */
    public Tv(String title, String poster, String overview, String stream) {
        this.title = title;
        this.poster = poster;
        this.overview = overview;
        this.stream = stream;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public String getId() {
        return id;
    }

    public String getOverview() {
        return overview;
    }

    public String getPoster() {
        return poster;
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
