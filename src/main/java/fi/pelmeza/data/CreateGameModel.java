/*
 * Collects the choices made while setting up a new game: name, layout, mode, scoring and scramble
 * configs, flags, and the players involved. setCurrentUser also adds that user to selectedPlayers,
 * and selectPlayer keeps that list free of duplicates as judged by UserBox equality.
 */
package fi.pelmeza.data;

import fi.pelmeza.data.objectbox.UserBox;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateGameModel implements Serializable {


    private String gameName;
    private Long layoutGid;
    private Integer layoutLength;
    private Boolean stealth_mode;
    private GameMode gameMode;
    private ScoreConfig scoreConfig;
    private ScrambleConfig scrambleConfig;
    private Boolean putting_stats;
    private UserBox currentUser;
    private ArrayList<UserBox> invites = new ArrayList<>();
    private ArrayList<UserBox> selectedPlayers = new ArrayList<>();
    /**
     * Defaults to true, and as a primitive it can never be null, unlike the boxed flags above.
     */
    private boolean include_in_rating = true;

    public String getGameName() {
        return gameName;
    }

    /**
     * Gives a trimmed copy of the name, or null when it is unset: "  Sunday round " yields "Sunday
     * round", and an all-blank name yields an empty string, not null.
     */
    public String getGameNameString() {

        if (gameName != null) {
            String value = gameName.toString();
            value = value.trim();

            return value;
        } else {
            return null;
        }

    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public ScoreConfig getScoreConfig() {
        return scoreConfig;
    }

    public void setScoreConfig(ScoreConfig scoreConfig) {
        this.scoreConfig = scoreConfig;
    }

    public ScrambleConfig getScrambleConfig() {
        return scrambleConfig;
    }

    public void setScrambleConfig(ScrambleConfig scrambleConfig) {
        this.scrambleConfig = scrambleConfig;
    }

    public Boolean getPutting_stats() {
        return putting_stats;
    }

    public void setPutting_stats(Boolean putting_stats) {
        this.putting_stats = putting_stats;
    }

    public UserBox getCurrentUser() {
        return currentUser;
    }

    /**
     * Also selects the user, so calling setSelectedPlayers afterwards replaces the list and drops
     * this user unless the new list contains it.
     */
    public void setCurrentUser(UserBox currentUser) {
        this.currentUser = currentUser;
        selectPlayer(currentUser);
    }

    public ArrayList<UserBox> getInvites() {
        return invites;
    }

    public void setInvites(ArrayList<UserBox>   invites) {
        this.invites = invites;
    }

    public ArrayList<UserBox> getSelectedPlayers() {
        return selectedPlayers;
    }

    public void setSelectedPlayers(ArrayList<UserBox> selectedPlayers) {
        this.selectedPlayers = selectedPlayers;
    }

    public Long getLayoutGid() {
        return layoutGid;
    }

    public void setLayoutGid(Long layoutGid) {
        this.layoutGid = layoutGid;
    }

    public Integer getLayoutLength() {
        return layoutLength;
    }

    public void setLayoutLength(Integer layoutLength) {
        this.layoutLength = layoutLength;
    }

    public Boolean getStealth_mode() {
        return stealth_mode;
    }

    public void setStealth_mode(Boolean stealth_mode) {
        this.stealth_mode = stealth_mode;
    }

    public boolean isInclude_in_rating() {
        return include_in_rating;
    }

    public void setInclude_in_rating(boolean include_in_rating) {
        this.include_in_rating = include_in_rating;
    }

    /**
     * Adds the user only when contains finds no equal entry, so selecting the same user twice
     * leaves one copy; a null user is also added at most once.
     */
    public void selectPlayer(UserBox user) {
        if (!selectedPlayers.contains(user)) {
            selectedPlayers.add(user);
        }

    }

    /**
     * Removes the first equal entry and has no effect when the user is not selected.
     */
    public void removePlayer(UserBox user) {
        selectedPlayers.remove(user);
    }

}
