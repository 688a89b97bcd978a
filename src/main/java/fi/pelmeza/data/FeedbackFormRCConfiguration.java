/*
 * Plain configuration for a feedback form: an id, a repeatable flag, and URLs by audience (all,
 * basic, subscribers) and platform. FeedbackForm reads the Android and shared URLs to choose one;
 * the iOS fields are stored but not read there.
 */
package fi.pelmeza.data;

import java.io.Serializable;
import java.util.UUID;

public class FeedbackFormRCConfiguration implements Serializable {
    /**
     * getId returns this UUID's text form, so id must be set before getId is called.
     */
    private UUID id;

    /**
     * Read by FeedbackForm.isRepeatable; false unless set.
     */
    private boolean repeatable;
    /**
     * Last fallback in FeedbackForm's URL order, after url_for_android.
     */
    private String url_for_all;

    /**
     * Second choice for users without a subscription, after url_for_android_basic.
     */
    private String url_for_basic;
    /**
     * Second choice for subscribers, after url_for_android_subs.
     */
    private String url_for_subs;

    /**
     * Fallback for both audiences when their specific URLs are null.
     */
    private String url_for_android;
    private String url_for_ios;

    /**
     * First choice for non-subscribers.
     */
    private String url_for_android_basic;
    private String url_for_ios_basic;

    /**
     * First choice for subscribers.
     */
    private String url_for_android_subs;
    private String url_for_ios_subs;

    /**
     * No-argument constructor: all fields start null or false and are filled by setters.
     */
    public FeedbackFormRCConfiguration() {
    }

    public String getId() {
        return id.toString();
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getUrl_for_all() {
        return url_for_all;
    }

    public void setUrl_for_all(String url_for_all) {
        this.url_for_all = url_for_all;
    }

    public String getUrl_for_basic() {
        return url_for_basic;
    }

    public void setUrl_for_basic(String url_for_basic) {
        this.url_for_basic = url_for_basic;
    }

    public String getUrl_for_subs() {
        return url_for_subs;
    }

    public void setUrl_for_subs(String url_for_subs) {
        this.url_for_subs = url_for_subs;
    }

    public String getUrl_for_android() {
        return url_for_android;
    }

    public void setUrl_for_android(String url_for_android) {
        this.url_for_android = url_for_android;
    }

    public String getUrl_for_ios() {
        return url_for_ios;
    }

    public void setUrl_for_ios(String url_for_ios) {
        this.url_for_ios = url_for_ios;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    public void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }

    public String getUrl_for_android_basic() {
        return url_for_android_basic;
    }

    public void setUrl_for_android_basic(String url_for_android_basic) {
        this.url_for_android_basic = url_for_android_basic;
    }

    public String getUrl_for_ios_basic() {
        return url_for_ios_basic;
    }

    public void setUrl_for_ios_basic(String url_for_ios_basic) {
        this.url_for_ios_basic = url_for_ios_basic;
    }

    public String getUrl_for_android_subs() {
        return url_for_android_subs;
    }

    public void setUrl_for_android_subs(String url_for_android_subs) {
        this.url_for_android_subs = url_for_android_subs;
    }

    public String getUrl_for_ios_subs() {
        return url_for_ios_subs;
    }

    public void setUrl_for_ios_subs(String url_for_ios_subs) {
        this.url_for_ios_subs = url_for_ios_subs;
    }
}
