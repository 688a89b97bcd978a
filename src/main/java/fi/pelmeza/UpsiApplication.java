/*
 * Builds app-wide services when the process starts and hands them out through getters. onCreate
 * creates the ObjectBox provider and the Firebase helper. Only when a box store exists does it
 * register ActiveThreadState, create the BillingManager, run two one-time migrations and start a
 * remote config fetch. Each migration is guarded by its own SharedPreferences file with a "fixed"
 * key, so it repeats on each launch until it writes that key. The public registerFcmToken passes a
 * fetched push token to NotificationRegistrationWorker.
 */
package fi.pelmeza;

import billing.BillingManager;

import app.course.ObjectBoxProvider;
import app.course.UserRepository;
import app.notification.NotificationChannels;
import app.notification.NotificationType;
import app.prefs.UserSession;

import android.app.Application;

import app.state.ActiveThreadState;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import fi.pelmeza.data.firebase.FirebaseHelper;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.service.FriendWorker;
import fi.pelmeza.service.NotificationRegistrationWorker;

import io.objectbox.BoxStore;

import java.util.List;

import fi.pelmeza.data.firebase.RemoteConfigItem;

public class UpsiApplication extends Application {
    private NotificationChannels notificationHelper;
    private BillingManager dataRepository;
    /**
     * Assigned in onCreate; getBoxStore, and getDataRepository through it, rely on it being set.
     */
    private ObjectBoxProvider boxStoreHolder;
    /**
     * Also assigned in onCreate, so the Firebase getters must not be called before it.
     */
    private FirebaseHelper firebaseHelper;

    private FirebaseAnalytics analytics;

    /**
     * Lazily creates NotificationChannels; onCreate calls this once, so the helper exists before
     * other callers.
     */
    private NotificationChannels getNotificationHelper() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationChannels(this);
        }
        return notificationHelper;
    }

    /**
     * Returns the shared ObjectBox data store.
     */
    public BoxStore getBoxStore() {
        return boxStoreHolder.getBoxStore();
    }


    /**
     * synchronized, so concurrent first calls all get the same FirebaseAnalytics reference.
     */
    public synchronized FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(this);
        }
        return analytics;
    }

    public FirebaseAuth getFirebaseAuth() {
        return firebaseHelper.getFirebaseAuth();
    }

    public FirebaseRemoteConfig getRemoteConfig() {
        return firebaseHelper.getFirebaseConfig();
    }

    public RemoteConfigItem getRemoteConfigWithKey(String configKey) {
        return firebaseHelper.getFirebaseConfigWithKey(configKey);
    }

    public FirebaseDatabase getFirebaseDatabase() {
        return firebaseHelper.getFirebaseDatabase();
    }

    /**
     * Returns the shared billing manager, creating it if needed.
     */
    public BillingManager getDataRepository() {
        if (getBoxStore() == null) {
            getBoxStore();
        }
        // This creates the BillingManager even when onCreate skipped it because no box store was
        // available.
        if (dataRepository == null) {
            dataRepository = new BillingManager(this);
        }
        return dataRepository;
    }

    /**
     * Returns the notification channel for the given type.
     *
     * @param type Notification type of the channel
     * @return Notification channel for the type
     */
    public NotificationChannel createNotificationChannel(NotificationType type) {
        // Delegates to getChannel on the lazily created helper, so it works even if onCreate has
        // not built that helper.
        return getNotificationHelper().getChannel(type);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set up the notification helper
        getNotificationHelper();

        // Both providers must exist before getBoxStore and the Firebase getters below run.
        boxStoreHolder = new ObjectBoxProvider(this);
        firebaseHelper = new FirebaseHelper(this);

        // Without a box store, the whole block is skipped: no lifecycle tracking, no
        // BillingManager, no migrations and no remote config fetch.
        if (getBoxStore() != null) {
            ActiveThreadState app = ActiveThreadState.getInstance();
            // The same ActiveThreadState instance receives both the activity lifecycle and the
            // component callbacks.
            registerActivityLifecycleCallbacks(app);
            registerComponentCallbacks(app);
            dataRepository = new BillingManager(this);

            // Mute stored friends once
            migrateFriendMutes();
            // Reset notification channels once
            migrateNotificationChannels();

            // Fetch remote config data.
            ((UpsiApplication) getApplicationContext()).getRemoteConfig()
                    .fetchAndActivate()
                    .addOnCompleteListener(task -> logTaskResult(task));
        }
    }

    private void logTaskResult(Task task) {
        task.isSuccessful();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void migrateFriendMutes() {
        // Runs until the "fixed" key exists; the key is written both when there are no friends and
        // after muting. For example, three notification friends give three setFriendMuted calls on
        // the first launch and none on later launches.
        SharedPreferences sharedPreferences = getSharedPreferences("upsi_merge_1", Context.MODE_PRIVATE);

        if (!sharedPreferences.contains("fixed")) {
            // Nothing to migrate when there are no friends
            UserRepository userDao = new UserRepository(this);
            List<UserBox> notificationFriends = userDao.getNotificationFriends();
            if (notificationFriends.size() == 0) {
                sharedPreferences.edit().putBoolean("fixed", true).apply();
                return;
            }

            for (UserBox user : notificationFriends) {
                FriendWorker.setFriendMuted(this, user.getGId(), true);
            }
            sharedPreferences.edit().putBoolean("fixed", true).apply();
        }
    }

    /**
     * Deletes all existing notification channels once and marks the fix done.
     */
    private void migrateNotificationChannels() {
        try {
            // The "fixed" key is written last inside the try, so if deleting channels throws, the
            // exception is recorded and the migration runs again on the next launch.
            SharedPreferences sharedPreferences = getSharedPreferences("upsi_bug_006", Context.MODE_PRIVATE);
            if (!sharedPreferences.contains("fixed")) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
                for (NotificationChannel channel : notificationChannels) {
                    notificationManager.deleteNotificationChannel(channel.getId());
                }
                // Update the notification channel counter.
                UserSession.getInstance(this).incrementNotificationChannelCounter();
                sharedPreferences.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Registers the device to receive push notifications via FCM when a user session exists.
     */
    public void registerFcmToken() {
        UserSession userSession = UserSession.getInstance(this);
        // Only when a user session exists
        if (userSession.getSessionId() != null) {
            // Auto-init is enabled only once a session id exists.
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            // Fetch the token and register the device
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> registerNotificationToken(userSession, task))
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.w(getClass().getSimpleName(), "Fetching FCM registration token failed", e);
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    });
        }
    }

    /**
     * The complete listener also fires when the fetch fails, so success is checked here before the
     * result is read; the failure listener only logs and records.
     */
    private void registerNotificationToken(UserSession userSession, Task task) {
        if (BuildConfig.DEBUG)
            Log.d(getClass().getSimpleName(), "Notification token received " + task.isSuccessful());
        // The token goes to NotificationRegistrationWorker only when userSession.isCompatible
        // accepts it.
        if (task.isSuccessful() && userSession.isCompatible((String) task.getResult())) {
            NotificationRegistrationWorker.createWorker(this, (String) task.getResult());
        }
    }
}
