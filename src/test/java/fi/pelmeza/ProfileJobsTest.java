package fi.pelmeza;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClientProvider2;
import app.feed.ProfileFragment;
import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import com.auth0.android.jwt.JWT;
import com.google.gson.JsonElement;

import fi.pelmeza.data.pojo.IAPValidate;
import fi.pelmeza.host.Backend;
import fi.pelmeza.service.AccountWorker;
import fi.pelmeza.service.InAppPurchaseWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static fi.pelmeza.SocialJobsTest.open;
import static fi.pelmeza.SocialJobsTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Profile jobs: the Profile tab hub, editing my profile, settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Rule
    public Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        AccountWorker.createAccount(app, "Pat", "Player", null, null);
        Backend.await(() -> UserSession.getInstance(app).getUserId() != null);
    }

    private MainActivity profileTab() {
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.SELECTED_FRAGMENT_EXTRA, 2);
        Intent before = StartJobsTest.sent(app, AccountWorker.REQUEST_DOWNLOAD_USER_DATA);
        MainActivity main = open(MainActivity.class, intent);
        // The tab shows the refreshed account; that answer lands before the test changes the account.
        Backend.await(() -> StartJobsTest.sent(app, AccountWorker.REQUEST_DOWNLOAD_USER_DATA) != before);
        return main;
    }

    private static ProfileFragment profile(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) return (ProfileFragment) f;
        }
        throw new AssertionError("no profile tab");
    }

    /** The view with this id in the list, scrolled to its row. */
    static View row(RecyclerView list, int id) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            View view = list.findViewById(id);
            if (view != null) return view;
        }
        throw new AssertionError("no row shows " + list.getResources().getResourceEntryName(id));
    }

    private static String started(MainActivity activity) {
        Intent next = Backend.started(activity, started -> started.getComponent() == null
                || !started.getComponent().getClassName().startsWith("fi.pelmeza.intro."));
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    @Test
    public void profileTab_rowsOpenTheirScreensAndLinks() {
        MainActivity activity = profileTab();
        RecyclerView menu = profile(activity).getView().findViewById(R.id.item_profile);
        View name = row(menu, R.id.owner_name), status = row(menu, R.id.health);
        StartJobsTest.seen(name);
        StartJobsTest.seen(status);
        android.graphics.Rect nameArea = new android.graphics.Rect(), statusArea = new android.graphics.Rect();
        name.getGlobalVisibleRect(nameArea);
        status.getGlobalVisibleRect(statusArea);
        assertFalse(android.graphics.Rect.intersects(nameArea, statusArea));
        StartJobsTest.seen(row(menu, R.id.user_info_title));
        StartJobsTest.seen(row(menu, R.id.secondLabel));
        tap(row(menu, R.id.twFriendCount));
        assertEquals(FriendListActivity.class.getName(), started(activity));
        tap(row(menu, R.id.left_button));
        assertEquals(SettingsActivity.class.getName(), started(activity));
        tap(row(menu, R.id.user_info_title));
        assertEquals(Intent.ACTION_VIEW + " " + app.getString(R.string.common_url_some_instagram), started(activity));
        tap(row(menu, R.id.secondLabel));
        assertTrue(started(activity).startsWith(Intent.ACTION_VIEW + " mailto:"));
        tap(row(menu, R.id.underline));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.row_edit_name));
    }

    @Test
    public void purchaseValidation_failedCallIsRetriedAfterTenSeconds() throws Exception {
        profileTab();
        IAPValidate purchase = new IAPValidate("token-1", "upsi_black_12m", "GPA.1");
        app.sendBroadcast(new Intent(InAppPurchaseWorker.VALIDATE_PRODUCT_REQUEST_RESULT).setPackage(app.getPackageName())
                .putExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, -1).putExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA, purchase));
        ShadowLooper.idleMainLooper();
        Thread.sleep(9_000);
        assertEquals(1, validations());
        Backend.await(() -> validations() == 2);
    }

    private long validations() {
        return Backend.broadcasts(app).stream()
                .filter(i -> InAppPurchaseWorker.VALIDATE_PRODUCT_REQUEST_RESULT.equals(i.getAction())).count();
    }

    /** A field of my account as the server holds it. */
    private String serverMe(String field) {
        try {
            JsonElement value = SocialJobsTest.json("GET", "/rest/account/me",
                    SocialJobsTest.bearer(UserSession.getInstance(app).getSessionId()), null).get(field);
            return value == null ? "" : value.getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the profile sheet from the card and taps one of its rows. */
    private void sheetRow(MainActivity activity, int row) {
        tap(row(profile(activity).getView().findViewById(R.id.item_profile), R.id.underline));
        tap(ShadowDialog.getLatestDialog().findViewById(row));
    }

    @Test
    public void editProfile_defaultPictureNameAndEmail() {
        MainActivity activity = profileTab();
        sheetRow(activity, R.id.row_select_info);
        GridView pics = ShadowDialog.getLatestDialog().findViewById(R.id.profile_pics);
        Backend.await(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 4);
        pics.performItemClick(null, 1, 1);
        Backend.await(() -> serverMe("pic").endsWith("disc-blue.png"));
        assertTrue(UserSession.getInstance(app).getProfilePic().endsWith("disc-blue.png"));

        sheetRow(activity, R.id.row_edit_name);
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.settings_name_first_name)).setText("Robin");
        tap(name.getButton(DialogInterface.BUTTON_POSITIVE));
        Backend.await(() -> "Robin".equals(UserSession.getInstance(app).getFirstName()));
        assertEquals("Robin", serverMe("firstname"));

        sheetRow(activity, R.id.row_edit_frame);
        AlertDialog email = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.emailField)).setText("robin@example.com");
        tap(email.getButton(DialogInterface.BUTTON_POSITIVE));
        Backend.await(() -> "robin@example.com".equals(UserSession.getInstance(app).getEmail()));
        assertEquals("robin@example.com", serverMe("email"));
    }

    @Test
    public void galleryPicture_isUploadedAsProfilePicture() throws Exception {
        ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.Pick");
        IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, pick);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MainActivity activity = profileTab();
        sheetRow(activity, R.id.row_select_info);
        GridView pics = ShadowDialog.getLatestDialog().findViewById(R.id.profile_pics);
        Backend.await(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 4);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.profile_fileImg));
        shadowOf(activity).receiveResult(Backend.started(activity, next -> next.getComponent() == null), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        Backend.await(() -> serverMe("pic").endsWith(".jpg"));
    }

    @Test
    public void selectFrame_setsFrameOnServerAndSession() {
        MainActivity main = profileTab();
        tap(row(profile(main).getView().findViewById(R.id.item_profile), R.id.underline));
        android.app.Dialog sheet = ShadowDialog.getLatestDialog(); // each of the sheet's buttons says what it does
        GameJobsTest.assertShownApart(sheet.findViewById(R.id.row_edit_name), sheet.findViewById(R.id.row_select_info),
                sheet.findViewById(R.id.row_edit_frame), sheet.findViewById(R.id.row_select_frame), sheet.findViewById(R.id.row_close_upsi_sheet));
        tap(sheet.findViewById(R.id.row_select_frame));
        Intent intent = Backend.started(main, SelectFrameActivity.class);
        SelectFrameActivity activity = open(SelectFrameActivity.class, intent);
        RecyclerView frames = activity.findViewById(R.id.frames_recycler);
        Backend.await(() -> frames.getAdapter().getItemCount() == 6 && frames.getChildCount() > 1);
        tap(frames.getChildAt(1));
        Backend.await(() -> "gold".equals(UserSession.getInstance(app).getProfileFrame()));
        assertEquals("gold", serverMe("frame"));
        // the chosen frame and the frames that need a purchase are marked with a picture; another free frame with none
        Backend.await(() -> frames.getChildAt(1).findViewById(R.id.selectedIcon).getWidth() > 0);
        for (View mark : new View[]{frames.getChildAt(1).findViewById(R.id.selectedIcon), frames.getChildAt(4).findViewById(R.id.purchaseIcon)}) {
            GameJobsTest.assertShown(mark);
            assertNotNull(((ImageView) mark).getDrawable());
        }
        assertFalse(frames.getChildAt(2).findViewById(R.id.selectedIcon).isShown() || frames.getChildAt(2).findViewById(R.id.purchaseIcon).isShown());
    }

    private static PreferenceFragmentCompat settings(SettingsActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void settings_switchesUnitsAndLinks() {
        SettingsActivity activity = open(SettingsActivity.class, null);
        PreferenceFragmentCompat fragment = settings(activity);
        assertNull(fragment.findPreference("admin"));
        fragment.findPreference("score_input_pref_par_relative").performClick();
        assertTrue(SettingsPrefs.getInstance(app).isParRelativeInput());

        ListPreference temperature = fragment.findPreference("pref_unit_format_temp");
        assertTrue(temperature.callChangeListener("0"));
        temperature.setValue("0");
        assertFalse(SettingsPrefs.getInstance(app).isMetricTemperature());
        assertEquals(temperature.getEntries()[0], temperature.getSummary());

        fragment.findPreference("service_status").performClick();
        assertEquals(UpsiWebView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        fragment.findPreference("about_activity").performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settings_adminOverridesAndResetsCoreUrl() {
        UserSession session = UserSession.getInstance(app);
        String admin = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(
                ("{\"permission\":\"ADMIN\",\"sub\":\"" + session.getUserId() + "\"}").getBytes());
        session.setJwt(new JWT("eyJhbGciOiJub25lIn0." + admin + "."));
        SettingsActivity activity = open(SettingsActivity.class, null);
        EditTextPreference core = settings(activity).findPreference("fi.pelmeza.preference.upsiUrl");
        String standard = ApiClientProvider2.getInstance(app).getRestUrl().toString();
        assertEquals(standard, core.getText());
        core.setText("http://10.0.2.2:8080/");
        assertEquals("http://10.0.2.2:8080/", ApiClientProvider2.getInstance(app).getRestUrl().toString());
        settings(activity).findPreference("reset_upsi_url").performClick();
        assertEquals(standard, core.getText());
        assertEquals(standard, ApiClientProvider2.getInstance(app).getRestUrl().toString());
    }
}
