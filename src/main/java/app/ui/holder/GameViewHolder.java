/*
 * Binds a played-round row. It shows a label for the round's scramble and scoring modes and sets a
 * tap that opens the round's online scoreboard in UpsiWebView. The tap handler ignores repeated
 * taps using lastClickTime. It then builds the URL from a string resource, a flavor property, the
 * game id and the user's par-relative score setting.
 */
package app.ui.holder;

import app.common.AdapterViewUtils;
import app.prefs.FlavorProperties;
import app.prefs.SettingsPrefs;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import fi.pelmeza.R;
import fi.pelmeza.UpsiWebView;
import fi.pelmeza.data.GameDataWrapper;
import fi.pelmeza.data.ScoreConfig;

public class GameViewHolder extends BaseGameHolder {

    /**
     * Elapsed-realtime timestamp of the last accepted tap. Starting at 0 lets the first tap
     * through.
     */
    private long lastClickTime = 0;

    private Context context;
    private SettingsPrefs preferences;
    private TextView scrambleText;

    public GameViewHolder(final View itemView, Context context) {
        super(itemView);

        this.context = context;

        this.preferences = SettingsPrefs.getInstance(getContext());
        this.scrambleText = itemView.findViewById(R.id.scrambleText);
    }

    private Context getContext() {
        return context;
    }

    private void openGameWeb(GameDataWrapper game, Resources res, View view) {

        // ignore repeated taps within a second
        if ((SystemClock.elapsedRealtime() - lastClickTime < 1000)) {
            return;
        }

        // The elapsed-realtime clock is monotonic, so changes to the wall clock don't affect the
        // one-second window. The time is stored before the id check, so a tap that ends in the
        // error toast also starts the window.
        lastClickTime = SystemClock.elapsedRealtime();

        // Without a game id no URL can be built, so the user sees a long toast instead.
        if (game.getGId() == null) {
            Toast.makeText(getContext(), R.string.error_rest_gid_missing, Toast.LENGTH_LONG).show();
        } else {
            String url = getContext().getResources().getString(
                    R.string.upsi_url_scoreboard,
                    FlavorProperties.fromResources(getContext().getApplicationInfo(), res).getProperty("fi.dgsc.rest.game_url"),
                    game.getGId(),
                    preferences.isScoresTotalParRelative());
            Intent browser = UpsiWebView.createIntent(getContext(), url, game.getCourse().getName());
            getContext().startActivity(browser);
        }
    }

    public void bind(GameDataWrapper game) {

        // The label is chosen in this order: scramble plus score combined; scramble alone; skins
        // or match play alone. Any other case, including a null score config, falls back to the
        // throws label.
        if (game.getScrambleConfig() != null && game.getScoreConfig() != null) {
            scrambleText.setVisibility(View.VISIBLE);
            scrambleText.setText(context.getResources().getString(R.string.round_scramblemode,
                    AdapterViewUtils.scrambleConfigLabel(context, game.getScrambleConfig()),
                    AdapterViewUtils.scoreConfigLabel(context, game.getScoreConfig())
            ));
        } else if (game.getScrambleConfig() != null) {
            scrambleText.setVisibility(View.VISIBLE);
            scrambleText.setText(AdapterViewUtils.scrambleConfigLabel(context, game.getScrambleConfig()));
        } else if (game.getScoreConfig() != null && (game.getScoreConfig().equals(ScoreConfig.SKINS) || game.getScoreConfig().equals(ScoreConfig.MATCH_PLAY))) {
            scrambleText.setVisibility(View.VISIBLE);
            scrambleText.setText(AdapterViewUtils.scoreConfigLabel(context, game.getScoreConfig()));
        } else {
            scrambleText.setText(AdapterViewUtils.scoreConfigLabel(context, ScoreConfig.THROWS));
            scrambleText.setVisibility(View.VISIBLE);
        }

        // Resources are read once here and captured by the click lambda.
        Resources res = getContext().getResources();
        itemView.setOnClickListener(g -> openGameWeb(game, res, g));
    }
}
