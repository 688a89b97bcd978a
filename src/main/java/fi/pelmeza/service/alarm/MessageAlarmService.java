/*
 * Keeps message uploads going by enqueuing MessageUploadWorker on the base class's 30-second tick.
 * A MESSAGE_TRIGGER broadcast restarts the cycle, and when it carries a message id that message is
 * enqueued at once. When the service starts, messages still marked UPLOADING are reset to NEW
 * through the repository.
 */
package fi.pelmeza.service.alarm;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import fi.pelmeza.data.objectbox.MessageBox;
import fi.pelmeza.data.pojo.SimpleMessage;
import fi.pelmeza.service.upload.MessageUploadWorker;

import java.util.List;

import app.course.MessageRepository;

public class MessageAlarmService  extends AbstractAlarmService {
    public static String MESSAGE_TRIGGER = MessageAlarmService.class.getName() + ".MESSAGE_TRIGGER";
    public static String MESSAGE_ID = MessageAlarmService.class.getName() + ".MESSAGE_ID";

    private IntentFilter intentFilter = new IntentFilter(MESSAGE_TRIGGER);

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // An absent MESSAGE_ID gives -1, the value for which reschedule skips the
                // id-specific alarm.
                Long id = intent.getLongExtra(MESSAGE_ID, -1);
                reschedule(id);
            }
        }
    };

    @Override
    protected void onAlarm(Long id) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        // Input data stays empty on periodic ticks, so in that case the worker gets no MESSAGE_ID.
        Data.Builder builder = new Data.Builder();
        if(id!=null) {
            builder.putLong(MessageUploadWorker.MESSAGE_ID, id);
        }
        OneTimeWorkRequest topScoresRequest = new OneTimeWorkRequest.Builder(MessageUploadWorker.class)
                .setInputData(builder.build())
                .setConstraints(constraints)
                .build();
        // Uses a single unique chain named after the worker; APPEND adds this request to its end
        // instead of discarding or replacing earlier ones.
        WorkManager.getInstance(getApplicationContext())
                .beginUniqueWork(MessageUploadWorker.class.getSimpleName(), ExistingWorkPolicy.APPEND, topScoresRequest)
                .enqueue();
    }

    @Override
    public void onDestroy() {
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            // The catch covers unregistering a receiver that was never registered or was already
            // removed.
            Log.i("",  "broadcastReceiver is already unregistered");
            receiver = null;
        }
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registered on every start command, before the status reset and the scheduler restart.
        registerReceiver(receiver, intentFilter);
        MessageRepository repository = new MessageRepository(this);
        List<MessageBox> uploading = repository.getByGStatus(SimpleMessage.MessageGStatus.UPLOADING);
        for (MessageBox messageBox : uploading){
            repository.setMessageStatus(messageBox, SimpleMessage.MessageGStatus.NEW);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
