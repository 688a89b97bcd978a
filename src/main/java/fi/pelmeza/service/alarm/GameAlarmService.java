/*
 * Drives game uploads through GameUploadWorker on the base class's 30-second tick. A GAME_TRIGGER
 * broadcast restarts the cycle and carries a game id when one is given. Each alarm enqueues an
 * upload that needs a network connection and appends to a single unique queue. Before the ticks
 * start, games stuck in UPLOADING go back to NEW, and games in DELETING go back to DELETE.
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

import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.pojo.Game;
import fi.pelmeza.service.upload.GameUploadWorker;

import java.util.List;

import app.course.GameRepository;

public class GameAlarmService extends AbstractAlarmService {
    public static String GAME_TRIGGER = GameAlarmService.class.getName() + ".GAME_TRIGGER";
    public static String GAME_ID = GameAlarmService.class.getName() + ".GAME_ID";

    private IntentFilter intentFilter = new IntentFilter(GAME_TRIGGER);

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // -1 is the default when the extra is absent; it makes reschedule restart without
                // a targeted alarm.
                Long id = intent.getLongExtra(GAME_ID, -1);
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
        // The id is null on regular ticks and is set only by reschedule.
        if(id!=null) {
            builder.putLong(GameUploadWorker.GAME_ID, id);
        }
        OneTimeWorkRequest topScoresRequest = new OneTimeWorkRequest.Builder(GameUploadWorker.class)
                .setInputData(builder.build())
                .setConstraints(constraints)
                .build();
        // APPEND on the shared name chains this request after any pending game upload, so they run
        // one after another.
        WorkManager.getInstance(getApplicationContext())
                .beginUniqueWork(GameUploadWorker.class.getSimpleName(), ExistingWorkPolicy.APPEND, topScoresRequest)
                .enqueue();
    }

    @Override
    public void onDestroy() {
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            // Catches the exception unregisterReceiver throws for a receiver that is not
            // registered, so onDestroy can finish.
            Log.i("",  "broadcastReceiver is already unregistered");
            receiver = null;
        }
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        registerReceiver(receiver, intentFilter);
        GameRepository repository = new GameRepository(this);
        List<GameBox> uploading = repository.findGamesByStatus(Game.GameGStatus.UPLOADING);
        for (GameBox gamebox : uploading){
            // Each box is changed and then saved through updateGame; the raw string of the status
            // enum is what gets stored.
            gamebox.setGStatus(Game.GameGStatus.NEW.getRawString());
            repository.updateGame(gamebox);
        }
        List<GameBox> deleting = repository.findGamesByStatus(Game.GameGStatus.DELETING);
        for (GameBox gamebox : deleting){
            gamebox.setGStatus(Game.GameGStatus.DELETE.getRawString());
            repository.updateGame(gamebox);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
