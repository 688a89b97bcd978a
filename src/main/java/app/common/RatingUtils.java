/*
 * Reads rating settings from remote config through the application object, to decide whether
 * ratings show and which help URL to offer.
 */
package app.common;

import android.content.Context;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.CreateGameModel;
import fi.pelmeza.data.GameMode;

import app.prefs.UserSession;

import fi.pelmeza.data.firebase.RemoteConfigItem;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public abstract class RatingUtils {

    public static String getRatingHelpUrl(Context context) {

        if(context == null)
            return null;

        String helpUrl = null;
        // The application context must be an UpsiApplication, since it is cast directly.
        UpsiApplication application = (UpsiApplication) context.getApplicationContext();
        RemoteConfigItem configItem = application.getRemoteConfigWithKey("rating_help_url");
        if(configItem != null) {
            try {
                // The value is returned only if it parses as both a URL and a URI; a missing key
                // or an unparsable value yields null.
                new URL(configItem.getValue()).toURI();
                helpUrl = configItem.getValue();
            }
            catch (MalformedURLException | URISyntaxException e) {
                helpUrl = null;
            }
        }
        return helpUrl;
    }

    public static boolean isRatingEnabled(Context context) {

        if(context == null)
            return false;

        // Admins see ratings whatever remote config says.
        if(UserSession.getInstance(context).isAdmin())
            return true;

        boolean isRatingVisible = false;
        UpsiApplication application = (UpsiApplication) context.getApplicationContext();
        RemoteConfigItem configItem = application.getRemoteConfigWithKey("show_rating_overall");
        // A missing config key leaves ratings hidden.
        if(configItem != null) {
            isRatingVisible = configItem.getBooleanValue();
        }
        return isRatingVisible;
    }

    public static boolean isRatingVisible(Context context, CreateGameModel gameModel) {

        boolean isModeMatch = true;
        // gameModel and its mode must be non-null; scramble games never show ratings, and the &&
        // skips the config lookup for them.
        if(gameModel.getGameMode().equals(GameMode.SCRAMBLE))
            isModeMatch = false;

        return isModeMatch && isRatingEnabled(context);
    }
}
