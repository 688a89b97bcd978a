/*
 * Adapts a DashGamePlanModel to the GamePlanWrapper interface by forwarding each getter to the
 * wrapped model, so code written against GamePlanWrapper can handle these game plans. Only
 * updateInvites writes, and it writes straight into the model, so later getInvites calls see the
 * new list.
 */
package fi.pelmeza.data;

import fi.pelmeza.data.dash.DashGamePlanModel;
import fi.pelmeza.data.pojo.FullCourse;
import fi.pelmeza.data.pojo.PlannedGameInviteStrategy;
import fi.pelmeza.data.pojo.SimpleGameInvite;
import fi.pelmeza.data.pojo.SimpleUser;

import java.util.Date;
import java.util.List;

public class DashGamePlanDataWrapper implements GamePlanWrapper{

    /**
     * Public and read directly as well; it must be non-null, since no method checks it before use.
     */
    public DashGamePlanModel gamePlan;

    /**
     * Keeps the given model by reference.
     */
    public DashGamePlanDataWrapper(DashGamePlanModel gamePlan){
        this.gamePlan = gamePlan;
    }

    @Override
    public Integer getGameId() {

        return gamePlan.getGame_id();
    }

    @Override
    public List<SimpleGameInvite> getAcceptedInvites() {

        return gamePlan.getAcceptedInvites();
    }

    @Override
    public Date getChanged() {

        return gamePlan.getChanged();
    }

    @Override
    public Date getCreated() {

        return gamePlan.getCreated();
    }

    @Override
    public Integer getId() {

        return gamePlan.getId();
    }

    /**
     * Maps to the model's snake_case getInvite_strategy.
     */
    @Override
    public PlannedGameInviteStrategy getInviteStrategy() {

        return gamePlan.getInvite_strategy();
    }

    @Override
    public List<SimpleGameInvite> getInvites() {

        return gamePlan.getInvites();
    }

    @Override
    public String getName() {

        return gamePlan.getName();
    }

    @Override
    public SimpleUser getOrganizer() {

        return gamePlan.getOrganizer();
    }

    @Override
    public List<SimpleGameInvite> getPendingInvites() {

        return gamePlan.getPendingInvites();
    }

    @Override
    public FullCourse getPlace() {

        return gamePlan.getPlace();
    }

    @Override
    public String getStatus() {

        return gamePlan.getStatus();
    }

    @Override
    public String getThread() {

        return gamePlan.getThread();
    }

    @Override
    public Date getTime() {

        return gamePlan.getTime();
    }

    /**
     * Replaces the invite list on the model itself; nothing is copied or cached in this wrapper.
     */
    @Override
    public void updateInvites(List<SimpleGameInvite> invites) {
        gamePlan.setInvites(invites);
    }
}
