/*
 * Implements GameDataWrapper over a locally stored GameBox, either given directly or loaded by id
 * through GameRepository in refresh. Most getters read the box without a null check, so a wrapper
 * built from an id needs refresh or getGameLoc first. Course getters differ on a missing layout:
 * some throw, others return null.
 */
package fi.pelmeza.data;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import app.common.Leaderboard;
import app.course.GameRepository;

import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.pojo.GameImage;

import java.util.Date;
import java.util.List;

public class GameLocDataWrapper implements GameDataWrapper{
    /**
     * Set only by the id constructor; refresh needs it, so a wrapper built from a GameBox cannot
     * refresh.
     */
    public Long gameId;
    /**
     * Starts at 0 and is not read from the box; callers set it directly.
     */
    public int messages = 0;

    private GameBox gameBox;


    public GameLocDataWrapper(GameBox game) {
        gameBox = game;

    }

    public GameLocDataWrapper(long gameId){
        this.gameId = gameId;

    }

    /**
     * Local ids decide when both are present, so ids 5 and 6 are unequal even with the same GId;
     * GIds are compared only when an id is missing. If neither pair is complete the result is
     * false.
     */
    public boolean equals(GameDataWrapper game) {
        if (getId() != null && game.getId() != null) {
            return getId().equals(game.getId());
        } else if (getGId() != null && game.getGId() != null) {
            return getGId().equals(game.getGId());
        }

        return false;
    }

    /**
     * Throws RuntimeException instead of returning null when the box has no layout; getLayout is
     * the null-returning variant.
     */
    public ICourse getCourse(){
        if (gameBox.getCourseLayout() != null) {
            return gameBox.getCourseLayout();

        } else {
            throw new RuntimeException("Failed to find ICourse for game " + gameBox.getGId());


        }
    }

    /**
     * Returns null when there is no layout, unlike getCourse.
     */
    public Integer getCourseAdder(){
        if (gameBox.getCourseLayout() != null) {
            return gameBox.getCourseLayout().getAdder_id();

        } else {
            return null;
        }
    }


    public String getCourseVisibility(){
        if (gameBox.getCourseLayout() != null) {
            return gameBox.getCourseLayout().getVisibility();

        } else {
            throw new RuntimeException("Failed to find Visibility for game " + gameBox.getGId());


        }
    }

    public Date getEnded(){
        return gameBox.getEnded();
    }

    public Integer getGId(){
        return gameBox.getGId();
    }

    /**
     * Loads the box on first use when the wrapper was built from an id; refresh failures propagate
     * to the caller.
     */
    public GameBox getGameLoc(Context context) throws WrapperDataNotFoundException{
        if(gameBox == null){
            refresh(context);
        }
        return gameBox;
    }

    public Long getId() {
        return gameBox.getId();
    }

    /**
     * Local games carry no images here, so this is always an empty array.
     */
    public GameImage[] getImages() {
        return new GameImage[0];
    }

    public LatLng getLatLng() {
        if (gameBox.getCourseLayout() != null) {
            return gameBox.getCourseLayout().getLatLng();


        } else {
            throw new RuntimeException("Failed to find LatLng for game " + gameBox.getGId());
        }

    }

    public ICourse getLayout() {

        return gameBox.getCourseLayout();
    }

    public int getMessages() {
        return messages;
    }

    public String getName() {
        return gameBox.getName();
    }

    public int getOwnerId() {
        return gameBox.getOwner();
    }

    @Override
    public int getPlayerCount() {

        return gameBox.getPlayers().size();
    }

    /**
     * The stored string must equal a ScoreConfig constant name, or valueOf throws
     * IllegalArgumentException.
     */
    public ScoreConfig getScoreConfig() {
        if (gameBox.getScore_config() != null) {
            return ScoreConfig.valueOf(gameBox.getScore_config());

        } else {
            return null;
        }
    }

    /**
     * Counts score entries over all players: two players with 18 and 17 scores give 35.
     */
    @Override
    public int getScoreCount() {
        Integer scoreCount = 0;

        for (PlayerBox playerBox : gameBox.getPlayers()) {
            scoreCount += playerBox.getScoresBox().size();
        }

        return scoreCount;
    }

    @Override
    public ScrambleConfig getScrambleConfig() {
        if (gameBox.getTeam_throw_order_config() != null) {
            return ScrambleConfig.valueOf(gameBox.getTeam_throw_order_config());


        } else {
            return null;
        }
    }

    @Override
    public Date getStarted() {
        return gameBox.getStarted();
    }

    public String getThread() {
        return gameBox.getThread();
    }


    public List<TotalScore> getTotalScores() {
        return Leaderboard.buildLeaderboardFromBox(gameBox);
    }

    @Override
    public boolean isAutomaticEnded() {
        return gameBox.isAutomatic_ending();
    }

    public boolean isEditable() {
        return gameBox.getEditable();
    }

    /**
     * Creates a GameRepository on each call and replaces gameBox only when a game is found; on
     * either failure the previous box stays in place.
     */
    @Override
    public void refresh(Context context) throws WrapperDataNotFoundException {
        GameRepository gameRepository = new GameRepository(context);

        if(this.gameId == null){
            throw new WrapperDataNotFoundException("Could not refresh gameBox without id");
        }

        GameBox game = gameRepository.getGameById(this.gameId);


        if(game == null){
            throw new WrapperDataNotFoundException("Could not refresh gameBox with id " + this.gameId);

        }else {
            this.gameBox = game;
        }
    }



}
