/*
 * Stored chat message with fields for thread, text, status and creation time, plus a to-one
 * otherWriterBox link to an OtherUserBox. Identity rests only on id, so equals and hashCode follow
 * the id the store assigns. MessageBoxCursor sets __boxStore after each put.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

import java.util.Date;

@Entity
public class MessageBox {

    public long id;
    private Integer GId;
    private String threadKey;
    private String text;
    private String status;
    private String GStatus;
    /**
     * Transient, so it is kept out of the stored columns; MessageBoxCursor assigns it after a put.
     */
    transient BoxStore __boxStore;
    private Date created;
    private Long friendLocalId;
    /**
     * Built with MessageBox_.otherWriterBox, which ties the relation to the otherWriterBoxId
     * property.
     */
    public ToOne<OtherUserBox> otherWriterBox = new ToOne<>(this, MessageBox_.otherWriterBox);

    public MessageBox() {
    }

    /**
     * Unboxes the argument, so a null id throws NullPointerException.
     */
    public MessageBox(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || this.getClass() != obj.getClass()) return false;
        MessageBox that = (MessageBox) obj;

        // Two messages not yet put both have id 0 and therefore compare equal.
        return this.id == that.id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    public Date getCreated() {
        return created;
    }

    public Long getFriendLocalId() {
        return friendLocalId;
    }

    public Integer getGId() {
        return GId;
    }

    public String getGStatus() {
        return GStatus;
    }

    public Long getId() {
        return id;
    }

    public OtherUserBox getOtherWriterBox() {
        // Delegates to the ToOne, which may have to look the target up from its stored id.
        return (OtherUserBox) otherWriterBox.getTarget();
    }

    public String getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public String getThreadKey() {
        return threadKey;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setFriendLocalId(Long localFriendId) {
        this.friendLocalId = localFriendId;
    }

    public void setGId(Integer GId) {
        this.GId = GId;
    }

    public void setGStatus(String GStatus) {
        this.GStatus = GStatus;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Sets only the target id; the OtherUserBox object is resolved later through the ToOne.
     */
    public void setOtherWriterBoxId(Long otherWriterBoxId) {
        this.otherWriterBox.setTargetId(otherWriterBoxId);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThreadKey(String threadKey) {
        this.threadKey = threadKey;
    }

}
