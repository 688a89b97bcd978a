package app.listener;

import android.view.View;

/**
 * Player rows of the score input: a tap asks for help, a long press starts dragging the player.
 */
public interface ScoreInputCallbacks {

    void onHelpRequested();

    void startDrag(View pointer, long playerId);
}
