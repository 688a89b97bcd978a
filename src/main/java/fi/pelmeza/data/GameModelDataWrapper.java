/*
 * Adapts a GameModel to the GameDataWrapper interface by reading through to the wrapped model on
 * every call, so values follow the model's current state. Course-derived values return null when
 * the model has no course. Several members return fixed values instead of data: getId is always
 * null, images are an empty array, player and score counts are zero, and refresh does nothing.
 * Because getId is always null, equality between these wrappers falls to the game id.
 */
package fi.pelmeza.data;

import app.common.Leaderboard;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import fi.pelmeza.data.dash.DashCourseLayout;
import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.pojo.GameImage;

import java.util.Date;
import java.util.List;

public class GameModelDataWrapper implements GameDataWrapper  {

    public GameModel game;
    /**
     * Unread message count, supplied at construction and returned unchanged by getMessages; the
     * one-argument constructor sets it to 0.
     */
    public int messages = 0;

    public GameModelDataWrapper(GameModel g) {
        this(g, 0);
    }

    public GameModelDataWrapper(GameModel g, int messages) {
        game = g;
        this.messages = messages;
    }

    @Override
    public boolean equals(GameDataWrapper gameDataWrapper) {
        // The Long ids are compared first when both sides have one; otherwise the game ids are
        // compared. Since getId here always returns null, a wrapper of this class matches only by
        // game id. For example, two wrappers of games with id 42 are equal. If either side lacks
        // both ids, the result is false.
        boolean rvSameId = false;
        if (getId() != null && gameDataWrapper.getId() != null) {
            rvSameId = getId().equals(gameDataWrapper.getId());
        } else if (getGId() != null && gameDataWrapper.getGId() != null) {
            rvSameId = getGId().equals(gameDataWrapper.getGId());
        }
        return rvSameId;
    }

    @Override
    public ICourse getCourse() {
        return game.getCourse();
    }

    @Override
    public Integer getCourseAdder() {
        return game.getCourse()!=null && game.getCourse().getAdder_id()!=null ?
                game.getCourse().getAdder_id() : null;
    }

    @Override
    public String getCourseVisibility() {
        // Visibility is read from the first layout only, cast to DashCourseLayout. The result is
        // null when there is no course, or when the layout list is null or empty.
        return game.getCourse()!=null && game.getCourse().getLayouts()!=null &&
                game.getCourse().getLayouts().size()>0 ?
                ((DashCourseLayout) game.getCourse().getLayouts().get(0)).getVisibility() : null;
    }

    @Override
    public Date getEnded() {
        return game.getEnded();
    }

    @Override
    public Integer getGId() {
        return game.getId();
    }

    @Override
    public Long getId() {
        return null;
    }

    @Override
    public GameImage[] getImages() {
        return new GameImage[0];
    }

    @Override
    public LatLng getLatLng() {
        return game.getCourse()!=null ?
                new LatLng(game.getCourse().getLat(), game.getCourse().getLng()) : null;
    }

    @Override
    public ICourse getLayout() {
        // Unlike the other course accessors, this has no null or empty check, so it requires a
        // course with at least one layout.
        return game.getCourse().getLayouts().get(0);
    }

    @Override
    public int getMessages() {
        return messages;
    }

    @Override
    public String getName() {
        return game.getName();
    }

    @Override
    public int getOwnerId() {
        return game.getOwner();
    }

    @Override
    public int getPlayerCount() {
        return 0;
    }

    @Override
    public ScoreConfig getScoreConfig() {
        // Converts the stored config name to the enum; valueOf throws IllegalArgumentException if
        // the name matches no constant.
        return game.getScore_config()!=null ? ScoreConfig.valueOf(game.getScore_config()) : null;
    }

    @Override
    public int getScoreCount() {
        return 0;
    }

    @Override
    public ScrambleConfig getScrambleConfig() {
        return game.getTeam_throw_order_config()!=null ?
                ScrambleConfig.valueOf(game.getTeam_throw_order_config()) : null;
    }

    @Override
    public Date getStarted() {
        return game.getStarted();
    }

    @Override
    public String getThread() {
        return game.getThread();
    }

    @Override
    public List<TotalScore> getTotalScores() {
        // The leaderboard is rebuilt from the model on each call rather than stored.
        return Leaderboard.buildLeaderboard(game);
    }

    @Override
    public boolean isAutomaticEnded() {
        return game.isAutomatic_ending();
    }

    @Override
    public boolean isEditable() {
        return game.isEditable();
    }

    @Override
    public void refresh(Context context) {
    }
}
