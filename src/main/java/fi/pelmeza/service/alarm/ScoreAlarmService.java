/*
 * Schedules score uploads through ScoreUploadWorker on the base class's 30-second tick. A
 * SCORE_TRIGGER broadcast restarts the cycle and, when given a score id, enqueues that score at
 * once. On each start command, scores in UPLOADING revert to NEW and scores in DELETING revert to
 * DELETE before ticking resumes. onBind returns null, so binding to this service yields no
 * interface.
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
import android.os.IBinder;
import android.util.Log;

import fi.pelmeza.data.objectbox.ScoreBox;
import fi.pelmeza.data.pojo.Score;
import fi.pelmeza.service.upload.ScoreUploadWorker;

import java.util.List;

import app.course.ScoreRepository;

public class ScoreAlarmService extends AbstractAlarmService {
    public static String SCORE_TRIGGER = ScoreAlarmService.class.getName() + ".SCORE_TRIGGER";
    public static String SCORE_ID = ScoreAlarmService.class.getName() + ".SCORE_ID";

    private IntentFilter intentFilter = new IntentFilter(SCORE_TRIGGER);

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // -1L is the default for a missing SCORE_ID, which reschedule treats as a plain
                // restart.
                Long id = intent.getLongExtra(SCORE_ID, -1L);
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
        // Only targeted alarms from reschedule pass a non-null id.
        if(id!=null) {
            builder.putLong(ScoreUploadWorker.SCORE_ID, id);
        }
        OneTimeWorkRequest topScoresRequest = new OneTimeWorkRequest.Builder(ScoreUploadWorker.class)
                .setInputData(builder.build())
                .setConstraints(constraints)
                .build();
        // Appending to one uniquely named chain keeps score uploads in the order their requests
        // were made.
        WorkManager.getInstance(getApplicationContext())
                .beginUniqueWork(ScoreUploadWorker.class.getSimpleName(), ExistingWorkPolicy.APPEND, topScoresRequest)
                .enqueue();
    }



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            // The exception from unregistering an unknown receiver is logged and ignored, so
            // super.onDestroy still runs and stops the ticks.
            Log.i("",  "broadcastReceiver is already unregistered");
            receiver = null;
        }
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        registerReceiver(receiver, intentFilter);
        ScoreRepository repository = new ScoreRepository(this);
        List<ScoreBox> uploading = repository.findByStatus(Score.ScoreGStatus.UPLOADING);
        for (ScoreBox scorebox : uploading){
            // The status is stored as the enum's raw string and persisted with save.
            scorebox.setGStatus(Score.ScoreGStatus.NEW.getRawString());
            repository.save(scorebox);
        }
        List<ScoreBox> deleting  =repository.findByStatus(Score.ScoreGStatus.DELETING);
        for (ScoreBox scorebox : deleting){
            // Deletions that were in progress are put back into the DELETE state, alongside the
            // uploads.
            scorebox.setGStatus(Score.ScoreGStatus.DELETE.getRawString());
            repository.save(scorebox);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
