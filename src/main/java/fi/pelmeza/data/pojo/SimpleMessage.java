/*
 * Carries one chat message (id, text, author, creation time and a first-item flag), along with two
 * enums that map read and upload states to their string forms. The enums take their text from the
 * private constants further down, so those strings are reachable from outside only through
 * getRawString.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.Date;

public class SimpleMessage implements Serializable {

    /**
     * Each constant stores the outer class string of the same name, so READ.getRawString() gives
     * "READ".
     */
    public enum MessageStatus {
        READ(SimpleMessage.READ),
        UNREAD(SimpleMessage.UNREAD);

        private final String rawString;

        MessageStatus(String rawString){
            this.rawString = rawString;
        }

        public String getRawString() {
            return rawString;
        }
    }

    /**
     * Same pattern for upload state: UPLOADING.getRawString() gives "UPLOADING".
     */
    public enum MessageGStatus {
        NEW(SimpleMessage.NEW),
        UPLOADING(SimpleMessage.UPLOADING),
        UPTODATE(SimpleMessage.UPTODATE);

        private final String rawString;

        MessageGStatus(String rawString){
            this.rawString = rawString;
        }

        public String getRawString() {
            return rawString;
        }
    }

    private static final String NEW = "NEW";
    private static final String UPLOADING = "UPLOADING";
    private static final String UPTODATE = "UPTODATE";
    private static final String READ = "READ";
    private static final String UNREAD = "UNREAD";

    private static final long serialVersionUID = 1L;

    private Date created;
    private Integer id;
    private String text;
    private SimpleUser user;

    /**
     * Plain flag with no logic here; it stays false until setFirstItem is called.
     */
    private boolean firstItem;

    public Date getCreated() {
        return created;
    }

    public boolean getFirstItem() {
        return firstItem;
    }
    public Integer getID() {
        return id;
    }

    public String getText() {
        return text;
    }

    public SimpleUser getUser() {
        return user;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUser(SimpleUser user) {
        this.user = user;
    }
}
