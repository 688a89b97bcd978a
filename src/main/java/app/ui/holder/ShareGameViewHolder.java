/*
 * Holds a share button that sends a text link to the current game through the system chooser. The
 * click handler is set once in the constructor and reads the gameData field at tap time, so
 * setGameData must run before the first tap and rebinding only swaps that field. Taps within one
 * second of the last accepted one are ignored, and a game without a public id shows a toast
 * instead of sharing.
 */
package app.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.prefs.FlavorProperties;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.GameDataWrapper;

/**
 * View holder for the 'Share game' button.
 *
 */
public class ShareGameViewHolder extends BaseTextHolder {

    private static final long CLICK_INTERVAL = 1000L;

    private Context context;
    private Button shareButton;
    private GameDataWrapper gameData;
    private FirebaseAnalytics analytics;

    private long lastClickTime = 0;

    /**
     * Bind click listener to share the game link.
     */
    public ShareGameViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.shareButton = itemView.findViewById(R.id.button_share);

        final Resources res = requireContext().getResources();
        // The stored context must be an Activity whose application is an UpsiApplication;
        // otherwise these casts throw ClassCastException during construction.
        analytics = ((UpsiApplication) ((Activity) requireContext()).getApplication()).getAnalytics();
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated clicks within the interval.
                if (SystemClock.elapsedRealtime() - lastClickTime < CLICK_INTERVAL) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                new StringBuilder().append("Share game by id: ").append(gameData.getId()).append("/")
                        .append(gameData.getGId());
                if (gameData.getGId() != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    FlavorProperties titles = FlavorProperties.fromResources(requireContext()
                            .getApplicationInfo(), res);
                    // The link is the flavor's game URL property with the public game id appended
                    // directly, with no separator added.
                    String url = titles.getProperty("fi.dgsc.rest.game_url");
                    String locationPath = res.getString(R.string.game_region_path);
                    // Ended games use the ending message and others the start message; both take
                    // the course name, the link and the region path.
                    if (gameData.getEnded() != null) {
                        String msg = res.getString(R.string.game_share_msg_ending,
                                gameData.getCourse().getName(), url + gameData.getGId(), locationPath);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    } else {
                        String msg = res.getString(R.string.game_share_msg_start,
                                gameData.getCourse().getName(), url + gameData.getGId(), locationPath);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    }
                    // A game_shared analytics event with media set to url is logged before the
                    // chooser opens.
                    Bundle bundle = new Bundle();
                    bundle.putString("media", "url");
                    analytics.logEvent("game_shared", bundle);

                    // The chooser is started from the stored context, with its title from
                    // resources.
                    requireContext().startActivity(
                            Intent.createChooser(sendIntent, res.getString(R.string.game_share_action_label)));
                } else {
                    Toast.makeText(requireContext(),
                            R.string.public_game_not_created,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private Context requireContext() {
        return this.context;
    }

    /**
     * @param gameData Game data.
     */
    public void setGameData(GameDataWrapper gameData) {
        this.gameData = gameData;
    }
}
