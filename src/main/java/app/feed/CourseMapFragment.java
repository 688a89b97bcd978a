/*
 * Shows a map of courses with a swipeable card list of the selected course's layouts, and sends
 * the user on to the layout, game-creation, scoring, search and editing screens. Once the map is
 * ready, each camera-idle event loads the courses in the visible region into the map controller
 * and then refreshes the selection. On first load it picks the nearest course within 200 m, or the
 * current game's course; after that it keeps or clears the user's own choice. Selecting a marker
 * fills the detail panel with the open layouts of every course at that point, and
 * reloadCurrentGame keeps the score button or the card adapter in step with the stored current
 * game. Broadcast receivers active between onStart and onStop refresh courses after downloads and
 * reload the game when a worker answers the pending request id.
 */
package app.feed;

import app.adapter.CourseLayoutAdapter;
import app.adapter.SelectorAdapter;

import app.dialog.AccountNameDialog;

import app.listener.FeedActions;
import app.listener.CourseActionHandler;

import app.map.CourseMapController;
import app.map.CameraPositionStore;
import app.map.ClusterRenderer;
import app.map.MapCourseItem;
import app.map.MapNavigationLauncher;
import cluster.MapCluster;

import app.common.GeoUtils;
import app.common.LocationAlerts;
import app.common.MarkerFactory;
import app.common.ProviderStateReceiver;
import app.common.GameSyncUtil;

import app.common.AccountReceiver;

import app.prefs.UserSession;

import app.course.CourseLayoutRepository;
import app.course.CourseRepository;
import app.course.GameRepository;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.content.res.AppCompatResources;

import fi.pelmeza.BaseAnalyticsFragment;
import fi.pelmeza.CreateGameActivity;
import fi.pelmeza.EditCourseLayoutActivity;
import fi.pelmeza.LayoutActivity;
import fi.pelmeza.LocationActivity;
import fi.pelmeza.ModernScoreInputActivity;
import fi.pelmeza.R;
import fi.pelmeza.SearchCourseActivity;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.VirtualMapActivity;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.NewCourseBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.service.CourseDownloadWorker;
import fi.pelmeza.service.CurrentGameWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CourseMapFragment extends BaseAnalyticsFragment
    implements OnMapReadyCallback, FeedActions, CourseActionHandler, ProviderStateReceiver.ProviderListener {

  /**
   * Key under which the MapView's own state bundle is nested inside the fragment's saved state.
   * onSaveInstanceState writes it and onCreateView reads it back for mapView.onCreate.
   */
  private static final String MAP_BUNDLE_KEY = CourseMapFragment.class.getSimpleName() + ".MAP_BUNDLE_KEY";
  /**
   * Saves autoSelected across recreation so a restored fragment does not pick the nearest course a
   * second time.
   */
  private static final String SELECTED_NEAREST_COURSE_KEY = CourseMapFragment.class.getSimpleName()
      + ".SELECTED_NEAREST_COURSE";

  /**
   * Each filter is paired with one receiver below; all five are registered in onStart and
   * unregistered in onStop.
   */
  private final IntentFilter currentGameFilter = new IntentFilter(CurrentGameWorker.ACTION_CURRENT_GAME_RESULT);
  private final IntentFilter courseListAllFilter = new IntentFilter(CourseDownloadWorker.COURSE_LIST_ALL_BROADCAST);
  private final IntentFilter courseListChangedFilter = new IntentFilter(
      CourseDownloadWorker.COURSE_LIST_CHANGED_BROADCAST);
  private final IntentFilter layoutMetadataFilter = new IntentFilter(CourseDownloadWorker.LAYOUT_METADATA_BROADCAST);
  private final IntentFilter gameUpdateFilter = new IntentFilter("UpdateGameIntent.UPDATE_GAME");
  /**
   * Zoom used both when centering on the user's location and when moving the camera to a chosen
   * course.
   */
  private final float defaultZoom = 12;
  /**
   * Main-looper handler that runs the 500 ms delayed selections after a camera move or after
   * returning from another screen.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private MapView mapView;
  private Location lastLocation;
  private CourseMapController mapManager;
  private SelectorAdapter layoutAdapter;
  private CourseLayoutAdapter courseAdapter;
  private LinearLayoutManager layoutManager;
  /**
   * Set when the user drags the map, taps empty map or comes back via a recentering selection.
   * While it and autoSelected are both false, refreshCourseSelection may choose a course by
   * itself.
   */
  private boolean userMovedMap = false;
  /**
   * Cached copy of the repository's current game; reloadCurrentGame refreshes it, and the score
   * button and card scroll position depend on it.
   */
  private GameBox currentGame;
  private UserSession preferences;
  /**
   * Mirrors the location-provider state reported by providerMonitor, not the permission.
   * onLocateClick uses it to choose between locating and warning.
   */
  private boolean locationPermitted = false;
  /**
   * Becomes true once selectNearestCourse has chosen a course, so later refreshes re-show the
   * controller's selection instead of choosing again.
   */
  private boolean autoSelected;
  private ConstraintLayout permissionPanel;
  private GoogleMap googleMap;
  private RecyclerView layoutRecycler;
  private ConstraintLayout newLayoutPanel;
  private ConstraintLayout searchPanel;
  private ConstraintLayout resultPanel;
  private DiscreteScrollView courseScroller;
  private FloatingActionButton locateButton;
  private TextView locationNameView;
  private Activity activity;
  private FusedLocationProviderClient locationClient;
  private ProviderStateReceiver providerMonitor;
  private Button scoreButton;
  private CourseRepository courseRepository;
  private ImageView startButton;
  private ImageView navigateButton;
  private ImageView editButton;

  private ViewPager viewPager;
  private GameRepository gameRepository;
  private Button requestPermissionButton;
  /**
   * Id returned by CurrentGameWorker.getCurrentGame. currentGameReceiver acts only on a result
   * carrying this id, then clears it so later broadcasts are ignored.
   */
  protected Long pendingRequestId;
  /**
   * Registered as a field initializer so the launcher exists before the fragment is created, as
   * registerForActivityResult requires; the result goes to onPermissionResult.
   */
  private final ActivityResultLauncher permissionLauncher = registerForActivityResult(
      new ActivityResultContracts.RequestPermission(), result -> onPermissionResult(result));

  private final BroadcastReceiver currentGameReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
      long requestId = intent.getLongExtra(UpsiAbstractWorker.EXTRA_REQUEST_ID, 0);

      // A result is ignored when no request is pending, when it belongs to another request, or
      // when the view has been destroyed and mapView nulled.
      if (pendingRequestId != null
          && requestId == pendingRequestId
          && mapView != null) {
        reloadCurrentGame();
        pendingRequestId = null;
      }
    }
  };
  /**
   * Any update-game broadcast triggers a server reload of the current game when signed in, or a
   * local read otherwise.
   */
  private final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      reloadGame(false);
    }
  };

  public static CourseMapFragment newInstance() {
    CourseMapFragment fragment = new CourseMapFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * With local true the stored game is read at once. Otherwise, with a session id, the worker
   * fetches it and reloadCurrentGame runs later from currentGameReceiver once the matching request
   * id comes back.
   */
  private void reloadGame(boolean local) {
    if (UserSession.getInstance(activity).getSessionId() != null && !local) {
      pendingRequestId = CurrentGameWorker.getCurrentGame(activity);
    } else {
      reloadCurrentGame();
    }

  }

  private void openCourseSearch() {
    FirebaseAnalytics analytics = ((UpsiApplication) activity.getApplication()).getAnalytics();
    analytics.logEvent("course_searched", null);
    // Request code 26001 routes the chosen course id back to the search branch of
    // onActivityResult; the last known location, possibly null, travels with the intent.
    startActivityForResult(SearchCourseActivity.createLastLocationIntent(activity, lastLocation), 26001);

  }

  /**
   * Needs the game, its layout and the layout's course id all present. Passing recenter true makes
   * the later selectCourse set userMovedMap, which stops further automatic choosing.
   */
  private void showCurrentGameCourse() {
    if (currentGame != null
        && currentGame.getCourseLayout() != null
        && currentGame.getCourseLayout().getCourse_location() != null) {
      showCourse(currentGame.getCourseLayout().getCourse_location(), true);
    }
  }

  /**
   * Looks up the layout, moves the camera to its course, then after 500 ms selects the course's
   * marker and forces that layout as the visible card.
   */
  private void showCourse(long layoutGid) {
    NewCourseLayoutBox layoutBox = new CourseLayoutRepository(activity)
        .findById(layoutGid);
    if (layoutBox != null) {
      NewCourseBox course = courseRepository.findById(layoutBox.getCourse_location());
      // Leaves quietly when the course is gone or the map has not finished its setup in
      // onMapReady.
      if (mapManager == null || course == null || googleMap == null)
        return;

      moveCameraTo(course.getLatLng());
      // The selection runs after the camera move so findItem searches the markers loaded for the
      // new region; if no marker matches the course position by then, nothing is selected.
      handler.postDelayed(() -> selectCourseAndLayoutLater(course, layoutBox), 500);
    }
  }

  /**
   * Same flow as the layout version but without a forced layout; recenter is passed on as the
   * userMoved flag of selectCourse.
   */
  private void showCourse(long courseGid, boolean recenter) {
    NewCourseBox course = courseRepository.findById(courseGid);
    if (mapManager == null || course == null || googleMap == null)
      return;
    moveCameraTo(course.getLatLng());
    handler.postDelayed(() -> selectCourseLaterOnUi(course, recenter), 500);

  }

  private void moveCameraTo(LatLng latLng) {
    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, defaultZoom));
  }

  /**
   * Keeps the item nearest to lastLocation among those under 200 m away, then selects it, shows
   * its cards and marks autoSelected. Example: items at 150 m and 80 m give the 80 m one; a single
   * item at 250 m selects nothing.
   */
  private void selectNearestCourse() {

    if (lastLocation == null)
      return;
    if (mapManager == null)
      return;
    MapCourseItem nearestCourse = null;
    for (MapCourseItem course : mapManager.getItems()) {
      Location courseLocation = new Location(LocationManager.GPS_PROVIDER);
      courseLocation.setLatitude(course.getPosition().latitude);
      courseLocation.setLongitude(course.getPosition().longitude);
      // Distances are rounded to whole metres before comparing, so items at 80.4 m and 79.6 m both
      // count as 80 and the one met first stays chosen.
      long distanceInMeters = Math.round(lastLocation.distanceTo(courseLocation));
      if (distanceInMeters < 200) {
        // The current best distance is not stored; it is recomputed from the best item's position
        // for every new candidate.
        if (nearestCourse != null) {
          Location nearestCourseLocation = new Location(LocationManager.GPS_PROVIDER);
          nearestCourseLocation.setLongitude(nearestCourse.getPosition().longitude);
          nearestCourseLocation.setLatitude(nearestCourse.getPosition().latitude);
          long nearestCourseDistance = Math.round(lastLocation.distanceTo(nearestCourseLocation));
          if (distanceInMeters < nearestCourseDistance) {
            nearestCourse = course;
          }
        } else {
          nearestCourse = course;
        }

      }
    }
    // A chosen item lying exactly on zero latitude or zero longitude is not selected.
    if (nearestCourse != null && nearestCourse.getPosition().latitude != 0D
        && nearestCourse.getPosition().longitude != 0D) {
      mapManager.setSelectedItem(nearestCourse);
      showCourseDetails(nearestCourse, null);
      autoSelected = true;
    }

  }

  /**
   * Yellow navigation icon while providers are enabled, near-me icon otherwise; skipped when the
   * view has no button yet or the fragment is detached.
   */
  private void setLocateIcon(boolean locationPermitted) {

    if (this.locateButton == null || !isAdded())
      return;
    this.locateButton.setImageDrawable(AppCompatResources.getDrawable(activity,
        locationPermitted ? R.drawable.ic_navigation_yellow : R.drawable.ic_baseline_near_me_24));
  }

  /**
   * Collects every course at the marker's point and flattens their open layouts, each course's
   * sorted by GameSyncUtil.courseComparator, into one card list. No courses or no open layouts
   * clears the selection; forcedSelection picks which card is scrolled to.
   */
  private void showCourseDetails(MapCourseItem mapCourse, NewCourseLayoutBox forcedSelection) {
    List<NewCourseBox> courses = courseRepository.findAtPoint(mapCourse.getPosition());
    if (courses == null || courses.isEmpty()) {
      clearSelection();
      return;
    }
    List<NewCourseLayoutBox> layouts = courses.stream()
        .flatMap(course -> openLayoutsSorted(course)).collect(Collectors.toList());
    if (layouts.isEmpty()) {
      clearSelection();
      return;
    }
    NewCourseLayoutBox firstLayout = layouts.get(0);
    // If the first layout has no coordinates the panel is left unchanged and nothing else happens.
    if (firstLayout.getLatLng() == null)
      return;

    // Refreshing first makes currentGame current for the scroll choice below; because the panel
    // may still be hidden here, it can show the score button, which the following lines hide
    // again.
    reloadCurrentGame();
    hidePermissionPanel();
    resultPanel.setVisibility(View.VISIBLE);
    courseScroller.setVisibility(View.VISIBLE);
    layoutRecycler.setVisibility(View.VISIBLE);
    locateButton.setVisibility(View.GONE);
    scoreButton.setVisibility(View.GONE);
    locationNameView.setText(firstLayout.getLocationName());
    courseAdapter.setLayoutBoxes(layouts);
    courseAdapter.setGame(gameRepository.findCurrentGame());
    // Scroll target: with a current game and no forced layout, the adapter's selected position;
    // with a forced layout, its index in the list; otherwise the first card.
    if (currentGame != null && forcedSelection == null) {
      courseScroller.scrollToPosition(courseAdapter.getSelectedPosition());
    } else {
      if (forcedSelection != null) {
        courseScroller.scrollToPosition(courseAdapter.indexOf(forcedSelection));
      } else {
        courseScroller.scrollToPosition(0);

      }
    }
    // The selector is sized to the card count; onLayoutScrolled keeps its selected index in step
    // with the scroller.
    layoutAdapter.setItemCount(layouts.size());
  }

  private static Stream<NewCourseLayoutBox> openLayoutsSorted(NewCourseBox it) {
    return it.getOpenLayouts().stream()
        .sorted(GameSyncUtil.courseComparator);
  }

  private void showPermissionPanel() {

    permissionPanel.setVisibility(View.VISIBLE);

  }

  @Override
  public boolean handleBackPressed() {
    // Returns false only while the pager shows page index 1, true on every other page.
    return viewPager.getCurrentItem() != 1;
  }

  @Override
  public void onOpenLayout(NewCourseLayoutBox layoutBox) {
    // Signed in here means the session has a full name. Such users open the layout screen under
    // request code 29600; others get the name dialog carrying the layout target and id.
    if (isSignedIn(activity)) {
      Intent openLayoutIntent = new Intent(activity, LayoutActivity.class);
      openLayoutIntent.putExtra(LayoutActivity.layoutGidExtra, layoutBox.getLayoutGId());
      startActivityForResult(openLayoutIntent, 29600);
    } else {
      AccountNameDialog dialog = AccountNameDialog.newInstanceWithPrompt(R.string.open_layout_prompt,
          R.string.name_on_score_card, AccountReceiver.TARGET_LAYOUT, layoutBox.getLayoutGId());
      dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), dialog.getTag());
    }

  }

  @Override
  public void onOpenVirtualMap(NewCourseLayoutBox layoutBox) {
    startActivity(VirtualMapActivity.newIntent(activity, layoutBox.getId()));
  }

  /**
   * With no current game it starts game creation under request code 27400, or asks for a name
   * first; with a game already running it goes to scoring that game instead of creating a new one.
   */
  @Override
  public void onSelectLayout(long layoutGid) {
    GameBox currentGame = gameRepository.findCurrentGame();
    if (currentGame == null) {
      if (isSignedIn(activity)) {
        logEvent("game_creation_started");
        startActivityForResult(CreateGameActivity.createIntent(activity, layoutGid), 27400);
      } else {
        AccountNameDialog dialog = AccountNameDialog.newInstanceWithPrompt(R.string.create_game_prompt,
            R.string.name_on_score_card, AccountReceiver.TARGET_CREATE_GAME, layoutGid);
        dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), dialog.getTag());
      }
    } else {
      scoreGame(currentGame.getId());
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 29600: //come back from layout
        if (resultCode == Activity.RESULT_OK) {
          BaseBundle extras = data.getExtras();
          if (extras != null) {
            if (extras.getBoolean(LayoutActivity.layoutDeletedExtra, false)) {
              // A deleted layout cannot be selected, so only the visible courses are refreshed
              // after 500 ms.
              handler.postDelayed(() -> refreshCoursesOnUiThread(), 500);
            } else {
              long layoutGid = extras.getLong(LayoutActivity.layoutGidExtra, -1);
              // -1 marks an absent id; selectCourseLater selects by layout whenever its layout id
              // is not -1.
              if (layoutGid != -1)
                selectCourseLater(layoutGid, -1);
            }
          }
        }
        break;
      case 27400://return from create game
        if (resultCode == Activity.RESULT_OK) {
          reloadGame(true);
        }
        break;
      case 25500:
        if (resultCode == Activity.RESULT_OK) {
          BaseBundle extras = data.getExtras();
          long layoutGid = extras != null ? extras.getLong(EditCourseLayoutActivity.NEW_LAYOUT_GID_EXTRA, -1) : 0;
          if (layoutGid != -1)
            selectCourseLater(layoutGid, -1);
        }
        break;
      case 26001://return from search
        if (resultCode == Activity.RESULT_OK) {
          BaseBundle extras = data.getExtras();
          // The search result is a course id, so selection runs by course alone with the layout id
          // set to -1, and the choice is logged with its source.
          long courseGid = extras != null ? extras.getLong(SearchCourseActivity.selectedLocationExtra, -1) : -1;
          if (courseGid != -1) {
            selectCourseLater(-1, courseGid);
            FirebaseAnalytics analytics = ((UpsiApplication) activity.getApplication()).getAnalytics();
            Bundle params = new Bundle();
            params.putString("course_selection_source", "search");
            analytics.logEvent("course_selected", params);

          }
        }
        break;
      case 27000:// return from score
        // Scoring may have ended or changed the game, so it is reread from local storage whatever
        // the result code.
        reloadGame(true);
        break;
      default:
    }
  }

  private boolean isSignedIn(Context context) {
    return UserSession.getInstance(context).hasFullName();
  }

  /**
   * Posts to the main handler for 500 ms and then hops to the UI thread; selectCourseByIds prefers
   * the layout id when both are given.
   */
  private void selectCourseLater(long layoutGid, long courseGid) {
    handler.postDelayed(() -> selectCourseOnUiThread(layoutGid, courseGid), 500);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Every screen launch, receiver registration and repository in this class uses this reference;
    // onDetach clears it.
    activity = (Activity) context;
    courseRepository = new CourseRepository(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Without a container no view is built; otherwise the container is cast to the ViewPager that
    // handleBackPressed reads.
    if (container == null) {
      return null;
    }
    viewPager = (ViewPager) container;
    View view = inflater.inflate(R.layout.course_maps, container, false);
    permissionPanel = view.findViewById(R.id.permission_panel);
    navigateButton = view.findViewById(R.id.navigate_button);
    startButton = view.findViewById(R.id.start_button);
    editButton = view.findViewById(R.id.view_edit_button);
    newLayoutPanel = view.findViewById(R.id.add_layout_button);
    locateButton = view.findViewById(R.id.locate_button);
    searchPanel = view.findViewById(R.id.search_button);
    resultPanel = view.findViewById(R.id.search_result_panel);
    courseScroller = view.findViewById(R.id.course_scroller);
    layoutRecycler = view.findViewById(R.id.layout_selector);
    locationNameView = view.findViewById(R.id.course_location);
    scoreButton = view.findViewById(R.id.score_game);
    requestPermissionButton = view.findViewById(R.id.request_permission_button);
    requestPermissionButton.setOnClickListener(this::onRequestPermissionClick);
    Bundle mapViewSavedInstanceState = null;
    if (savedInstanceState != null) {
      // Restores the nested MapView bundle and the auto-selection flag from the fragment's saved
      // state.
      mapViewSavedInstanceState = savedInstanceState.getBundle(MAP_BUNDLE_KEY);
      autoSelected = savedInstanceState.getBoolean(SELECTED_NEAREST_COURSE_KEY, false);
    }
    mapView = view.findViewById(R.id.map);
    // MapView needs its lifecycle forwarded: onCreate here, and onStart, onResume, onPause,
    // onStop, onDestroy, onLowMemory and onSaveInstanceState in the matching callbacks.
    mapView.onCreate(mapViewSavedInstanceState);

    // onMapReady arrives later; until then googleMap and mapManager stay null, which the null
    // checks in the selection paths guard against.
    mapView.getMapAsync(this);
    gameRepository = new GameRepository(activity);
    locationClient = LocationServices.getFusedLocationProviderClient(activity);
    providerMonitor = new ProviderStateReceiver(activity, this);
    preferences = UserSession.getInstance(activity);
    view.findViewById(R.id.skip_location_permission).setOnClickListener(this::onSkipLocationClick);
    // The permission panel appears only when fine location is not granted and the user has not
    // skipped it before.
    if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      if (!preferences.isLocationPermissionsDismissed())
        showPermissionPanel();
    }

    courseAdapter = new CourseLayoutAdapter(getContext(), this, MarkerFactory.isVirtualMapEnabled(activity),
        UserSession.getInstance(activity).isAdmin());
    courseScroller.setAdapter(courseAdapter);
    // Cards scale between 85% and 98% around their bottom centre as they move toward or away from
    // the middle of the scroller.
    courseScroller.setItemTransformer(new ScaleTransformer.Builder()
        .setMaxScale(0.98f)
        .setMinScale(0.85f)
        .setPivotX(Pivot.X.CENTER)
        .setPivotY(Pivot.Y.BOTTOM)
        .build());
    layoutAdapter = new SelectorAdapter(activity);
    layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
    layoutManager.setStackFromEnd(false);
    layoutRecycler.setVerticalScrollBarEnabled(false);
    layoutRecycler.setLayoutManager(layoutManager);
    layoutRecycler.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

    layoutRecycler.setAdapter(layoutAdapter);
    // Each change of the centred card updates the selector index.
    courseScroller.addOnItemChangedListener(this::onLayoutScrolled);
    // Card panel and score button start hidden; showCourseDetails and reloadCurrentGame reveal
    // them.
    resultPanel.setVisibility(View.GONE);
    scoreButton.setVisibility(View.GONE);
    return view;
  }

  @Override
  public void onDestroyView() {
    // Nulling mapView after destroying it makes onDestroy skip a second destroy and makes
    // currentGameReceiver ignore late results.
    if (mapView != null) {
      mapView.onDestroy();
      mapView = null;
    }
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    if (mapView != null)
      mapView.onDestroy();
    activity.unregisterReceiver(providerMonitor);
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Delayed posts check activity for null, so selections queued before detach do nothing
    // afterwards.
    activity = null;
    courseRepository = null;
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    if (mapView != null)
      mapView.onLowMemory();
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    this.googleMap = googleMap;
    if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      if (!preferences.isLocationPermissionsDismissed())
        showPermissionPanel();
      googleMap.moveCamera(GeoUtils.defaultCameraUpdate());

    } else {
      requestLocation();
    }
    googleMap.getUiSettings().setRotateGesturesEnabled(false);
    googleMap.getUiSettings().setMapToolbarEnabled(false);
    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    googleMap.setMinZoomPreference(3);
    googleMap.setMaxZoomPreference(16);

    mapManager = new CourseMapController(activity, googleMap);
    mapManager.setRenderer(new ClusterRenderer(activity, googleMap, mapManager));
    googleMap.setOnCameraIdleListener(mapManager);
    // The camera-idle listener left in place is refreshCourses, which loads the courses of the
    // visible region and hands them to the controller.
    googleMap.setOnCameraIdleListener(this::refreshCourses);
    // Tapping a cluster zooms in on it; tapping a single course selects it and opens its cards.
    mapManager.setOnClusterClickListener(this::onMarkerClick);
    mapManager.setOnClusterItemClickListener(item -> onCourseSelected((MapCourseItem) item));

    googleMap.setOnMapClickListener(this::onMapClick);
    navigateButton.setOnClickListener(this::onNavigateClick);
    locateButton.setOnClickListener(this::onLocateClick);
    editButton.setOnClickListener(this::onEditClick);
    newLayoutPanel.setOnClickListener(this::onNewLayoutClick);
    searchPanel.setOnClickListener(this::onSearchClick);
    locationNameView.setOnClickListener(this::onLocationNameClick);
    startButton.setOnClickListener(this::onStartClick);
    googleMap.setOnCameraMoveStartedListener(this::onCameraMoveStarted);
    // Reads the stored game now that the buttons and panels exist.
    reloadGame(true);

  }

  @Override
  public void onPause() {
    super.onPause();
    if (googleMap != null) {
      // The camera position is saved on every pause once the map exists.
      CameraPositionStore store = new CameraPositionStore(activity);
      store.save(googleMap);
    }
    if (mapView != null)
      mapView.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mapView != null)
      mapView.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The nested bundle is reused if the superclass already stored one under the same key.
    outState.putBoolean(SELECTED_NEAREST_COURSE_KEY, autoSelected);
    Bundle mapViewSaveState = outState.getBundle(MAP_BUNDLE_KEY);
    if (mapViewSaveState == null) {
      mapViewSaveState = new Bundle();
      outState.putBundle(MAP_BUNDLE_KEY, mapViewSaveState);
    }
    if (mapView != null)
      mapView.onSaveInstanceState(mapViewSaveState);
  }

  @Override
  public void onStart() {
    super.onStart();
    mapView.onStart();
    // These receivers are unregistered in onStop, apart from providerMonitor, which is
    // unregistered in onDestroy.
    activity.registerReceiver(providerMonitor, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    activity.registerReceiver(currentGameReceiver, currentGameFilter);
    activity.registerReceiver(courseChangedReceiver, courseListChangedFilter);
    activity.registerReceiver(courseListAllReceiver, courseListAllFilter);
    activity.registerReceiver(layoutMetadataReceiver, layoutMetadataFilter);
    activity.registerReceiver(reloadReceiver, gameUpdateFilter);
    // Each start asks the server for the current game when signed in.
    reloadGame(false);
  }

  @Override
  public void onStop() {
    super.onStop();

    mapView.onStop();

    activity.unregisterReceiver(currentGameReceiver);
    activity.unregisterReceiver(courseChangedReceiver);
    activity.unregisterReceiver(courseListAllReceiver);
    activity.unregisterReceiver(layoutMetadataReceiver);
    activity.unregisterReceiver(reloadReceiver);

  }

  @Override
  public void onProvidersChanged(boolean enabled) {
    locationPermitted = enabled;
    setLocateIcon(enabled);
  }

  /**
   * Opens scoring under request code 27000 when the game is not found, or has not ended and its
   * status is neither "DELETING" nor "DELETE". Example: an ended game, or status "DELETE", only
   * refreshes the cached game and UI.
   */
  private void scoreGame(Long gid) {
    GameBox game = gameRepository.getGameById(gid);
    if (game == null || (game.getEnded() == null && !game.getGStatus().equals("DELETING")
        && !game.getGStatus().equals("DELETE"))) {
      startActivityForResult(ModernScoreInputActivity.newIntent(activity, gid, false), 27000);
    } else {
      reloadCurrentGame();
    }

  }

  /**
   * Uses the card at the scroller's current position; its course id goes to the location screen,
   * or to the name dialog when not signed in.
   */
  private void openCourseLocation() {
    int currentPosition = courseScroller.getCurrentItem();
    NewCourseLayoutBox layoutBox = courseAdapter.getItem(currentPosition);
    if (isSignedIn(activity)) {
      startActivity(LocationActivity.createIntent(activity, layoutBox.getCourse_location().longValue()));
    } else {
      AccountNameDialog dialog = AccountNameDialog.newInstanceWithPrompt(R.string.start_location_prompt,
          R.string.name_on_score_card, AccountReceiver.TARGET_LOCATION,
          (long) layoutBox.getCourse_location().intValue());
      dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), dialog.getTag());
    }
  }

  /**
   * Runs on camera idle and after successful download broadcasts; skipped when detached or before
   * the map is ready. The selection update is queued on the UI thread.
   */
  private void refreshCourses() {
    if (!isAdded())
      return;
    if (activity == null || googleMap == null)
      return;

    VisibleRegion region = googleMap.getProjection().getVisibleRegion();
    List<NewCourseBox> courses = courseRepository.findInRegion(region, null);
    mapManager.setCourses(courses);
    activity.runOnUiThread(this::refreshCourseSelection);
  }

  /**
   * Chooses automatically only until something has been auto-selected or the user has moved the
   * map. After that the controller's selected item is shown again, or the panel is cleared when
   * nothing is selected.
   */
  private void refreshCourseSelection() {
    if (!isAdded())
      return;
    if (!autoSelected && !userMovedMap) {
      if (currentGame == null)
        selectNearestCourse();
      else
        showCurrentGameCourse();
    } else {
      if (mapManager.hasSelectedItem()) {
        showCourseDetails(mapManager.getSelectedItem(), null);
      } else {
        clearSelection();
      }
    }
  }

  /**
   * Layout id and course id use -1 for absent; the call is dropped when the fragment is already
   * detached.
   */
  private void selectCourseOnUiThread(long layoutGid, long courseGid) {
    if (activity != null)
      activity.runOnUiThread(() -> selectCourseByIds(layoutGid, courseGid));
  }

  private void selectCourseByIds(long layoutGid, long courseGid) {
    // Nothing happens when the fragment is detached or the map controller does not exist yet.
    if (isAdded()) {
      if (mapManager != null) {
        if (layoutGid != -1) {
          showCourse(layoutGid);
        } else {
          showCourse(courseGid, false);

        }

      }
    }
  }

  private void refreshCoursesOnUiThread() {
    if (activity != null)
      activity.runOnUiThread(this::refreshCourses);
  }

  /**
   * Hides the card panel and shows the locate button. With the panel now hidden, reloadCurrentGame
   * shows the score button when there is a current game.
   */
  private void clearSelection() {
    mapManager.setSelectedItem(null);
    resultPanel.setVisibility(View.GONE);
    courseScroller.setVisibility(View.GONE);
    layoutRecycler.setVisibility(View.GONE);
    locateButton.setVisibility(View.VISIBLE);

    reloadCurrentGame();
  }

  private void hidePermissionPanel() {
    permissionPanel.setVisibility(View.GONE);

  }

  /**
   * Granted: log it and locate. Fine denied while coarse is granted: show the unclear-permission
   * message. Any other denial: show the rationale and log the decline.
   */
  private void onPermissionResult(Boolean isGranted) {
    if (isGranted) {
      logEvent("permission_location_accepted");
      requestLocation();
    } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED
        && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

      LocationAlerts.showMessage(activity, R.string.location_permission_unclear);
    } else {
      LocationAlerts.showMessage(activity, R.string.location_permission_rationale);
      logEvent("permission_location_declined");
    }
  }

  /**
   * Result of the edit screen: a new layout id is selected after the usual delay. A second id,
   * when present, goes to onSelectLayout, which either scores the current game or starts creating
   * one.
   */
  private void onEditLayoutResult(ActivityResult result) {
    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null
        && result.getData().getExtras() != null) {
      long newLayoutGid = result.getData().getExtras().getLong(EditCourseLayoutActivity.NEW_LAYOUT_GID_EXTRA, -1);
      long newCourseGid = result.getData().getExtras().getLong(EditCourseLayoutActivity.GAME_LAYOUT_GID_EXTRA, -1);
      if (newLayoutGid != -1) {
        selectCourseLater(newLayoutGid, -1);
      }
      if (newCourseGid != -1) {
        onSelectLayout(newCourseGid);
      }
    }
  }

  private void onEditClick(View view) {
    int currentPosition = courseScroller.getCurrentItem();
    editCourseLayout(courseAdapter.getItem(currentPosition));
  }

  private void onNewLayoutClick(View view) {
    createCourseLayout();
  }

  private void onSearchClick(View view) {
    openCourseSearch();
  }

  private void onStartClick(View view) {
    openCourseLocation();
  }

  /**
   * Only user gestures count; camera moves made by code, such as moveCameraTo or cluster zooms,
   * leave the flag unchanged.
   */
  private void onCameraMoveStarted(int reason) {
    if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
      userMovedMap = true;
    }
  }

  private void selectCourseLaterOnUi(NewCourseBox course, boolean userMoved) {
    if (activity != null)
      activity.runOnUiThread(() -> selectCourse(course, userMoved));
  }

  private void selectCourseAndLayoutLater(NewCourseBox course, NewCourseLayoutBox layoutBox) {
    if (activity != null)
      activity.runOnUiThread(() -> selectCourseAndLayout(course, layoutBox));
  }

  private void selectCourseAndLayout(NewCourseBox course, NewCourseLayoutBox layoutBox) {
    MapCourseItem mapCourse = mapManager.findItem(course.getLatLng());
    if (mapCourse != null) {
      mapManager.setSelectedItem(mapCourse);
      showCourseDetails(mapCourse, layoutBox);
    }
  }

  /**
   * userMoved true sets userMovedMap, which stops refreshCourseSelection from choosing courses by
   * itself.
   */
  private void selectCourse(NewCourseBox course, boolean userMoved) {
    MapCourseItem mapCourse = mapManager.findItem(course.getLatLng());
    if (mapCourse != null) {
      mapManager.setSelectedItem(mapCourse);
      showCourseDetails(mapCourse, null);
      if (userMoved)
        userMovedMap = true;
    }
  }

  private void onLocationNameClick(View view) {
    openCourseLocation();
  }

  /**
   * locationPermitted tracks providers, not permission; requestLocation still checks the
   * permission itself.
   */
  private void onLocateClick(View view) {
    if (locationPermitted)
      requestLocation();
    else
      LocationAlerts.showWarning(activity, R.string.gps_not_turned_on);
  }

  /**
   * The edit screen gets the card's course id through editLayoutLauncher, so its result reaches
   * onEditLayoutResult rather than onActivityResult.
   */
  private void editCourseLayout(NewCourseLayoutBox layoutBox) {
    if (isSignedIn(activity)) {
      Intent intent = EditCourseLayoutActivity.createLocationIntent(activity,
          layoutBox.getCourseBox().getTarget().getCourseGId());
      editLayoutLauncher.launch(intent);
    } else {
      AccountNameDialog dialog = AccountNameDialog.newInstanceWithPrompt(R.string.edit_course_prompt,
          R.string.name_on_score_card, AccountReceiver.TARGET_EDIT_COURSE,
          layoutBox.courseBox.getTarget().getCourseGId());
      dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), dialog.getTag());
    }
  }

  private void createCourseLayout() {
    if (isSignedIn(activity)) {
      Intent inten = EditCourseLayoutActivity.createNewLayoutIntent(activity);
      editLayoutLauncher.launch(inten);

    } else {
      AccountNameDialog dialog = AccountNameDialog.newInstanceWithPrompt(R.string.new_course_prompt,
          R.string.name_on_score_card, AccountReceiver.TARGET_NEW_COURSE, null);
      dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), dialog.getTag());
    }
  }

  /**
   * While the card panel is visible, the adapter gets the game; otherwise the score button is
   * shown with its handler when there is a game and hidden when there is none.
   */
  private void reloadCurrentGame() {

    currentGame = gameRepository.findCurrentGame();
    if (resultPanel.getVisibility() == View.VISIBLE) {
      courseAdapter.setGame(currentGame);
    } else if (currentGame != null) {
      scoreButton.setVisibility(View.VISIBLE);
      scoreButton.setOnClickListener(this::onScoreButtonClick);
    } else {
      scoreButton.setVisibility(View.GONE);
    }
  }

  private void onScoreButtonClick(View view) {
    scoreGame(currentGame.getId());
  }

  /**
   * Requests a user's location, then centers the map on it.
   */
  @SuppressWarnings("MissingPermission")
  private void requestLocation() {

    // Without permission, it shows the panel when a rationale is due or starts the system request,
    // and returns; a later grant comes back through onPermissionResult.
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
        showPermissionPanel();
      } else {
        permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);

      }
      return;
    }
    // Turns on the map's my-location layer once permission is present.
    if (!googleMap.isMyLocationEnabled())
      googleMap.setMyLocationEnabled(true);
    // The last known location may be null; centerOnLocation falls back to the default camera then,
    // and a failed lookup does the same.
    locationClient.getLastLocation()
        .addOnSuccessListener(this::centerOnLocation)
        .addOnFailureListener(this::onLocationFailed);
  }

  private void onLocationFailed(Exception e) {
    googleMap.moveCamera(GeoUtils.defaultCameraUpdate());

  }

  private void onRequestPermissionClick(View view) {
    hidePermissionPanel();
    permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
  }

  /**
   * Remembering the dismissal keeps the panel from appearing again in onCreateView and onMapReady.
   */
  private void onSkipLocationClick(View view) {
    hidePermissionPanel();
    preferences.setLocationPermissionsDismissed(true);
  }

  /**
   * Once we know where the user is, this centers the map on it. Without a usable
   * location the default view is shown.
   */
  private void centerOnLocation(Location location) {
    // The location task can finish after the view or fragment is gone, so it leaves early then.
    if (googleMap == null || activity == null || !isAdded())
      return;

    // Stored even when null; selectNearestCourse then returns without choosing anything.
    lastLocation = location;
    // A location on zero latitude or zero longitude is treated as unusable and replaced by the
    // default camera.
    if (location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0)
      googleMap.moveCamera(GeoUtils.cameraUpdateFor(location, defaultZoom));
    else
      googleMap.moveCamera(GeoUtils.defaultCameraUpdate());

  }

  private void onLayoutScrolled(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
    layoutAdapter.setSelectedIndex(adapterPosition);
  }

  /**
   * Zooms two levels in, rounded down: from zoom 10.6 it animates to 12.0 over 300 ms, centred on
   * the cluster; it returns true.
   */
  private boolean onMarkerClick(MapCluster cluster) {
    googleMap.animateCamera(
        CameraUpdateFactory.newLatLngZoom(cluster.getPosition(),
            (float) Math.floor(googleMap.getCameraPosition().zoom + 2)),
        300, null);

    return true;
  }

  /**
   * Only a different item is selected, shown and logged; tapping the selected marker again does
   * nothing here. It returns false in both cases.
   */
  private boolean onCourseSelected(MapCourseItem item) {
    if (mapManager.getSelectedItem() == null || !mapManager.getSelectedItem().equals(item)) {
      mapManager.setSelectedItem(item);
      showCourseDetails(item, null);
      FirebaseAnalytics analytics = ((UpsiApplication) activity.getApplication()).getAnalytics();
      Bundle param = new Bundle();
      param.putString("course_selection_source", "map");
      analytics.logEvent("course_selected", param);
    }
    return false;
  }

  /**
   * Tapping empty map with a selection clears it and stops automatic choosing.
   */
  private void onMapClick(LatLng latLng) {
    if (mapManager.getSelectedItem() != null) {
      userMovedMap = true;
      clearSelection();

    }

  }

  /**
   * Navigates to the selected marker's position; without a selection nothing happens.
   */
  private void onNavigateClick(View view) {
    MapNavigationLauncher launcher = new MapNavigationLauncher(activity);
    if (mapManager != null && mapManager.getSelectedItem() != null) {
      final LatLng point = new LatLng(mapManager.getSelectedItem().getPosition().latitude,
          mapManager.getSelectedItem().getPosition().longitude);
      launcher.navigateTo(point);
    }

  }

  /**
   * Declared as a field so it is registered during construction; editCourseLayout and
   * createCourseLayout launch through it.
   */
  private final ActivityResultLauncher editLayoutLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(), result -> onEditLayoutResult(result));

  /**
   * The three download receivers each refresh the visible courses only when the broadcast carries
   * a success extra set to true.
   */
  private final BroadcastReceiver courseChangedReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getBooleanExtra(CourseDownloadWorker.EXTRA_RESULT_SUCCESS, false))
        refreshCourses();
    }
  };
  private final BroadcastReceiver courseListAllReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getBooleanExtra(CourseDownloadWorker.EXTRA_RESULT_SUCCESS, false))
        refreshCourses();
    }
  };
  private final BroadcastReceiver layoutMetadataReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getBooleanExtra(CourseDownloadWorker.EXTRA_RESULT_SUCCESS, false))
        refreshCourses();
    }
  };

}
