/*
 * Callback for game ending results: a status code, the local game record and the returned model.
 */
package fi.pelmeza.service.processor.callback;

import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.objectbox.GameBox;

public interface GameEndCallback {
    void onGameEnded(int resultCode, GameBox gameBox, GameModel game);
}
