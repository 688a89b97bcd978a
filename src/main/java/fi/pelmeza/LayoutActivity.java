/*
 * Shows one course layout as a scrolling list of detail cards and lets the user edit, hide or
 * close it. onCreate loads the layout from the local repository by the gid in the intent or saved
 * state; if it is not stored yet, CourseWorker is asked to fetch it and layoutReceiver continues
 * once the result broadcast arrives. populateLayout builds the adapter and starts the background
 * requests for weather, records, score distribution, fairway points and play time. Each result
 * comes back as a broadcast to a receiver registered between onStart and onStop, which updates the
 * shared adapter. Edits go through the bottom sheet and editLauncher, and a successful change
 * reports the new layout gid back to the caller through setResult.
 */
package fi.pelmeza;

import app.adapter.CourseDetailAdapter;

import app.dialog.CloseLayoutDialog;
import app.dialog.ErrorDialogs;
import app.dialog.ProfileInfoDialog;

import app.listener.InfoHandler;
import app.listener.LayoutSheetListener;

import app.common.DateUtils;
import app.common.MarkerFactory;

import app.course.CourseLayoutRepository;
import app.course.PlayTimeEstimateRepository;
import app.course.RoutePointRepository;

import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.data.CourseRecordDataCache;
import fi.pelmeza.data.CourseVisibility;
import fi.pelmeza.data.MemoryBasedScoreDistribution;
import fi.pelmeza.data.MemoryBasedWeatherData;
import fi.pelmeza.data.dash.CourseScoreDistributionModel;
import fi.pelmeza.data.dash.FriendRecordModel;
import fi.pelmeza.data.dash.LayoutRecordModel;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.pojo.weather.CurrentWeather;
import fi.pelmeza.service.CourseWorker;
import fi.pelmeza.service.UpsiAbstractWorker;
import fi.pelmeza.service.WeatherWorker;

import java.util.Date;
import java.util.List;

public class LayoutActivity extends BaseProgressActivity implements InfoHandler, LayoutSheetListener {
    /**
     * Extra keys are prefixed with the class name. The same keys are reused for the saved instance
     * state.
     */
    public static String disableEditExtra = LayoutActivity.class.getSimpleName() + ".DISABLE_EDIT";
    public static String layoutDeletedExtra = LayoutActivity.class.getSimpleName() + ".LAYOUT_DELETED";
    public static String layoutGidExtra = LayoutActivity.class.getSimpleName() + ".LAYOUT_GID";
    private CourseDetailAdapter adapter;
    private ProfileInfoDialog bottomSheet;
    /**
     * Result code 200 means the layout was closed: the caller gets RESULT_OK with the deleted flag
     * and this screen finishes. Code 204 only shows the thank-you dialog and keeps the screen
     * open. Any other code goes to the error dialog.
     */
    private final BroadcastReceiver closeLayoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            intent.getLongExtra(UpsiAbstractWorker.EXTRA_REQUEST_ID, 0);
            if (result == 200) {
                LayoutActivity.this.logEvent("course_change_close");
                Intent data = new Intent();
                data.putExtra(LayoutActivity.layoutDeletedExtra, true);
                LayoutActivity.this.setResult(-1, data);
                LayoutActivity.this.finish();
            } else if (result == 204) {
                ErrorDialogs.showMessageDialog(LayoutActivity.this, LayoutActivity.this.getResources().getString(R.string.COURSE_EDIT_THANK_YOU_TITLE), LayoutActivity.this.getResources().getString(R.string.COURSE_EDIT_THANK_YOU_SUBTITLE));
                LayoutActivity.this.logEvent("course_change_close");
            } else {
                ErrorDialogs.showError(LayoutActivity.this, result);
            }
        }
    };
    private final IntentFilter fairwaysPointsFilter = new IntentFilter(CourseWorker.ACTION_GET_LAYOUT_FAIRWAYS_POINTS);
    /**
     * The virtual map is offered only after the fairway points for this layout are actually stored
     * in the repository, not merely on a successful response.
     */
    private final BroadcastReceiver fairwaysReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0) == 200) {
                RoutePointRepository repository = new RoutePointRepository(LayoutActivity.this);
                if (LayoutActivity.this.adapter != null && repository.hasPoints(LayoutActivity.this.layoutBox.getGId())) {
                    LayoutActivity.this.adapter.setVirtualMapVisible(MarkerFactory.isVirtualMapEnabled(LayoutActivity.this));
                }
            }
        }
    };
    private final BroadcastReceiver friendsRecordsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0) == 200 && LayoutActivity.this.layoutManager != null && LayoutActivity.this.adapter != null) {
                // The records cache is keyed by int, so the layout GId is narrowed with intValue.
                // The scroll state is saved before the adapter refresh and restored afterwards, so
                // the list keeps its position while it rebinds.
                List<FriendRecordModel> records = CourseRecordDataCache.getInstance().getFriendsRecords(Long.valueOf(LayoutActivity.this.layoutBox.getGId().intValue()).intValue());
                if (records != null && LayoutActivity.this.layoutManager != null && LayoutActivity.this.adapter != null) {
                    Parcelable mListState = LayoutActivity.this.layoutManager.onSaveInstanceState();
                    LayoutActivity.this.adapter.setFriends(records);
                    LayoutActivity.this.adapter.notifyDataSetChanged();
                    LayoutActivity.this.layoutManager.onRestoreInstanceState(mListState);
                }
            } else {
                LayoutActivity.this.adapter.showRecordsLoading();
            }
        }
    };
    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started. Every edit screen reports back through onEditResult.
     */
    private final ActivityResultLauncher<Intent> editLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onEditResult(result));
    /**
     * Handles the fetch started from onCreate when the layout was not stored locally. On success
     * it reads the now-stored layout, fills the list and rebuilds the menu, which could not be
     * built while layoutBox was null. A failure, or a layout still missing, closes the screen.
     */
    private final BroadcastReceiver layoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0) == 200) {
                CourseLayoutRepository layoutRepository = new CourseLayoutRepository(LayoutActivity.this);
                LayoutActivity.this.layoutBox = layoutRepository.findById(LayoutActivity.this.layoutGid);
                if (LayoutActivity.this.layoutBox != null) {
                    LayoutActivity.this.populateLayout();
                    LayoutActivity.this.invalidateOptionsMenu();
                    return;
                }
                LayoutActivity.this.finish();
                return;
            }
            LayoutActivity.this.finish();
        }
    };
    /**
     * Null until the layout is found locally or fetched. Several receivers read it without a null
     * check, relying on populateLayout having run first.
     */
    private NewCourseLayoutBox layoutBox;
    private long layoutGid;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private final BroadcastReceiver ownRecordsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no own record, the record card is hidden instead of being left empty.
            if (intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0) == 200 && LayoutActivity.this.layoutManager != null && LayoutActivity.this.adapter != null) {
                LayoutRecordModel ownRecord = CourseRecordDataCache.getInstance().getOwnRecords(Long.valueOf(LayoutActivity.this.layoutBox.getGId().intValue()).intValue());
                if (ownRecord != null && LayoutActivity.this.layoutManager != null && LayoutActivity.this.adapter != null) {
                    Parcelable mListState = LayoutActivity.this.layoutManager.onSaveInstanceState();
                    LayoutActivity.this.adapter.setRecord(ownRecord);
                    LayoutActivity.this.adapter.notifyDataSetChanged();
                    LayoutActivity.this.layoutManager.onRestoreInstanceState(mListState);
                } else {
                    LayoutActivity.this.adapter.setRecordVisible(false);
                    LayoutActivity.this.adapter.notifyDataSetChanged();
                }
            } else {
                LayoutActivity.this.adapter.showRecordsLoading();
            }
        }
    };
    private final BroadcastReceiver playtimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shares the weather receiver's update, because the adapter shows weather and play
            // time together. A new estimate is combined with whatever weather is cached for the
            // layout's coordinates.
            if (intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0) == 200 && LayoutActivity.this.layoutManager != null && LayoutActivity.this.adapter != null) {
                MemoryBasedWeatherData memoryBasedWeatherData = MemoryBasedWeatherData.getInstance();
                Parcelable mListState = LayoutActivity.this.layoutManager.onSaveInstanceState();
                LayoutActivity.this.adapter.setWeatherAndEstimate(LayoutActivity.this.layoutGid, memoryBasedWeatherData.getWeather(LayoutActivity.this.layoutBox.getLatLng()));
                LayoutActivity.this.adapter.notifyDataSetChanged();
                LayoutActivity.this.layoutManager.onRestoreInstanceState(mListState);
            }
        }
    };
    private final BroadcastReceiver scoreDistributionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0) == 200 && LayoutActivity.this.layoutManager != null && LayoutActivity.this.adapter != null) {
                List<CourseScoreDistributionModel> models = MemoryBasedScoreDistribution.getInstance().getCourseScoreDistributionModel(Long.valueOf(LayoutActivity.this.layoutBox.getGId().intValue()).intValue());
                if (models != null && LayoutActivity.this.layoutManager != null && LayoutActivity.this.adapter != null) {
                    Parcelable mListState = LayoutActivity.this.layoutManager.onSaveInstanceState();
                    LayoutActivity.this.adapter.setExtraItems(models);
                    LayoutActivity.this.adapter.notifyDataSetChanged();
                    LayoutActivity.this.layoutManager.onRestoreInstanceState(mListState);
                }
            }
        }
    };
    private boolean disableEdit;
    /**
     * On success the layout is reloaded to pick up its new visibility, the list is rebuilt and the
     * caller is told the gid. Codes 403 and 404 are ignored without a dialog; any other failure
     * refreshes the list and shows the error.
     */
    private final BroadcastReceiver visibilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (result == 200) {
                CourseLayoutRepository layoutRepository = new CourseLayoutRepository(LayoutActivity.this);
                LayoutActivity.this.layoutBox = layoutRepository.findById(LayoutActivity.this.layoutGid);
                LayoutActivity.this.statusView.setEnabled(true);
                LayoutActivity.this.populateLayout();
                Intent data = new Intent();
                data.putExtra(LayoutActivity.layoutGidExtra, LayoutActivity.this.layoutGid);
                LayoutActivity.this.setResult(-1, data);
            } else if (result != 403 && result != 404) {
                LayoutActivity.this.adapter.notifyDataSetChanged();
                ErrorDialogs.showError(LayoutActivity.this, result);
            }
        }
    };
    private final BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0) == 200 && LayoutActivity.this.layoutManager != null && LayoutActivity.this.adapter != null) {
                MemoryBasedWeatherData memoryBasedWeatherData = MemoryBasedWeatherData.getInstance();
                Parcelable mListState = LayoutActivity.this.layoutManager.onSaveInstanceState();
                LayoutActivity.this.adapter.setWeatherAndEstimate(LayoutActivity.this.layoutGid, memoryBasedWeatherData.getWeather(LayoutActivity.this.layoutBox.getLatLng()));
                LayoutActivity.this.adapter.notifyDataSetChanged();
                LayoutActivity.this.layoutManager.onRestoreInstanceState(mListState);
            }
        }
    };

    /**
     * The menu is inflated only when the layout has no close date or closes in the future. For
     * example, a layout closed yesterday gets no edit item. It always returns true so the menu
     * stays displayable.
     */
    private boolean setupOptionsMenu(Menu menu) {
        Date now = new Date();
        // The edit menu is only offered while the layout is not closed
        if (this.layoutBox != null && (this.layoutBox.getClosed() == null || this.layoutBox.getClosed().after(now))) {
            getMenuInflater().inflate(R.menu.menu_course_layout, menu);
            menu.findItem(R.id.action_edit_layout).setOnMenuItemClickListener(item1 -> {
                return onEditMenuItemClicked(item1);
            });
        }
        return true;
    }

    /**
     * Each call creates a new layout manager and adapter, so calling it again after an edit or
     * visibility change fully rebuilds the list. It then fires the background requests whose
     * results land on the receivers.
     */
    private void populateLayout() {
        this.recyclerView = findViewById(R.id.recycler_view);
        this.layoutManager = new LinearLayoutManager(this);
        this.layoutManager.setStackFromEnd(false);
        this.recyclerView.setVerticalScrollBarEnabled(false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setItemAnimator(null);
        this.adapter = new CourseDetailAdapter(this, MarkerFactory.isVirtualMapEnabled(this), this.layoutBox, this, this, this.disableEdit);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setHasFixedSize(true);
        this.adapter.notifyDataSetChanged();
        showProgressAsync(false);
        if (this.layoutBox.getLatLng() != null) {
            Location location = new Location("gps");
            location.setLatitude(this.layoutBox.getLatLng().latitude);
            location.setLongitude(this.layoutBox.getLatLng().longitude);
            CurrentWeather weather = MemoryBasedWeatherData.getInstance().getWeather(this.layoutBox.getLatLng());
            // Cached weather is refetched when it is missing or more than an hour old. For
            // example, weather updated at 10:00 is reused at 10:40 but refetched at 11:05.
            if (weather == null || weather.getUpdated() == null) {
                WeatherWorker.getCurrent(this, location);
            } else if (new Date().after(DateUtils.addHours(weather.getUpdated(), 1, false))) {
                WeatherWorker.getCurrent(this, location);
            } else {
                new StringBuilder().append("Weather is updated ").append(weather.getUpdated());
                this.adapter.setWeatherAndEstimate(this.layoutGid, weather);
                this.adapter.notifyDataSetChanged();
            }
        } else {
            Log.w(getClass().getName(), "Course " + this.layoutBox.getLayoutGId() + " without location - skipping weather fetching");
        }
        // These requests are fired without waiting for each other. Each one reports back on its
        // own receiver, so the cards fill in whatever order the results arrive.
        CourseWorker.getCourseRecordForCurrentUser(this, this.layoutBox.getGId().intValue());
        CourseWorker.getCourseRecordForFriends(this, this.layoutBox.getGId().intValue());
        CourseWorker.getCoursePublicScoreDistribution(this, this.layoutBox.getGId());
        CourseWorker.getLayoutFairwaysPoints(this, this.layoutBox.getGId().intValue());
        // The play-time estimate is requested only when the repository reports it is needed;
        // otherwise the adapter relies on the data already stored.
        if (new PlayTimeEstimateRepository(this).isEstimateRequired(this.layoutGid)) {
            CourseWorker.getPlaytimeEstimateForLayout(this, this.layoutGid);
        }
    }

    private boolean onEditMenuItemClicked(MenuItem item) {
        showEditLayoutBottomSheet();
        return true;
    }

    /**
     * Acts only on RESULT_OK (-1) with extras. The error flag shows the thank-you dialog. A new
     * gid replaces the shown layout, and the gid is passed on to this activity's own caller.
     */
    private void onEditResult(ActivityResult result) {
        if (result.getResultCode() == -1 && result.getData() != null && result.getData().getExtras() != null) {
            boolean error = result.getData().getExtras().getBoolean(EditCourseLayoutActivity.ERROR_EXTRA, false);
            long newLayoutGid = result.getData().getExtras().getLong(EditCourseLayoutActivity.NEW_LAYOUT_GID_EXTRA, -1);
            if (error) {
                ErrorDialogs.showMessageDialog(this, getResources().getString(R.string.COURSE_EDIT_THANK_YOU_TITLE), getResources().getString(R.string.COURSE_EDIT_THANK_YOU_SUBTITLE));
            } else if (newLayoutGid != -1) {
                this.layoutGid = newLayoutGid;
                this.layoutBox = new CourseLayoutRepository(this).findById(newLayoutGid);
                this.statusView.setEnabled(true);
                populateLayout();
                Intent data = new Intent();
                data.putExtra(layoutGidExtra, newLayoutGid);
                setResult(-1, data);
            }
        }
    }

    /**
     * onCreate reads the gid with a default of -1, so a missing or null gid makes the screen close
     * immediately.
     */
    public static Intent newIntent(Context context, Long layoutGid) {
        Intent intent = new Intent(context, LayoutActivity.class);
        intent.putExtra(layoutGidExtra, layoutGid);
        return intent;
    }

    public static Intent newIntentWithDisableEdit(Context context, Long layoutGid, boolean disableEdit) {
        Intent intent = new Intent(context, LayoutActivity.class);
        intent.putExtra(layoutGidExtra, layoutGid);
        intent.putExtra(disableEditExtra, disableEdit);
        return intent;
    }

    /**
     * Adds the sheet only if it is not already added or showing, so repeated taps do not attach it
     * twice. commitNowAllowingStateLoss adds it synchronously, so isAdded is already true on the
     * next check, and it does not throw after the state has been saved.
     */
    public void showEditLayoutBottomSheet() {
        if (this.bottomSheet != null && !this.bottomSheet.isAdded() && (this.bottomSheet.getDialog() == null || !this.bottomSheet.getDialog().isShowing())) {
            // The editable argument tells the sheet whether location edits are allowed for this
            // layout.
            boolean showLocationEdit = new CourseLayoutRepository(this).canEdit(this.layoutGid);
            Bundle bundle = new Bundle();
            bundle.putBoolean(ProfileInfoDialog.editableKey, showLocationEdit);
            this.bottomSheet.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(this.bottomSheet, this.bottomSheet.getTag());
            transaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onMakeLayoutPrivate() {
        logEvent("course_change_private");
        // The outcome is delivered to visibilityReceiver, which listens for the visibility-change
        // result action.
        CourseWorker.changeLayoutVisibility(this, this.layoutBox.getLayoutGId());
    }

    @Override
    public void onShowFriends() {
        this.adapter.showFriends();
    }

    @Override
    public void onHideFriends() {
        this.adapter.hideFriends();
    }

    @Override
    public void onScrollStateChanged(Parcelable listState) {
        this.adapter.setScrollState(listState);
    }

    /**
     * Each edit action closes the sheet first and then opens the edit screen with its own
     * edit-type code. The result returns through onEditResult.
     */
    public void changeLayoutName(View view) {
        hideEditLayoutBottomSheet(view);
        this.editLauncher.launch(EditCourseLayoutActivity.createEditIntent(this, 4, this.layoutBox.getGId(), this.layoutBox.getCourseBox().getTarget().getGId()));
    }

    public void changeLocation(View view) {
        hideEditLayoutBottomSheet(view);
        this.editLauncher.launch(EditCourseLayoutActivity.createEditIntent(this, 6, this.layoutBox.getGId(), this.layoutBox.getCourseBox().getTarget().getGId()));
    }

    public void changeLocationName(View view) {
        hideEditLayoutBottomSheet(view);
        this.editLauncher.launch(EditCourseLayoutActivity.createEditIntent(this, 5, this.layoutBox.getGId(), this.layoutBox.getCourseBox().getTarget().getGId()));
    }

    public void closeLayout(View view) {
        hideEditLayoutBottomSheet(view);
        // Whether the layout can be edited is decided here and passed into the dialog together
        // with the layout gid.
        CloseLayoutDialog dialog = CloseLayoutDialog.newInstance(new CourseLayoutRepository(this).canEdit(this.layoutGid), this.layoutBox.getLayoutGId());
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!dialog.isAdded()) {
            dialog.show(fragmentManager, dialog.getTag());
        }
    }

    public void editLayout(View view) {
        hideEditLayoutBottomSheet(view);
        this.editLauncher.launch(EditCourseLayoutActivity.createFairwayEditIntent(this, this.layoutBox.getGId(), this.layoutBox.getCourseBox().getTarget().getGId()));
    }

    public void hideEditLayoutBottomSheet(View view) {
        if (this.bottomSheet != null && this.bottomSheet.isAdded()) {
            this.bottomSheet.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before any view is inflated, so the views use
        // the dialog theme chosen for the data repository's active state.
        setTheme(SettingsPrefs.getInstance(this).getDialogThemeRes(((UpsiApplication) getApplicationContext()).getDataRepository().isActive()));
        setContentView(R.layout.activity_dialog_container);
        // The layout view is added on top of the dialog container rather than replacing it.
        View menuView = getLayoutInflater().inflate(R.layout.activity_layout, (ViewGroup) findViewById(android.R.id.content), false);
        addContentView(menuView, menuView.getLayoutParams());
        // The edit menu needs an action bar, and this theme has none.
        setSupportActionBar(findViewById(R.id.toolbar));
        this.statusView = findViewById(R.id.loading_status);
        setProgressImmediate(false);
        // A single sheet instance is created here and reused for every later show and hide.
        this.bottomSheet = new ProfileInfoDialog();
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                finish();
                return;
            }
            this.layoutGid = extras.getLong(layoutGidExtra, -1);
            this.disableEdit = extras.getBoolean(disableEditExtra, false);
            if (this.layoutGid != -1) {
                this.layoutBox = new CourseLayoutRepository(this).findById(this.layoutGid);
                if (this.layoutBox != null) {
                    populateLayout();
                } else {
                    CourseWorker.getLayoutWithGId(this, this.layoutGid, true);
                }
            } else {
                finish();
            }
        } else {
            // Saved state holds the gid only if the layout had loaded before the save. A screen
            // recreated before the fetch finished sees -1 and closes.
            this.layoutGid = savedInstanceState.getLong(layoutGidExtra, -1);
            this.disableEdit = savedInstanceState.getBoolean(disableEditExtra, false);
            if (this.layoutGid != -1) {
                this.layoutBox = new CourseLayoutRepository(this).findById(this.layoutGid);
                if (this.layoutBox != null) {
                    populateLayout();
                } else {
                    CourseWorker.getLayoutWithGId(this, this.layoutGid, true);
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        UserSession session = UserSession.getInstance(this);
        // Layouts that are not private get the menu normally. A private layout gets the menu only
        // when its adder id matches the signed-in user's id; anyone else gets an empty menu.
        if (this.layoutBox == null || this.layoutBox.getVisibility() == null || !this.layoutBox.getVisibility().equals(CourseVisibility.PRIVATE.toString())) {
            return setupOptionsMenu(menu);
        }
        if (this.layoutBox.getAdder_id() == null || !this.layoutBox.getAdder_id().equals(session.getUserId())) {
            return true;
        }
        return setupOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The record card is hidden while the screen is paused. The next successful own-records
        // broadcast shows it again.
        if (this.adapter != null) {
            this.adapter.setRecordVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores getLayoutGId under the same key onCreate reads, so recreation reloads the same layout
     * from the repository.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.layoutBox != null) {
            outState.putLong(layoutGidExtra, this.layoutBox.getLayoutGId());
            outState.putBoolean(disableEditExtra, this.disableEdit);
        }
    }

    @Override
    public void onStart() {
        // Receivers are active only while the activity is started, so results that arrive while it
        // is stopped are missed. They must stay paired with onStop, because unregistering a
        // receiver that was never registered throws.
        super.onStart();
        registerReceiver(this.layoutReceiver, new IntentFilter(CourseWorker.ACTION_GET_LAYOUT_RESULT));
        registerReceiver(this.weatherReceiver, new IntentFilter(WeatherWorker.WEATHER_REQUEST_RESULT));
        registerReceiver(this.ownRecordsReceiver, new IntentFilter(CourseWorker.ACTION_USER_RECORD_RESULT));
        registerReceiver(this.friendsRecordsReceiver, new IntentFilter(CourseWorker.ACTION_FRIENDS_RECORDS_RESULT));
        registerReceiver(this.visibilityReceiver, new IntentFilter(CourseWorker.ACTION_CHANGE_LAYOUT_VISIBILITY_RESULT));
        registerReceiver(this.closeLayoutReceiver, new IntentFilter(CourseWorker.ACTION_CLOSE_LAYOUT_RESULT));
        registerReceiver(this.scoreDistributionReceiver, new IntentFilter(CourseWorker.ACTION_GET_COURSE_PUBLIC_SCORE_DISTRIBUTION_RESULT));
        registerReceiver(this.playtimeReceiver, new IntentFilter(CourseWorker.ACTION_GET_COURSE_PLAYTIME_ESTIMATE_RESULT));
        registerReceiver(this.fairwaysReceiver, this.fairwaysPointsFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(this.layoutReceiver);
        unregisterReceiver(this.weatherReceiver);
        unregisterReceiver(this.ownRecordsReceiver);
        unregisterReceiver(this.friendsRecordsReceiver);
        unregisterReceiver(this.visibilityReceiver);
        unregisterReceiver(this.closeLayoutReceiver);
        unregisterReceiver(this.scoreDistributionReceiver);
        unregisterReceiver(this.playtimeReceiver);
        unregisterReceiver(this.fairwaysReceiver);
    }

    @Override
    public void onEditLayoutRequested() {
        showEditLayoutBottomSheet();
    }

    public void showVirtualMap(View view) {
        // The virtual map is opened with the layout's local id, not its gid.
        startActivity(VirtualMapActivity.newIntent(this, this.layoutBox.getId()));
    }
}
