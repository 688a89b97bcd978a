/*
 * Runs a repeating 30-second tick for a started service and lets subclasses react in onAlarm.
 * onStartCommand replaces any running scheduler, and each tick calls onAlarm(null). reschedule
 * lets a subclass fire onAlarm with a specific id at once and then restart the cycle. While the
 * app reports being in the background, a one-shot Timer stops the service after five minutes,
 * unless the app returns to the foreground first.
 */
package fi.pelmeza.service.alarm;

import app.state.ActiveThreadState;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class AbstractAlarmService extends Service {
    /**
     * Shared between the scheduler thread and reschedule; it is non-null only while a background
     * shutdown is pending.
     */
    protected Timer timer;
    /**
     * Milliseconds before the first tick after an id-specific alarm.
     */
    public static final int RESCHEDULE_DELAY = 10;
    public static final int CYCLE_PERIOD = 30 * 1000;// 30 sec
    private ScheduledExecutorService executor;

    protected abstract void onAlarm(Long id);


    /**
     * initialDelay is the delay in ms before the first tick. Ticks then repeat every CYCLE_PERIOD (30
     * 000 ms), and each one calls onAlarm(null).
     */
    protected ScheduledExecutorService createScheduler(Integer initialDelay) {
        ScheduledExecutorService scheduler =
                Executors.newScheduledThreadPool(1);
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    public void run() {
                        // while in background, stop the service after 5 minutes
                        if (ActiveThreadState.getInstance().isInBackground()) {
                            // The shutdown is armed only once, so repeated background ticks keep
                            // the original five-minute deadline instead of restarting it.
                            if (timer == null) {
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        AbstractAlarmService.this.stopSelf();
                                        scheduler.shutdown();
                                    }
                                }, 5 * 60 * 1000);
                            }
                        } else {
                            // Back in the foreground, the pending shutdown is dropped; a later
                            // background tick starts a new five minutes.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                        AbstractAlarmService.this.onAlarm(null);
                    }
                }, initialDelay, CYCLE_PERIOD, TimeUnit.MILLISECONDS);
        return scheduler;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Shutting down the old scheduler first keeps repeated start commands from stacking
        // several tick loops.
        if (executor != null) {
            executor.shutdown();
        }
        executor = createScheduler(0);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (executor != null) {
            executor.shutdown();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    protected void reschedule(Long id){
        executor.shutdown();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        // An id of -1 means the trigger had no id, and the cycle just restarts with an immediate
        // tick. A real id is handled now, and the next tick follows 10 ms later.
        if(id!=-1){
            onAlarm(id);
            executor = createScheduler(RESCHEDULE_DELAY);
        } else{
            executor = createScheduler(0);
        }
    }
}
