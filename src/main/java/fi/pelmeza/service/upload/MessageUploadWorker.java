/*
 * WorkManager job that sends locally stored messages through MessageProcessor and applies each
 * reply to MessageRepository. doWork passes an optional message id; uploadMessages then takes that
 * message, or all new ones, moves each to UPLOADING and sends it with a callback that marks it
 * synced, deletes it or sets it back to NEW. The job returns success whatever happens.
 */
package fi.pelmeza.service.upload;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.objectbox.MessageBox;
import fi.pelmeza.data.pojo.SimpleMessage;
import fi.pelmeza.service.processor.MessageProcessor;
import fi.pelmeza.service.processor.callback.MessageCallback;

import java.net.HttpURLConnection;
import java.util.List;

import app.course.MessageRepository;

public class MessageUploadWorker extends Worker {

  /**
   * Input-data key for one local message id; when it is absent, getLong yields -1 and all new
   * messages are fetched.
   */
  public static String MESSAGE_ID = MessageUploadWorker.class.getName() + ".SCORE_ID";
  public static String UPDATE_VIEW = MessageUploadWorker.class.getName() + ".UPDATE_VIEW";
  public static String UPDATE_EXTRA_MESSAGE_THREAD = MessageUploadWorker.class.getName() + ".UPDATE_EXTRA_MESSAGE_THREAD";
  public static String UPDATE_EXTRA_MESSAGE_ID = MessageUploadWorker.class.getName() + ".UPDATE_EXTRA_MESSAGE_ID";
  private MessageRepository messageStore;

  public MessageUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
  }

  private void uploadMessages(long messageId) {
    initStore(getApplicationContext());
    List<MessageBox> newMessages;
    if (messageId != -1) {
      newMessages = messageStore.findNewById(messageId);
    } else {
      newMessages = messageStore.getNewMessages();
    }
    if (newMessages.size() > 0) {
      try {
        MessageProcessor messageProcessor = new MessageProcessor(getApplicationContext());
        for (MessageBox newMsg : newMessages) {
          // setMessageStatus returns a box, and that box, not the original, is used for sending
          // and for any reset.
          MessageBox rewrite = messageStore.setMessageStatus(newMsg, SimpleMessage.MessageGStatus.UPLOADING);
          try {
            messageProcessor.sendMessage(rewrite, createMessageCallback());
          } catch (Exception e) {
            messageStore.setMessageStatus(rewrite, SimpleMessage.MessageGStatus.NEW);
            // Rethrowing leaves the loop, so later messages wait for another run; the outer catch
            // logs and reports the exception.
            throw e;
          }
        }
      } catch (Exception e) {
        Log.e(getClass().getName(), "Failed to upload messages", e);
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }
  }

  private void initStore(Context context) {
    if (messageStore == null) {
      messageStore = new MessageRepository(context);
    }
  }

  @NonNull
  @Override
  public Result doWork() {
    Data d = getInputData();
    uploadMessages(d.getLong(MESSAGE_ID, -1));

    return Result.success();
  }

  private MessageCallback createMessageCallback() {
    return (resultCode, messageBox, message) -> {
      // Only HTTP 200 marks the message synced and broadcasts UPDATE_VIEW with its id and thread
      // key.
      if (resultCode == HttpURLConnection.HTTP_OK) {
        messageStore.markMessageSynced(messageBox, message);
        Intent uiAction = new Intent(UPDATE_VIEW);
        uiAction.putExtra(UPDATE_EXTRA_MESSAGE_ID, messageBox.getId());
        uiAction.putExtra(UPDATE_EXTRA_MESSAGE_THREAD, messageBox.getThreadKey());
        getApplicationContext().sendBroadcast(uiAction);
      } else if (resultCode == HttpURLConnection.HTTP_FORBIDDEN) {
        // access denied: the local message is dropped
        messageStore.deleteMessage(messageBox);
      } else if (resultCode == -1) {
        // -1 reverts the message to NEW without the warning logged for other codes.
        messageStore.setMessageStatus(messageBox, SimpleMessage.MessageGStatus.NEW);
      } else {
        Log.w(getClass().getName(), "WARN! Message " + messageBox.getId() + " upload failed: " + resultCode);
        messageStore.setMessageStatus(messageBox, SimpleMessage.MessageGStatus.NEW);
      }
    };
  }
}
