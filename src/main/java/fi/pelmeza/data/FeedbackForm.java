/*
 * Wraps a feedback configuration and picks, at construction, the URL that fits the user's
 * subscription state, falling back from specific to general URLs.
 */
package fi.pelmeza.data;

import java.io.Serializable;

public class FeedbackForm implements Serializable {
    private FeedbackFormRCConfiguration configuration;
    /**
     * Holds the URL picked by getUrlWithPriority, or null if no candidate was set.
     */
    private String fromUrl;

    public FeedbackForm(FeedbackFormRCConfiguration configuration, boolean hasSubscription) {
        this.configuration = configuration;
        // The URL is chosen once here; a later setConfiguration does not recompute fromUrl.
        this.fromUrl = getUrlWithPriority(hasSubscription);
    }

    public FeedbackFormRCConfiguration getConfiguration() {
        return configuration;
    }

    public String getFeedbackId() {
        if (this.configuration != null) {
            return configuration.getId();
        } else {
            return null;
        }
    }

    public String getFromUrl() {
        return fromUrl;
    }

    /**
     * The order for subscribers is android_subs, subs, android, all; for others it is
     * android_basic, basic, android, all. For example, a basic user with only url_for_android and
     * url_for_all set gets url_for_android.
     */
    public String getUrlWithPriority(boolean hasSubscription) {
        if (this.configuration != null) {


            if (hasSubscription) {
                if (configuration.getUrl_for_android_subs() != null) {
                    return configuration.getUrl_for_android_subs();
                }

                if (configuration.getUrl_for_subs() != null) {
                    return configuration.getUrl_for_subs();
                }
            } else {


                if (configuration.getUrl_for_android_basic() != null) {
                    return configuration.getUrl_for_android_basic();
                }
                if (configuration.getUrl_for_basic() != null) {
                    return configuration.getUrl_for_basic();
                }
            }

            if (configuration.getUrl_for_android() != null) {
                return configuration.getUrl_for_android();
            }

            if (configuration.getUrl_for_all() != null) {
                return configuration.getUrl_for_all();
            }
        }

        // Reached when there is no configuration or when every candidate URL is null.
        return null;
    }

    /**
     * Without a configuration the form counts as not repeatable.
     */
    public boolean isRepeatable() {
        if (configuration != null) {
            return configuration.isRepeatable();
        } else {
            return false;
        }
    }

    public void setConfiguration(FeedbackFormRCConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
    }
}
