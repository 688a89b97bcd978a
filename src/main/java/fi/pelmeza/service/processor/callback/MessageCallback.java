/*
 * Callback for message send results: a status code, the stored message record and the message
 * returned with it.
 */
package fi.pelmeza.service.processor.callback;

import fi.pelmeza.data.objectbox.MessageBox;
import fi.pelmeza.data.pojo.SimpleMessage;

public interface MessageCallback {
    void onMessageUploaded(int resultCode, MessageBox messageBox, SimpleMessage message);
}
