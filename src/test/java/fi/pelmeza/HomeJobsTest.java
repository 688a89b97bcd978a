package fi.pelmeza;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

import app.course.CourseRepository;
import app.course.GameRepository;
import app.dialog.BackupPromptDialog;
import app.prefs.UserSession;
import fi.pelmeza.data.dash.DashPersonalOverallStatistic;
import fi.pelmeza.data.dash.DashPersonalOverallStatistics;
import fi.pelmeza.data.dash.ThrowBody;
import fi.pelmeza.data.pojo.PlannedGameInviteStrategy;
import fi.pelmeza.host.Backend;
import fi.pelmeza.intro.IntroPenaltyActivity;
import fi.pelmeza.intro.IntroStoreActivity;
import fi.pelmeza.service.AccountWorker;
import fi.pelmeza.service.CurrentGameWorker;
import fi.pelmeza.service.GamePlanWorker;
import fi.pelmeza.service.ThrowWorker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home screen and its start refresh, feature intros, activity feed, weather. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    @Rule public Backend backend = new Backend();

    private final Context app = RuntimeEnvironment.getApplication();

    /** A named account signed in to Firebase with the backend's custom token. */
    private UserSession signUp() {
        UserSession session = UserSession.getInstance(app);
        AccountWorker.createAccount(app, "Ann", "Player", null, null);
        Backend.await(() -> session.getSessionId() != null);
        AccountWorker.getFirebaseAuth(app);
        Backend.await(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        return session;
    }

    /** A call as the signed-in user through the app's session client, as another device of the user makes it. */
    private String call(String method, String path, String json) {
        retrofit2.Retrofit r = api.ApiClientProvider.getSessionRetrofit(app);
        okhttp3.RequestBody body = json == null ? null : okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"), json);
        try (okhttp3.Response res = r.callFactory().newCall(new okhttp3.Request.Builder()
                .url(r.baseUrl().resolve(path)).method(method, body).build()).execute()) {
            return res.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private MainActivity startMain(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private Intent mainIntent() {
        return new Intent(app, MainActivity.class);
    }

    private static void after500ms() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static RecyclerView feed(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /** The feed row (or null) that shows a text containing the given part. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void homeOpensOnChosenTabRefreshesAccountAndRevealsStore() {
        UserSession session = signUp();
        session.setLocationCountryCode("FI");
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);

        MainActivity main = startMain(mainIntent().putExtra(MainActivity.SELECTED_FRAGMENT_EXTRA, 3));
        ViewPager pager = main.findViewById(R.id.pager);
        TabLayout tabs = main.findViewById(R.id.content_main_tabs);
        assertEquals(3, pager.getCurrentItem());

        // getMe (its headers allow the store), statistics and the course download on resume come back
        Backend.await(() -> tabs.getTabCount() == 5 && session.getUserStats() != null
                && new CourseRepository(app).findById(1) != null);
        assertTrue(session.isStoreVisible());
        assertEquals("Ann", session.getFirstName());
        // Each tab shows its own placeholder icon.
        java.util.Set<String> icons = new java.util.HashSet<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            try (java.io.InputStream png = app.getResources().openRawResource(
                    shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId())) {
                assertTrue(icons.add(java.util.Base64.getEncoder().encodeToString(png.readAllBytes())));
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }

        after500ms();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.permissions_request_notification_message),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(session.isNotificationPermissions());
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && !"android.settings.APP_NOTIFICATION_SETTINGS".equals(next.getAction()));
        assertNotNull(next);
    }

    @Test
    public void storeTabWhileStoreHiddenFallsBackToFeed_noSessionRefreshesNothing_courseCheckWaitsAMinute() throws Exception {
        UserSession.getInstance(app).setCourseMapLastChecked(new Date(System.currentTimeMillis() - 30_000L));
        MainActivity main = startMain(mainIntent().putExtra(MainActivity.SELECTED_FRAGMENT_EXTRA, 4));
        assertTrue(androidx.work.WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(fi.pelmeza.service.CourseDownloadWorker.COURSE_DOWNLOAD_WORK_NAME).get().isEmpty());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        StartJobsTest.seen(main.findViewById(R.id.action_button));
        after500ms();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(UserSession.getInstance(app).getUserStats());
    }

    @Test
    public void backupPromptWithoutEmailAfterThreeGamesAtMostEveryTwoWeeks() {
        UserSession session = signUp();
        DashPersonalOverallStatistic single = new DashPersonalOverallStatistic();
        single.setGame_count(4);
        DashPersonalOverallStatistics stats = new DashPersonalOverallStatistics();
        stats.setSingle_player(single);
        session.setUserStats(stats);
        session.setPopupDateEmail(new Date(System.currentTimeMillis() - 3 * 86_400_000L));
        MainActivity main = startMain(mainIntent());
        assertFalse(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BackupPromptDialog));

        session.setPopupDateEmail(new Date(System.currentTimeMillis() - 15 * 86_400_000L));
        main = startMain(mainIntent());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BackupPromptDialog));
        assertTrue(session.getPopupDateEmail().after(new Date(System.currentTimeMillis() - 60_000L)));
    }

    @Test
    public void storeIntroShownOnceAndItsLastSlideSelectsStoreTab() {
        UserSession session = signUp();
        session.setLocationCountryCode("FI");
        MainActivity main = startMain(mainIntent());
        TabLayout tabs = main.findViewById(R.id.content_main_tabs);
        Backend.await(() -> tabs.getTabCount() == 5);

        after500ms();
        Intent intro = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(IntroStoreActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(session.isFullStoreShown());

        IntroStoreActivity pager = Robolectric.buildActivity(IntroStoreActivity.class, intro).setup().get();
        for (int slide = 0; slide < 3; slide++) {
            pager.findViewById(R.id.next_button).performClick();
        }
        assertTrue(pager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
        shadowOf(main).receiveResult(intro, Activity.RESULT_OK, shadowOf(pager).getResultIntent());
        assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void unpaidUserSkipsPremiumIntros_andFirstRunMarksAllShown() {
        signUp();
        MainActivity main = startMain(mainIntent());
        // The store's visibility comes with the account data; the intro is picked after it.
        Backend.await(() -> StartJobsTest.sent(app, AccountWorker.REQUEST_DOWNLOAD_USER_DATA) != null);
        after500ms();
        assertEquals(IntroPenaltyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("NEW_FEATURE_BUFF_SP", Context.MODE_PRIVATE).contains("NF_PENALTY"));

        main = startMain(mainIntent().putExtra(MainActivity.FIRST_TIME_EXTRA, true));
        after500ms();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(UserSession.getInstance(app).isFullStoreShown());
    }

    @Test
    public void feedShowsOwnGamePlanAndThrowAndTapsOpenThem() throws Exception {
        UserSession session = signUp();
        int uid = session.getUserId();
        String bobId = SocialJobsTest.otherUser("Bob")[0];
        String game = call("POST", "/rest/game", "{\"name\":\"Sunday round\",\"layout_id\":2,\"players\":[{\"users\":[" + uid + "]},{\"users\":[" + bobId + "]}]}");
        int gameId = new com.google.gson.JsonParser().parse(game).getAsJsonObject().get("id").getAsInt();
        call("POST", "/rest/game/end", "{\"id\":" + gameId + "}");
        ThrowWorker.addThrow(app, new ThrowBody(2, 3, 60.17f, 24.94f, 60.1705f, 24.941f));
        GamePlanWorker.createGamePlan(app, new Date(System.currentTimeMillis() + 86_400_000L), 2, "Evening round",
                PlannedGameInviteStrategy.ORGANIZER_ONLY, new int[0]);
        Backend.await(() -> call("GET", "/firebase/user/user-" + uid + ".json", null).split(":").length == 4);

        MainActivity main = startMain(mainIntent().putExtra(MainActivity.FIRST_TIME_EXTRA, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Backend.await(() -> { RecyclerView list = feed(main);
            return row(list, "Sunday round") != null && row(list, "Evening round") != null && row(list, "measured a throw") != null; });
        RecyclerView list = feed(main);
        assertNotNull(row(list, "6 holes"));
        View round = row(list, "Sunday round"); // each player's score lies under their own picture
        GameJobsTest.assertWorded(round.findViewById(R.id.image_1), round.findViewById(R.id.score_1));
        GameJobsTest.assertWorded(round.findViewById(R.id.image_2), round.findViewById(R.id.score_2));

        row(list, "Sunday round").performClick();
        Intent opened = Backend.started(main, GameDataActivity.class);
        assertEquals(GameDataActivity.class.getName(), opened.getComponent().getClassName());
        row(list, "Evening round").findViewById(R.id.plan_container).performClick();
        assertEquals(MessageThreadActivity.class.getName(), Backend.started(main, MessageThreadActivity.class).getComponent().getClassName());
        row(list, "measured a throw").performClick();
        assertEquals(MeasureThrowActivity.class.getName(), Backend.started(main, MeasureThrowActivity.class).getComponent().getClassName());

        row(list, "Sunday round").performLongClick();
        Intent share = Backend.started(main, next -> Intent.ACTION_CHOOSER.equals(next.getAction()));
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertNotNull(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        main.findViewById(R.id.action_button).performClick();
        assertEquals(CreateGameActivity.class.getName(), Backend.started(main, CreateGameActivity.class).getComponent().getClassName());
    }

    /** Open scores on the feed opens the scoring of the user's unfinished round, found by its server id. */
    @Test
    public void feedOpenScoresOpensOwnActiveGameOnceItIsOnTheDevice() {
        UserSession session = signUp();
        String players = "\"players\":[{\"users\":[" + session.getUserId() + "]}]";
        int gameId = new com.google.gson.JsonParser().parse(call("POST", "/rest/game", "{\"name\":\"Monday round\",\"layout_id\":2,"
                + "\"started\":\"" + java.time.Instant.now().minusSeconds(3600) + "\"," + players + "}")).getAsJsonObject().get("id").getAsInt();
        // A later round of the user's is on this device already, so the current game sync keeps to that one
        int later = new com.google.gson.JsonParser().parse(call("POST", "/rest/game", "{\"name\":\"Later round\",\"layout_id\":2,"
                + players + "}")).getAsJsonObject().get("id").getAsInt();
        GameRepository games = new GameRepository(app);
        CurrentGameWorker.getCurrentGame(app);
        Backend.await(() -> games.findGameByGid(later) != null);

        MainActivity main = startMain(mainIntent().putExtra(MainActivity.FIRST_TIME_EXTRA, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView button = main.findViewById(R.id.action_button);
        Backend.await(() -> row(feed(main), "Monday round") != null && button.getText().toString().equals(main.getString(R.string.open_score)));

        // Once the later round ends, the sync brings the Monday round to this device.
        call("POST", "/rest/game/end", "{\"id\":" + later + "}");
        CurrentGameWorker.getCurrentGame(app);
        Backend.await(() -> games.findGameByGid(gameId) != null);

        button.performClick();
        assertNotEquals(main.getString(R.string.game_not_found), ShadowToast.getTextOfLatestToast());
        Intent score = Backend.started(main, ModernScoreInputActivity.class);
        assertEquals(games.findGameByGid(gameId).getId().longValue(), score.getLongExtra("ModernScoreInputActivity.GAME_ID", -1));
    }

    /** A call as another person, on their own device, with the backend's plain HTTP API. */
    private static String other(String path, String bearer, okhttp3.RequestBody body) {
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url("http://localhost:" + Backend.PORT + path).post(body);
        if (bearer != null) {
            request.header("Authorization", "Bearer " + bearer);
        }
        try (okhttp3.Response res = new okhttp3.OkHttpClient().newCall(request.build()).execute()) {
            return res.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void friendsPremiumPurchaseAsksForItsOfferAndTapOpensStore() {
        UserSession session = signUp();
        com.google.gson.JsonObject bob = new com.google.gson.JsonParser().parse(other("/rest/account/create/anon", null,
                new okhttp3.FormBody.Builder().add("appkey", "bob-device").add("firstname", "Bob").add("lastname", "Friend").build())).getAsJsonObject();
        int bobId = bob.get("userId").getAsInt();
        String bobToken = new com.google.gson.JsonParser().parse(other("/rest/auth", null,
                new okhttp3.FormBody.Builder().add("auth", bob.get("sessionId").getAsString()).build())).getAsJsonObject().get("token").getAsString();
        other("/rest/friend/request/add/" + session.getUserId(), bobToken, new okhttp3.FormBody.Builder().build());
        call("POST", "/rest/friend/request/add/" + bobId, "{}");
        other("/rest/iap/purchase/google", bobToken, okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"),
                "{\"google_product_id\":\"upsi_black_12m\",\"purchase_token\":\"bob-token\"}"));

        MainActivity main = startMain(mainIntent().putExtra(MainActivity.FIRST_TIME_EXTRA, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Backend.await(() -> row(feed(main), "Bob, try Premium") != null
                && ((UpsiApplication) app).getDataRepository().getCustomOffer(bobId) != null);
        assertTrue(((UpsiApplication) app).getDataRepository().getCustomOffer(bobId).isRedeemable());
        row(feed(main), "Bob, try Premium").performClick();
        assertEquals(IAPActivity.class.getName(), Backend.started(main, IAPActivity.class).getComponent().getClassName());
    }

    @Test
    public void weatherForPositionThenForChosenFavouriteCourse() {
        signUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(60.17);
        here.setLongitude(24.94);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MainActivity main = startMain(mainIntent().putExtra(MainActivity.FIRST_TIME_EXTRA, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Backend.await(() -> row(feed(main), "°") != null && new CourseRepository(app).findById(1) != null);
        View weather = row(feed(main), "°");
        assertNotNull(row(feed(main), "Helsinki"));

        weather.findViewById(R.id.currentWeatherPanel).performClick();
        Intent search = Backend.started(main, SearchCourseActivity.class);
        assertEquals(SearchCourseActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra(SearchCourseActivity.selectedLocationExtra, 1L));
        assertEquals(1L, UserSession.getInstance(app).getFavoriteCourseGid());
        Backend.await(() -> row(feed(main), "Central Park DGC") != null && row(feed(main), "°") != null);
    }
}
