/*
 * Holds one player's or team's running scorecard totals and display data, built from one of four
 * sources: a dashboard model, a plain player, a Firebase player item or a stored player box. Each
 * constructor fills the users list, whose first entry feeds the screen name, picture, frame, type
 * and id getters and whose second feeds the partner picture. Callers then add holes through
 * putScore or set totals at once through setTotalScore, and attach position, DNF, played count and
 * putting stats through setters. Two formatters turn totals into text: one reads totalScore and
 * totalPar, the other reads throwAmount and parAmount, which only the PlayerItem constructor
 * fills.
 */
package fi.pelmeza.data;

import fi.pelmeza.data.dash.PlayerModel;
import fi.pelmeza.data.firebase.OtherUser;
import fi.pelmeza.data.firebase.PlayerItem;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.pojo.Player;
import fi.pelmeza.data.pojo.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.prefs.SettingsPrefs;

public class TotalScore implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer playerGId;
    private Long localUserId;
    private List<User> users;
    private int played;
    /**
     * totalScore and totalPar stay null until putScore or setTotalScore runs, and a null
     * totalScore makes the formatter print a dash.
     */
    private Integer totalScore;
    private Integer totalPar;
    private Integer scoreCount;
    private Integer fairwayWins;
    private Integer position;
    private boolean dnf;
    private Integer throwAmount;
    private Integer parAmount;
    private Integer playedFairways;

    /**
     * Putting counts per circle stay null until setPuttingStats runs, and the ratio getters unbox
     * them, so that call must come first.
     */
    private Integer puttsTotalC1X;
    private Integer puttsInC1X;
    private Integer puttsTotalC2;
    private Integer puttsInC2;


    /**
     * With relativeToPar the text is totalPar itself, with a plus sign when positive: 3 gives
     * "+3", -2 gives "-2" and 0 gives "0". Otherwise it is the raw throw total. A null totalScore
     * overrides both and gives "-".
     */
    public String getFormattedTotalScore(boolean relativeToPar) {
        String av2 = null;
        if (getTotalScore() != null) {
            av2 = "";
            if (relativeToPar)
                av2 += (totalPar > 0 ? "+" : "") + totalPar;
            else
                av2 += getTotalScore();
        } else {
            av2 = "-"; // not played
        }

        return av2;
    }

    public String getFormattedTotalScore(SettingsPrefs prefs) {
        return getFormattedTotalScore(prefs.isScoresTotalParRelative());
    }

    /**
     * Takes the users list as the model returns it; totalScore stays null until scores are added.
     */
    public TotalScore(PlayerModel model, int scoreCount, Integer fairwayWins) {
        this.users = model.getUsers();
        playerGId = model.getId();
        this.scoreCount = scoreCount;
        this.fairwayWins = fairwayWins;
    }

    /**
     * Wraps the single player in a one-element users list so the first-user getters behave the
     * same as for teams.
     */
    public TotalScore(Player player, int scoreCount, Integer fairwayWins) {
        User user = new User();
        user.setId(player.getUserId());
        user.setScreenname(player.getScreenname());
        user.setPic(player.getPic());
        user.setFrame(player.getFrame());
        user.setUsertype(player.getType());
        this.users = new ArrayList<>();
        this.users.add(user);
        playerGId = player.getId();
        this.scoreCount = scoreCount;
        this.fairwayWins = fairwayWins;
    }

    /**
     * The item's own user goes first and any other users follow, keeping the primary player at
     * index 0 for the getters. Only the Firebase totals, local id and points are read here;
     * playerGId, scoreCount and totalScore stay null.
     */
    public TotalScore(PlayerItem playerItem) {
        User user = new User(playerItem);
        this.users = new ArrayList<>();
        this.users.add(user);
        if (playerItem.getOtherUsers() != null) {
            for (OtherUser otherUser : playerItem.getOtherUsers()) {
                User otherUserTransform = new User(otherUser);
                this.users.add(otherUserTransform);
            }
        }

        this.throwAmount = playerItem.getThrowAmount();
        this.parAmount = playerItem.getParAmount();
        this.playedFairways = playerItem.getFairwaysPlayed();
        this.localUserId = playerItem.getLocalUserId();
        this.fairwayWins = playerItem.getPoints();
    }

    /**
     * One User is made per stored user box, in order; localUserId takes the box's local id while
     * playerGId takes its G id.
     */
    public TotalScore(PlayerBox playerBox, int scoreCount, Integer fairwayWins) {
        this.users = new ArrayList<>();
        for (UserBox userBox : playerBox.getUsers()) {
            User user = new User(userBox);
            this.users.add(user);
        }
        playerGId = playerBox.getGId();
        this.scoreCount = scoreCount;
        this.fairwayWins = fairwayWins;
        localUserId = playerBox.getId();
    }

    public Integer getFairwayWins() {
        return fairwayWins;
    }

    /**
     * The relative form is throwAmount minus parAmount, so 57 throws on par 54 gives "+3" and 52
     * gives "-2". parAmount must be set whenever throwAmount is, since it is unboxed. A null
     * throwAmount gives "-".
     */
    public String getFormattedTotalScoreFirebase(boolean relativeToPar) {
        String av2 = null;
        if (throwAmount != null) {
            av2 = "";
            if (relativeToPar) {
                int diff = throwAmount - parAmount;
                av2 += (diff > 0 ? "+" : "") + (diff);
            } else
                av2 += throwAmount;
        } else {
            av2 = "-"; // not played
        }

        return av2;
    }

    public String getFrame() {
        if (users != null && users.size() > 0) {
            return users.get(0).getFrame();
        }
        return null;
    }

    public Long getLocalUserId() {
        return localUserId;
    }

    public String getPic() {
        if (users != null && users.size() > 0) {
            return users.get(0).getPic();
        }
        return null;
    }

    public int getPlayed() {
        return played;
    }

    public Integer getPlayedFairways() {
        return playedFairways;
    }

    public Integer getPlayerGId() {
        return playerGId;
    }

    public Integer getPlayerPosition() {
        return position;
    }

    /**
     * Share of C1X putts made, so 7 in out of 10 gives 0.7. A zero total returns null instead of
     * dividing by zero.
     */
    public Double getPuttingC1X() {
        return puttsTotalC1X > 0 ? ((double) puttsInC1X / (double) puttsTotalC1X) : null;
    }

    /**
     * Same ratio for C2 putts, null when none were attempted.
     */
    public Double getPuttingC2() {
        return puttsTotalC2 > 0 ? ((double) puttsInC2 / (double) puttsTotalC2) : null;
    }

    public Integer getPuttsInC1X() {
        return puttsInC1X;
    }

    public Integer getPuttsInC2() {
        return puttsInC2;
    }

    public Integer getPuttsTotalC1X() {
        return puttsTotalC1X;
    }

    public Integer getPuttsTotalC2() {
        return puttsTotalC2;
    }

    public int getScoresSize() {
        return scoreCount;
    }

    /**
     * Falls back to "???" rather than null when there is no user, unlike the other first-user
     * getters.
     */
    public String getScreenname() {
        if (users != null && users.size() > 0) {
            return users.get(0).getScreenname();
        }
        return "???";
    }

    public Integer getThrowAmount() {
        return throwAmount;
    }

    public Integer getTotalScore() {
        return totalScore;
    }

    public String getType() {
        if (users != null && users.size() > 0) {
            return users.get(0).getUsertype();
        }
        return null;
    }

    /**
     * Second user's picture, present for multi-user entries such as a PlayerItem with other users.
     */
    public String getUser2Pic() {
        if (users != null && users.size() > 1) {
            return users.get(1).getPic();
        }
        return null;
    }

    public Integer getUserId() {
        if (users != null && users.size() > 0) {
            return users.get(0).getId();
        }
        return null;
    }

    public List<User> getUsers() {
        return users;
    }

    public boolean isDnf() {
        return dnf;
    }

    /**
     * Adds one hole to the running totals. The null checks start both sums at 0 on the first call,
     * so (4, 1) then (3, 0) leave totalScore 7 and totalPar 1. A null score or par throws on
     * unboxing.
     */
    public void putScore(Integer score, Integer par) {
        if (totalScore == null) totalScore = 0;
        if (totalPar == null) totalPar = 0;
        totalScore += score;
        totalPar += par;
    }

    public void setDnf(boolean dnf) {
        this.dnf = dnf;
    }

    public void setPlayed(int played) {
        this.played = played;
    }

    public void setPlayerPosition(Integer position) {
        this.position = position;
    }

    /**
     * The first and third arguments fill the C1X fields and the second and fourth fill the C2
     * fields, so the argument order does not pair each made count with its total.
     */
    public void setPuttingStats(int puttsIn, int puttsInC2, int puttsTotal, int puttsTotalC2) {
        this.puttsInC1X = puttsIn;
        this.puttsTotalC1X = puttsTotal;
        this.puttsInC2 = puttsInC2;
        this.puttsTotalC2 = puttsTotalC2;
    }

    /**
     * Replaces the totals in one step instead of accumulating. A negative throw total is rejected,
     * a null one throws on unboxing, and totalPar is not checked.
     */
    public void setTotalScore(Integer totalScore, Integer totalPar) {
        if (totalScore < 0)
            throw new IllegalArgumentException("Total score in throws can not be less than 0. Invalid argument value " + totalScore);
        this.totalScore = totalScore;
        this.totalPar = totalPar;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
