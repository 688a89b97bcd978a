/*
 * Describes a game that has started or ended, seen either by its owner or by an invited player.
 * The tap target depends on the end date and on ownership: an unfinished own game resumes score
 * input on the locally stored copy, and every other case opens the game data screen. Own games
 * have no icon; otherwise the icon comes from one of the listed users. A push payload can override
 * the title through its body localization key or body, and the text through its title localization
 * key or title. Otherwise the wording depends on how many users were passed in.
 */
package app.notification;

import app.common.ImageLoader;
import app.common.ResourceHelper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import fi.pelmeza.GameDataActivity;
import fi.pelmeza.ModernScoreInputActivity;
import fi.pelmeza.R;
import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.objectbox.UserBox;

import app.course.GameRepository;

import java.util.List;
import java.util.Random;

/**
 * A NoticationItem that represents an update to a game (not score)
 */
public class GameStartNotification implements NotificationItem {

    private final GameModel game;
    /**
     * Other users involved in the game. getIcon accepts null here, but getTitle calls size() on it
     * once no payload override has returned.
     */
    private final List<UserBox> users;
    private final boolean isOwnGame;
    private final Context context;

    private final PushPayload textOverride;

    public GameStartNotification(Context context, GameModel game, boolean isOwnGame, List<UserBox> users, PushPayload textOverride) {
        this.context = context;
        this.game = game;
        this.isOwnGame = isOwnGame;
        this.users = users;
        this.textOverride = textOverride;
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
           // Only an unfinished game owned by this user resumes score input; ended games and other
           // people's games open the game data screen.
           if (game.getEnded() == null) {
               if (isOwnGame) {
                   // Finds the local game whose gid equals the model's id and resumes it by its
                   // local id; the lookup result is dereferenced directly, so it must exist.
                   GameRepository gameRepository = new GameRepository(context);
                   // no ended date and own game -> resume game
                   return ModernScoreInputActivity.newIntent(context, gameRepository.findGameByGid(game.getId()).getId(), false);
               } else {
                   return GameDataActivity.newIntentFromModel(context, game);
               }
           } else {
               return GameDataActivity.newIntentFromModel(context, game);
           }
    }

    @Override
    public Bitmap getIcon() {
        if (isOwnGame) {
            return null;
        }

        Bitmap image = null;
        if (users != null) {
            if (users.size() == 1) {
                image = ImageLoader.loadBitmap(users.get(0).getPic());
            } else if (users.size() > 1) {
                // Skips index 0: nextInt(size - 1) yields 0 to size-2, and adding 1 gives 1 to
                // size-1. For example, with 3 users, index 1 or 2 is picked.
                int index = new Random().nextInt(users.size() - 1);

                image = ImageLoader.loadBitmap(users.get(index + 1).getPic());
            } else {
                // An empty list falls back to the app logo, loaded through an android.resource URI
                // for the drawable.
                image = ImageLoader.loadBitmap(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.logo_only).toString());
            }
            if (image != null) {
                try {
                    // On OutOfMemoryError while scaling, the error is logged and the unscaled
                    // bitmap is returned.
                    image = ImageLoader.prepareIcon(image);
                } catch (OutOfMemoryError ex) {
                    Log.e(this.getClass().getName(), "Failed to show image on notification", ex);
                }
                return image;
            }
        }

        return null;
    }

    @Override
    public String getTitle(Resources resources) {
        if (textOverride != null) {
            // The body localization key wins only when it names an existing string resource;
            // otherwise the raw body is tried, and then the computed title.
            if (textOverride.getBodyLocKey() != null) {
                // Use the localized string when the key names a known string resource
                if (ResourceHelper.isStringResource(context, textOverride.getBodyLocKey())) {
                    return resources.getString(ResourceHelper.getStringResId(context, textOverride.getBodyLocKey()));
                }
            }
            if (textOverride.getBody() != null) {
                return textOverride.getBody();
            }
        }

        // Branches on the number of users passed in, while the multiplen strings count players
        // from the game model and subtract those already named.
        int invited = users.size();
        String courseName = game.getCourse().getName();
        if (isOwnGame) {
            if (invited == 0) { //own game, but seems nobody was invited
                return resources.getString(R.string.notification_game_started_title_me);
            } else if (invited <= 2) {
                return resources.getString(R.string.notification_game_started_game_created_single, courseName, users.get(0).getScreenName());
            } else if (invited == 3) {
                return resources.getString(R.string.notification_game_started_game_created_multiple3, courseName);
            } else { // many more players
                // For example, 5 players in the game give the first user's name plus a count of 3.
                return resources.getString(R.string.notification_game_started_game_created_multiplen, courseName, users.get(0).getScreenName(), game.getPlayers().size() - 2);
            }
        } else {
            if (invited == 0) { //someone else's game, but somehow you were invited
                // Someone else's game with no users gives an empty title.
                return "";
            } else if (invited == 1) {
                return resources.getString(R.string.notification_game_started_game_created_other_single, users.get(0).getScreenName(), courseName);
            } else if (invited == 2) {
                return resources.getString(R.string.notification_game_started_game_created_other_multiple3, users.get(0).getScreenName(), users.get(1).getScreenName(), courseName);
            } else { // many others
                // For example, 4 players in the game give the first user's name plus a count of 3.
                return resources.getString(R.string.notification_game_started_game_created_other_multiplen, users.get(0).getScreenName(), game.getPlayers().size() - 1, courseName);
            }
        }
    }

    @Override
    public String getGroupKey() {
        return null;
    }

    @Override
    public long getTimestamp() {
        if (game.getEnded() == null) {
            // Unfinished games are dated by their start time, finished ones by their end time.
            return game.getStarted().getTime();
        }
        return game.getEnded().getTime();
    }

    @Override
    public String getText(Resources resources) {
        if (textOverride != null) {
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

        // Without an override, the text only distinguishes own games from other people's games.
        if (isOwnGame) {
            return resources.getString(R.string.notification_game_started_title_me);
        } else {
            return resources.getString(R.string.notification_game_started_text);
        }
    }
}
