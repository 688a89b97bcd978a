package fi.pelmeza;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.course.DefaultPicRepository;
import app.course.UserRepository;
import app.prefs.UserSession;
import backend.BackendServer;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.host.Backend;
import fi.pelmeza.service.AccountWorker;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start-up jobs: the process start, the launcher's routes, the update gate and the one-time DB repair. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    @Rule public Backend backend = new Backend();

    private final UpsiApplication app = (UpsiApplication) RuntimeEnvironment.getApplication();

    static UserSession signUp(Context app) {
        UserSession session = UserSession.getInstance(app);
        session.setClientKey("0123456789abcdef0123456789abcdef");
        AccountWorker.createAccount(app, "Ann", "Player", null, null);
        Backend.await(() -> sent(app, AccountWorker.REQUEST_CREATE_ACCOUNT) != null);
        shadowOf((android.app.Application) app.getApplicationContext()).clearBroadcastIntents();
        return session;
    }

    /** The last broadcast with this action that the app sent. */
    static Intent sent(Context app, String action) {
        Intent last = null;
        for (Intent intent : Backend.broadcasts((android.app.Application) app.getApplicationContext())) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    /** The backend's answer headers of getMe (seed "headers"). */
    static JsonObject meHeaders(BackendServer server) throws ReflectiveOperationException {
        Field db = BackendServer.class.getDeclaredField("db");
        db.setAccessible(true);
        Object store = db.get(server);
        Field seed = store.getClass().getDeclaredField("seed");
        seed.setAccessible(true);
        return ((JsonObject) seed.get(store)).getAsJsonObject("headers");
    }

    /** The view is shown to the user, has a size and, if it is a text or button, words. */
    static void seen(android.view.View view) {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(!(view instanceof TextView) || ((TextView) view).length() > 0);
    }

    private Intent launch() {
        InitialActivity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
        assertTrue(initial.isFinishing());
        return shadowOf(initial).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void processStart_opensStoreAndRunsOneTimeMigrations() {
        assertFalse(app.getBoxStore().isClosed());
        assertNotNull(app.getDataRepository());
        assertTrue(app.getSharedPreferences("upsi_merge_1", 0).getBoolean("fixed", false));
        assertTrue(app.getSharedPreferences("upsi_bug_006", 0).getBoolean("fixed", false));

        // An install from before both fixes: a friend whose notifications are hidden, an old channel.
        signUp(app);
        UserBox friend = new UserBox();
        friend.setGId(77);
        friend.setType("NORMAL");
        friend.setStatus("RESOLVED");
        friend.setGStatus("UPTODATE");
        friend.setHideGameNotifications(true);
        app.getBoxStore().boxFor(UserBox.class).put(friend);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        notifications.createNotificationChannel(new NotificationChannel("old", "Old", NotificationManager.IMPORTANCE_DEFAULT));
        app.getSharedPreferences("upsi_merge_1", 0).edit().clear().commit();
        app.getSharedPreferences("upsi_bug_006", 0).edit().clear().commit();

        app.getBoxStore().close();
        app.onCreate();

        assertFalse(app.getBoxStore().isClosed());
        assertTrue(notifications.getNotificationChannels().isEmpty());
        assertEquals(2, app.getSharedPreferences("application_context", 0).getInt("notification_channel_counter", 0));
        assertTrue(app.getSharedPreferences("upsi_bug_006", 0).getBoolean("fixed", false));
        assertTrue(app.getSharedPreferences("upsi_merge_1", 0).getBoolean("fixed", false));
        // The friend is muted on the server (204), which the worker mirrors in the local row.
        Backend.await(() -> new UserRepository(app).findUserBoxByGid(77).isMuted());
    }

    @Test
    public void firstLaunch_makesClientKeyAndOpensMainAsFirstRun() {
        Intent next = launch();

        assertEquals(MainActivity.class.getName(), target(next));
        assertTrue(next.getBooleanExtra(MainActivity.FIRST_TIME_EXTRA, false));
        assertTrue(UserSession.getInstance(app).getClientKey().matches("[0-9a-f]{32}"));
        assertFalse(UpdatingDatabaseActivity.isSavingBugPending(app));
        assertNull(UserSession.getInstance(app).getSessionId());
        // The default profile pictures come from the backend.
        Backend.await(() -> !new DefaultPicRepository(app).getPics().isEmpty());
    }

    @Test
    public void launchRoutes_repairThenNormalStartAndUpdateGateWinsOverAll() {
        UserSession session = signUp(app);

        assertEquals(UpdatingDatabaseActivity.class.getName(), target(launch()));
        UpdatingDatabaseActivity.markSavingBugFixed(app);
        Intent normal = launch();
        assertEquals(MainActivity.class.getName(), target(normal));
        assertFalse(normal.getBooleanExtra(MainActivity.FIRST_TIME_EXTRA, false));

        session.setUpdateRequired("true");
        assertEquals(UpdateUpsiActivity.class.getName(), target(launch()));
        // A session without a Firebase user signs in to Firebase with the backend's custom token.
        Backend.await(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        assertEquals(String.valueOf(session.getUserId()), FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void rejectedSession_wipesDataAndOffersRestoreOnlyWithBackup() {
        UserSession session = signUp(app);
        String oldKey = session.getClientKey();
        app.getBoxStore().boxFor(GameBox.class).put(new GameBox());
        session.setEmail("ann@example.com");
        session.setSessionValid(false);

        assertEquals(RestoreSessionActivity.class.getName(), target(launch()));
        assertEquals(0, app.getBoxStore().boxFor(GameBox.class).count());
        assertNull(session.getSessionId());
        assertNull(session.getUserId());
        assertNotEquals(oldKey, session.getClientKey());
        assertEquals("ann@example.com", session.getEmail());

        // Without an email or Facebook link there is nothing to restore: it starts over as a first run.
        signUp(app);
        session.setEmail(null);
        session.setSessionValid(false);
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), target(next));
        assertTrue(next.getBooleanExtra(MainActivity.FIRST_TIME_EXTRA, false));
        assertNull(session.getSessionId());
    }

    @Test
    public void updateRequired_holdsUntilBackendLetsGoAndButtonOpensStore() throws Exception {
        UserSession session = signUp(app);
        UpdatingDatabaseActivity.markSavingBugFixed(app);
        meHeaders(backend.server).addProperty("upsi-update-required", "true");
        meHeaders(backend.server).addProperty("upsi-update-available", "true");
        session.setUpdateRequired("true");
        assertEquals(UpdateUpsiActivity.class.getName(), target(launch()));

        UpdateUpsiActivity gate = Robolectric.buildActivity(UpdateUpsiActivity.class).setup().get();
        // The gate's account request ends with its broadcast and its work; until then the second gate's one (unique work, KEEP) is dropped
        Backend.await(() -> session.isUpdateAvailable() && sent(app, AccountWorker.REQUEST_DOWNLOAD_USER_DATA) != null
                && CourseJobsTest.finished(app, "get-account-data"));
        assertTrue(session.isUpdateRequired());
        assertNull(shadowOf(gate).getNextStartedActivity());
        seen(gate.findViewById(R.id.app_update_text));
        seen(gate.findViewById(R.id.app_update_button));
        gate.findViewById(R.id.app_update_button).performClick();
        Intent store = shadowOf(gate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=fi.pelmeza"), store.getData());

        // Once the backend no longer requires the update, the gate lets the user in.
        meHeaders(backend.server).addProperty("upsi-update-required", "false");
        UpdateUpsiActivity again = Robolectric.buildActivity(UpdateUpsiActivity.class).setup().get();
        Backend.await(() -> again.isFinishing());
        assertFalse(session.isUpdateRequired());
        assertEquals(MainActivity.class.getName(), target(shadowOf(again).getNextStartedActivity()));
    }

    @Test
    public void repairWithNothingPending_redownloadsCoursesThenOpensMain() {
        signUp(app);
        UpdatingDatabaseActivity repair = Robolectric.buildActivity(UpdatingDatabaseActivity.class).setup().get();
        assertEquals(app.getString(R.string.migration_status_download_database),
                ((TextView) repair.findViewById(R.id.migrate_progress_details)).getText().toString());

        Backend.await(repair::isFinishing);
        Intent main = shadowOf(repair).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), target(main));
        assertFalse(main.getBooleanExtra(MainActivity.DATABASE_FORCE_RESET_EXTRA, true));
        assertFalse(UpdatingDatabaseActivity.isSavingBugPending(app));
        assertTrue(app.getBoxStore().boxFor(NewCourseLayoutBox.class).count() > 0);
    }

    @Test
    public void pendingUploads_retryOffersResetWhichEndsInMainWithResetNotice() {
        signUp(app);
        GameBox pending = new GameBox();
        pending.setGStatus("NEW");
        app.getBoxStore().boxFor(GameBox.class).put(pending);
        UpdatingDatabaseActivity repair = Robolectric.buildActivity(UpdatingDatabaseActivity.class).setup().get();
        assertEquals(app.getString(R.string.migration_status_migrating),
                ((TextView) repair.findViewById(R.id.migrate_progress_details)).getText().toString());

        repair.findViewById(R.id.retry_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(repair.isFinishing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Backend.await(repair::isFinishing);
        Intent main = shadowOf(repair).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), target(main));
        assertTrue(main.getBooleanExtra(MainActivity.DATABASE_FORCE_RESET_EXTRA, false));
        assertFalse(UpdatingDatabaseActivity.isSavingBugPending(app));
    }
}
