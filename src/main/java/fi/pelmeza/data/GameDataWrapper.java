/*
 * Common read interface for a game, so callers can treat different game sources alike; refresh
 * reloads the backing data from a Context and throws WrapperDataNotFoundException when it cannot.
 */
package fi.pelmeza.data;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import fi.pelmeza.data.pojo.GameImage;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public interface GameDataWrapper extends Serializable {

    /**
     * This is an overload, not an override of Object.equals(Object), so hash-based collections and
     * List.contains do not call it.
     */
    boolean equals(GameDataWrapper game);

    ICourse getCourse();

    Integer getCourseAdder();


    String getCourseVisibility();

    Date getEnded();

    Integer getGId();

    Long getId();

    GameImage[] getImages();

    LatLng getLatLng();

    ICourse getLayout();

    int getMessages();

    String getName();

    int getOwnerId();
    int getPlayerCount();
    ScoreConfig getScoreConfig();
    int getScoreCount();

    ScrambleConfig getScrambleConfig();

    Date getStarted();

    String getThread();

    List<TotalScore> getTotalScores();

    boolean isAutomaticEnded();

    boolean isEditable();

    void refresh(Context context) throws WrapperDataNotFoundException;
}
