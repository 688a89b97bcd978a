/*
 * Holds one persisted score: throw count, increment, penalty flag, change time, putt list and a
 * status string, plus to-one links to a player and a fairway. Putts are stored as enum names and
 * converted on demand in both directions. The status setter keeps a delete status from being
 * overwritten by anything else. ScoreBoxCursor writes these fields and sets __boxStore after each
 * put, which lets the ToOne links load their targets.
 */
package fi.pelmeza.data.objectbox;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.PuttType;
import fi.pelmeza.data.pojo.Score;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

@Entity
public class ScoreBox implements Serializable {

    public ScoreBox() {
    }

    /**
     * The argument is unboxed, so a null ID throws NullPointerException; setId behaves the same.
     */
    public ScoreBox(Long id) {
        this.id = id;
    }

    /**
     * 0 means not yet put. The cursor writes the assigned ID back here.
     */
    @Id
    public long id;

    private Integer throwAmount;

    private String GStatus;

    private int increment;

    private Date changed;

    public boolean penalty;

    public List<String> putts;

    /**
     * Each ToOne is bound to its RelationInfo in ScoreBox_. Its target ID is what the cursor
     * stores as playerBoxId or fairwayBoxId.
     */
    public ToOne<PlayerBox> playerBox = new ToOne<>(this, ScoreBox_.playerBox);

    public ToOne<FairwayBox> fairwayBox = new ToOne<>(this, ScoreBox_.fairwayBox);

    /**
     * Filled by ScoreBoxCursor.attachEntity. It is transient, so Java serialization leaves the
     * store out.
     */
    transient BoxStore __boxStore;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getThrowAmount() {
        return throwAmount;
    }

    public void setThrowAmount(Integer throwAmount) {
        this.throwAmount = throwAmount;
    }

    public Integer getIncrement() {
        return increment;
    }

    /**
     * The field is a primitive int, so passing null throws NullPointerException on unboxing, and
     * getIncrement never returns null.
     */
    public void setIncrement(Integer increment) {
        this.increment = increment;
    }

    public Date getChanged() {
        return changed;
    }

    public void setChanged(Date changed) {
        this.changed = changed;
    }

    public boolean isPenalty() {
        return penalty;
    }

    public void setPenalty(boolean penalty) {
        this.penalty = penalty;
    }

    /** Putt names that are no {@link PuttType} are reported and skipped. */
    public List<PuttType> getPuttsEnums() {
        // A null list gives null, not an empty list. Otherwise a new list is built on each call,
        // so changing it does not change putts.
        if (putts == null) {
            return null;
        }
        List<PuttType> puttTypes = new ArrayList<>();
        // Order is kept and unknown names are dropped: three names with one unknown give a
        // two-element list.
        putts.forEach(s -> {
            try {
                puttTypes.add(PuttType.valueOf(s));
            } catch (IllegalArgumentException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
        return puttTypes;
    }

    public void setPuttsEnums(List<PuttType> puttTypes) {
        if (puttTypes != null) {
            // Stores each enum's name(), so getPuttsEnums can map it back with valueOf.
            putts = puttTypes.stream().map(PuttType::name).collect(Collectors.toList());
        } else {
            putts = null;
        }
    }

    public List<String> getPutts() {
        return putts;
    }

    public void setPutts(List<String> putts) {
        this.putts = putts;
    }

    /**
     * getTarget loads the linked PlayerBox through the store and gives null when no target is set.
     */
    public PlayerBox getPlayerBox() {
        return playerBox.getTarget();
    }

    public Long getFairwayBoxId() {
        // The ID is read from the relation, so no target needs to be loaded. getPlayerBoxId
        // works the same way.
        return fairwayBox.getTargetId();
    }

    public void setFairwayBoxId(Long fairwayBoxId) {
        this.fairwayBox.setTargetId(fairwayBoxId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ScoreBox scoreBox = (ScoreBox) o;
        // Equality rests on id alone, so two scores not yet put (both id 0) are equal, and
        // hashCode agrees with that.
        return id == scoreBox.id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    public void setPlayerBoxId(Long playerId) {
        this.playerBox.setTargetId(playerId);
    }

    public Long getPlayerBoxId() {
        return playerBox.getTargetId();
    }

    public FairwayBox getFairwayBox() {
        return fairwayBox.getTarget();
    }

    public String getGStatus() {
        return GStatus;
    }

    /** Once a delete status is set, it can only be replaced by another delete status. */
    public void setGStatus(String GStatus) {
        // Example: with a delete status stored, setting any non-delete value, null included, is
        // ignored without error. With any other status or none, the new value is taken, null
        // included.
        if (getGStatus() != null) {
            if (this.GStatus.equals(Score.ScoreGStatus.DELETE.getRawString()) || this.GStatus.equals(Score.ScoreGStatus.DELETING.getRawString())) {
                if (Score.ScoreGStatus.DELETE.getRawString().equals(GStatus) || Score.ScoreGStatus.DELETING.getRawString().equals(GStatus)) {
                    this.GStatus = GStatus;
                }
            } else {
                this.GStatus = GStatus;
            }
        } else {
            this.GStatus = GStatus;
        }
    }
}
