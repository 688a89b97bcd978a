/*
 * Holds one game: course, players, scores, owner, message count, and the score and team
 * throw-order configurations as raw strings, along with flags for automatic ending, editing,
 * rating inclusion and stealth mode. The start and end times are stored as strings and parsed into
 * Date only when read, with null passed through.
 */
package fi.pelmeza.data.dash;

import app.common.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class GameModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The primitive boolean flags read false when never set.
     */
    private boolean automatic_ending;
    private DashCourse course;
    private boolean editable;
    private String ended;
    /**
     * Kept as a raw string; nothing here splits or checks the order.
     */
    private String fairway_playing_order;
    private Integer id;
    private boolean include_in_rating;
    private Integer message_count;
    private String name;
    private Integer owner;
    private List<PlayerModel> players;
    /**
     * score_config and team_throw_order_config are passed through unparsed.
     */
    private String score_config;
    private List<ScoreModel> scores;
    private String started;
    private boolean stealth_mode;
    private String team_throw_order_config;
    private String thread;

    public DashCourse getCourse() {
        return course;
    }

    /**
     * Returns null when no end time is set. Otherwise it parses on every call, so callers get a
     * new Date each time.
     */
    public Date getEnded() {
        if (ended != null) {
            return DateUtils.parseOffsetDateTime(ended);
        } else {
            return null;
        }
    }

    public String getFairway_playing_order() {
        return fairway_playing_order;
    }

    public Integer getId() {
        return id;
    }

    public Integer getMessage_count() {
        return message_count;
    }

    public String getName() {
        return name;
    }

    public Integer getOwner() {
        return owner;
    }

    public List<PlayerModel> getPlayers() {
        return players;
    }

    public String getScore_config() {
        return score_config;
    }

    public List<ScoreModel> getScores() {
        return scores;
    }

    /**
     * Same null guard and parse-on-read as getEnded.
     */
    public Date getStarted() {
        if (started != null) {
            return DateUtils.parseOffsetDateTime(started);
        } else {
            return null;
        }
    }

    public String getTeam_throw_order_config() {
        return team_throw_order_config;
    }

    public String getThread() {
        return thread;
    }

    public boolean isAutomatic_ending() {
        return automatic_ending;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isInclude_in_rating() {
        return include_in_rating;
    }

    public boolean isStealth_mode() {
        return stealth_mode;
    }

    public void setAutomatic_ending(boolean automatic_ending) {
        this.automatic_ending = automatic_ending;
    }

    public void setCourse(DashCourse course) {
        this.course = course;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setEnded(String ended) {
        this.ended = ended;
    }

    public void setFairway_playing_order(String fairway_playing_order) {
        this.fairway_playing_order = fairway_playing_order;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInclude_in_rating(boolean include_in_rating) {
        this.include_in_rating = include_in_rating;
    }

    public void setMessage_count(Integer message_count) {
        this.message_count = message_count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(Integer owner) {
        this.owner = owner;
    }

    public void setPlayers(List<PlayerModel> players) {
        this.players = players;
    }

    public void setScore_config(String score_config) {
        this.score_config = score_config;
    }

    public void setScores(List<ScoreModel> scores) {
        this.scores = scores;
    }

    public void setStarted(String started) {
        this.started = started;
    }

    public void setStealth_mode(boolean stealth_mode) {
        this.stealth_mode = stealth_mode;
    }

    public void setTeam_throw_order_config(String team_throw_order_config) {
        this.team_throw_order_config = team_throw_order_config;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }
}
