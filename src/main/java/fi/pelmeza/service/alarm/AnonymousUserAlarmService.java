/*
 * Schedules uploads of anonymous users through AnonymousUserUploadWorker on the base class's
 * 30-second tick. An ANONYMOUS_USER_TRIGGER broadcast reschedules the cycle, optionally for one
 * user id. Every alarm enqueues an upload request that needs a network connection. On start, users
 * left in UPLOADING are set back to NEW.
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

import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.service.upload.AnonymousUserUploadWorker;

import java.util.List;

import app.course.UserRepository;

public class AnonymousUserAlarmService extends AbstractAlarmService {
    public static String ANONYMOUS_USER_TRIGGER = AnonymousUserAlarmService.class.getName() + ".ANONYMOUS_USER_TRIGGER";
    public static String ANONYMOUS_USER_ID = AnonymousUserAlarmService.class.getName() + ".ANONYMOUS_USER_ID";

    private IntentFilter intentFilter = new IntentFilter(ANONYMOUS_USER_TRIGGER);

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing extra yields -1, which reschedule treats as a plain restart of the
                // cycle.
                Long id = intent.getLongExtra(ANONYMOUS_USER_ID, -1);
                reschedule(id);
            }
        }
    };

    @Override
    protected void onAlarm(Long id) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        Data.Builder builder = new Data.Builder();
        // Without an id the worker receives empty input data; with one, the id is passed under the
        // worker's own key.
        if(id!=null) {
            builder.putLong(AnonymousUserUploadWorker.ANONYMOUS_USER_ID, id);
        }
        OneTimeWorkRequest topScoresRequest = new OneTimeWorkRequest.Builder(AnonymousUserUploadWorker.class)
                .setInputData(builder.build())
                .setConstraints(constraints)
                .build();
        // The worker class name is the unique work name and the policy is APPEND, so each new
        // request queues behind the pending ones instead of replacing them.
        WorkManager.getInstance(getApplicationContext())
                .beginUniqueWork(AnonymousUserUploadWorker.class.getSimpleName(), ExistingWorkPolicy.APPEND, topScoresRequest)
                .enqueue();
    }

    @Override
    public void onDestroy() {
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            // unregisterReceiver throws when the receiver is not registered; the error is logged
            // and the service still shuts down.
            Log.i("AnonymousUserAlarmServi", "broadcastReceiver is already unregistered", e);
            receiver = null;
        }
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        registerReceiver(receiver, intentFilter);
        UserRepository repository = new UserRepository(this);
        // The rows are reset before the scheduler starts, so the first tick sees them as NEW
        // again.
        List<UserBox> uploading = repository.getUsersByStatus("UPLOADING");
        for (UserBox userBox : uploading){
            repository.updateGStatus(userBox, "NEW");
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
