/*
 * Callback for game creation results: a status code, the local game record and the returned remote
 * model.
 */
package fi.pelmeza.service.processor.callback;

import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.objectbox.GameBox;

public interface GameCreateCallback {
    void onGameCreated(int resultCode, GameBox gameBox, GameModel game);
}
