/*
 * Plain holder for a system notice: its type, an action link, optional image or video content
 * links and an end date, with no logic beyond getters and setters.
 */
package fi.pelmeza.data.pojo;

import java.util.Date;

public class SystemMessage {

    /**
     * One known value of the type field; no code here checks type against it.
     */
    public static final String UPDATE_AVAILABLE = "UPDATE_AVAILABLE";

    private String actionUrl;
    private String imageContentUrl;
    private String type;
    /**
     * No code here compares this date with the current time.
     */
    private Date until;
    private String videoContentUrl;

    public String getActionUrl() {
        return actionUrl;
    }

    public String getImageContentUrl() {
        return imageContentUrl;
    }

    public String getType() {
        return type;
    }

    public Date getUntil() {
        return until;
    }

    public String getVideoContentUrl() {
        return videoContentUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setImageContentUrl(String imageContentUrl) {
        this.imageContentUrl = imageContentUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUntil(Date until) {
        this.until = until;
    }

    public void setVideoContentUrl(String videoContentUrl) {
        this.videoContentUrl = videoContentUrl;
    }
}
