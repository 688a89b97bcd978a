/*
 * Decides where the app goes at launch, based on the stored user session, and prepares crash
 * reporting on the way. onCreate checks that the ObjectBox store loaded, applies the analytics
 * flag to Crashlytics, and then sorts the launch into one of three cases: a first launch with no
 * client key, a usable session, or a stale session that restoreOrClear wipes. toMainActivity makes
 * the final choice between the update screen, the database-repair screen and MainActivity.
 * clearData resets local storage, push-messaging and Firebase auth state along with the session
 * fields.
 */
package fi.pelmeza;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import fi.pelmeza.service.AccountWorker;

import app.prefs.FlavorProperties;
import app.prefs.UserSession;

import io.objectbox.BoxStore;

import java.util.UUID;

public class InitialActivity extends BaseFirebaseActivity {
    private BoxStore boxStore;

    // Back navigation is disabled on the launch screen.
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null store means ObjectBox failed to open, so the activity records the failure and
        // closes instead of routing anywhere.
        boxStore = ((UpsiApplication) getApplicationContext()).getBoxStore();
        if (boxStore == null) {
            Exception loadError = new Exception(getClass().getSimpleName() + " Failed to load ObjectBox");
            FirebaseCrashlytics.getInstance().recordException(loadError);
            finish();
        } else {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            // The flavor flag decides whether Crashlytics collects reports from here on. The
            // exception recorded above is sent before this setting is applied.
            boolean analyticsEnabled = FlavorProperties.fromContext(this).isFlagEnabled("fi.dgsc.analytics.enabled");
            crashlytics.setCrashlyticsCollectionEnabled(analyticsEnabled);
            UserSession session = UserSession.getInstance(this);
            if (session.getJwt() != null) {
                new StringBuilder().append("JWT ").append(session.getJwt().toString());
            }
            // A stored session id without a Firebase user means the Firebase sign-in is missing,
            // so AccountWorker.getFirebaseAuth is called.
            if (session.getSessionId() != null && ((UpsiApplication) getApplicationContext()).getFirebaseAuth().getCurrentUser() == null) {
                AccountWorker.getFirebaseAuth(this);
            }
            // Without a client key this is treated as a first launch
            if (session.getClientKey() == null) {
                // The key is a random UUID with its hyphens stripped, which leaves 32 hex
                // characters.
                session.setClientKey(UUID.randomUUID().toString().replaceAll("-", ""));
                toMainActivity(true);
            } else if (session.isSessionValid() || (session.getClientKey() != null && session.getSessionId() == null)) {
                toMainActivity(false);
            } else {
                restoreOrClear();
            }
        }
    }

    private void clearData() {
        // Empties every ObjectBox box, then stops push auto-init and drops the token so a wiped
        // install gets no pushes for the old user.
        boxStore.removeAllObjects();
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
        FirebaseMessaging.getInstance().deleteToken();
        FirebaseAuth firebaseAuth = ((UpsiApplication) getApplicationContext()).getFirebaseAuth();
        if (firebaseAuth.getCurrentUser() != null) {
            firebaseAuth.signOut();
        }
        ((UpsiApplication) getApplicationContext()).getDataRepository().clear();
        UserSession session = UserSession.getInstance(this);
        // A new client key is written here, so the next launch is not seen as a first launch.
        session.setClientKey(UUID.randomUUID().toString().replaceAll("-", ""));
        session.setUserId(null);
        session.setJwt(null);
        session.setSessionId(null);
        session.setUpsiShowStore(null);
        session.setProfilePic(null);
        session.setProfileFrame(null);
        session.setFirstName(null);
        session.setLastName(null);
        session.setUsername(null);
        session.setNotificationToken(null);
        session.setUpsiShowStore("false");
        session.setLocationPermissionsDismissed(false);
        session.setUserStats(null);
        session.saveCartBackup(null);
        session.setStoreCountries(null);
        session.setCourseMapDownload(false);
        session.setMetadataUpdated(null);
        session.setUserStats(null);
    }

    /**
     * Wipes local data first. clearData leaves the email and the connected flag untouched, so the
     * check below still sees the values from before the wipe. If a backup exists, the user goes to
     * RestoreSessionActivity; otherwise the email and flag are cleared and the app starts as a
     * first run.
     */
    private void restoreOrClear() {
        UserSession session = UserSession.getInstance(this);
        clearData();
        if (session.getEmail() != null || session.isFbConnected()) {
            startActivity(new Intent(this, RestoreSessionActivity.class));
            finish();
            return;
        }
        sendFirebaseAnalyticEvent("reregister", "hasbackup", "none");
        session.setFbConnected(false);
        session.setEmail(null);
        toMainActivity(true);
    }

    /**
     * A required update takes precedence over everything else. A first run marks the saving bug as
     * fixed, so a fresh install never lands on UpdatingDatabaseActivity. Later runs are sent there
     * only while the bug is still pending.
     */
    private void toMainActivity(boolean firstRun) {
        if (UserSession.getInstance(this).isUpdateRequired()) {
            startActivity(new Intent(this, UpdateUpsiActivity.class));
            finish();
        } else if (firstRun) {
            UpdatingDatabaseActivity.markSavingBugFixed(this);
            AccountWorker.getDefaultPicturesList(this);
            Intent launchIntent = new Intent(this, MainActivity.class);
            launchIntent.putExtra(MainActivity.FIRST_TIME_EXTRA, true);
            startActivity(launchIntent);
            finish();
        } else if (!UpdatingDatabaseActivity.isSavingBugPending(this)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            startActivity(UpdatingDatabaseActivity.createIntent(this));
            finish();
        }
    }
}
