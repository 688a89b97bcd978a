/*
 * Stores one player of a game as an ObjectBox entity and serves it to list UI through ListItem.
 * The display name, frame and picture come from the first linked user, and the getUser2 methods
 * read the second, so a scramble player with two users can show both. Handicap values, DNF and
 * group are plain stored fields, while users, scores and the game are relations that
 * PlayerBoxCursor writes on put. The scores list is filled from the ScoreBox side through its
 * playerBox link.
 */
package fi.pelmeza.data.objectbox;

import app.ui.item.ListItem;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Backlink;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.io.Serializable;
import java.util.List;

@Entity
public class PlayerBox implements Serializable, ListItem {
    /**
     * Store key; the cursor writes the assigned key back here on put, and equals and hashCode
     * depend on it alone.
     */
    public long id;
    private Integer GId;
    private Integer hcpThrows;
    private Float hcpFairway;
    private boolean DNF;
    private String group;
    /**
     * Holds no column of its own: the list is made of the ScoreBox rows whose playerBox points at
     * this player.
     */
    @Backlink(to = "playerBox")
    public ToMany<ScoreBox> scoresBox = new ToMany<>(this, PlayerBox_.scoresBox);
    public ToMany<UserBox> users = new ToMany<>(this, PlayerBox_.users);
    public ToOne<GameBox> gameBox = new ToOne<>(this, PlayerBox_.gameBox);
    // Set by the cursor when the entity is put
    transient BoxStore __boxStore;

    public PlayerBox(Long id){
        this.id = id;
    }

    public PlayerBox() {
    }

    /**
     * Returns false on a null gId without touching the relation; otherwise it compares with equals
     * against each user's GId, so a user whose GId is null never matches.
     */
    public boolean containsUserWithGId(Integer gId) {
        if ( gId == null) {
            return false;
        }
        for (UserBox userBox : users) {
            if ( gId.equals( userBox.getGId())) {
                return true;
            }
        }
        return false;
    }

    public boolean containsUserWithId(Long id) {
        for (UserBox userBox : users) {
            if ( userBox.getId().equals( id))
                return true;
        }
        return false;
    }


    public Integer getGId() {
        return GId;
    }

    public String getGroup() {
        return group;
    }

    /**
     * Returns null unless at least two users are linked; index 1 is the second user, as in a
     * two-person scramble team.
     */
    public String getUser2Name() {
        if (users != null && users.size() > 1) {
            return users.get(1).getName();
        }
        return null;
    }

    public String getUser2Frame() {
        if (users != null && users.size() > 1) {
            return users.get(1).getFrame();
        }
        return null;
    }

    public String getUser2Pic() {
        if (users != null && users.size() > 1) {
            return users.get(1).getPic();
        }
        return null;
    }

    public String getUser() {
        return null;
    }

    @Override
    public boolean muted() {
        return false;
    }


    public void setGId(Integer GId) {
        this.GId = GId;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Only exactly two users counts, so one user, or three or more, gives false.
     */
    public boolean isScramblePlayer() {
        return users != null && users.size() == 2;
    }

    public void resetScoresOnPlayer() {
        this.scoresBox = null;
    }

    public List<UserBox> getUsers() {
        return users;
    }

    public boolean isDNF() {
        return this.DNF;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<ScoreBox> getScoresBox() {
        return scoresBox;
    }

    /**
     * Sets only the target key, so the game is not loaded; getGameBoxId below loads the target
     * instead and returns null when none resolves.
     */
    public void setGameBoxId(final Long gbId) { this.gameBox.setTargetId(gbId); }

    public Long getGameBoxId() {
        GameBox target = this.gameBox.getTarget();
        return target != null ? target.getId() : null;
    }

    public ToOne<GameBox> getGameBox() {
        return this.gameBox;
    }

    @Override
    public String getName() {
        // With no users linked, the name falls back to a placeholder rather than null.
        if (users != null && users.size() > 0) {
            return users.get(0).getScreenName();
        }
        return "???";
    }

    @Override
    public String getFrame() {
        if (users != null && users.size() > 0) {
            return users.get(0).getFrame();
        }
        return null;
    }

    @Override
    public String getPic() {
        if (users != null && users.size() > 0) {
            return users.get(0).getPic();
        }
        return null;
    }


    /**
     * Appends to the current relation, so users already linked stay; the change reaches the store
     * when the player is put.
     */
    public void setUsers(List<UserBox> users) {
        this.users.addAll(users);
    }

    public Integer getHcpThrows() {
        return hcpThrows;
    }

    public void setHcpThrows(Integer hcpThrows) {
        this.hcpThrows = hcpThrows;
    }

    public Float getHcpFairway() {
        return hcpFairway;
    }

    public void setHcpFairway(Float hcpFairway) {
        this.hcpFairway = hcpFairway;
    }

    public void setDNF(boolean DNF) {
        this.DNF = DNF;
    }

    public void setScoresBox(ToMany<ScoreBox> scoreBoxes) {
        this.scoresBox = scoreBoxes;
    }

    public void setUser(UserBox userBox) {
        this.users.add( userBox);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlayerBox playerBox = (PlayerBox) o;

        // Equality is by id alone; for example, two players that have not been put, both with id
        // 0, compare equal.
        return id == playerBox.id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
