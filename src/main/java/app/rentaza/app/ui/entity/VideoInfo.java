package app.rentaza.app.ui.entity;

/**
 * A video on the phone (from the media store): its file path, name and duration in milliseconds.
 */
public class VideoInfo {
    private String data;
    private String displayName;
    private long duration;

    public VideoInfo(String data, String displayName, long duration) {
        this.data = data;
        this.displayName = displayName;
        this.duration = duration;
    }

    public String getData() {
        return data;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }
}
