/*
 * Shows a list of courses and hands the one the user picks back to the launching screen through
 * the result intent. When no text search is running, the list holds courses near the current
 * location, which comes from the launch extras or later from location broadcasts. Typing in the
 * search field replaces that list with text search results and sets searchActive. While
 * searchActive is true, back and home clear the search and return to the nearby list instead of
 * closing. Download broadcasts rerun an active search. A pick returns a course gid; in layout
 * search mode it returns a layout gid, either directly, through a chooser dialog, or from a newly
 * created layout via layoutEditLauncher and handleLayoutResult.
 */
package fi.pelmeza;

import app.adapter.CourseAdapter2;

import app.dialog.LayoutListDialog;

import app.listener.CourseListener;

import app.common.LocationTracker;
import app.common.GameSyncUtil;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import fi.pelmeza.data.objectbox.NewCourseBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.service.CourseDownloadWorker;

import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import app.course.CourseRepository;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/*
    Activity for searching a course with or without text.
    Selected course must get result intent and send it through finish()
    Calling activity must give location object as an extra - the key values are defined below
 */
public class SearchCourseActivity extends BaseProgressActivity implements CourseListener {
    /**
     * Result extra holding the chosen course gid when not in layout search mode.
     * Outside layout search mode, handleLayoutResult also writes a layout gid under this key.
     */
    public static final String selectedLocationExtra =
            SearchCourseActivity.class.getSimpleName() + ".SELECTED_LOCATION";
    /**
     * Result extra holding a layout gid. In layout search mode it is written by onCourseSelected
     * when the course has exactly one open layout, and by handleLayoutResult.
     */
    public static final String selectedLayoutExtra =
            SearchCourseActivity.class.getSimpleName() + ".SELECTED_LAYOUT";
    /**
     * Used three ways: as an input extra that turns on removeFavoriteMode, as the result extra set
     * to true by onRemoveFavoriteRequested, and as the saved-state key for removeFavoriteMode.
     */
    public static final String removeFavoriteExtra =
            SearchCourseActivity.class.getSimpleName() + ".REMOVE_FAVORITE";
    /**
     * Input extra carrying a Location, put there by both factory methods. onCreate reads it only
     * on first creation and onSaveInstanceState does not store location, so after recreation
     * location stays null until locationReceiver delivers one.
     */
    public static final String lastLocationExtra =
            SearchCourseActivity.class.getSimpleName() + ".LAST_LOCATION";
    /**
     * Boolean input extra that makes selections return layouts instead of courses. It is also
     * reused as the saved-state key for layoutSearchMode.
     */
    public static final String layoutSearchExtra =
            SearchCourseActivity.class.getSimpleName() + ".LAYOUT_SEARCH";

    // Stored state variable names
    private final String searchStringKey = SearchCourseActivity.class.getSimpleName() +
            "SEARCH_STRING";
    private final String searchActiveKey = SearchCourseActivity.class.getSimpleName() +
            "SEARCH_ACTIVE";
    private final String settingsVisibilityKey = SearchCourseActivity.class.getSimpleName() +
            "SETTINGS_VISIBILITY";

    private RecyclerView courseRecyclerView;
    /**
     * A new adapter is built and swapped in on every list reload; the existing one is never
     * updated in place.
     */
    private CourseAdapter2 courseAdapter;
    /**
     * Its scroll state is saved before each adapter swap and restored after it, so reloading the
     * list keeps the scroll position.
     */
    private LinearLayoutManager layoutManager;
    private AppCompatEditText searchInput;

    /**
     * Created with request code 100, which is the code onRequestPermissionsResult matches.
     */
    private LocationTracker locationPermission;
    private Toolbar toolbar;
    /**
     * Created lazily on the first multi-layout pick and then reused; its arguments are replaced on
     * each pick before it is shown.
     */
    private DialogFragment layoutChooserDialog;

    /**
     * Passed to both the text search and the nearby lookup, so search results can depend on
     * position. It may be null.
     */
    private Location location;
    /**
     * Set to true only after searchCourses has shown results for non-empty text. While it is true,
     * loadNearbyCourses returns at once, and back or home clear the search instead of leaving the
     * screen.
     */
    private Boolean searchActive = false;
    private boolean removeFavoriteMode = false; // Show remove from favorites button
    private boolean layoutSearchMode = false;
    private boolean settingsVisible = false;
    /**
     * Shared by all three CourseListener callbacks, so a tap on any of them within 1000 ms of an
     * accepted tap on another is ignored.
     */
    private long lastClickTime = 0;

    /**
     * These filters are registered in onStart and unregistered in onStop, so broadcasts sent while
     * the screen is stopped are not received here.
     */
    private final IntentFilter courseListAllFilter =
            new IntentFilter(CourseDownloadWorker.COURSE_LIST_ALL_BROADCAST);
    private final IntentFilter courseListChangedFilter =
            new IntentFilter(CourseDownloadWorker.COURSE_LIST_CHANGED_BROADCAST);
    private final IntentFilter layoutMetadataFilter =
            new IntentFilter(CourseDownloadWorker.LAYOUT_METADATA_BROADCAST);
    private final IntentFilter locationChangedFilter =
            new IntentFilter(LocationTracker.LOCATION_ACTION);

    // Listen to local database changes caused by backend server data feed
    private final BroadcastReceiver courseListChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a successful worker run triggers a refresh, and only while search results are
            // on screen. The nearby list is not reloaded by these broadcasts.
            if (intent.getBooleanExtra(CourseDownloadWorker.EXTRA_RESULT_SUCCESS, false) &&
                    searchInput.getText() != null && searchActive) {
                searchCourses();
            }
        }
    };

    // Listen to local database changes caused by backend server data feed
    private final BroadcastReceiver courseListAllReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(CourseDownloadWorker.EXTRA_RESULT_SUCCESS, false) &&
                    searchInput.getText() != null && searchActive) {
                searchCourses();
            }
        }
    };

    // Listen to local database changes caused by backend server data feed
    private final BroadcastReceiver layoutMetadataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(CourseDownloadWorker.EXTRA_RESULT_SUCCESS, false) &&
                    searchInput.getText() != null && searchActive) {
                searchCourses();
            }
        }
    };

    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location newLocation = intent.getParcelableExtra(LocationTracker.EXTRA_LOCATION);

            // A broadcast without a location is ignored and keeps the previous value.
            if (newLocation != null) {
                location = newLocation;
                // While a search is active this returns without reloading. The new position is
                // still stored and is used by the next search or after the search is cleared.
                loadNearbyCourses();
            }
        }
    };

    // Receives the result of the layout creation activity
    private final ActivityResultLauncher<Intent> layoutEditLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
                        // registerForActivityResult must be called before the activity reaches
                        // STARTED, which a field initializer satisfies.
                        handleLayoutResult(result);
                    }
            );

    /**
     * Runs a fresh repository query on every call and replaces the adapter with the results.
     */
    private void searchCourses() {
        if (searchInput == null || searchInput.getText() == null) {
            return;
        }

        String searchString = searchInput.getText().toString().trim();

        // Blank or whitespace-only text returns early, leaving the current list and searchActive
        // unchanged. So deleting all the text by hand keeps the last results; only back, home or
        // handleLayoutResult reset the search.
        if (searchString.length() <= 0) {
            return;
        }

        CourseRepository repository = new CourseRepository(this);
        List<NewCourseBox> searchResults = repository.search(searchString, location);
        // The scroll state is captured before setAdapter and restored after it so the list does
        // not jump to the top on each keystroke.
        Parcelable recyclerViewState = layoutManager.onSaveInstanceState();

        courseAdapter = new CourseAdapter2(this, this, searchResults, true,
                false);

        courseRecyclerView.setAdapter(courseAdapter);
        courseAdapter.notifyDataSetChanged();

        layoutManager.onRestoreInstanceState(recyclerViewState);
        searchActive = true;
    }

    /*
    Hides keyboard when it is not needed anymore
     */
    private void hideKeyboard() {
        // Does nothing when no view has focus.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void handleLayoutResult(ActivityResult result) {
        // Cancelled editing or a result without extras leaves this screen open with its list
        // unchanged.
        if (result.getResultCode() != Activity.RESULT_OK ||
                result.getData() == null ||
                result.getData().getExtras() == null) {
            return;
        }

        // -1 is the fallback when the extra is missing; in that case nothing is returned and the
        // screen stays open.
        long layoutGId = result.getData().getExtras()
                .getLong(EditCourseLayoutActivity.NEW_LAYOUT_GID_EXTRA, -1);

        if (layoutGId != -1) {
            Intent intent = new Intent();

            // The key follows the mode this screen was launched in, so the caller must read the
            // key that matches the intent it used.
            intent.putExtra(layoutSearchMode ? selectedLayoutExtra : selectedLocationExtra,
                    layoutGId);
            // Clearing the text below fires afterTextChanged. searchCourses then returns early on
            // the empty string, so no query runs before finish.
            searchActive = false;

            // Clear current search
            if (searchInput != null && searchInput.getText() != null) {
                searchInput.getText().clear();
            }

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    /**
     * Builds the launch intent for picking a layout; the result arrives under selectedLayoutExtra.
     */
    public static Intent createLayoutSearchIntent(Context context, Location location) {
        Intent intent = new Intent(context, SearchCourseActivity.class);

        intent.putExtra(SearchCourseActivity.lastLocationExtra, location);
        intent.putExtra(SearchCourseActivity.layoutSearchExtra, true);
        return intent;
    }

    /**
     * Builds the launch intent for picking a course; the result arrives under
     * selectedLocationExtra.
     */
    public static Intent createLastLocationIntent(Context context, Location location) {
        Intent intent = new Intent(context, SearchCourseActivity.class);

        intent.putExtra(SearchCourseActivity.lastLocationExtra, location);
        return intent;
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);

        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView title = toolbar.findViewById(R.id.toolbar_title_text);

        title.setText(R.string.search_layout_title);
        toolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));
    }

    /**
     * Returns early while a search is active so that location updates do not overwrite search
     * results. With a null location the adapter is given a null list.
     */
    private void loadNearbyCourses() {
        if (searchActive) {
            return;
        }

        Parcelable recyclerViewState = layoutManager.onSaveInstanceState();

        if (location != null) {
            CourseRepository repository = new CourseRepository(this);
            List<NewCourseBox> courses = repository.findNearby(location.getLatitude(),
                location.getLongitude(), null);

            courseAdapter = new CourseAdapter2(this, this,
                courses, false, removeFavoriteMode);
        } else {
            courseAdapter = new CourseAdapter2(this, this,
                null, false, removeFavoriteMode);
        }

        courseRecyclerView.setAdapter(courseAdapter);
        courseAdapter.notifyDataSetChanged();

        layoutManager.onRestoreInstanceState(recyclerViewState);
    }

    /**
     * Starts the layout editor. Its result is handled by handleLayoutResult, which can finish this
     * screen with the new layout's gid.
     */
    @Override // CourseListener
    public void onCreateLayoutClicked() {
        // Prevent double click
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        // User needs a profile name to create layouts
        if (UserSession.getInstance(this).hasFullName()) {
            // The launch goes through layoutEditLauncher so that the result reaches
            // handleLayoutResult.
            Intent intent = EditCourseLayoutActivity.createNewLayoutIntent(this);
            layoutEditLauncher.launch(intent);
        } else {
            Toast.makeText(this, R.string.create_profile_name_to_send_layout,
                Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Outside layout search mode, returns the course gid immediately. In layout search mode, a
     * course with exactly one open layout returns that layout's gid; any other count opens the
     * chooser dialog.
     */
    @Override // CourseListener
    public void onCourseSelected(NewCourseBox selectedCourse) {
        // Prevent double click
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        if (layoutSearchMode) {
            // Only a count of exactly one skips the dialog. A course with zero open layouts also
            // takes the dialog path, with an empty gid list.
            if ((selectedCourse.getOpenLayouts()).size() == 1) {
                Intent intent = new Intent();

                intent.putExtra(selectedLayoutExtra,
                        (selectedCourse.getOpenLayouts()).get(0).getLayoutGId());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // Layouts are sorted with GameSyncUtil.courseComparator, so the dialog receives
                // the gids in that order; for three layouts it gets a three-element list.
                List<NewCourseLayoutBox> layoutList = selectedCourse.getOpenLayouts().stream().
                        sorted(GameSyncUtil.courseComparator).collect(Collectors.toList());
                ArrayList<Long> gIds = layoutList.stream().map(NewCourseLayoutBox::getLayoutGId).
                        collect(Collectors.toCollection(ArrayList::new));

                if (layoutChooserDialog == null) {
                    layoutChooserDialog = new LayoutListDialog();
                }

                Bundle bundle = new Bundle();

                bundle.putSerializable(LayoutListDialog.layoutsKey, gIds);
                bundle.putString(LayoutListDialog.activityKey, LayoutListDialog.searchActivityKey);

                layoutChooserDialog.setArguments(bundle);

                // Checking isAdded and isVisible keeps the single reused instance from being shown
                // twice, for example by taps more than 1000 ms apart.
                if (layoutChooserDialog != null && !layoutChooserDialog.isAdded() &&
                        !layoutChooserDialog.isVisible()) {
                    layoutChooserDialog.show(getSupportFragmentManager(),
                            layoutChooserDialog.getTag());
                }
            }
        } else {
            Intent intent = new Intent();

            // A pick outside layout search mode always returns the course gid, whatever its
            // layouts are.
            intent.putExtra(selectedLocationExtra, selectedCourse.getCourseGId());

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Back works in two stages: it first clears an active search and returns to the nearby list,
     * and only a second back closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (!searchActive) {
            super.onBackPressed();
        } else {
            if (searchInput != null && searchInput.getText() != null) {
                searchInput.getText().clear();
            }

            searchActive = false;
            loadNearbyCourses();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so that the inflated views use it.
        setTheme(SettingsPrefs.getInstance(this).getThemeRes(
            ((UpsiApplication) getApplicationContext()).getDataRepository().isActive()));
        setContentView(R.layout.activity_layout_search);

        // The request code 100 given here must match the case in onRequestPermissionsResult.
        locationPermission = new LocationTracker(this, 100);

        searchInput = findViewById(R.id.layout_search_input);
        courseRecyclerView = findViewById(R.id.layout_search_course_recycler);
        layoutManager = new LinearLayoutManager(this);

        layoutManager.setStackFromEnd(false);
        courseRecyclerView.setLayoutManager(layoutManager);
        // Turns off item animations, so full adapter swaps redraw without animating.
        courseRecyclerView.setItemAnimator(null);

        // On recreation, the mode flags and text come from saved state rather than the intent, and
        // location is not restored.
        if (savedInstanceState != null) {
            searchActive = savedInstanceState.getBoolean(searchActiveKey, false);
            settingsVisible = savedInstanceState.getBoolean(settingsVisibilityKey, false);
            removeFavoriteMode = savedInstanceState.getBoolean(removeFavoriteExtra, false);
            layoutSearchMode = savedInstanceState.getBoolean(layoutSearchExtra, false);

            // setText runs before the TextWatcher is attached, so it does not trigger a search
            // itself; the explicit call below does. The string is null when the saved text was
            // empty, since only non-empty text is stored.
            searchInput.setText(savedInstanceState.getString(searchStringKey));

            if (searchActive) {
                searchCourses();
            } else {
                loadNearbyCourses();
            }
        } else {
            // First launch: the flags and location come from the launch extras, and a missing
            // extras bundle leaves all defaults in place.
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                removeFavoriteMode = extras.getBoolean(SearchCourseActivity.removeFavoriteExtra,
                        false);
                location = extras.getParcelable(lastLocationExtra);
                layoutSearchMode = extras.getBoolean(layoutSearchExtra, false);
            }

            loadNearbyCourses();
        }

        // Each edit reruns the full repository search from afterTextChanged.
        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                searchCourses();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Mirrors onBackPressed, but also hides the keyboard and finishes directly instead of
        // calling the default back handling.
        if (id == android.R.id.home) {
            if (!searchActive) {
                hideKeyboard();
                SearchCourseActivity.this.finish();
            } else {
                hideKeyboard();
                if (searchInput != null && searchInput.getText() != null) {
                    searchInput.getText().clear();
                }

                searchActive = false;
                loadNearbyCourses();
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard whenever the screen loses the foreground, including when a result has
        // been chosen and finish runs.
        hideKeyboard();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Once permission is granted, start2 is called again; onResume also calls it
                    // on every resume.
                    locationPermission.start2();
                } else {
                    Snackbar.make(courseRecyclerView, R.string.permission_not_granted_message,
                            Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            }

            // This break ends case 100, so a handled request never falls through to the
            // superclass.
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        locationPermission.start2();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Empty text is not stored, so on restore getString returns null.
        if (searchInput != null && searchInput.getText() != null && searchInput.getText().length() > 0) {
            outState.putString(searchStringKey, searchInput.getText().toString());
        }

        outState.putBoolean(searchActiveKey, searchActive);
        outState.putBoolean(settingsVisibilityKey, settingsVisible);
        // The mode flags are stored under the same keys that serve as launch extras.
        outState.putBoolean(removeFavoriteExtra, removeFavoriteMode);
        outState.putBoolean(layoutSearchExtra, layoutSearchMode);
    }

    @Override
    public void onStart() {
        super.onStart();

        registerReceiver(courseListChangedReceiver, courseListChangedFilter);
        registerReceiver(courseListAllReceiver, courseListAllFilter);
        registerReceiver(layoutMetadataReceiver, layoutMetadataFilter);
        registerReceiver(locationReceiver, locationChangedFilter);
    }

    @Override
    public void onStop() {
        super.onStop();

        unregisterReceiver(courseListChangedReceiver);
        unregisterReceiver(courseListAllReceiver);
        unregisterReceiver(layoutMetadataReceiver);
        unregisterReceiver(locationReceiver);
    }

    /**
     * Returns only the flag; no course or layout gid is included in this result.
     */
    @Override // CourseListener
    public void onRemoveFavoriteRequested() {
        // Prevent double click
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        Intent intent = new Intent();

        intent.putExtra(removeFavoriteExtra, true);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
