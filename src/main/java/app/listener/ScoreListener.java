package app.listener;

import fi.pelmeza.data.ModernPlayerScore;
import fi.pelmeza.data.PointType;
import fi.pelmeza.ui.component.AddFairwayRoutePointButtons;

import java.util.List;

/**
 * Host of the scoring pages.
 */
public interface ScoreListener {

    void openScoreSheet(long fairwayId, long playerId, Integer score, boolean hasMultiplePlayers);

    void onPlayerScoreAdded(long playerId, long fairwayId);

    void onPlayerScoresSelected(List<ModernPlayerScore> playerScores, long fairwayId);

    void onScoresReloaded();

    void onScoreSaved();

    void onRefresh();

    boolean startRoutePoint(AddFairwayRoutePointButtons buttonContainer, long fairwayId, PointType type);

    boolean isEditMode();

    void enterFullscreen();

    void showFairwayViews();
}
