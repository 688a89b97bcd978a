/*
 * Summarises a finished game by building its leaderboard once in the constructor and treating
 * entry 0 as the leader. A tie between the first two totals switches title and text to tie strings
 * and removes the icon. A single-entry leaderboard reports that player's formatted total instead
 * of a winner. A push payload, when given, can override the title with its body and the text with
 * a localized title key or its raw title. The id is the hash of the game's thread, so every item
 * built for one thread gets the same id.
 */
package app.notification;

import app.common.ImageLoader;
import app.common.Leaderboard;
import app.common.ResourceHelper;
import app.prefs.SettingsPrefs;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import fi.pelmeza.GameDataActivity;
import fi.pelmeza.R;
import fi.pelmeza.data.TotalScore;
import fi.pelmeza.data.dash.GameModel;

import java.util.List;

/**
 * A NoticationItem that represents a game or scoredata change
 */
public class GameNotification implements NotificationItem {

    private final GameModel game;
    /**
     * Index 0 is read as the leader and index 1 as the runner-up; an empty list would throw in
     * getIcon, getTitle and getText.
     */
    private final List<TotalScore> scores;
    private final Context context;
    private PushPayload textOverride;
    /**
     * Set once in the constructor when the first two totals compare equal with equals; for
     * example, 54 and 54 make it true.
     */
    private boolean hasTie = false;

    public GameNotification(GameModel game, Context context, PushPayload textoverride) {
        this.game = game;
        this.textOverride = textoverride;
        this.scores = Leaderboard.buildLeaderboard(game);

        // Only a leaderboard with at least two entries can have a tie.
        if (scores.size() > 1) {
            if (scores.get(0).getTotalScore().equals(scores.get(1).getTotalScore())) {
                hasTie = true;
            }
        }

        this.context = context;
    }

    @Override
    public NotificationType getType() {
        return NotificationType.GAME;
    }

    @Override
    public int getId() {
        return game.getThread().hashCode();
    }

    @Override
    public Intent getIntent(Context context) {
        return GameDataActivity.newIntentFromModel(context, game);
    }

    @Override
    public Bitmap getIcon() {
        Bitmap image = null;
        // With two or more entries the leader's picture is used unless there is a tie; with a
        // single entry, that player's picture is used.
        if (scores.size() > 1) {
            // When there's a tie, there won't be any icons on the notification
            if (!hasTie) {
                if (scores.get(0).getPic() != null) {
                    image = ImageLoader.loadBitmap(scores.get(0).getPic());
                }
            }
        } else {
            if (scores.get(0).getPic() != null) {
                image = ImageLoader.loadBitmap(scores.get(0).getPic());
            }
        }

        if (image != null) {
            try {
                // On OutOfMemoryError while scaling, the error is logged and the unscaled bitmap
                // is returned.
                image = ImageLoader.prepareIcon(image);
            } catch (OutOfMemoryError ex) {
                Log.e(this.getClass().getName(), "Failed to show image on notification", ex);
            }
            return image;
        }

        return null;
    }

    @Override
    public String getTitle(Resources resources) {
        // A payload body, when present, replaces the computed title; the payload fields are used
        // crosswise, with the body going to the title and the title going to the text.
        if (textOverride != null) {
            if (textOverride.getBody() != null) {
                return textOverride.getBody();
            }
        }

        if (scores.size() > 1) {
            if (hasTie) {
                return resources.getString(R.string.game_tie_title, game.getCourse().getName());
            } else {
                return resources.getString(R.string.game_won_title, game.getCourse().getName());
            }
        } else {
            SettingsPrefs settings = SettingsPrefs.getInstance(context);
            // Single-player case: the total is formatted either relative to par or as a raw total,
            // depending on the user's settings.
            return resources.getString(R.string.game_done_title, scores.get(0).getFormattedTotalScore(settings.isScoresTotalParRelative()),
                    game.getCourse().getName());
        }
    }

    @Override
    public String getGroupKey() {
        return null;
    }

    @Override
    public long getTimestamp() {
        // Needs an end date; a game with a null end date throws here.
        return game.getEnded().getTime();
    }

    @Override
    public String getText(Resources resources) {
        if (textOverride != null) {
            // Order of precedence: the title localization key if it names a string resource, then
            // the raw payload title, then the computed text.
            if (textOverride.getTitleLocKey() != null) {
                // Use the localized string when the key names a known string resource
                if (ResourceHelper.isStringResource(context, textOverride.getTitleLocKey())) {
                    return resources.getString(ResourceHelper.getStringResId(context, textOverride.getTitleLocKey()));
                }
            }
            if (textOverride.getTitle() != null) {
                return textOverride.getTitle();
            }
        }

        if (scores.size() > 1) {
            if (hasTie) {
                // The tie text names only the first two entries, even if more players share the
                // top score.
                return resources.getString(R.string.game_tie_notification_text, scores.get(0).getScreenname(), scores.get(1).getScreenname());
            } else {
                return resources.getString(R.string.game_plan_updated_title, scores.get(0).getScreenname());
            }
        } else {
            return resources.getString(R.string.game_plan_updated_title, scores.get(0).getScreenname());
        }
    }
}
