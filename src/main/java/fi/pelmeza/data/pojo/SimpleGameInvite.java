/*
 * Holds one game invitation: the invited user, a status string and two timestamps kept as raw
 * text. The Date getters parse that text again on every call through DateUtils, while the
 * WithoutParse getters hand back the stored string unchanged. The status can be read raw or
 * converted to GameInviteStatus.
 */
package fi.pelmeza.data.pojo;

import app.common.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class SimpleGameInvite implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Status texts offered as public constants; setStatus accepts any string, so nothing here ties
     * the field to these three values.
     */
    public static final String PENDING = "PENDING";
    public static final String ACCEPTED = "ACCEPTED";
    public static final String DECLINED = "DECLINED";

    private String changed;
    private String created;
    private SimpleUser invitee;
    private String status;

    public Date getChanged() {
        return DateUtils.parseOffsetDateTime(this.changed);
    }

    public String getChangedWithoutParse() {
        return this.changed;
    }

    public Date getCreated() {
        return DateUtils.parseOffsetDateTime(this.created);
    }

    public String getCreatedWithoutParse() {
        return this.created;
    }

    /**
     * A null status returns null without calling valueOf, so an invite with no status yields no
     * GameInviteStatus.
     */
    public GameInviteStatus getGameInviteStatus() {
        if ( this.status != null ) {
            return GameInviteStatus.valueOf(this.status);
        }
        return null;
    }

    public SimpleUser getInvitee() {
        return this.invitee;
    }

    public String getStatus() {
        return this.status;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setCreated(String created) {
        this.created = created;
    }


    public void setInvitee(SimpleUser invitee) {
        this.invitee = invitee;
    }


    public void setStatus(String status) {
        this.status = status;
    }
}
