/*
 * Exposes a GamePlan through the GamePlanWrapper interface by passing every getter straight to the
 * wrapped plan, with no conversion or caching. updateInvites writes the list back into the plan,
 * so later getInvites calls return the new list.
 */
package fi.pelmeza.data;

import fi.pelmeza.data.pojo.FullCourse;
import fi.pelmeza.data.pojo.GamePlan;
import fi.pelmeza.data.pojo.PlannedGameInviteStrategy;
import fi.pelmeza.data.pojo.SimpleGameInvite;
import fi.pelmeza.data.pojo.SimpleUser;

import java.util.Date;
import java.util.List;

public class GamePlanDataWrapper implements GamePlanWrapper {

    public GamePlan gamePlan;

    public GamePlanDataWrapper(GamePlan gamePlan) {
        this.gamePlan = gamePlan;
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
    public Integer getGameId() {
        // Requires the plan to have a game; for a plan without one, this throws
        // NullPointerException instead of returning null.
        return gamePlan.getGame().getId();
    }

    @Override
    public Integer getId() {
        return gamePlan.getId();
    }

    @Override
    public PlannedGameInviteStrategy getInviteStrategy() {
        return gamePlan.getInviteStrategy();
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

    @Override
    public void updateInvites(List<SimpleGameInvite> invites) {
        // Replaces the invite list on the wrapped plan object itself, so the change is visible to
        // any other holder of that same plan.
        gamePlan.setInvites(invites);
    }
}
