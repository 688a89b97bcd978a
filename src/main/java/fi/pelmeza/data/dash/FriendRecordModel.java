/*
 * Holds one friend's record on a course: user, game id, ranking, start string, throw amount, and
 * draw and stealth flags. getFormattedTotalScore turns the throw amount into the text shown for
 * the score.
 */
package fi.pelmeza.data.dash;

import fi.pelmeza.data.pojo.SimpleUser;

import java.io.Serializable;

public class FriendRecordModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer game_id;
    private boolean hasDraw;
    private Integer ranking;
    private String started;
    private boolean stealth_mode;
    private Integer throw_amount;
    private SimpleUser user;

    /**
     * With withParPlus set, shows throws minus par and adds "+" only when the result is positive.
     * For par 54, 58 throws gives "+4", 52 gives "-2" and 54 gives "0". Otherwise it shows the
     * plain throw count. A missing throw amount gives "-". course_par is unboxed in that branch,
     * so it must be non-null there.
     */
    public Object getFormattedTotalScore(boolean withParPlus, Integer course_par) {
        if (getThrow_amount() != null) {
            if (withParPlus) {
                return ("" + (getThrow_amount() - course_par > 0 ? "+" : "") +
                        (getThrow_amount() - course_par));
            } else {
                return "" + getThrow_amount();
            }
        } else {
            return "-";
        }
    }

    public Integer getGame_id() {
        return game_id;
    }

    public Integer getRanking() {
        return ranking;
    }

    public String getStarted() {
        return started;
    }

    public Integer getThrow_amount() {
        return throw_amount;
    }

    public SimpleUser getUser() {
        return user;
    }

    public boolean isHasDraw() {
        return hasDraw;
    }

    public boolean isStealth_mode() {
        return stealth_mode;
    }

    public void setGame_id(Integer game_id) {
        this.game_id = game_id;
    }

    public void setHasDraw(boolean hasDraw) {
        this.hasDraw = hasDraw;
    }

    public void setRanking(Integer ranking) {
        this.ranking = ranking;
    }

    public void setStarted(String started) {
        this.started = started;
    }

    public void setStealth_mode(boolean stealth_mode) {
        this.stealth_mode = stealth_mode;
    }

    public void setThrow_amount(Integer throw_amount) {
        this.throw_amount = throw_amount;
    }

    public void setUser(SimpleUser user) {
        this.user = user;
    }
}
