/*
 * Holds one invitation: the invited user, a status string, and created and changed timestamps as
 * text. Public fields and the getters and setters reach the same values, which all start null.
 */
package fi.pelmeza.data.firebase;

import java.io.Serializable;

public class GameInviteItem implements Serializable {

    public UserItem invitee;
    public String status;
    public String created;
    public String changed;

    public String getChanged() {
        return changed;
    }


    public String getCreated() {
        return created;
    }

    public UserItem getInvitee() {
        return invitee;
    }

    public String getStatus() {
        return status;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setInvitee(UserItem invitee) {
        this.invitee = invitee;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
