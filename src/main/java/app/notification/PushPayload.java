/*
 * Extracts a push message's title, body and their localisation keys from its data map, looked up
 * under four fixed key names.
 */
package app.notification;

import java.io.Serializable;
import java.util.Map;

public class PushPayload implements Serializable {

    private final String titleKey = "u_title";
    private final String titleLocKeyName = "u_title_loc_key";
    private final String bodyKey = "u_body";
    private final String bodyLocKeyName = "u_body_loc_key";


    private String title;
    private String titleLocKey;
    private String body;
    private String bodyLocKey;

    /**
     * An absent key leaves its field null; each value is cast to String, so a non-string entry
     * throws ClassCastException here.
     */
    public PushPayload(Map data) {
        title = (String) data.get(titleKey);
        titleLocKey = (String) data.get(titleLocKeyName);
        body = (String) data.get(bodyKey);
        bodyLocKey = (String) data.get(bodyLocKeyName);
    }

    public String getBody() {
        return body;
    }

    public String getBodyLocKey() {
        return bodyLocKey;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleLocKey() {
        return titleLocKey;
    }
}
