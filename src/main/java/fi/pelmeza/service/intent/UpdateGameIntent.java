/*
 * An Intent whose only content is the UPDATE_GAME action; it carries no extras.
 */
package fi.pelmeza.service.intent;

import android.content.Intent;

public class UpdateGameIntent extends Intent {
    public static final String UPDATE_GAME = "UpdateGameIntent.UPDATE_GAME";

    public UpdateGameIntent() {
        super();
        setAction(UPDATE_GAME);
    }

}
