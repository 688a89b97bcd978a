package fi.pelmeza;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StatisticsAdapter;
import app.common.YearlyStatsTable;
import app.feed.StatisticsFragment;
import app.prefs.UserSession;

import com.google.gson.JsonParser;

import fi.pelmeza.data.pojo.SimpleUser;
import fi.pelmeza.host.Backend;
import fi.pelmeza.service.AccountWorker;
import fi.pelmeza.ui.component.UpsiBarChart;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Statistics and measured throw jobs. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest {

    @Rule
    public Backend backend = new Backend();

    @Rule
    public org.junit.rules.TestName test = new org.junit.rules.TestName();

    private final Application app = RuntimeEnvironment.getApplication();
    private UserSession session;

    @Before
    public void signIn() {
        session = UserSession.getInstance(app);
        AccountWorker.createAccount(app, "Pat", test.getMethodName().startsWith("upgradeWithoutFullName") ? null : "Player", null, null);
        Backend.await(() -> session.getUserId() != null);
    }

    /** Uploads an ended round on the seeded layout (fairways 3–8) as the signed-in user. */
    private void playRound(int... throwsPerFairway) throws Exception {
        playRound("2025", throwsPerFairway);
    }

    private void playRound(String year, int... throwsPerFairway) throws Exception {
        playRound(session.getUserId(), year, throwsPerFairway);
    }

    private void playRound(int user, String year, int... throwsPerFairway) throws Exception {
        StringBuilder scores = new StringBuilder();
        for (int n = 0; n < throwsPerFairway.length; n++) {
            scores.append(n == 0 ? "" : ",").append("{\"player_transfer_id\":1,\"fairway_id\":").append(3 + n)
                    .append(",\"throw_amount\":").append(throwsPerFairway[n]).append('}');
        }
        call("PUT", "/rest/game", "{\"name\":\"Round\",\"layout_id\":2,\"started\":\"" + year + "-06-01T10:00:00Z\",\"ended\":\"" + year + "-06-01T11:00:00Z\","
                + "\"players\":[{\"users\":[" + user + "],\"transfer_id\":1}],\"scores\":[" + scores + "]}");
    }

    /** A new user, Kim Friend, who is the user's friend and has played one round of these throws. */
    private void ratedFriend(int... throwsPerFairway) throws Exception {
        String[] friend = SocialJobsTest.otherUser("Kim");
        SocialJobsTest.call("POST", "/rest/friend/request/add/" + session.getUserId(), friend[1], "");
        call("POST", "/rest/friend/request/add/" + friend[0], "{}");
        playRound(Integer.parseInt(friend[0]), "2025", throwsPerFairway);
    }

    private String call(String method, String path, String json) throws Exception {
        return call(method, path, json, null);
    }

    private String call(String method, String path, String json, String form) throws Exception {
        retrofit2.Retrofit r = api.ApiClientProvider.getSessionRetrofit(app);
        okhttp3.RequestBody body = json != null ? okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"), json)
                : form == null ? null : okhttp3.RequestBody.create(okhttp3.MediaType.get("application/x-www-form-urlencoded"), form);
        try (okhttp3.Response res = r.callFactory().newCall(new okhttp3.Request.Builder()
                .url(r.baseUrl().resolve(path)).method(method, body).build()).execute()) {
            assertTrue(res.code() + "", res.isSuccessful());
            return res.body().string();
        }
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 8000);
    }

    @Test
    public void statisticsTab_showsStoredStatsAndOpensGameHistory() throws Exception {
        playRound(3, 3, 4, 2, 3, 3);
        ratedFriend(2, 3, 3, 2, 3, 3); // two friends rate above, one below
        ratedFriend(3, 3, 3, 2, 3, 3);
        ratedFriend(4, 4, 5, 4, 3, 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra(MainActivity.SELECTED_FRAGMENT_EXTRA, 3)).setup().get();
        Backend.await(() -> session.getUserStats() != null);
        assertEquals(Integer.valueOf(1), session.getUserStats().getSingle_player().getGame_count());
        StatisticsFragment fragment = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StatisticsFragment) fragment = (StatisticsFragment) f;
        }
        assertNotNull(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler);
        Backend.await(() -> { // the tile shows once the statistics result reaches the tab
            layout(list);
            TextView shown = list.findViewById(R.id.stat_game_count_simple);
            return shown != null && "1".contentEquals(shown.getText());
        });
        TextView games = list.findViewById(R.id.stat_game_count_simple);
        StartJobsTest.seen(games);
        StartJobsTest.seen(findText((View) games.getParent(), app.getString(R.string.statistics_details_title_games)));
        assertEquals("3rd", ((TextView) list.findViewById(R.id.stat_ranging_rank)).getText().toString()); // free user 3rd of 4
        assertEquals("3 rated friends", ((TextView) list.findViewById(R.id.stat_ranging_friend_count)).getText().toString());
        ((View) games.getParent()).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = Backend.started(main, StatisticsActivity.class);
        assertEquals(StatisticsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(StatisticsActivity.EXTRA_SELECTED_STATISTIC, 0));
    }

    @Test
    public void drillIntoStatistic_timeSeriesShownAndPremiumOnlyTileShowsAd() throws Exception {
        playRound(3, 3, 4, 2, 3, 3);
        playRound(4, 3, 3, 3, 3, 3);
        StatisticsActivity games = Robolectric.buildActivity(StatisticsActivity.class,
                StatisticsActivity.createIntent(app, 1)).setup().get();
        RecyclerView table = games.findViewById(R.id.chartRecycler);
        Backend.await(() -> {
            if (table.getAdapter().getItemCount() <= 2) return false; // the table shows once the data is in
            layout(table);
            return findText(table, "2025") != null && findText(table, "2") != null;
        });
        StartJobsTest.seen(findText(table, "2025"));
        StartJobsTest.seen(findText(table, "2"));
        // The yearly chart of one year's rounds has that year's bar
        RecyclerView header = games.findViewById(R.id.headerRecycler);
        layout(header);
        UpsiBarChart chart = find(header, UpsiBarChart.class);
        assertTrue(chart.isShown());
        assertEquals(1, chart.getBarData().getEntryCount());
        assertEquals("2025", chart.getXAxis().getValueFormatter().getFormattedValue(0));

        StatisticsActivity rating = Robolectric.buildActivity(StatisticsActivity.class,
                StatisticsActivity.createIntent(app, 2)).setup().get();
        RecyclerView legend = rating.findViewById(R.id.legendRecycler);
        Backend.await(() -> legend.getAdapter().getItemCount() == 1);
        assertEquals(1, legend.getAdapter().getItemViewType(0));
        layout(legend);
        StartJobsTest.seen(legend.findViewById(R.id.button));
        legend.findViewById(R.id.button).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(IAPActivity.class.getName(), shadowOf(rating).getNextStartedActivity().getComponent().getClassName());
        // The countries answer also reaches the games screen still open, which has no chart for it: its chart row goes
        layout(header);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        layout(header);
        assertNull(find(header, UpsiBarChart.class));

        // Rating position among friends: the user's two rounds rate 1075, a friend's round 910; the higher rating ranks first
        ratedFriend(4, 4, 5, 4, 3, 4);
        // Without premium the ranking answers 402: the example ranking shows under the premium ad, with no error dialog
        StatisticsActivity free = Robolectric.buildActivity(StatisticsActivity.class,
                StatisticsActivity.createIntent(app, 9)).setup().get();
        Backend.await(() -> StartJobsTest.sent(app, fi.pelmeza.service.StatisticsWorker.FRIEND_RANKING_REQUEST_RESULT) != null);
        ShadowLooper.idleMainLooper();
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        layout(free.findViewById(R.id.chartRecycler));
        StartJobsTest.seen(findText(free.findViewById(R.id.chartRecycler), "Chase Andrews"));
        layout(free.findViewById(R.id.legendRecycler));
        StartJobsTest.seen(free.findViewById(R.id.legendRecycler).findViewById(R.id.button));
        becomePremium();
        RecyclerView ranking = Robolectric.buildActivity(StatisticsActivity.class,
                StatisticsActivity.createIntent(app, 9)).setup().get().findViewById(R.id.chartRecycler);
        Backend.await(() -> {
            if (StartJobsTest.sent(app, fi.pelmeza.service.StatisticsWorker.FRIEND_RANKING_REQUEST_RESULT)
                    .getIntExtra(fi.pelmeza.service.UpsiAbstractWorker.EXTRA_RESULT_CODE, 0) != 200) return false; // the rows show once the ranking is in
            layout(ranking);
            return findText(ranking, "Kim Friend") != null;
        });
        assertEquals(R.drawable.ic_statistics_ranking_1, shadowOf(((android.widget.ImageView) ((View) findText(ranking, "1075").getParent())
                .findViewById(R.id.stat_distribution_icon)).getDrawable()).getCreatedFromResId()); // the gold medal
        assertTrue(StoreJobsTest.box(findText(ranking, "1075")).top < StoreJobsTest.box(findText(ranking, "910")).top); // listed first
    }

    @Test
    public void upgradeWithoutFullName_asksForNameAndSendsNothing() {
        assertFalse(session.hasFullName());
        StatisticsActivity detail = Robolectric.buildActivity(StatisticsActivity.class,
                StatisticsActivity.createIntent(app, 2)).setup().get();
        RecyclerView legend = detail.findViewById(R.id.legendRecycler);
        Backend.await(() -> legend.getAdapter().getItemCount() == 1);
        assertEquals(1, legend.getAdapter().getItemViewType(0));
        layout(legend);
        legend.findViewById(R.id.button).performClick();
        assertTrue(detail.isFinishing());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra(StatisticsFragment.NO_NAME_DIALOG_EXTRA, false));
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra(MainActivity.SELECTED_FRAGMENT_EXTRA, 3)).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StatisticsFragment) ((StatisticsFragment) f).onButtonClick();
        }
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        boolean prompt = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) prompt |= f instanceof app.dialog.AccountNameDialog;
        assertTrue(prompt);
    }

    @Test
    public void compareSeasons_requestsEachUsersSeasonStatistics() throws Exception {
        playRound("2024", 3, 3, 3, 3, 3, 3);
        playRound("2025", 4, 4, 4, 4, 4, 4);
        ArrayList<SimpleUser> users = new ArrayList<>();
        for (String name : new String[]{"Pat Player", "Kim Other"}) {
            SimpleUser user = new SimpleUser();
            user.setId(users.isEmpty() ? session.getUserId() : Integer.parseInt(JsonParser.parseString(
                    call("POST", "/rest/account/create/anon", null, "firstname=Kim&lastname=Other")).getAsJsonObject().get("userId").getAsString()));
            user.setScreenname(name);
            users.add(user);
        }
        org.robolectric.android.controller.ActivityController<CompareSeasonStatisticsActivity> controller = Robolectric.buildActivity(
                CompareSeasonStatisticsActivity.class, new Intent(app, CompareSeasonStatisticsActivity.class)
                        .putExtra(CompareSeasonStatisticsActivity.EXTRA_USERS, users)).setup();
        android.os.Bundle state = new android.os.Bundle();
        Backend.await(() -> {
            controller.saveInstanceState(state);
            return ((YearlyStatsTable) state.getSerializable(CompareSeasonStatisticsActivity.EXTRA_DATA)).getYearCount() == 2;
        });
        YearlyStatsTable table = (YearlyStatsTable) state.getSerializable(CompareSeasonStatisticsActivity.EXTRA_DATA);
        assertEquals(2025, table.getYear(1));
        assertEquals(2, table.getYearStats(1).size());
    }

    /** Premium the only way the app allows: a Play purchase (billing stand-in test hook) validated by the backend. */
    private void becomePremium() {
        com.android.billingclient.api.BillingClient.setPurchasesForTests(app,
                "{\"orderId\":\"GPA.1\",\"productId\":\"upsi_black_12m\",\"purchaseToken\":\"tok-1\",\"acknowledged\":false}");
        billing.BillingManager billing = ((UpsiApplication) app).getDataRepository();
        billing.querySubscriptions();
        Backend.await(billing::isActive);
    }

    private static void tap(View view) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    private static android.location.Location at(double lat, double lng) {
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(4);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** A premium user's throw measure screen with the start and the landing marked by GPS. */
    private MeasureThrowActivity measuredThrow() {
        becomePremium();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager lm = app.getSystemService(android.location.LocationManager.class);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        MeasureThrowActivity activity = Robolectric.buildActivity(MeasureThrowActivity.class,
                MeasureThrowActivity.newIntent(app)).setup().get();
        shadowOf(lm).simulateLocation(at(60.17, 24.94));
        tap(activity.findViewById(R.id.throw_measure_start_marker));
        shadowOf(lm).simulateLocation(at(60.1705, 24.941));
        tap(activity.findViewById(R.id.throw_measure_start_marker));
        return activity;
    }

    @Test
    public void measureThrow_marksStartAndLandingThenSaves() throws Exception {
        MeasureThrowActivity activity = measuredThrow();
        assertEquals("79 m", ((TextView) activity.findViewById(R.id.throw_measure_distance_text)).getText().toString());
        GameJobsTest.assertShown(activity.findViewById(R.id.map_type_button)); // the map type button shows its icon
        View save = activity.findViewById(R.id.throw_measure_save_marker);
        Backend.await(() -> save.isShown() && save.getHeight() > 0);
        assertEquals(app.getString(R.string.result_save), ((TextView) save.findViewById(R.id.upsi_measure_action_text)).getText().toString());
        tap(save);
        Backend.await(() -> !save.isEnabled());
        assertTrue(call("GET", "/rest/throws?page=1&limit=10", null).contains("\"end_lat\":60.1705"));
    }

    @Test
    public void measureThrow_discardOnLeaveDialogClosesScreen() throws Exception {
        MeasureThrowActivity activity = measuredThrow();
        activity.onBackPressed(); // not saved: back asks first
        ShadowLooper.idleMainLooper();
        androidx.appcompat.app.AlertDialog leave = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing());
        assertNotNull(findText(leave.getWindow().getDecorView(), app.getString(R.string.exit_throw_dialog_title)));
        tap(leave.getButton(android.content.DialogInterface.BUTTON_POSITIVE)); // Discard
        assertTrue(activity.isFinishing());
    }

    @Test
    public void throwList_showsMyThrowsAndOpensOne() throws Exception {
        fi.pelmeza.service.ThrowWorker.addThrow(app, new fi.pelmeza.data.dash.ThrowBody(null, null, 60.17f, 24.94f, 60.1705f, 24.941f));
        Backend.await(() -> { try { return call("GET", "/rest/throws", null).contains("start_lat"); } catch (Exception e) { throw new AssertionError(e); } });
        MeasureThrowListActivity list = Robolectric.buildActivity(MeasureThrowListActivity.class,
                MeasureThrowListActivity.newIntent(app)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Backend.await(() -> rows.getAdapter().getItemCount() > 1);
        // The list's add control is shown with its word and opens the measure screen.
        View add = list.findViewById(R.id.add_throw_info_layout);
        Backend.await(add::isShown);
        GameJobsTest.assertShown(add);
        assertTrue(GameJobsTest.showsWord(add));
        tap(add);
        assertEquals(MeasureThrowActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        layout(rows);
        assertNotNull(findText(rows, "79 m"));
        View throwRow = rows.findViewById(R.id.throwItemContainer);
        GameJobsTest.assertShownApart(throwRow.findViewById(R.id.listeningCount), throwRow.findViewById(R.id.date));
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) if (rows.getChildAt(i).hasOnClickListeners()) row = rows.getChildAt(i);
        tap(row);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertNotNull(open.getSerializableExtra(MeasureThrowActivity.throwModelKey));
        // the opened throw can be deleted by its owner
        MeasureThrowActivity detail = Robolectric.buildActivity(MeasureThrowActivity.class, open).setup().get();
        assertTrue(android.graphics.Color.luminance(((android.graphics.drawable.ColorDrawable) detail.findViewById(R.id.upsi_toolbar)
                .getBackground()).getColor()) < 0.5f); // the white back arrow and title show on the toolbar
        tap(detail.findViewById(R.id.throw_measure_save_marker));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(detail::isFinishing);
        assertFalse(call("GET", "/rest/throws", null).contains("start_lat"));
    }

    @Test
    public void throwListWithGivenThrows_showsListWithoutSpinner() throws Exception {
        fi.pelmeza.data.firebase.ThrowItem item = new fi.pelmeza.data.firebase.ThrowItem();
        item.setStartLat(60.17f);
        item.setStartLng(24.94f);
        item.setEndLat(60.1705f);
        item.setEndLng(24.941f);
        item.setDistance(79);
        item.setDate("2025-06-01T10:00:00Z");
        fi.pelmeza.data.firebase.UserItem user = new fi.pelmeza.data.firebase.UserItem();
        user.setId(session.getUserId());
        user.setScreenname("Pat Player");
        ArrayList<fi.pelmeza.data.dash.ThrowModel> given = new ArrayList<>();
        given.add(new fi.pelmeza.data.dash.ThrowModel(item, user, "7"));
        MeasureThrowListActivity list = Robolectric.buildActivity(MeasureThrowListActivity.class,
                MeasureThrowListActivity.newIntentWithThrowModels(app, given)).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // any progress fade has ended
        assertFalse(list.findViewById(R.id.status_view).isShown()); // no spinner over the list
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        GameJobsTest.assertShown(rows);
        assertEquals(1f, list.findViewById(R.id.layout_view).getAlpha(), 0f);
    }

    static TextView findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
