package fi.pelmeza.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import api.ApiClientProvider;
import api.GamePlanApi;
import app.common.DateUtils;
import app.course.CourseLayoutRepository;
import app.course.GameRepository;
import app.course.MessageRepository;
import app.course.UserRepository;
import app.prefs.UserSession;

import backend.BackendServer;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.pelmeza.FriendListActivity;
import fi.pelmeza.GameDataActivity;
import fi.pelmeza.LayoutActivity;
import fi.pelmeza.MainActivity;
import fi.pelmeza.MessageThreadActivity;
import fi.pelmeza.R;
import fi.pelmeza.UpsiVideoView;
import fi.pelmeza.UpsiWebView;
import fi.pelmeza.host.Backend;
import fi.pelmeza.service.intent.UpdateGameIntent;
import fi.pelmeza.service.intent.UpdateGamePlanIntent;
import fi.pelmeza.service.notification.GamePlanReplyService;
import fi.pelmeza.service.notification.InstantReplyService;
import fi.pelmeza.service.processor.AbstractNotificationProcessor;
import fi.pelmeza.service.receiver.BootReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push jobs: push registration, pushes turned into notifications, replies from notifications, web pages. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    @Rule
    public Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    private int me;
    private String myBearer;
    private String[] kim;

    /** Signed in with the seed course stored, and a second user Kim {id, bearer} on another device. */
    private void signIn() throws Exception {
        AccountWorker.createAccount(app, "Pat", "Player", null, null);
        Backend.await(() -> UserSession.getInstance(app).getUserId() != null);
        CourseDownloadWorker.startCourseDownloadWork(app);
        Backend.await(() -> new CourseLayoutRepository(app).findById(2) != null);
        me = UserSession.getInstance(app).getUserId();
        myBearer = call("POST", "/rest/auth", null, "auth=" + UserSession.getInstance(app).getSessionId()).get("token").getAsString();
        JsonObject login = call("POST", "/rest/account/create/anon", null, "firstname=Kim&lastname=Friend");
        kim = new String[]{login.get("userId").getAsString(),
                call("POST", "/rest/auth", null, "auth=" + login.get("sessionId").getAsString()).get("token").getAsString()};
    }

    /** A call to the backend as a user (bearer) or without one; answers the JSON object (a list as "items"), if any. */
    private static JsonObject call(String method, String path, String bearer, String form) throws Exception {
        Request.Builder request = new Request.Builder().url("http://localhost:" + Backend.PORT + path)
                .method(method, form == null ? null : RequestBody.create(MediaType.parse(form.startsWith("{")
                        ? "application/json" : "application/x-www-form-urlencoded"), form));
        if (bearer != null) request.header("Authorization", "Bearer " + bearer);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            String body = response.body().string();
            assertTrue(response.code() + " " + body, response.isSuccessful());
            if (body.startsWith("[")) body = "{\"items\":" + body + "}";
            return body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : null;
        }
    }

    /** A plan by Kim at the seed course, inviting me. */
    private JsonObject kimsPlan() throws Exception {
        return call("POST", "/rest/plan", kim[1], "{\"name\":\"Evening round\",\"time\":\"2099-06-01T18:00:00Z\","
                + "\"layout_id\":2,\"invite_strategy\":\"ORGANIZER_ONLY\",\"invitees\":[" + me + "]}");
    }

    /** Kim writes in a thread; answers the message id. */
    private int kimWrites(String thread, String text) throws Exception {
        return call("POST", "/rest/msgthread/" + thread, kim[1], "text=" + text).get("id").getAsInt();
    }

    /** A data push from the app's sender, as the host hands it to the messaging service. */
    private static void push(String... data) {
        Bundle extras = new Bundle();
        extras.putString("from", "1234567890");
        for (int i = 0; i < data.length; i += 2) extras.putString(data[i], data[i + 1]);
        Robolectric.buildService(NotificationListenerService.class).create().get().onMessageReceived(new RemoteMessage(extras));
    }

    /** The replacement server's store, whose lock guards its state. */
    private Object store() throws Exception {
        java.lang.reflect.Field db = BackendServer.class.getDeclaredField("db");
        db.setAccessible(true);
        return db.get(backend.server);
    }

    /** The users the server holds (its own state), to read or change under the store's lock. */
    @SuppressWarnings("unchecked")
    private Map<Integer, JsonObject> serverUsers() throws Exception {
        java.lang.reflect.Field users = store().getClass().getDeclaredField("users");
        users.setAccessible(true);
        return (Map<Integer, JsonObject>) users.get(store());
    }

    private String serverToken(int user) throws Exception {
        synchronized (store()) {
            JsonObject u = serverUsers().get(user);
            return u.has("fcmToken") ? u.get("fcmToken").getAsString() : null;
        }
    }

    /** Waits until the registration work has finished with the token (or none) stored in the session. */
    private void registered(String token) {
        Backend.await(() -> {
            try {
                return java.util.Objects.equals(token, app.getSharedPreferences("application_context", 0).getString("notification_token", null))
                        && WorkManager.getInstance(app).getWorkInfosForUniqueWork("notificationRegistration").get()
                        .stream().allMatch(w -> w.getState().isFinished());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private boolean broadcast(String action) {
        return Backend.broadcasts(app).stream().anyMatch(i -> action.equals(i.getAction()));
    }

    /** The screen a tap on the notification opens. */
    private static String opens(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1].getComponent().getClassName();
    }

    /** The intent a notification action's PendingIntent starts. */
    private static Intent actionIntent(Notification notification, int index) {
        return shadowOf(notification.actions[index].actionIntent).getSavedIntent();
    }

    @Test
    public void registerForPush_fromMainActivityNewTokenAndBoot() throws Exception {
        signIn();
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        registered(token);
        assertEquals(token, serverToken(me));

        Robolectric.buildService(NotificationListenerService.class).create().get().onNewToken("renewed-token");
        registered("renewed-token");
        assertEquals("renewed-token", serverToken(me));

        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        registered(token);
        assertEquals(token, serverToken(me));
    }

    @Test
    public void withoutSessionNothingIsSent_rejectedTokenIsCleared() throws Exception {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Robolectric.buildService(NotificationListenerService.class).create().get().onNewToken("token");
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("notificationRegistration").get().isEmpty());

        signIn();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        registered(FirebaseMessaging.getInstance().getToken().getResult());
        synchronized (store()) {
            serverUsers().remove(me);
        }
        Robolectric.buildService(NotificationListenerService.class).create().get().onNewToken("renewed-token");
        registered(null);
    }

    @Test
    public void planInviteAndPlanMessage_postGroupedNotifications() throws Exception {
        signIn();
        JsonObject plan = kimsPlan();
        int planId = plan.get("id").getAsInt();
        String thread = plan.get("thread").getAsString();
        push("category", "game", "action", "planned", "label", "invite", "value", String.valueOf(planId));
        Notification invite = notifications.getNotification(planId);
        assertEquals(thread, invite.getGroup());
        assertEquals(3, invite.actions.length);
        assertTrue(broadcast(UpdateGameIntent.UPDATE_GAME));

        Thread.sleep(1000 - System.currentTimeMillis() % 1000); // two messages within one second follow
        int message = kimWrites(thread, "Bring+discs");
        push("category", "message", "action", "gameplan", "label", String.valueOf(planId), "value", String.valueOf(message));
        assertEquals("Bring discs", new MessageRepository(app).findByThreadAndGId(thread, message).getText());
        Notification chat = notifications.getNotification(message);
        assertEquals(thread, chat.getGroup());
        assertNotNull(chat.actions[0].getRemoteInputs());
        assertEquals(MessageThreadActivity.class.getName(), opens(chat));
        assertTrue((notifications.getNotification(thread.hashCode()).flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        int second = kimWrites(thread, "And+water");
        push("category", "message", "action", "gameplan", "label", String.valueOf(planId), "value", String.valueOf(second));
        assertEquals("[Evening round, Bring discs, And water]", new MessageRepository(app).getThreadMessages(thread).stream().map(m -> m.getText()).collect(Collectors.toList()).toString());
        String after = Uri.encode(DateUtils.formatRfc1123Gmt(new MessageRepository(app).getLastOtherMessageDate(thread)));
        assertEquals(0, call("GET", "/rest/msgthread/" + thread + "/new?after=" + after, kim[1], null).getAsJsonArray("messages").size());
        push("category", "gameplan", "action", "changed", "label", "time", "value", String.valueOf(planId));
        assertNull(notifications.getNotification(planId).actions);
        assertTrue(broadcast(UpdateGamePlanIntent.UPDATE_GAME_PLAN));
    }

    @Test
    public void gameEndedFriendRequestAndApprovedCourse_postNotifications() throws Exception {
        signIn();
        JsonObject game = call("PUT", "/rest/game", kim[1], "{\"layout_id\":2,\"ended\":\"2024-06-01T18:00:00Z\",\"players\":["
                + "{\"users\":[" + kim[0] + "],\"transfer_id\":1},{\"users\":[" + me + "],\"transfer_id\":2}],\"scores\":["
                + "{\"player_transfer_id\":1,\"fairway_id\":3,\"throw_amount\":3},{\"player_transfer_id\":2,\"fairway_id\":3,\"throw_amount\":4}]}")
                .getAsJsonObject("game");
        push("category", "game", "action", "ended", "value", game.get("id").getAsString());
        assertNotNull(new GameRepository(app).findGameByGid(game.get("id").getAsInt()));
        assertEquals(GameDataActivity.class.getName(), opens(notifications.getNotification(game.get("thread").getAsString().hashCode())));

        call("POST", "/rest/friend/request/add/" + me, kim[1], "");
        String request = call("GET", "/rest/friend/request/list", myBearer, null).getAsJsonArray("items")
                .get(0).getAsJsonObject().get("id").getAsString();
        push("category", "friend", "action", "request", "label", "received", "value", request);
        assertEquals(1, new UserRepository(app).getFriendRequests().size());
        Notification friend = notifications.getNotification(Integer.parseInt(request));
        assertEquals(app.getString(R.string.notification_type_friends_updated_title_new_received, "Kim Friend"),
                friend.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(FriendListActivity.class.getName(), opens(friend));

        push("category", "course", "action", "approved", "value", "2");
        assertEquals(LayoutActivity.class.getName(), opens(notifications.getNotification(0)));
        assertEquals(3, notifications.size());
    }

    @Test
    public void pushesThatPostNothing_notificationsOffTopicSenderUnknownCategory() throws Exception {
        signIn();
        call("POST", "/rest/friend/request/add/" + me, kim[1], "");
        String request = call("GET", "/rest/friend/request/list", myBearer, null).getAsJsonArray("items")
                .get(0).getAsJsonObject().get("id").getAsString();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications_new_message", false).commit();
        push("category", "friend", "action", "request", "label", "received", "value", request);
        assertEquals(1, new UserRepository(app).getFriendRequests().size());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications_new_message", true).commit();
        push("category", "weather", "action", "changed", "value", "1");
        Bundle topic = new Bundle();
        topic.putString("from", "/topics/news");
        topic.putString("category", "course");
        topic.putString("action", "approved");
        topic.putString("value", "2");
        Robolectric.buildService(NotificationListenerService.class).create().get().onMessageReceived(new RemoteMessage(topic));
        assertEquals(0, notifications.size());
    }

    @Test
    public void messageForOpenThread_refreshesViewInsteadOfNotifying() throws Exception {
        signIn();
        JsonObject plan = kimsPlan();
        String thread = plan.get("thread").getAsString();
        MessageThreadActivity open = Robolectric.buildActivity(MessageThreadActivity.class, MessageThreadActivity.createIntent(app,
                ApiClientProvider.getSessionRetrofit(app).create(GamePlanApi.class).getGamePlan(plan.get("id").getAsInt()).execute().body()))
                .setup().get();
        Backend.await(() -> broadcast(MessageWorker.MESSAGE_THREAD_REQUEST_RESULT));
        RecyclerView list = open.findViewById(R.id.message_list);
        assertEquals(1, list.getAdapter().getItemCount()); // the plan's header
        int message = kimWrites(thread, "Running+late");
        push("category", "message", "action", "gameplan", "label", plan.get("id").getAsString(), "value", String.valueOf(message));
        assertEquals(0, notifications.size());
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void replyFromMessageNotification_storesAndSendsReply() throws Exception {
        signIn();
        JsonObject plan = kimsPlan();
        String thread = plan.get("thread").getAsString();
        int planId = plan.get("id").getAsInt();
        int message = kimWrites(thread, "Ready%3F");
        push("category", "message", "action", "gameplan", "label", String.valueOf(planId), "value", String.valueOf(message));
        Notification chat = notifications.getNotification(message);
        Intent reply = actionIntent(chat, 0);
        Bundle typed = new Bundle();
        typed.putCharSequence(AbstractNotificationProcessor.MESSAGE_TEXT, " On my way ");
        RemoteInput.addResultsToIntent(chat.actions[0].getRemoteInputs(), reply, typed);
        Robolectric.buildService(InstantReplyService.class, reply).create().startCommand(0, 1);
        assertNull(notifications.getNotification(message));
        assertTrue(new MessageRepository(app).getThreadMessages(thread).stream().anyMatch(m -> "On my way".equals(m.getText())));
        Backend.await(() -> {
            try {
                return call("GET", "/rest/msgthread/" + thread, kim[1], null).toString().contains("On my way");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void blankReply_dismissedWithoutStoringOrSending() {
        Intent reply = new Intent(app, InstantReplyService.class).putExtra(AbstractNotificationProcessor.MESSAGE_THREAD, "thread-1")
                .putExtra(AbstractNotificationProcessor.MESSAGE_GID, 7);
        Bundle typed = new Bundle();
        typed.putCharSequence(AbstractNotificationProcessor.MESSAGE_TEXT, "   ");
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder(AbstractNotificationProcessor.MESSAGE_TEXT).build()}, reply, typed);
        app.getSystemService(NotificationManager.class).notify(7, new Notification());
        Robolectric.buildService(InstantReplyService.class, reply).create().startCommand(0, 1);
        assertNull(notifications.getNotification(7));
        assertTrue(new MessageRepository(app).getThreadMessages("thread-1").isEmpty());
    }

    @Test
    public void answerInvitesFromNotifications_eachAnswerReachesItsPlanAndCancels() throws Exception {
        signIn();
        int planId = kimsPlan().get("id").getAsInt(), other = kimsPlan().get("id").getAsInt();
        push("category", "game", "action", "planned", "label", "invite", "value", String.valueOf(planId));
        push("category", "game", "action", "planned", "label", "invite", "value", String.valueOf(other));
        Notification invite = notifications.getNotification(planId);
        String[] answers = new String[3];
        for (int i = 0; i < 3; i++) answers[i] = actionIntent(invite, i).getStringExtra(AbstractNotificationProcessor.GAMEPLAN_EXTRA);
        assertEquals("YES MAYBE NO", String.join(" ", answers));
        Robolectric.buildService(GamePlanReplyService.class, actionIntent(notifications.getNotification(other), 2)).create().startCommand(0, 1);
        Robolectric.buildService(GamePlanReplyService.class, actionIntent(invite, 0)).create().startCommand(0, 1);
        assertNull(notifications.getNotification(planId));
        assertNull(notifications.getNotification(other));
        Backend.await(() -> {
            try {
                return (call("GET", "/rest/plan?gameplan_id=" + planId, kim[1], null).toString()
                        + call("GET", "/rest/plan?gameplan_id=" + other, kim[1], null)).matches(".*ACCEPTED.*DECLINED.*");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void answerForDeletedPlan_showsErrorNotification() throws Exception {
        signIn();
        int planId = kimsPlan().get("id").getAsInt();
        push("category", "game", "action", "planned", "label", "invite", "value", String.valueOf(planId));
        Intent no = actionIntent(notifications.getNotification(planId), 2);
        call("DELETE", "/rest/plan/" + planId, kim[1], null);
        Robolectric.buildService(GamePlanReplyService.class, no).create().startCommand(0, 1);
        String error = app.getString(R.string.notification_error_other_text, 404);
        Backend.await(() -> notifications.getAllNotifications().stream()
                .anyMatch(n -> error.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
    }

    @Test
    public void helpPageInAppOrBrowser_andVideoClosesAtEnd() throws Exception {
        String url = "http://localhost:" + Backend.PORT + "/help";
        UpsiWebView page = Robolectric.buildActivity(UpsiWebView.class, UpsiWebView.createIntent(app, url, "Help")).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("Help", ((Toolbar) page.findViewById(R.id.myToolbar)).getSubtitle());
        assertEquals(View.GONE, web.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.loading_frame).getVisibility());

        UpsiWebView.openInBrowser(page, url);
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());

        UpsiVideoView video = Robolectric.buildActivity(UpsiVideoView.class, new Intent(app, UpsiVideoView.class)
                .putExtra("fi.pelmeza.UpsiVideoView.URL", url + "/intro.mp4")).setup().get();
        VideoView player = video.findViewById(R.id.video_view);
        assertEquals(url + "/intro.mp4", shadowOf(player).getVideoPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url + "/intro.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(url + "/intro.mp4");
        media.prepare();
        shadowOf(player).getOnPreparedListener().onPrepared(media);
        assertTrue(media.isPlaying());
        assertEquals(View.GONE, video.findViewById(R.id.loading).getVisibility());
        shadowOf(player).getOnCompletionListener().onCompletion(media);
        assertTrue(video.isFinishing());
    }

    @Test
    public void pageErrorShowsErrorBox_noBrowserShowsToast() {
        String url = "http://localhost:" + Backend.PORT + "/status";
        UpsiWebView page = Robolectric.buildActivity(UpsiWebView.class, UpsiWebView.createIntent(app, url, null)).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(View.GONE, page.findViewById(R.id.myToolbar).getVisibility());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedHttpError(web, request(url + "/style.css"), new WebResourceResponse("text/css", "utf-8", 404, "Not Found", null, null));
        TextView title = page.findViewById(R.id.error_title);
        assertEquals("", title.getText().toString());
        client.onReceivedHttpError(web, request(url), new WebResourceResponse("text/html", "utf-8", 503, "Unavailable", null, null));
        client.onPageFinished(web, url);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading_frame).getVisibility());
        assertEquals(app.getString(R.string.web_error_server_title), title.getText().toString());

        shadowOf(app).checkActivities(true);
        UpsiWebView.openInBrowser(page, url);
        assertEquals("You don't have any browser to open web page.", ShadowToast.getTextOfLatestToast());
    }

    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : null);
    }
}
