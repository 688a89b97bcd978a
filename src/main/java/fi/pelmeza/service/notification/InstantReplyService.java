/*
 * Handles the reply typed inline into a message notification. onStartCommand reads the RemoteInput
 * text, the thread and the notification id that
 * AbstractNotificationProcessor.showMessageNotification put in the intent. handleReply stores a
 * trimmed, non-empty reply as a local message from the current user, and enqueueReply passes its
 * local id to a MessageUploadWorker job, marks the conversation read and dismisses the
 * notification. Empty replies and replies that were not stored only dismiss it.
 */
package fi.pelmeza.service.notification;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import fi.pelmeza.data.objectbox.OtherUserBox;
import fi.pelmeza.service.processor.AbstractNotificationProcessor;
import fi.pelmeza.service.upload.MessageUploadWorker;

import java.util.Date;

import app.course.MessageRepository;
import app.course.UserRepository;

/**
 * Nearly instant message reply directly from notification.
 */
public class InstantReplyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Cancelling and stopping are done together, so each finished reply both clears the
     * notification and ends the service.
     */
    private void dismissNotification(Integer gid) {
        final NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(gid);
        this.stopSelf();
    }

    /**
     * The worker receives only the local message id, so the message must already be stored, which
     * handleReply does before calling this.
     */
    private void enqueueReply(final Integer gid, final String thread, final Long id) {
        Data data = new Data.Builder()
                .putLong(MessageUploadWorker.MESSAGE_ID, id)
                .build();
        OneTimeWorkRequest myWorkRequest =
                new OneTimeWorkRequest.Builder(MessageUploadWorker.class)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(getApplicationContext()).enqueue(myWorkRequest);

        MessageRepository local = new MessageRepository(this);
        local.markUpToDateRead(gid);
        dismissNotification(gid);
    }

    private void handleReply(Bundle input, String thread, Integer gid) {
        // If any input is missing, it returns without cancelling the notification or stopping the
        // service.
        if (input == null || thread == null || gid == null) {
            return;
        }

        CharSequence message = input.getCharSequence(AbstractNotificationProcessor.MESSAGE_TEXT);
        if (message != null && message.length() > 0) {
            String messageStr = message.toString().trim();
            // Trimming turns a whitespace-only reply such as "  " into an empty string, so it is
            // dismissed without being stored.
            if (messageStr.length() > 0) {
                UserRepository userDb = new UserRepository(this);
                Date now = new Date();
                OtherUserBox userBox = userDb.getSelfOtherUser();

                MessageRepository local = new MessageRepository(this);
                Long localId = local.insertMessage(messageStr, userBox, now, thread);
                // A null id leaves no stored message to upload; the notification is still
                // dismissed.
                if (localId != null) {
                    enqueueReply(gid, thread, localId);
                } else {
                    dismissNotification(gid);
                }

            } else {
                dismissNotification(gid);
            }
        } else {
            dismissNotification(gid);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle bun = androidx.core.app.RemoteInput.getResultsFromIntent(intent);
            String thread = intent.getStringExtra(AbstractNotificationProcessor.MESSAGE_THREAD);
            Integer gid = (Integer) intent.getSerializableExtra(AbstractNotificationProcessor.MESSAGE_GID);
            handleReply(bun, thread, gid);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

    }
}
