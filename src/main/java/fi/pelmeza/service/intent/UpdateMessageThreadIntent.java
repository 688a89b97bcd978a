/*
 * Builds an Intent with the UPDATE_MESSAGE action that carries a message thread string under
 * UPDATE_MESSAGE_THREAD; receivers must match the exact action string held in UPDATE_MESSAGE.
 */
package fi.pelmeza.service.intent;

import android.content.Intent;

/**
 * Intent for updating a message thread.
 */
public class UpdateMessageThreadIntent extends Intent {
    public static final String UPDATE_MESSAGE = "MessageNotificationProcessor.UPDATE_MESSAGE";
    public static final String UPDATE_MESSAGE_THREAD = "MessageNotificationProcessor.UPDATE_MESSAGE_THREAD";

    public UpdateMessageThreadIntent(String messageThread) {
        super();
        setAction(UPDATE_MESSAGE);
        putExtra(UPDATE_MESSAGE_THREAD, messageThread);
    }

}
