/*
 * Carries one game: thread, start and end strings, image count, local and remote ids, name,
 * course, score configuration, a stealth flag and a map of PlayerItem keyed by string. Each field
 * is public and mirrored by a getter and setter, so both paths read and write the same state.
 * getTotalScores hands the whole object to Leaderboard.buildLeaderboardFromFirebase, which turns
 * it into a list of TotalScore entries.
 */
package fi.pelmeza.data.firebase;

import app.common.Leaderboard;

import fi.pelmeza.data.TotalScore;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FirebaseGame implements Serializable {

    public String thread;
    public String started;
    public String ended;
    /**
     * Starts at 0 rather than null, so a game with no image count set still reads as zero through
     * getImages.
     */
    public Integer images = 0;
    public Long localId;
    public String name;
    public CourseItem course;
    public Map<String, PlayerItem> players;
    public Integer id;
    public String scoreConfig;
    public boolean stealthMode;

    public CourseItem getCourse() {
        return course;
    }

    public String getEnded() {
        return ended;
    }

    public Integer getId() {
        return id;
    }

    public Integer getImages() {
        return images;
    }

    public Long getLocalId() {
        return localId;
    }

    public String getName() {
        return name;
    }

    public Map<String, PlayerItem> getPlayers() {
        return players;
    }

    public String getScoreConfig() {
        return scoreConfig;
    }

    public String getStarted() {
        return started;
    }

    public String getThread() {
        return thread;
    }

    /**
     * Builds the list afresh from the current fields on every call, since nothing is cached here.
     * Changes to players or scoreConfig therefore show in the next result.
     */
    public List<TotalScore> getTotalScores() {
        return Leaderboard.buildLeaderboardFromFirebase(this);
    }

    public boolean isStealthMode() {
        return stealthMode;
    }

    public void setCourse(CourseItem course) {
        this.course = course;
    }

    public void setEnded(String ended) {
        this.ended = ended;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImages(Integer images) {
        this.images = images;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayers(Map<String, PlayerItem> players) {
        this.players = players;
    }

    public void setScoreConfig(String scoreConfig) {
        this.scoreConfig = scoreConfig;
    }

    public void setStarted(String started) {
        this.started = started;
    }

    public void setStealthMode(boolean stealthMode) {
        this.stealthMode = stealthMode;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

}
