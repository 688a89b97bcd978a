package app.ui.holder;

import app.common.DateUtils;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fi.pelmeza.R;
import fi.pelmeza.data.GameDataWrapper;

/**
 * View holder for game timer list item. Displays {@link GameDataWrapper#getStarted()} time and
 * the elapsed time of the game.
 *
 */
public class GameTimerViewHolder extends BaseTextHolder {

    private Context context;

    private TextView startedView;

    private Chronometer elapsedTimer;

    public GameTimerViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;
        startedView = itemView.findViewById(R.id.started);
        elapsedTimer = itemView.findViewById(R.id.elapsed);
    }

    private Context appContext() {
        return this.context;
    }

    /**
     * Consume data to update started and time elapsed views.
     *
     * @param gameData Data wrapper.
     */
    public void bind(GameDataWrapper gameData) {
        Resources res = appContext().getResources();
        startedView.setText(res.getString(R.string.started_on,
                DateUtils.formatRelativeDate(appContext(), gameData.getStarted(),
                        true)));
        // getStarted() must be non-null. It is already used for the started text above.
        long startedMillis = gameData.getStarted().getTime();
        // An automatic end shows a fixed text instead of a time. The chronometer is neither based
        // nor started.
        if (gameData.isAutomaticEnded()) {
            elapsedTimer.stop();
            elapsedTimer.setText(R.string.abnormal_end_automatic);
        } else {
            // Based on SystemClock.elapsedRealtime not on Data.getTime().
            long currentMillis = SystemClock.elapsedRealtime();
            // Timer still on.
            if (gameData.getEnded() == null) {
                // Calculate "base" to match with system millis.
                long millisDifference = System.currentTimeMillis() - currentMillis;
                elapsedTimer.setFormat(res.getString(R.string.elapsed_ongoing));
                // Chronometer bases are on the elapsedRealtime clock, so the wall-clock start is
                // shifted by the wall-minus-boot offset. For example, wall 1,000,000, elapsed
                // 400,000 and start 940,000 give base 340,000, which shows 60 s running.
                elapsedTimer.setBase(startedMillis - millisDifference);
                // Only ongoing games tick.
                elapsedTimer.start();
            } else {
                elapsedTimer.stop();
                elapsedTimer.setFormat(res.getString(R.string.elapsed_complete));
                long endedMillis = gameData.getEnded().getTime();
                long durationInMillis = endedMillis - startedMillis;
                // An ended game shows a fixed duration and is never started. For example, 90,000
                // ms between start and end gives base now-90,000, which shows 90 s.
                elapsedTimer.setBase(currentMillis - durationInMillis);
            }
        }
    }
}
