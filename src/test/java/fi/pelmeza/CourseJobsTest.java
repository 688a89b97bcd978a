package fi.pelmeza;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.WorkManager;

import api.ApiClientProvider;
import api.CourseApi;
import app.course.CourseLayoutRepository;
import app.course.CourseRepository;
import app.course.GameRepository;
import app.feed.CourseMapFragment;
import app.map.CameraPositionStore;
import app.prefs.UserSession;
import fi.pelmeza.data.CourseRecordDataCache;
import fi.pelmeza.data.MemoryBasedScoreDistribution;
import fi.pelmeza.data.dash.DashCourseLayout;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.NewCourseBox;
import fi.pelmeza.host.Backend;
import fi.pelmeza.service.CourseDownloadWorker;
import fi.pelmeza.service.CourseWorker;
import fi.pelmeza.service.UpsiAbstractWorker;
import fi.pelmeza.service.processor.AccountProcessor;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonParser;
import retrofit2.Retrofit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Course jobs as a user reaches them: course sync, the map tab, the current game, search, a location, a
 * layout's details, adding and editing courses, closing or hiding a layout, and the virtual map.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    @Rule
    public Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Every broadcast of the action from now on, as the app's receivers get it. */
    static List<Intent> listen(String action) {
        List<Intent> got = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    /** Signs in as a new named user through the app's account processor; answers the user id. */
    private int signIn() throws Exception {
        new AccountProcessor(app).createAccount("Test", "Player", code -> assertEquals(200, code));
        return UserSession.getInstance(app).getUserId();
    }

    /** Posts raw JSON with the app's session client, as another device of the user would. */
    private String post(String path, String json) throws Exception {
        Retrofit retrofit = ApiClientProvider.getSessionRetrofit(app);
        okhttp3.Request request = new okhttp3.Request.Builder().url(retrofit.baseUrl().resolve(path))
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json)).build();
        try (okhttp3.Response response = ((okhttp3.OkHttpClient) retrofit.callFactory()).newCall(request).execute()) {
            return response.code() + " " + response.body().string();
        }
    }

    private static CourseApi api() {
        return ApiClientProvider.getSessionRetrofit(RuntimeEnvironment.getApplication()).create(CourseApi.class);
    }

    /** The layout as the server now has it. */
    private static DashCourseLayout layout(long gid) throws Exception {
        for (DashCourseLayout layout : api().getCourse((int) gid).execute().body().getLayouts()) {
            if (layout.getId() == gid) return layout;
        }
        throw new AssertionError("no layout " + gid);
    }

    private MainActivity openCoursesTab() {
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.SELECTED_FRAGMENT_EXTRA, 1);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static CourseMapFragment mapFragment(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseMapFragment) return (CourseMapFragment) f;
        }
        throw new AssertionError("no map tab");
    }

    private void syncCourses() {
        CourseDownloadWorker.startCourseDownloadWork(app);
        Backend.await(() -> new CourseLayoutRepository(app).findById(2) != null);
    }

    /** The rows of a list, laid out as on screen. */
    private static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** All texts shown in a view tree. */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Fails unless the view is on screen with a size, and a text view carries words. */
    private static void assertShown(View view) {
        String name = view.getResources().getResourceEntryName(view.getId());
        assertTrue(name, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        if (view instanceof TextView) assertTrue(name, ((TextView) view).getText().length() > 0);
    }

    /** Fails unless the control is shown with its word on it or right under it. */
    private static void assertWorded(View control, int word) {
        TextView text = ((View) control.getParent()).findViewById(word);
        assertShown(control);
        assertShown(text);
        Rect c = new Rect(), w = new Rect();
        control.getGlobalVisibleRect(c);
        text.getGlobalVisibleRect(w);
        assertTrue(text.getText().toString(), w.top >= c.top && w.top <= c.bottom && c.left <= w.centerX() && w.centerX() <= c.right);
    }

    static boolean finished(android.content.Context app, String uniqueWork) {
        try {
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueWork).get().stream()
                    .allMatch(work -> work.getState().isFinished());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in and starts a game on layout 2 as if on another device; answers its id. */
    private int startGameElsewhere() throws Exception {
        String reply = post("/rest/game", "{\"layout_id\":2,\"players\":[{\"users\":[" + signIn() + "]}]}");
        return JsonParser.parseString(reply.substring(4)).getAsJsonObject().get("id").getAsInt();
    }

    /** Adds a layout on location 1 as the signed-in user; answers its id. */
    private int addLayout(String name, String visibility) throws Exception {
        String reply = post("/rest/course", "{\"location\":{\"id\":1,\"layout\":{\"name\":\"" + name
                + "\",\"visibility\":\"" + visibility + "\",\"fairways\":[{\"number\":1,\"par\":3,\"distance\":50}]}}}");
        return JsonParser.parseString(reply.substring(4)).getAsJsonObject().getAsJsonArray("layouts").get(0)
                .getAsJsonObject().get("id").getAsInt();
    }

    /** Runs the looper and lays out the activity's window, so pagers create their pages. */
    private static void settle(Activity activity) {
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void courseSync_downloadsAllCoursesIntoLocalStore() {
        List<Intent> all = listen(CourseDownloadWorker.COURSE_LIST_ALL_BROADCAST);
        CourseDownloadWorker.startCourseDownloadWork(app);
        Backend.await(() -> !all.isEmpty());
        assertTrue(all.get(0).getBooleanExtra(CourseDownloadWorker.EXTRA_RESULT_SUCCESS, false));
        NewCourseBox course = new CourseRepository(app).findById(1);
        assertNotNull(course);
        assertEquals("Central Park DGC", course.getName());
        assertEquals(2, course.getOpenLayouts().get(0).getLayoutGId());
        assertTrue(UserSession.getInstance(app).isCourseMapDownload());
    }

    @Test
    public void courseSync_laterRunFetchesTheChanges() throws Exception {
        signIn();
        syncCourses();
        Backend.await(() -> finished(app, CourseDownloadWorker.COURSE_DOWNLOAD_WORK_NAME));
        int added = addLayout("Evening", "OFFICIAL");
        List<Intent> changed = listen(CourseDownloadWorker.COURSE_LIST_CHANGED_BROADCAST);
        CourseDownloadWorker.startCourseDownloadWork(app);
        Backend.await(() -> !changed.isEmpty());
        assertTrue(changed.get(0).getBooleanExtra(CourseDownloadWorker.EXTRA_RESULT_SUCCESS, false));
        assertEquals("Evening", new CourseLayoutRepository(app).findById(added).getName());
    }

    @Test
    public void courseMap_picksNearestCourseAndNavigates() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = openCoursesTab();
        View view = mapFragment(activity).getView();
        settle(activity); // no location fix yet, so no course is near
        assertFalse(view.findViewById(R.id.permission_panel).isShown());
        assertWorded(view.findViewById(R.id.search_button), R.id.search_label);
        assertWorded(view.findViewById(R.id.add_layout_button), R.id.add_layout_label);
        assertWorded(view.findViewById(R.id.locate_button), R.id.locate_label);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(60.1801);
        here.setLongitude(24.9301);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
        view.findViewById(R.id.locate_button).performClick();
        TextView name = view.findViewById(R.id.course_location);
        Backend.await(() -> "Central Park DGC".contentEquals(name.getText()));
        settle(activity);
        for (int id : new int[]{R.id.map, R.id.course_scroller, R.id.course_location, R.id.navigate_button, R.id.search_button}) {
            assertShown(view.findViewById(id));
        }
        assertWorded(view.findViewById(R.id.start_button), R.id.start_label);
        assertWorded(view.findViewById(R.id.navigate_button), R.id.navigate_label);
        assertWorded(view.findViewById(R.id.view_edit_button), R.id.view_edit_label);
        assertWorded(view.findViewById(R.id.firstIconView), R.id.firstIconLabel);
        // A finger on a control's word does what its icon does (the name prompt, then directions) and keeps the panel open.
        for (int word : new int[]{R.id.start_label, R.id.view_edit_label, R.id.navigate_label}) {
            Dialog asked = ShadowDialog.getLatestDialog();
            Rect at = new Rect();
            view.findViewById(word).getGlobalVisibleRect(at);
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.exactCenterX(), at.exactCenterY(), 0));
            }
            ShadowLooper.idleMainLooper();
            assertTrue(word != R.id.start_label // the name prompt tells what the tap opens
                    || StoreJobsTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "layouts") != null);
            assertTrue(app.getResources().getResourceEntryName(word), view.findViewById(R.id.search_result_panel).isShown()
                    && (word == R.id.navigate_label || ShadowDialog.getLatestDialog() != asked));
        }
        Intent navigation = Backend.started(activity, next -> next.getData() != null);
        assertTrue(navigation.getData().toString(), navigation.getData().toString().contains("60.180000,24.930000"));
    }

    @Test
    public void courseMap_withoutLocationOffersPermissionOnce() {
        MainActivity activity = openCoursesTab();
        View view = mapFragment(activity).getView();
        settle(activity);
        assertShown(view.findViewById(R.id.request_permission_button));
        assertShown(view.findViewById(R.id.skip_location_permission));
        view.findViewById(R.id.skip_location_permission).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.permission_panel).getVisibility());
        assertTrue(UserSession.getInstance(app).isLocationPermissionsDismissed());
    }

    @Test
    public void currentGame_fromServerShowsScoreButton() throws Exception {
        startGameElsewhere();
        MainActivity activity = openCoursesTab();
        View score = mapFragment(activity).getView().findViewById(R.id.score_game);
        Backend.await(() -> score.getVisibility() == View.VISIBLE);
        settle(activity);
        assertShown(score);
        GameBox game = new GameRepository(app).findCurrentGame();
        assertEquals(2, game.getCourseLayout().getLayoutGId());
    }

    @Test
    public void currentGame_endedElsewhereRefreshesLocalGames() throws Exception {
        int gid = startGameElsewhere();
        openCoursesTab();
        Backend.await(() -> new GameRepository(app).findGameByGid(gid) != null);
        assertTrue(post("/rest/game/end", "{\"id\":" + gid + "}").startsWith("200"));
        app.sendBroadcast(new Intent("UpdateGameIntent.UPDATE_GAME"));
        Backend.await(() -> new GameRepository(app).findGameByGid(gid).getEnded() != null);
        assertNull(new GameRepository(app).findCurrentGame());
    }

    @Test
    public void searchCourse_typedNamePicksItsOnlyLayout() {
        syncCourses();
        SearchCourseActivity activity = Robolectric.buildActivity(SearchCourseActivity.class,
                SearchCourseActivity.createLayoutSearchIntent(app, null)).setup().get();
        ((EditText) activity.findViewById(R.id.layout_search_input)).setText("central");
        List<View> rows = rows(activity.findViewById(R.id.layout_search_course_recycler));
        assertTrue(texts(rows.get(0)), texts(rows.get(0)).contains("Central Park DGC"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        rows.get(0).findViewById(R.id.course_root).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(2L, shadowOf(activity).getResultIntent().getLongExtra(SearchCourseActivity.selectedLayoutExtra, -1));
    }

    @Test
    public void createLayoutFromSearch_needsProfileName() {
        syncCourses();
        SearchCourseActivity activity = Robolectric.buildActivity(SearchCourseActivity.class,
                SearchCourseActivity.createLastLocationIntent(app, null)).setup().get();
        ((EditText) activity.findViewById(R.id.layout_search_input)).setText("nothing like this");
        List<View> rows = rows(activity.findViewById(R.id.layout_search_course_recycler));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        rows.get(rows.size() - 1).performClick();
        assertEquals(app.getString(R.string.create_profile_name_to_send_layout), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void location_listsOpenAndClosedLayouts() throws Exception {
        signIn();
        int closed = addLayout("Winter", "OFFICIAL");
        assertTrue(post("/rest/course/change/layout/close", "{\"id\":" + closed + "}").startsWith("200"));
        syncCourses();
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class,
                LocationActivity.createIntent(app, 1L)).setup().get();
        RecyclerView list = activity.findViewById(R.id.layout_recyclerview);
        Backend.await(() -> rows(list).size() > 0 && texts(list).contains("Winter"));
        String shown = texts(list);
        assertTrue(shown, shown.contains("Main") && shown.indexOf("Main") < shown.indexOf("Winter"));
        settle(activity);
        assertShown(list.findViewById(R.id.firstIconView));
    }

    @Test
    public void layout_fetchedAndShowsRecordsAndScoreSpread() throws Exception {
        signIn();
        LayoutActivity activity = Robolectric.buildActivity(LayoutActivity.class,
                LayoutActivity.newIntent(app, 2L)).setup().get();
        Backend.await(() -> CourseRecordDataCache.getInstance().getOwnRecords(2) != null
                && MemoryBasedScoreDistribution.getInstance().getCourseScoreDistributionModel(2) != null);
        assertNotNull(new CourseLayoutRepository(app).findById(2));
        assertEquals(6, MemoryBasedScoreDistribution.getInstance().getCourseScoreDistributionModel(2).size());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(texts(list), rows(list).size() > 0 && texts(list).contains("Main"));
        Backend.await(() -> texts(list).contains("until sun"));
        rows(list);
        assertTrue("weather lines apart", list.findViewById(R.id.weather_temperature_text).getBottom()
                <= list.findViewById(R.id.weather_sun_time_till).getTop());
        assertEquals("all fairways in a row", 6, ((RecyclerView) list.findViewById(R.id.course_study_fairways)).getChildCount());
    }

    @Test
    public void addLayout_onExistingLocationSendsIt() throws Exception {
        signIn();
        syncCourses();
        EditCourseLayoutActivity activity = Robolectric.buildActivity(EditCourseLayoutActivity.class,
                EditCourseLayoutActivity.createLocationIntent(app, 1L)).setup().get();
        Backend.await(() -> activity.findViewById(R.id.pager) != null && ((ViewPager2) activity.findViewById(R.id.pager)).getAdapter() != null);
        fillPages(activity, true);
        Backend.await(activity::isFinishing);
        long gid = shadowOf(activity).getResultIntent().getLongExtra(EditCourseLayoutActivity.NEW_LAYOUT_GID_EXTRA, -1);
        DashCourseLayout added = layout(gid);
        assertEquals("Short", added.getName());
        assertEquals("PRIVATE", added.getVisibility());
        assertEquals(2, added.getFairways().size());
    }

    /** Goes through the edit pages as a user would: a map tap, names, two fairways, visibility; then done. */
    private static void fillPages(EditCourseLayoutActivity activity, boolean makePrivate) {
        ViewPager2 pager = activity.findViewById(R.id.pager);
        while (true) {
            // The pager builds the current page's fragment on a layout pass once the pages are in place.
            Backend.await(() -> {
                settle(activity);
                return activity.getSupportFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(pager.getCurrentItem())) != null;
            });
            int page = pager.getCurrentItem();
            View current = activity.getSupportFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(page)).getView();
            RecyclerView pages = (RecyclerView) pager.getChildAt(0);
            View shown = pages.findChildViewUnder(pages.getWidth() / 2f, pages.getHeight() / 2f);
            for (int id : new int[]{R.id.courseMapView, R.id.addFairwayButton, R.id.closing_date_toggle_btn, R.id.visibilityPrivateRadio}) {
                if (shown.findViewById(id) != null) assertShown(shown.findViewById(id));
            }
            MapView map = current.findViewById(R.id.courseMapView);
            if (map != null) {
                map.getMapAsync(m -> {
                    Point center = m.getProjection().toScreenLocation(m.getCameraPosition().target);
                    map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, center.x, center.y, 0));
                });
                ShadowLooper.idleMainLooper();
            }
            if (current.findViewById(R.id.trip_edittext_field) != null) ((EditText) current.findViewById(R.id.trip_edittext_field)).setText("North Park");
            if (current.findViewById(R.id.addFairwayButton) != null) {
                current.findViewById(R.id.addFairwayButton).performClick();
                current.findViewById(R.id.addFairwayButton).performClick();
            }
            if (current.findViewById(R.id.nameInput) != null) ((EditText) current.findViewById(R.id.nameInput)).setText("Short");
            if (makePrivate && current.findViewById(R.id.visibilityPrivateRadio) != null) current.findViewById(R.id.visibilityPrivateRadio).performClick();
            boolean last = page == pager.getAdapter().getItemCount() - 1;
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            activity.findViewById(R.id.nextButton).performClick();
            ShadowLooper.idleMainLooper();
            if (last) return;
            assertTrue("stuck on page " + page, pager.getCurrentItem() > page);
        }
    }

    /** The device's geocoder: every point lies at the address a test gives. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void newCourse_tooCloseToAnotherIsConfirmedAndAddedThere() throws Exception {
        signIn(); // the nearby course is not on this device yet, so the map page does not offer it
        MapView lastMap = new MapView(app);
        lastMap.getMapAsync(map -> {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(60.1806, 24.93), 16));
            new CameraPositionStore(app).save(map);
        });
        ShadowLooper.idleMainLooper();
        Address address = new Address(Locale.US);
        address.setLocality("Helsinki");
        address.setCountryCode("FI");
        address.setAddressLine(0, "Park Road 3");
        DeviceGeocoder.address = address;
        EditCourseLayoutActivity activity = Robolectric.buildActivity(EditCourseLayoutActivity.class,
                EditCourseLayoutActivity.createNewLayoutIntent(app)).setup().get();
        fillPages(activity, false);
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(activity::isFinishing);
        long gid = shadowOf(activity).getResultIntent().getLongExtra(EditCourseLayoutActivity.NEW_LAYOUT_GID_EXTRA, -1);
        assertEquals(1, (int) api().getCourse((int) gid).execute().body().getId());
        assertEquals("Short", layout(gid).getName());
    }

    @Test
    public void renameLayout_fromLayoutEditSheet() throws Exception {
        signIn();
        syncCourses();
        LayoutActivity layout = Robolectric.buildActivity(LayoutActivity.class, LayoutActivity.newIntent(app, 2L)).setup().get();
        ((Toolbar) layout.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_edit_layout, 0);
        ShadowLooper.idleMainLooper();
        View rename = ShadowDialog.getLatestDialog().findViewById(R.id.row_change_layout_name);
        assertEquals(app.getString(R.string.edit_sheet_change_layout_name), ((TextView) rename).getText().toString());
        rename.performClick();
        Intent edit = shadowOf(layout).getNextStartedActivity();
        EditCourseLayoutActivity activity = Robolectric.buildActivity(EditCourseLayoutActivity.class, edit).setup().get();
        Backend.await(() -> activity.findViewById(R.id.pager) != null && ((ViewPager2) activity.findViewById(R.id.pager)).getAdapter() != null);
        settle(activity);
        ((EditText) activity.findViewById(R.id.nameInput)).setText("Main");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.nextButton).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse("an unchanged name is not sent", activity.isFinishing());
        ((EditText) activity.findViewById(R.id.nameInput)).setText("Main Renamed");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.nextButton).performClick();
        Backend.await(activity::isFinishing);
        assertEquals(2L, shadowOf(activity).getResultIntent().getLongExtra(EditCourseLayoutActivity.NEW_LAYOUT_GID_EXTRA, -1));
        assertEquals("Main Renamed", layout(2).getName());
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void moveLocation_tapOnMapPageSendsTheNewPoint() throws Exception {
        signIn();
        syncCourses();
        new MapView(app).getMapAsync(map -> {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(60.18, 24.93), 14));
            new CameraPositionStore(app).save(map);
        });
        Address address = new Address(Locale.US);
        address.setThoroughfare("Park Road");
        address.setLocality("Helsinki");
        address.setCountryCode("FI");
        DeviceGeocoder.address = address;
        LayoutActivity layout = Robolectric.buildActivity(LayoutActivity.class, LayoutActivity.newIntent(app, 2L)).setup().get();
        ((Toolbar) layout.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_edit_layout, 0);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.row_change_location).performClick();
        EditCourseLayoutActivity activity = Robolectric.buildActivity(EditCourseLayoutActivity.class,
                shadowOf(layout).getNextStartedActivity()).setup().get();
        Backend.await(() -> activity.findViewById(R.id.pager) != null && ((ViewPager2) activity.findViewById(R.id.pager)).getAdapter() != null);
        settle(activity);
        MapView map = activity.findViewById(R.id.map);
        assertShown(map);
        // The page is named for the row the user tapped, and its header says what a tap on the map does.
        TextView title = activity.findViewById(R.id.title_view), header = activity.findViewById(R.id.statusLabel);
        assertShown(title);
        assertShown(header);
        assertEquals(app.getString(R.string.edit_sheet_change_location), title.getText().toString());
        assertTrue(header.getText().toString(), header.getText().toString().startsWith("Tap the map"));
        LatLng east = new LatLng(60.18, 24.9408); // 600 m east of the course
        map.getMapAsync(m -> {
            Point at = m.getProjection().toScreenLocation(east);
            map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
        });
        settle(activity);
        assertShown(activity.findViewById(R.id.addressView));
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.pager)).getAdapter().getItemCount());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.nextButton).performClick();
        Backend.await(activity::isFinishing);
        assertEquals(east.longitude, api().getCourse(2).execute().body().getLng(), 0.001);
    }

    @Test
    public void closeLayout_confirmedInDialogClosesOnServer() throws Exception {
        signIn();
        syncCourses();
        LayoutActivity activity = Robolectric.buildActivity(LayoutActivity.class, LayoutActivity.newIntent(app, 2L)).setup().get();
        activity.closeLayout(null);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(activity::isFinishing);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(LayoutActivity.layoutDeletedExtra, false));
        assertNotNull(layout(2).getClosed());
    }

    @Test
    public void closeLayout_confirmClosesItsOwnLayoutWhileAnotherAsks() throws Exception {
        signIn();
        int other = addLayout("Winter", "OFFICIAL");
        syncCourses();
        Backend.await(() -> new CourseLayoutRepository(app).findById(other) != null);
        LayoutActivity first = Robolectric.buildActivity(LayoutActivity.class, LayoutActivity.newIntent(app, 2L)).setup().get();
        first.closeLayout(null);
        ShadowLooper.idleMainLooper();
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        LayoutActivity second = Robolectric.buildActivity(LayoutActivity.class, LayoutActivity.newIntent(app, (long) other)).setup().get();
        second.closeLayout(null);
        ShadowLooper.idleMainLooper();
        asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(first::isFinishing);
        assertNotNull("the confirmed layout is closed", layout(2).getClosed());
        assertNull("the other layout stays open", layout(other).getClosed());
    }

    @Test
    public void makePrivate_onlyOwnLayout() throws Exception {
        signIn();
        int own = addLayout("Mine", "GROUP");
        syncCourses();
        Backend.await(() -> new CourseLayoutRepository(app).findById(own) != null);
        List<Intent> results = listen(CourseWorker.ACTION_CHANGE_LAYOUT_VISIBILITY_RESULT);
        ActivityController<LayoutActivity> official = Robolectric.buildActivity(LayoutActivity.class, LayoutActivity.newIntent(app, 2L)).setup();
        official.get().onMakeLayoutPrivate();
        Backend.await(() -> !results.isEmpty());
        assertEquals(403, results.get(0).getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0));
        assertNull("a refused change shows nothing", ShadowDialog.getLatestDialog());
        assertNull(shadowOf(official.get()).getResultIntent());
        official.pause().stop();
        LayoutActivity activity = Robolectric.buildActivity(LayoutActivity.class, LayoutActivity.newIntent(app, (long) own)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        settle(activity);
        assertShown(list.findViewById(R.id.confirm_delete_2));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        list.findViewById(R.id.confirm_delete_2).performClick();
        Backend.await(() -> shadowOf(activity).getResultIntent() != null);
        assertEquals(own, shadowOf(activity).getResultIntent().getLongExtra(LayoutActivity.layoutGidExtra, -1));
        assertEquals("PRIVATE", layout(own).getVisibility());
        assertEquals("OFFICIAL", layout(2).getVisibility());
    }

    @Test
    public void virtualMap_showsFairwayAndSteps() throws Exception {
        signIn();
        syncCourses();
        StringBuilder points = new StringBuilder();
        for (int fairway = 3; fairway <= 8; fairway++) {
            double lat = 60.18 + fairway * 0.001;
            assertTrue(post("/rest/course/fairway/points", "[{\"id\":" + fairway + ",\"lat\":" + lat + ",\"lng\":24.93,\"type\":\"TEE\"}]").startsWith("201"));
            assertTrue(post("/rest/course/fairway/points", "[{\"id\":" + fairway + ",\"lat\":" + lat + ",\"lng\":24.931,\"type\":\"BASKET\"}]").startsWith("201"));
        }
        long localId = new CourseLayoutRepository(app).findById(2).getId();
        VirtualMapActivity activity = Robolectric.buildActivity(VirtualMapActivity.class,
                VirtualMapActivity.newFairwayIntent(app, localId, 1)).setup().get();
        TextView hole = activity.findViewById(R.id.hole_number_text);
        Backend.await(() -> hole.getText().length() > 0);
        assertEquals(app.getString(R.string.course_card_hole_number, 1), hole.getText().toString());
        settle(activity); // the map's controls show their icons
        for (int id : new int[]{R.id.previous_fairway_button, R.id.next_fairway_button, R.id.map_type_button, R.id.all_fairways_button}) assertShown(activity.findViewById(id));
        activity.nextFairwayMap(null);
        assertEquals(app.getString(R.string.course_card_hole_number, 2), hole.getText().toString());
    }
}
