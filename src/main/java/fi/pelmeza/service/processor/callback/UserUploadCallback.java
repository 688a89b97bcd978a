/*
 * Callback that reports a result code for an uploaded user record.
 */
package fi.pelmeza.service.processor.callback;

import fi.pelmeza.data.objectbox.UserBox;

public interface UserUploadCallback {
  void onUserUploaded(int resultCode, UserBox userBox);
}
