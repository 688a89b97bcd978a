/*
 * Stores one game locally. Players are linked through a backlink from PlayerBox.gameBox, and
 * layout points to a NewCourseLayoutBox from which the course id, fairways and length are read.
 * setGStatus keeps a delete status from being overwritten, and setEnded ignores null, so an update
 * through these setters cannot clear either value. __boxStore is set by GameBoxCursor when the
 * game is put; the relations need it to load their targets.
 */
package fi.pelmeza.data.objectbox;

import fi.pelmeza.data.pojo.Game;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Backlink;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

@Entity
public class GameBox implements Serializable {

    @Id
    public long id;

    private Integer GId;

    private String name;

    private Date started;

    private Date ended;

    private String thread;

    private Integer messageCount;

    private int owner;

    private String GStatus;

    private Double startLat;

    private Double startLng;

    private Boolean editable;

    private String score_config;

    private String team_throw_order_config;

    private String fairway_playing_order;

    private Boolean stealth_mode;

    private boolean automatic_ending;

    private boolean putting_stats;

    private Boolean include_in_rating;

    private Integer gamePlanId;

    /**
     * Filled from the gameBox relation of each PlayerBox. Pending changes are written by
     * GameBoxCursor.put through checkApplyToManyToDb.
     */
    @Backlink(to = "gameBox")
    public ToMany<PlayerBox> players = new ToMany<>(this, GameBox_.players);

    /**
     * Its target id is stored as the layoutId property. A target that has not been saved yet is
     * put first by GameBoxCursor.put.
     */
    public ToOne<NewCourseLayoutBox> layout = new ToOne<>(this, GameBox_.layout);

    /**
     * Transient, so Java serialisation skips it. GameBoxCursor sets it after every put.
     */
    transient BoxStore __boxStore;

    public GameBox() {
    }

    public GameBox(Long id) {
        this.id = id;
    }

    public boolean isAutomatic_ending() {
        return automatic_ending;
    }

    public Double getStartLat() {
        return startLat;
    }

    public Double getStartLng() {
        return startLng;
    }

    /**
     * getId boxes the long id and setId unboxes its argument, so setId(null) throws
     * NullPointerException.
     */
    public Long getId () {
        return id;
    }

    public void setId (Long id) {
        this.id = id;
    }

    public Integer getGId() {
        return GId;
    }

    public void setGId(Integer GId) {
        this.GId = GId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStarted() {
        return started;
    }

    public void setStarted(Date started) {
        this.started = started;
    }

    public Date getEnded() {
        return ended;
    }

    /**
     * A null argument is ignored, so through this setter ended can be replaced but never cleared.
     */
    public void setEnded(Date ended) {
        if (ended != null)
            this.ended = ended;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public Integer getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(Integer messageCount) {
        this.messageCount = messageCount;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getOwner() {
        return owner;
    }

    public String getGStatus() {
        return GStatus;
    }

    // Once a game is being deleted, only another delete status may replace it
    public void setGStatus(String GStatus) {
        // Example: if the current status is DELETING and the new value is any non-delete status or
        // null, the field is unchanged. If the current status is DELETING and the new value is
        // DELETE, the field becomes DELETE. With no current status, any value is taken, null
        // included.
        if (getGStatus() != null) {
            if (!this.GStatus.equals(Game.GameGStatus.DELETE.getRawString()) && !this.GStatus.equals(Game.GameGStatus.DELETING.getRawString()))
                this.GStatus = GStatus;
            else if (Game.GameGStatus.DELETE.getRawString().equals(GStatus) || Game.GameGStatus.DELETING.getRawString().equals(GStatus))
                this.GStatus = GStatus;
        } else
            this.GStatus = GStatus;
    }

    public void setStartLat(Double startLat) {
        this.startLat = startLat;
    }

    public void setStartLng(Double startLng) {
        this.startLng = startLng;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public Boolean getStealth_mode() {
        return stealth_mode;
    }

    public void setStealth_mode(Boolean stealth_mode) {
        this.stealth_mode = stealth_mode;
    }

    public void setAutomatic_ending(boolean automatic_ending) {
        this.automatic_ending = automatic_ending;
    }

    public boolean isPutting_stats() {
        return putting_stats;
    }

    public void setPutting_stats(boolean putting_stats) {
        this.putting_stats = putting_stats;
    }

    public Boolean isInclude_in_rating() {
        return include_in_rating;
    }

    public void setInclude_in_rating(Boolean include_in_rating) {
        this.include_in_rating = include_in_rating;
    }

    public List<PlayerBox> getPlayers() {
        return players;
    }

    public String getScore_config() {
        return score_config;
    }

    public void setScore_config(String score_config) {
        this.score_config = score_config;
    }

    public String getTeam_throw_order_config() {
        return team_throw_order_config;
    }

    public void setTeam_throw_order_config(String team_throw_order_config) {
        this.team_throw_order_config = team_throw_order_config;
    }

    public String getFairway_playing_order() {
        return fairway_playing_order;
    }

    public void setFairway_playing_order(String fairway_playing_order) {
        this.fairway_playing_order = fairway_playing_order;
    }

    public Integer getGamePlanId() {
        return gamePlanId;
    }

    public void setGamePlanId(Integer gamePlanId) {
        this.gamePlanId = gamePlanId;
    }

    /**
     * Returns the linked layout's id without loading the target; a ToOne with nothing linked
     * reports 0 rather than null.
     */
    public Long getCourseId() {
        if (layout != null)
            return layout.getTargetId();
        return null;
    }

    /**
     * Loads and returns the target NewCourseLayoutBox, or null when layout itself is null.
     */
    public NewCourseLayoutBox getCourseLayout() {
        if (layout != null)
            return layout.getTarget();
        return null;
    }

    /**
     * Narrows the layout's Integer GId to int, and the return widens it back to long.
     */
    public long getCourseGId() {
        return layout.getTarget().GId.intValue();
    }

    /**
     * Sorts the list returned by the layout's getFairways in place by fairway number, so numbers
     * 3, 1, 2 become 1, 2, 3, and returns that same list.
     */
    public List<FairwayBox> getFairways() {
        if ((layout != null && layout.getTarget() != null)) {
            List<FairwayBox> fairways = layout.getTarget().getFairways();
            fairways.sort(Comparator.comparingInt(FairwayBox::getNumber));
            return fairways;
        }
        return null;
    }

    public Integer getLength() {
        return ((layout != null && layout.getTarget() != null) ? layout.getTarget().getLength() : null);
    }

    /**
     * Equality and hash use only id, so games not yet put, all with id 0, compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GameBox box = (GameBox) o;
        return id == box.id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    /**
     * Answers from the first player only, because the loop returns on its first pass. With no
     * players, the result is false.
     */
    public boolean isScramble() {
        for (PlayerBox playerBox : getPlayers()) {
            return playerBox.isScramblePlayer();
        }
        return false;
    }
}
