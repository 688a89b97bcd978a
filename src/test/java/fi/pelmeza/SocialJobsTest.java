package fi.pelmeza;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import api.ApiClientProvider;
import api.GamePlanApi;
import app.course.CourseLayoutRepository;
import app.course.MessageRepository;
import app.course.UserRepository;
import app.prefs.UserSession;

import com.facebook.AccessToken;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.pelmeza.data.GamePlanWrapper;
import fi.pelmeza.data.dash.DashGamePlanModel;
import fi.pelmeza.data.objectbox.MessageBox;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.pojo.PlannedGameInviteStrategy;
import fi.pelmeza.host.Backend;
import fi.pelmeza.service.AccountWorker;
import fi.pelmeza.service.CourseDownloadWorker;
import fi.pelmeza.service.FriendWorker;
import fi.pelmeza.service.GamePlanWorker;
import fi.pelmeza.service.UpsiAbstractWorker;
import fi.pelmeza.service.alarm.MessageAlarmService;
import fi.pelmeza.service.upload.MessageUploadWorker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Social jobs: game plans, plan threads, friends, user profiles, combination codes. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    @Rule
    public Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signInWithCourse() {
        AccountWorker.createAccount(app, "Pat", "Player", null, null);
        Backend.await(() -> UserSession.getInstance(app).getUserId() != null);
        CourseDownloadWorker.startCourseDownloadWork(app);
        Backend.await(() -> new CourseLayoutRepository(app).findById(2) != null);
    }

    /** A call to the backend as another device would make it (form or JSON body); answers the body, failing on an error. */
    static JsonElement call(String method, String path, String bearer, String body) throws Exception {
        Request.Builder request = new Request.Builder().url("http://localhost:" + Backend.PORT + path)
                .method(method, body == null ? null : RequestBody.create(MediaType.parse(body.startsWith("{")
                        ? "application/json" : "application/x-www-form-urlencoded"), body));
        if (bearer != null) request.header("Authorization", "Bearer " + bearer);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            String text = response.body().string();
            if (!response.isSuccessful()) throw new AssertionError(response.code() + " " + text);
            return text.isEmpty() ? null : JsonParser.parseString(text);
        }
    }

    static JsonObject json(String method, String path, String bearer, String body) throws Exception {
        return call(method, path, bearer, body).getAsJsonObject();
    }

    static String bearer(String session) throws Exception {
        return json("POST", "/rest/auth", null, "auth=" + session).get("token").getAsString();
    }

    /** A second user created on another device: answers {id, bearer}. */
    static String[] otherUser(String first) throws Exception {
        JsonObject login = json("POST", "/rest/account/create/anon", null, "firstname=" + first + "&lastname=Friend");
        return new String[]{login.get("userId").getAsString(), bearer(login.get("sessionId").getAsString())};
    }

    static void tap(View view) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** All texts shown under a view. */
    static String texts(View root) {
        StringBuilder all = new StringBuilder();
        if (root instanceof TextView) all.append(((TextView) root).getText()).append('|');
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return all.toString();
    }

    static String dialogTexts() {
        return ShadowDialog.getLatestDialog() == null ? "" : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private boolean sent(String action) {
        return Backend.broadcasts(app).stream().anyMatch(i -> action.equals(i.getAction()));
    }

    private int me() { return UserSession.getInstance(app).getUserId(); }

    private String myBearer() throws Exception { return bearer(UserSession.getInstance(app).getSessionId()); }

    /** A plan at the seed course made through the API by the bearer's user, inviting {@code invitee}. */
    private DashGamePlanModel plan(String bearer, int invitee) throws Exception {
        JsonObject plan = json("POST", "/rest/plan", bearer, "{\"name\":\"Evening round\",\"time\":\"2099-06-01T18:00:00Z\","
                + "\"layout_id\":2,\"invite_strategy\":\"ORGANIZER_ONLY\",\"invitees\":[" + invitee + "]}");
        return ApiClientProvider.getSessionRetrofit(app).create(GamePlanApi.class)
                .getGamePlan(plan.get("id").getAsInt()).execute().body();
    }

    private static String inviteStatus(int plan, String bearer) throws Exception {
        return json("GET", "/rest/plan?gameplan_id=" + plan, bearer, null).getAsJsonArray("invites")
                .get(0).getAsJsonObject().get("status").getAsString();
    }

    /** The ids on a user's friend list on the server. */
    private static String friendIds(String bearer) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (JsonElement f : call("GET", "/rest/friend/list", bearer, null).getAsJsonArray()) {
            ids.append(ids.length() > 0 ? "," : "").append(f.getAsJsonObject().get("id").getAsInt());
        }
        return ids.toString();
    }

    private GamePlanActivity planForm(String note, long fromNow) {
        GamePlanActivity activity = open(GamePlanActivity.class, GamePlanActivity.newInviteesIntent(app));
        ((EditText) activity.findViewById(R.id.editText)).setText(note);
        activity.onDateTimePicked(new Date(System.currentTimeMillis() + fromNow));
        return activity;
    }

    @Test
    public void planGame_sendsPlanWithTimePlaceNoteAndInvitee() throws Exception {
        String[] friend = otherUser("Kim");
        call("POST", "/rest/friend/request/add/" + me(), friend[1], "");
        call("POST", "/rest/friend/request/add/" + friend[0], myBearer(), "");
        FriendWorker.getListFriends(app);
        Backend.await(() -> !new UserRepository(app).getFriends().isEmpty());
        GamePlanActivity activity = planForm("Round at noon ", 86_400_000L);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.onPlaceSearchClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(SearchCourseActivity.selectedLayoutExtra, 2L));
        tap(activity.findViewById(R.id.invite_text));
        Intent select = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectInvitedActivity.class.getName(), select.getComponent().getClassName());
        SelectInvitedActivity picker = open(SelectInvitedActivity.class, select);
        View kim = GameJobsTest.row(picker.findViewById(R.id.friend_selection_recycler), "Kim Friend");
        GameJobsTest.assertShown(kim.findViewById(R.id.flRow)); // the row a tap selects
        StoreJobsTest.assertShownApart(kim.findViewById(R.id.ciUserIcon), kim.findViewById(R.id.twUserLabel));
        tap(kim.findViewById(R.id.flRow));
        picker.onBackPressed();
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        tap(activity.findViewById(R.id.basic_toolbar_action));
        Backend.await(activity::isFinishing);
        DashGamePlanModel plan = (DashGamePlanModel) shadowOf(activity).getResultIntent().getSerializableExtra(GamePlanActivity.EXTRA_GAMEPLAN);
        assertEquals("Round at noon", plan.getName());
        assertEquals(PlannedGameInviteStrategy.ORGANIZER_ONLY, plan.getInvite_strategy());
        assertEquals(2, plan.getPlace().getLayoutGId());
        assertEquals("PENDING", inviteStatus(plan.getId(), friend[1]));
    }

    @Test
    public void gamePlan_blankNoteOrPastTimeShowsMessageAndSendsNothing() {
        GamePlanActivity blank = planForm("   ", 86_400_000L);
        tap(blank.findViewById(R.id.basic_toolbar_action));
        assertTrue(texts(blank.getWindow().getDecorView()).contains(app.getString(R.string.invite_text_invalid)));
        GamePlanActivity past = planForm("Round", -60_000L);
        tap(past.findViewById(R.id.basic_toolbar_action));
        assertTrue(texts(past.getWindow().getDecorView()).contains(app.getString(R.string.datetime_before_now)));
        assertFalse(blank.isFinishing() || past.isFinishing());
        assertEquals(View.VISIBLE, past.findViewById(R.id.basic_toolbar_action).getVisibility());
        assertFalse(sent(GamePlanWorker.CREATE_GAMEPLAN_REQUEST_RESULT));
    }

    @Test
    public void gamePlan_clearingInviteesOfPrivatePlanChangesStrategyFirst() throws Exception {
        String[] friend = otherUser("Kim");
        DashGamePlanModel plan = plan(myBearer(), Integer.parseInt(friend[0]));
        Intent edit = GamePlanActivity.newEditIntent(app, new fi.pelmeza.data.DashGamePlanDataWrapper(plan));
        GamePlanActivity form = open(GamePlanActivity.class, edit);
        tap(form.findViewById(R.id.invite_text));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(SelectInvitedActivity.selectedExtra, new ArrayList<UserBox>()));
        tap(form.findViewById(R.id.basic_toolbar_action));
        Backend.await(form::isFinishing);
        assertEquals("INVITEES_INVITE", json("GET", "/rest/plan?gameplan_id=" + plan.getId(), friend[1], null)
                .get("invite_strategy").getAsString());
        assertEquals(RESULT_OK, shadowOf(form).getResultCode());
    }

    /** The thread shows the plan's header row (name, time and place, invites) once its messages are loaded. */
    private static void assertHeader(MessageThreadActivity thread) {
        Backend.await(() -> thread.findViewById(R.id.layout_view).getVisibility() == View.VISIBLE);
        View header = GameJobsTest.row(thread.findViewById(R.id.message_list), "Evening round");
        GameJobsTest.assertShownApart(header.findViewById(R.id.titleText), header.findViewById(R.id.timeText), header.findViewById(R.id.summaryText));
    }

    @Test
    public void planThread_inviteeAnswersYesChatsAndReports() throws Exception {
        String[] friend = otherUser("Kim");
        DashGamePlanModel plan = plan(friend[1], me());
        MessageThreadActivity activity = open(MessageThreadActivity.class, MessageThreadActivity.createIntent(app, plan));
        assertHeader(activity);
        TextView status = activity.findViewById(R.id.invitation_status);
        assertEquals(app.getString(R.string.invitation_status_pending), status.getText().toString());
        View bar = activity.findViewById(R.id.invite_dialog);
        GameJobsTest.assertShown(bar);
        assertTrue(GameJobsTest.showsWord(bar));
        tap(bar);
        GameJobsTest.assertShown(ShadowDialog.getLatestDialog().findViewById(R.id.yes_button));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes_button));
        Backend.await(() -> app.getString(R.string.invitation_status_accepted).contentEquals(status.getText()));
        assertEquals("ACCEPTED", inviteStatus(plan.getId(), friend[1]));

        View reply = activity.findViewById(R.id.reply_box);
        GameJobsTest.assertShown(reply);
        assertTrue(GameJobsTest.showsWord(reply));
        assertFalse(activity.findViewById(R.id.reply_button).isShown()); // starting a round is the organizer's
        tap(reply);
        ((EditText) activity.findViewById(R.id.chat_message_edit_text)).setText("See you there");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StartJobsTest.seen(activity.findViewById(R.id.chat_send_button));
        tap(activity.findViewById(R.id.chat_send_button));
        assertEquals("See you there", new MessageRepository(app).getThreadMessages(plan.getThread()).get(1).getText()); // after the plan's own
        assertTrue(sent(MessageAlarmService.MESSAGE_TRIGGER));

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_info, 0);
        ShadowLooper.idleMainLooper();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.reasonContainer));
        assertEquals(app.getString(R.string.report_course_thanks), ShadowToast.getTextOfLatestToast());
        Backend.await(() -> Backend.broadcasts(app).stream().anyMatch(i -> GamePlanWorker.REPORT_GAMEPLAN_REQUEST_RESULT
                .equals(i.getAction()) && i.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0) / 100 == 2));

        backend.server.stop(); // offline when the message goes out: it stays read and waits for the next upload
        WorkManager.getInstance(app).beginUniqueWork(MessageUploadWorker.class.getSimpleName(), ExistingWorkPolicy.APPEND,
                new OneTimeWorkRequest.Builder(MessageUploadWorker.class).build()).enqueue().getResult().get();
        Backend.await(() -> CourseJobsTest.finished(app, MessageUploadWorker.class.getSimpleName()));
        MessageBox mine = new MessageRepository(app).getThreadMessages(plan.getThread()).get(1);
        assertEquals("READ NEW", mine.getStatus() + " " + mine.getGStatus());
    }

    @Test
    public void planThread_organizerEditsStartsGameAndDeletes() throws Exception {
        String[] friend = otherUser("Kim");
        DashGamePlanModel plan = plan(myBearer(), Integer.parseInt(friend[0]));
        MessageThreadActivity activity = open(MessageThreadActivity.class, MessageThreadActivity.createIntent(app, plan));
        assertHeader(activity);
        tap(GameJobsTest.row(activity.findViewById(R.id.message_list), "Evening round")); // the plan row lists its invites
        View invite = (View) StoreJobsTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Kim Friend").getParent();
        StoreJobsTest.assertShownApart(invite.findViewById(R.id.inviteRowPicture), invite.findViewById(R.id.inviteRowName));
        ShadowDialog.getLatestDialog().dismiss();
        View input = activity.findViewById(R.id.input_bar);
        assertFalse(input.isShown()); // the organizer's bar holds Reply and Start round; Reply opens the message input
        tap(activity.findViewById(R.id.reply_box));
        assertTrue(input.isShown());
        activity.onBackPressed();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_edit, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        GamePlanActivity form = open(GamePlanActivity.class, edit);
        ((EditText) form.findViewById(R.id.editText)).setText("Later round");
        tap(form.findViewById(R.id.basic_toolbar_action));
        Backend.await(form::isFinishing);
        assertEquals("Later round", json("GET", "/rest/plan?gameplan_id=" + plan.getId(), friend[1], null).get("name").getAsString());
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertEquals(app.getString(R.string.alert_gameplan_changed), ShadowToast.getTextOfLatestToast());
        View startRound = activity.findViewById(R.id.reply_button);
        Backend.await(startRound::isShown);
        GameJobsTest.assertShown(startRound);
        assertTrue(GameJobsTest.showsWord(startRound));
        tap(startRound);
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateGameActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(plan.getId(), ((GamePlanWrapper) start.getSerializableExtra(CreateGameActivity.EXTRA_GAMEPLAN)).getId());

        MessageThreadActivity again = open(MessageThreadActivity.class, MessageThreadActivity.createIntent(app, plan));
        ShadowLooper.idleMainLooper();
        ((Toolbar) again.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_delete, 0);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Backend.await(again::isFinishing);
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra(MessageThreadActivity.EXTRA_UPDATE, false));
        assertTrue(assertThrows(AssertionError.class, () -> inviteStatus(plan.getId(), friend[1])).getMessage().startsWith("404"));
    }

    @Test
    public void friends_showsRequestFindsUsersAndOpensProfile() throws Exception {
        String[] kim = otherUser("Kim");
        String[] ann = otherUser("Ann");
        call("POST", "/rest/friend/request/add/" + me(), ann[1], "");
        call("POST", "/rest/account/profilepic/default/name", ann[1], "picname=disc-blue.png");
        call("POST", "/rest/friend/request/add/" + ann[0], myBearer(), "");
        call("POST", "/rest/friend/request/add/" + me(), kim[1], "");
        FriendWorker.getListFriends(app);
        FriendWorker.getFriendRequest(app, 0, 20);
        Backend.await(() -> !new UserRepository(app).getFriendRequests().isEmpty() && !new UserRepository(app).getFriends().isEmpty());
        FriendListActivity activity = open(FriendListActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.friends_list);
        Backend.await(() -> texts(list).contains("Kim Friend") && texts(list).contains("Ann Friend"));
        assertNotNull(((EditText) activity.findViewById(R.id.search_field)).getHint()); // the search field says what it finds
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StoreJobsTest.assertShownApart(StoreJobsTest.findText(list, app.getString(R.string.title_recently_played)), StoreJobsTest.findText(list, "Ann Friend"));
        TextView name = StoreJobsTest.findText(list, "Ann Friend");
        ImageView pic = ((View) name.getParent()).findViewById(R.id.profile_image_view); // Ann's default picture, not the fallback
        Backend.await(() -> pic.getDrawable() != null && shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.anonym_profile);
        View row = name;
        while (!(row.getBackground() instanceof ColorDrawable)) row = (View) row.getParent();
        assertTrue("the name reads on its row", Math.abs(Color.luminance(name.getCurrentTextColor())
                - Color.luminance(((ColorDrawable) row.getBackground()).getColor())) > 0.4f);
        ((EditText) activity.findViewById(R.id.search_field)).setText(" Ann ");
        Backend.await(() -> texts(list).contains("Ann Friend") && !texts(list).contains("Kim Friend"));
        activity.onBackPressed();
        Backend.await(() -> texts(list).contains("Kim Friend"));
        tap(list.getChildAt(0));
        assertEquals(UserInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void friends_facebookFriendsShowWhenSearchFindsNobody() throws Exception {
        call("POST", "/rest/account/facebook", otherUser("Kim")[1], "userId=fb-kim&token=t1");
        call("POST", "/rest/account/facebook", myBearer(), "userId=fb-me&token=t2");
        AccessToken.setCurrentAccessToken(new AccessToken("t2", "fb-me", new Date(System.currentTimeMillis() + 3_600_000L)));
        FriendListActivity activity = open(FriendListActivity.class, null);
        Backend.await(() -> sent(FriendWorker.GET_FB_FRIENDS_RESULT));
        ((EditText) activity.findViewById(R.id.search_field)).setText("nobody");
        RecyclerView list = activity.findViewById(R.id.friends_list);
        Backend.await(() -> texts(list).contains("Kim Friend"));
    }

    @Test
    public void friends_erasedSearchThenRecreatedShowsFriends() throws Exception {
        String[] kim = otherUser("Kim");
        otherUser("Ann");
        call("POST", "/rest/friend/request/add/" + me(), kim[1], "");
        call("POST", "/rest/friend/request/add/" + kim[0], myBearer(), "");
        FriendWorker.getListFriends(app);
        Backend.await(() -> !new UserRepository(app).getFriends().isEmpty());
        ActivityController<FriendListActivity> screen = Robolectric.buildActivity(FriendListActivity.class, null).setup();
        EditText search = screen.get().findViewById(R.id.search_field);
        search.setText("Ann");
        RecyclerView results = screen.get().findViewById(R.id.friends_list);
        Backend.await(() -> texts(results).contains("Ann Friend") && !texts(results).contains("Kim Friend"));
        search.setText("");
        screen.recreate(); // e.g. the phone is turned
        RecyclerView list = screen.get().findViewById(R.id.friends_list);
        Backend.await(() -> texts(list).contains("Kim Friend"));
    }

    @Test
    public void profile_acceptsRequestMutesAndRemovesFriend() throws Exception {
        String[] kim = otherUser("Kim");
        int kimId = Integer.parseInt(kim[0]);
        call("POST", "/rest/friend/request/add/" + me(), kim[1], "");
        UserRepository users = new UserRepository(app);
        FriendWorker.getFriendRequest(app, 0, 20);
        Backend.await(() -> users.getFriendByGid(kimId) != null);
        UserInfoActivity activity = open(UserInfoActivity.class, UserInfoActivity.createIntentForUserBox(app, users.getFriendByGid(kimId).getId(), null));
        RecyclerView rows = activity.findViewById(R.id.main_recycler_view);
        Backend.await(() -> texts(rows).contains("Kim Friend"));
        tap(rows.findViewById(R.id.accept_invitation_action));
        Backend.await(() -> users.findPendingDeleteByGid(kimId) != null && rows.findViewById(R.id.mute_user_checkbox) != null
                && rows.findViewById(R.id.mute_user_checkbox).isShown()); // the rows are rebuilt after the answer
        assertEquals(String.valueOf(me()), friendIds(kim[1]));
        // A ticked box means the friend is not muted; its label says so.
        assertTrue(((CheckBox) rows.findViewById(R.id.mute_user_checkbox)).isChecked());
        assertEquals("Notifications on", ((TextView) rows.findViewById(R.id.mute_user_label)).getText().toString());

        rows.findViewById(R.id.mute_user_checkbox).performClick();
        Backend.await(() -> users.findPendingDeleteByGid(kimId).isMuted());

        call("POST", "/rest/game", myBearer(), "{\"layout_id\":2,\"players\":[{\"users\":[" + me() + "]},{\"users\":[" + kimId + "]}]}");
        UserInfoActivity again = open(UserInfoActivity.class, UserInfoActivity.createIntentForUserBox(app,
                users.findPendingDeleteByGid(kimId).getId(), null));
        RecyclerView games = again.findViewById(R.id.main_recycler_view);
        Backend.await(() -> texts(games).contains("Central Park DGC"));
        tap(again.findViewById(R.id.toolbar_add_friend));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Backend.await(again::isFinishing);
        assertEquals("", friendIds(kim[1]));
    }

    @Test
    public void combination_ownerEnablesCodeForAnonymousPlayer() throws Exception {
        int anon = json("POST", "/rest/friend/add/anon", myBearer(), "firstname=Guest&lastname=Player").get("id").getAsInt();
        UserRepository users = new UserRepository(app);
        FriendWorker.getListFriends(app);
        Backend.await(() -> users.getAnonymousPlayerByGid(anon) != null);
        UserInfoActivity activity = open(UserInfoActivity.class, UserInfoActivity.createIntentForUserBox(app, users.getAnonymousPlayerByGid(anon).getId(), null));
        RecyclerView rows = activity.findViewById(R.id.main_recycler_view);
        Backend.await(() -> rows.findViewById(R.id.accept_invitation_action) != null);
        tap(rows.findViewById(R.id.accept_invitation_action));
        Backend.await(() -> users.getAnonymousPlayerByGid(anon).getCombinationCode() != null);
        String code = json("GET", "/rest/friend/combination/" + anon, myBearer(), null).get("code").getAsString();
        assertEquals(code, users.getAnonymousPlayerByGid(anon).getCombinationCode());
        Backend.await(() -> texts(rows).contains(code));
        tap(rows.findViewById(R.id.accept_invitation_action));
        Backend.await(() -> !texts(rows).contains(code) && users.getAnonymousPlayerByGid(anon).getCombinationCode() == null);
    }

    /** Opens the claim dialog from the friend list and validates the code typed into it. */
    private void validate(String code) {
        FriendListActivity activity = open(FriendListActivity.class, null);
        tap(activity.findViewById(R.id.add_friend_button));
        GameJobsTest.assertShown(activity.findViewById(R.id.add_friend_button)); // the code button shows its icon
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.combinationEditText)).setText(code);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void combination_claimerValidatesAndRedeemsCode() throws Exception {
        String[] kim = otherUser("Kim");
        int anon = json("POST", "/rest/friend/add/anon", kim[1], "firstname=Guest&lastname=Player").get("id").getAsInt();
        validate(json("POST", "/rest/friend/combination/enable/" + anon, kim[1], "").get("code").getAsString());
        Backend.await(() -> dialogTexts().contains("Guest Player"));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Backend.await(() -> app.getString(R.string.friend_dialog_raw_title).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(me()), friendIds(kim[1]));
    }

    @Test
    public void combinationCode_unknownShowsNotFound() {
        validate("NOPE42");
        Backend.await(() -> dialogTexts().contains(app.getString(R.string.dialog_redeem_not_found_message)));
    }
}
