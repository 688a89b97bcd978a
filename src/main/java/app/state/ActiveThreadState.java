package app.state;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import fi.pelmeza.service.alarm.AnonymousUserAlarmService;
import fi.pelmeza.service.alarm.GameAlarmService;
import fi.pelmeza.service.alarm.MessageAlarmService;
import fi.pelmeza.service.alarm.ScoreAlarmService;

/**
 * Tracks whether the app is in the foreground and which message thread is open on screen.
 * The four alarm services run while the app is in the foreground; five minutes after the last
 * activity stops they are stopped, and they start again when an activity starts.
 */
public class ActiveThreadState implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public static final long BACKGROUND_STOP_DELAY = 5 * 60 * 1000;// 5 min

    private static final Class<?>[] ALARM_SERVICES = {
            GameAlarmService.class,
            ScoreAlarmService.class,
            MessageAlarmService.class,
            AnonymousUserAlarmService.class
    };

    private static ActiveThreadState instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopServices = this::stopAlarmServices;

    private Context context;
    private int startedActivities = 0;
    private boolean servicesRunning = false;
    private volatile boolean inBackground = true;
    private volatile String activeThread;

    public static synchronized ActiveThreadState getInstance() {
        if (instance == null) {
            instance = new ActiveThreadState();
        }
        return instance;
    }

    /**
     * Makes sure the alarm services run while the app is in the foreground.
     */
    public static void refresh() {
        ActiveThreadState state = getInstance();
        state.handler.post(state::startAlarmServices);
    }

    /**
     * True while a message thread is open on screen.
     */
    public boolean isActive() {
        return activeThread != null;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public String getActiveThread() {
        return activeThread;
    }

    public void setActiveThread(String thread) {
        this.activeThread = thread;
    }

    public void setThread(String thread) {
        setActiveThread(thread);
    }

    private void onForeground() {
        inBackground = false;
        handler.removeCallbacks(stopServices);
        startAlarmServices();
    }

    private void onBackground() {
        inBackground = true;
        handler.removeCallbacks(stopServices);
        handler.postDelayed(stopServices, BACKGROUND_STOP_DELAY);
    }

    private void startAlarmServices() {
        if (context == null || inBackground || servicesRunning) {
            return;
        }
        for (Class<?> service : ALARM_SERVICES) {
            context.startService(new Intent(context, service));
        }
        servicesRunning = true;
    }

    private void stopAlarmServices() {
        if (context == null || !servicesRunning) {
            return;
        }
        for (Class<?> service : ALARM_SERVICES) {
            context.stopService(new Intent(context, service));
        }
        servicesRunning = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        context = activity.getApplicationContext();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        context = activity.getApplicationContext();
        startedActivities++;
        if (startedActivities == 1) {
            onForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (inBackground) {
            onForeground();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Foreground ends when the last activity stops, not when one pauses.
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        if (startedActivities == 0) {
            onBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // No state kept per activity.
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Counting is done on start and stop.
    }

    @Override
    public void onTrimMemory(int level) {
        // The UI is no longer visible: same as the last activity stopping.
        if (level == TRIM_MEMORY_UI_HIDDEN && !inBackground) {
            startedActivities = 0;
            onBackground();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Foreground state does not depend on the configuration.
    }

    @Override
    public void onLowMemory() {
        // The services are kept; they stop on their own schedule in the background.
    }
}
