package fi.pelmeza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.common.AccountReceiver;
import app.dialog.AccountNameDialog;
import app.dialog.EmailChangeDialog;
import app.dialog.FacebookMergeDialog;
import app.dialog.RestoreDialog;
import app.prefs.UserSession;
import api.AuthHandler;
import backend.BackendServer;
import fi.pelmeza.data.pojo.SimpleUser;
import fi.pelmeza.host.Backend;
import fi.pelmeza.service.AccountWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import com.auth0.android.jwt.JWT;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;

import static fi.pelmeza.StartJobsTest.sent;
import static fi.pelmeza.StartJobsTest.signUp;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Account and session jobs, from the dialogs and screens a user reaches them through. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Rule public Backend backend = new Backend();

    private final UpsiApplication app = (UpsiApplication) RuntimeEnvironment.getApplication();

    private MainActivity main(boolean firstTime) {
        UpdatingDatabaseActivity.markSavingBugFixed(app);
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.FIRST_TIME_EXTRA, firstTime);
        Intent before = sent(app, AccountWorker.REQUEST_DOWNLOAD_USER_DATA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // With a session the screen refreshes the account; its answer lands before the test changes the account.
        if (UserSession.getInstance(app).getSessionId() != null) {
            Backend.await(() -> sent(app, AccountWorker.REQUEST_DOWNLOAD_USER_DATA) != before);
        }
        return main;
    }

    private static AlertDialog show(MainActivity main, DialogFragment fragment) {
        fragment.show(main.getSupportFragmentManager(), null);
        ShadowLooper.idleMainLooper();
        return (AlertDialog) fragment.getDialog();
    }

    private static void type(Dialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    private static boolean canSave(AlertDialog dialog) {
        return dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled();
    }

    /** Waits until a shown dialog carries this message. */
    private static void awaitMessage(String expected) {
        Backend.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && dialog.findViewById(android.R.id.message) instanceof TextView
                && expected.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString())));
    }

    private UserSession signUpWithEmail(String email) {
        UserSession session = signUp(app);
        AccountWorker.setAccountEmail(app, email);
        Backend.await(() -> email.equals(session.getEmail()) && sent(app, AccountWorker.REQUEST_UPDATE_USER_EMAIL) != null
                && CourseJobsTest.finished(app, "set-account-email")); // the request has ended
        return session;
    }

    /** A new device: a fresh client key and no session, as after the launcher wiped a rejected one. */
    private static void newDevice(UserSession session) {
        session.setClientKey("fedcba9876543210fedcba9876543210");
        session.setSessionId(null);
        session.setUserId(null);
        session.setJwt(null);
    }

    private static Object backendField(BackendServer server, String name) throws ReflectiveOperationException {
        Field db = BackendServer.class.getDeclaredField("db");
        db.setAccessible(true);
        Object store = db.get(server);
        Field field = store.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(store);
    }

    @Test
    public void createAccountFromNameDialog_thenOpensTheLayoutAskedFor() {
        UserSession session = UserSession.getInstance(app);
        session.setClientKey("0123456789abcdef0123456789abcdef");
        MainActivity main = main(true);
        AlertDialog dialog = show(main, AccountNameDialog.newInstanceWithPrompt(R.string.open_layout_prompt,
                R.string.name_on_score_card, AccountReceiver.TARGET_LAYOUT, 2L));
        assertFalse(canSave(dialog));
        type(dialog, R.id.settings_name_first_name, "Ann");
        type(dialog, R.id.settings_name_last_name, "Player");
        assertTrue(canSave(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent layout = Backend.started(main, LayoutActivity.class);
        assertEquals(2L, layout.getLongExtra(LayoutActivity.layoutGidExtra, 0));
        assertNotNull(session.getSessionId());
        assertNotNull(session.getUserId());
        assertEquals("Ann", session.getFirstName());
        assertEquals("Player", session.getLastName());
    }

    @Test
    public void createAccountWithBackendDown_failsWithoutSessionOrForward() {
        UserSession session = UserSession.getInstance(app);
        session.setClientKey("0123456789abcdef0123456789abcdef");
        MainActivity main = main(true);
        AlertDialog dialog = show(main, AccountNameDialog.newInstanceWithPrompt(R.string.create_game_prompt,
                R.string.name_on_score_card, AccountReceiver.TARGET_CREATE_GAME, null));
        type(dialog, R.id.settings_name_first_name, "Ann");
        type(dialog, R.id.settings_name_last_name, "Player");
        backend.server.stop();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Backend.await(() -> sent(app, AccountWorker.REQUEST_CREATE_ACCOUNT) != null);
        assertEquals(-1, sent(app, AccountWorker.REQUEST_CREATE_ACCOUNT).getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0));
        ShadowLooper.idleMainLooper();
        assertNull(session.getSessionId());
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(CreateGameActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void renameAccount_savesOnlyChangedNonBlankNames() {
        UserSession session = signUp(app);
        MainActivity main = main(false);
        AlertDialog dialog = show(main, AccountNameDialog.newInstance(R.string.setting_title_alias_info, null, null));
        assertEquals("Ann", ((EditText) dialog.findViewById(R.id.settings_name_first_name)).getText().toString());
        assertFalse(canSave(dialog));
        type(dialog, R.id.settings_name_last_name, "   ");
        assertFalse(canSave(dialog));
        type(dialog, R.id.settings_name_last_name, "Putter ");
        assertTrue(canSave(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Backend.await(() -> sent(app, AccountWorker.REQUEST_UPDATE_USER_NAME) != null);
        assertEquals("Putter", session.getLastName());
        assertEquals(200, sent(app, AccountWorker.REQUEST_UPDATE_USER_NAME).getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0));
    }

    @Test
    public void backupEmail_validAddressIsSavedOnTheAccount() {
        UserSession session = signUp(app);
        MainActivity main = main(false);
        AlertDialog dialog = show(main, EmailChangeDialog.newChangeEmailDialog(main));
        type(dialog, R.id.emailField, "ann@example");
        assertFalse(canSave(dialog));
        type(dialog, R.id.emailField, " ann@example.com ");
        assertTrue(canSave(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Backend.await(() -> sent(app, AccountWorker.REQUEST_UPDATE_USER_EMAIL) != null);
        assertEquals("ann@example.com", session.getEmail());
        Intent result = sent(app, AccountWorker.REQUEST_UPDATE_USER_EMAIL);
        assertEquals("ann@example.com", result.getStringExtra(AccountWorker.EXTRA_RESULT_INPUT_EMAIL));

        // The same address again is refused in the field itself.
        AlertDialog change = show(main, EmailChangeDialog.newChangeEmailDialog(main));
        type(change, R.id.emailField, "ann@example.com");
        assertFalse(canSave(change));
        assertNotNull(((EditText) change.findViewById(R.id.emailField)).getError());
    }

    @Test
    public void emailOfAnotherAccount_isRefusedAndNotStored() {
        UserSession session = signUpWithEmail("taken@example.com");
        newDevice(session);
        session.setEmail(null);
        signUp(app);
        AccountWorker.setAccountEmail(app, "taken@example.com");
        Backend.await(() -> sent(app, AccountWorker.REQUEST_UPDATE_USER_EMAIL) != null);
        assertEquals(409, sent(app, AccountWorker.REQUEST_UPDATE_USER_EMAIL).getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0));
        assertNull(session.getEmail());
    }

    @Test
    public void restoreSession_byEmailMailsTokenAndOpensActivation() {
        UserSession session = signUpWithEmail("ann@example.com");
        session.setSessionValid(false);
        Intent next = shadowOf(Robolectric.buildActivity(InitialActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(RestoreSessionActivity.class.getName(), next.getComponent().getClassName());

        RestoreSessionActivity restore = Robolectric.buildActivity(RestoreSessionActivity.class, next).setup().get();
        assertEquals("ann@example.com", ((TextView) restore.findViewById(R.id.email_restore)).getText().toString());
        StartJobsTest.seen(restore.findViewById(R.id.reloginBtn));
        StartJobsTest.seen(restore.findViewById(R.id.reregisterBtn));
        restore.findViewById(R.id.reloginBtn).performClick();

        Intent activation = Backend.started(restore, AccountRestoreActivity.class);
        assertEquals(RestoreSessionActivity.TAG, activation.getStringExtra(AccountRestoreActivity.EXTRA_ACTIVITY));
        assertNotNull(backend.server.restoreToken("ann@example.com"));
    }

    @Test
    public void restoreSession_unknownEmailShowsNotFoundAndRegisterAgainStartsOver() {
        UserSession session = UserSession.getInstance(app);
        session.setClientKey("0123456789abcdef0123456789abcdef");
        session.setEmail("nobody@example.com");
        RestoreSessionActivity restore = Robolectric.buildActivity(RestoreSessionActivity.class).setup().get();
        restore.findViewById(R.id.reloginBtn).performClick();
        awaitMessage(app.getString(R.string.cant_find_backup_title));
        assertNull(shadowOf(restore).getNextStartedActivity());

        restore.findViewById(R.id.reregisterBtn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(restore).getNextStartedActivity().getComponent().getClassName());
        assertNotEquals("0123456789abcdef0123456789abcdef", session.getClientKey());
        assertNull(session.getSessionId());
    }

    @Test
    public void restoreFromProfileTab_mailedLinkOpensActivationAndSession() throws Exception {
        UserSession session = signUpWithEmail("ann@example.com");
        Integer account = session.getUserId();
        newDevice(session);
        UpdatingDatabaseActivity.markSavingBugFixed(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.SELECTED_FRAGMENT_EXTRA, 2)).setup().get();
        SocialJobsTest.tap(ProfileJobsTest.row(main.findViewById(R.id.item_profile), R.id.toggleButton));
        StartJobsTest.seen(ShadowDialog.getLatestDialog().findViewById(R.id.restore_main_btn));
        StartJobsTest.seen(ShadowDialog.getLatestDialog().findViewById(R.id.restore_additional_btn));
        SocialJobsTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.restore_additional_btn));
        AlertDialog email = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(email.findViewById(R.id.emailCheckBox).isShown());
        type(email, R.id.emailField, "ann@example.com");
        email.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> backend.server.restoreMail("ann@example.com") != null);

        // Android opens the mailed link in the activity whose filter it resolves to.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(backend.server.restoreMail("ann@example.com")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        Activity screen = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), link).setup().get();
        Backend.await(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), Backend.started(screen, MainActivity.class).getComponent().getClassName());
        assertEquals(account, session.getUserId());
        assertTrue(session.isSessionValid());
    }

    @Test
    public void activateWithToken_typedOrFromLink_replacesSessionAndOpensMain() {
        UserSession session = signUpWithEmail("ann@example.com");
        Integer account = session.getUserId();
        newDevice(session);
        AccountWorker.restoreAccount(app, "ann@example.com");
        Backend.await(() -> backend.server.restoreToken("ann@example.com") != null && sent(app, AccountWorker.REQUEST_RESTORE_ACCOUNT) != null
                && CourseJobsTest.finished(app, "restore-account")); // ended: the later restore is not dropped

        AccountRestoreActivity screen = Robolectric.buildActivity(AccountRestoreActivity.class).setup().get();
        StartJobsTest.seen(screen.findViewById(R.id.restoreBtn));
        assertTrue(((EditText) screen.findViewById(R.id.tokenInputView)).getHint().length() > 0);
        ((EditText) screen.findViewById(R.id.tokenInputView)).setText(backend.server.restoreToken("ann@example.com"));
        screen.findViewById(R.id.restoreBtn).performClick();

        Backend.await(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(account, session.getUserId());
        assertTrue(session.isSessionValid());
        Backend.await(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        assertEquals(String.valueOf(account), FirebaseAuth.getInstance().getCurrentUser().getUid());

        // The emailed link carries the token as its last path segment (combine mode: a user id is stored).
        AccountWorker.restoreAccount(app, "ann@example.com");
        String used = backend.server.restoreToken("ann@example.com");
        Backend.await(() -> !used.equals(backend.server.restoreToken("ann@example.com")));
        String oldSession = session.getSessionId();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/activate/" + backend.server.restoreToken("ann@example.com")));
        AccountRestoreActivity linked = Robolectric.buildActivity(AccountRestoreActivity.class, link).setup().get();
        Backend.await(linked::isFinishing);
        assertNotEquals(oldSession, session.getSessionId());
    }

    @Test
    public void badTokens_shortOneIsNotSentUnknownOneShowsInvalid() {
        UserSession.getInstance(app).setClientKey("0123456789abcdef0123456789abcdef");
        AccountRestoreActivity screen = Robolectric.buildActivity(AccountRestoreActivity.class).setup().get();
        // Android hands a receiver the activity that registered it; Robolectric its base context, so that gets its theme.
        screen.getBaseContext().setTheme(R.style.AppTheme);
        EditText token = screen.findViewById(R.id.tokenInputView);
        ViewSwitcher switcher = screen.findViewById(R.id.viewSwitcher);
        screen.findViewById(R.id.restoreBtn).performClick();
        assertEquals(app.getString(R.string.empty_field_error), token.getError().toString());
        token.setText("ABCD");
        screen.findViewById(R.id.restoreBtn).performClick();
        assertEquals(app.getString(R.string.label_invalid_value), token.getError().toString());
        assertEquals(0, switcher.getDisplayedChild());

        token.setText("ZZZZZZZZ");
        screen.findViewById(R.id.restoreBtn).performClick();
        assertEquals(1, switcher.getDisplayedChild());
        Backend.await(() -> switcher.getDisplayedChild() == 0);
        assertEquals(404, sent(app, AccountWorker.REQUEST_ACTIVATE_ACCOUNT).getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0));
        awaitMessage(app.getString(R.string.label_use_discord_support_tip));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void facebook_linkFromRestoreDialogThenLogInOnNewDevice() {
        UserSession session = signUp(app);
        Integer account = session.getUserId();
        LoginManager.setAccountForTests(app, "fb-100", "fb-token");
        MainActivity main = main(false);
        RestoreDialog sheet = new RestoreDialog();
        sheet.show(main.getSupportFragmentManager(), null);
        ShadowLooper.idleMainLooper();
        sheet.getDialog().findViewById(R.id.facebook_btn_container).performClick();
        Backend.await(() -> sent(app, AccountWorker.REQUEST_UPDATE_FB_USER) != null);
        assertTrue(session.isFbConnected());
        assertEquals(200, sent(app, AccountWorker.REQUEST_UPDATE_FB_USER).getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0));

        // Session rejected, no email: the Facebook link alone leads to restore, and Facebook logs back in.
        session.setSessionValid(false);
        Intent next = Backend.started(Robolectric.buildActivity(InitialActivity.class).setup().get(), RestoreSessionActivity.class);
        assertEquals(RestoreSessionActivity.class.getName(), next.getComponent().getClassName());
        RestoreSessionActivity restore = Robolectric.buildActivity(RestoreSessionActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, restore.findViewById(R.id.restore_facebook_logo).getVisibility());
        restore.findViewById(R.id.reloginBtn).performClick();

        Backend.started(restore, MainActivity.class);
        assertEquals(account, session.getUserId());
        assertTrue(session.isSessionValid());
    }

    @Test
    public void facebookMerge_joinsTheFacebookAccountIntoThisOne() throws Exception {
        UserSession session = signUp(app);
        LoginManager.setAccountForTests(app, "fb-200", "fb-token");
        AccountWorker.updateFacebookData(app, "fb-200", "fb-token");
        Backend.await(session::isFbConnected);
        newDevice(session);
        session.setFbConnected(false);
        signUp(app);
        Integer current = session.getUserId();
        SimpleUser owner = new com.google.gson.Gson().fromJson("{\"id\":9,\"screenname\":\"Ann Player\"}", SimpleUser.class);

        AlertDialog confirm = show(main(false), FacebookMergeDialog.newInstance("fb-200", "fb-token", owner));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Backend.await(session::isFbConnected);
        assertEquals(current, session.getUserId());
        assertEquals(current, ((Map<?, ?>) backendField(backend.server, "merged")).get(9));
    }

    @Test
    public void authenticatedCalls_fetchBearerAndRenewAnExpiredOne() {
        UserSession session = signUp(app);
        AccountWorker.getAccountData(app);
        Backend.await(() -> sent(app, AccountWorker.REQUEST_DOWNLOAD_USER_DATA) != null);
        assertEquals(200, sent(app, AccountWorker.REQUEST_DOWNLOAD_USER_DATA).getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0));
        JWT first = session.getJwt();
        assertEquals(String.valueOf(session.getUserId()), first.getSubject());

        // An expired bearer is answered 401; the authenticator fetches a new one and the call goes through.
        String expired = first.toString().split("\\.")[0] + "." + android.util.Base64.encodeToString(
                ("{\"iss\":\"upsiapp\",\"aud\":\"upsiapp\",\"iat\":1,\"exp\":2,\"sub\":\"" + session.getUserId()
                        + "\",\"sid\":\"" + session.getSessionId() + "\"}").getBytes(),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP) + ".";
        session.setJwt(new JWT(expired));
        shadowOf(app).clearBroadcastIntents();
        AccountWorker.getAccountData(app);
        Backend.await(() -> sent(app, AccountWorker.REQUEST_DOWNLOAD_USER_DATA) != null);
        assertEquals(200, sent(app, AccountWorker.REQUEST_DOWNLOAD_USER_DATA).getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0));
        assertFalse(session.getJwt().isExpired(0));
    }

    @Test
    public void rejectedSession_marksItInvalidAndMainShowsLoggedOut() throws Exception {
        UserSession session = signUp(app);
        ((Map<?, ?>) backendField(backend.server, "sessions")).clear();
        session.setJwt(null);
        main(false);

        awaitMessage(app.getString(R.string.do_login_message_short, "Ann", "Player"));
        assertNotNull(sent(app, AuthHandler.ACTION_AUTH_FAILED));
        assertFalse(session.isSessionValid());
    }
}
