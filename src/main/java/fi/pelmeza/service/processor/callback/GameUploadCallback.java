/*
 * Callback for full game upload results: a status code, the local game record and the upload
 * model.
 */
package fi.pelmeza.service.processor.callback;

import fi.pelmeza.data.dash.GameUploadModel;
import fi.pelmeza.data.objectbox.GameBox;

public interface GameUploadCallback {
    void onGameUploaded(int status, GameBox gameBox, GameUploadModel game);
}
