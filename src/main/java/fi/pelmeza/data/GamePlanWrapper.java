/*
 * Read view of a planned game shared by the pojo-backed and Firebase-backed wrappers, with one
 * mutator that replaces the invite list, so callers can use either source alike. It extends
 * Serializable, so each implementation and its fields must be serializable to be written out.
 */
package fi.pelmeza.data;

import fi.pelmeza.data.pojo.FullCourse;
import fi.pelmeza.data.pojo.PlannedGameInviteStrategy;
import fi.pelmeza.data.pojo.SimpleGameInvite;
import fi.pelmeza.data.pojo.SimpleUser;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public interface GamePlanWrapper extends Serializable {

    List<SimpleGameInvite> getAcceptedInvites();
    Date getChanged();
    Date getCreated();

    Integer getGameId();

    Integer getId();
    PlannedGameInviteStrategy getInviteStrategy();
    List<SimpleGameInvite> getInvites();
    String getName();
    SimpleUser getOrganizer();
    List<SimpleGameInvite> getPendingInvites();
    FullCourse getPlace();
    String getStatus();
    String getThread();
    Date getTime();

    void updateInvites(List<SimpleGameInvite> invites);
}
