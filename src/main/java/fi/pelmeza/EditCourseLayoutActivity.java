/*
 * Runs a multi-page wizard that adds a course or changes its layout name, location name or
 * location, depending on an activity type read from the launch intent or saved state. One
 * CourseModel, shared with the pages through CourseViewModel, collects every edit; the page
 * fragments report changes back through the listener callbacks, and each change is written into
 * the model and pushed with updateItem. On the last page, performFinalAction picks one
 * CourseWorker request by activity type. Results come back as broadcasts to five receivers,
 * registered from onStart to onStop, which either finish with a result intent or re-enable the
 * next button and show an error. When a location id is known at start, the pager is built only
 * after the closed-layouts broadcast arrives.
 */
package fi.pelmeza;

import app.adapter.CourseEditAdapter;

import app.dialog.DateTimePickerDialog;
import app.dialog.ErrorDialogs;

import app.listener.EditCourseFragmentListener;

import app.listener.CourseFragmentContract;

import app.common.CourseConverter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.CourseViewModel;
import fi.pelmeza.data.CourseVisibility;
import fi.pelmeza.data.dash.AddCourseBody;
import fi.pelmeza.data.dash.ChangeLocationBody;
import fi.pelmeza.data.dash.CourseLocationErrorResponse;
import fi.pelmeza.data.dash.CourseModel;
import fi.pelmeza.data.dash.DashCourse;
import fi.pelmeza.data.dash.DashErrorResponse;
import fi.pelmeza.data.objectbox.NewCourseBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.service.CourseWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import app.prefs.SettingsPrefs;

import app.course.CourseRepository;
import app.course.CourseLayoutRepository;

/**
 * Hosts the course wizard pages and gets their edits through EditCourseFragmentListener; picked
 * closing dates arrive through the date-time picker listener.
 */
public class EditCourseLayoutActivity extends BaseProgressActivity
        implements EditCourseFragmentListener, DateTimePickerDialog.OnDateTimePickedListener {
    /**
     * Each key is the class's simple name plus a suffix, so keys from different screens cannot
     * collide. The id and type keys are also reused as saved-state keys in onSaveInstanceState.
     */
    public static String LAYOUT_GID_EXTRA = EditCourseLayoutActivity.class.getSimpleName() + ".LAYOUT_GID";
    public static String LOCATION_GID_EXTRA = EditCourseLayoutActivity.class.getSimpleName() + ".LOCATION_GID";
    public static String EDIT_COURSE_MODEL_EXTRA = EditCourseLayoutActivity.class.getSimpleName() + ".EDIT_COURSE_MODEL";
    public static String EDIT_COURSE_ADDRESS_EXTRA = EditCourseLayoutActivity.class.getSimpleName() + ".EDIT_COURSE_ADDRESS";

    /**
     * Result flag set to true by finishWithThanks when a change request returns result code 204.
     */
    public final static String EDIT_THANKS_EXTRA = EditCourseLayoutActivity.class.getSimpleName() + "EDIT_THANKS";
    /**
     * Result extra that carries the layout id on success, from the add receiver or from the
     * layoutGid field in the change receivers.
     */
    public static final String NEW_LAYOUT_GID_EXTRA = EditCourseLayoutActivity.class.getSimpleName() + ".NEW_LAYOUT_GID";
    /**
     * Result extra put by onGameLayoutSelected when a page picks a layout instead of editing one.
     */
    public static final String GAME_LAYOUT_GID_EXTRA = EditCourseLayoutActivity.class.getSimpleName() + ".GAME_LAYOUT_GID";
    public static final String GAME_LAYOUT_CLOSED_EXTRA = EditCourseLayoutActivity.class.getSimpleName() + ".GAME_LAYOUT_CLOSED";
    /**
     * Selects both the page set built by CourseEditAdapter and the branch taken in
     * performFinalAction; the factories set 1, 2 or 3, and createEditIntent lets the caller
     * choose.
     */
    public static final String ACTIVITY_TYPE_EXTRA = EditCourseLayoutActivity.class.getSimpleName() + ".ACTIVITY_TYPE";
    public static final String ERROR_EXTRA = EditCourseLayoutActivity.class.getSimpleName() + ".ERROR";

    /**
     * Shared holder of courseModel for the pages; every model change here is followed by
     * updateItem so the pages can observe it.
     */
    private CourseViewModel courseViewModel;



    /**
     * Address entered for a new location; set by onAddressChanged and cleared whenever an existing
     * location id is chosen, so a body carries either an address or a location id.
     */
    private Address address;

    /**
     * activityType can change at run time, because onLayoutChosen switches it to 3, and
     * initialActivityType keeps the starting value so resetLayout can restore it.
     */
    private Integer activityType, initialActivityType;

    /**
     * -1 means no id; this is the default when an intent or saved-state extra is absent.
     */
    private long locationGid, layoutGid;

    private Toolbar toolbar;
    private TextView titleView;
    private ImageView closeIcon;

    /**
     * Created in setupPager; it stays null until then, which is why onBackPressed and the fairways
     * check test it for null.
     */
    private ViewPager2 pager;
    private CourseEditAdapter pagerAdapter;
    private Button nextButton;

    /**
     * Set only when the user accepts the too-close warning; addCourse then targets this course's
     * id instead of creating a new location.
     */
    private DashCourse existingCourse;
    /**
     * Single mutable model that collects all page input and is written to saved state; the request
     * bodies are built from it in performFinalAction.
     */
    private CourseModel courseModel;

        /**
         * One filter per CourseWorker result action, each paired with its receiver in onStart.
         */
        private final IntentFilter addResultFilter =
                new IntentFilter(CourseWorker.ACTION_ADD_COURSE_RESULT);
        private final IntentFilter changeLayoutNameFilter =
                new IntentFilter(CourseWorker.ACTION_CHANGE_LAYOUT_NAME_RESULT);
        private final IntentFilter changeLocationNameFilter =
                new IntentFilter(CourseWorker.ACTION_CHANGE_LOCATION_NAME_RESULT);
        private final IntentFilter changeLocationAddressFilter =
                new IntentFilter(CourseWorker.ACTION_CHANGE_LOCATION_ADDRESS_RESULT);
        private final IntentFilter closedLayoutsFilter =
                new IntentFilter(CourseWorker.ACTION_GET_CLOSED_LAYOUTS_RESULT);

        /**
         * Last warning dialog shown, kept so onDestroy can dismiss it if it is still showing.
         */
        private AlertDialog dialog = null;
        /**
         * Time of the last accepted next click, read from SystemClock.elapsedRealtime, used for
         * the one-second debounce.
         */
        private long lastClickTime = 0;

    /**
     * Holds the pending closed-layouts retry; it is replaced on each retry because a cancelled
     * Timer cannot schedule again.
     */
    private Timer timer = new Timer();

        /**
         * Positive-button handler of the too-close dialog. It adopts the nearby course as
         * existingCourse and resends the add request, built again from the current model and
         * address. Any exception restores the button and progress and shows a save-failed dialog.
         */
        private void addCourseAfterWarning(DashCourse course, DialogInterface dialog, int whichButton) {
            dialog.dismiss();
            try {
                existingCourse = course;
                nextButton.setEnabled(false);
                showProgressAsync(true);
                addCourse(new AddCourseBody(courseModel, address));
            } catch (Exception e) {
                nextButton.setEnabled(true);
                showProgressAsync(false);
                ErrorDialogs.createDialog(this, R.string.generic_error_title, R.string.track_saved_location_failed);
                Log.e(getClass().getName(), "showAnotherCourseTooCloseDialog: Failed to do save the unsaved location too near", e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        /**
         * Negative-button handler; it only closes the dialog and leaves the wizard on its current
         * page with next enabled.
         */
        private static void dismissDialog(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
        }


        /**
         * Handles the add-course result. Success needs both result code 200 and a layout id; a
         * missing code reads as 0 and a missing id as -1, and either case falls to the error path.
         */
        private final BroadcastReceiver addCourseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
                long layoutGid = intent.getLongExtra(CourseWorker.EXTRA_LAYOUT_GID, -1);
                if (resultCode == 200 && layoutGid != -1) {
                    finishWithLayoutGid(layoutGid);
                } else {
                    // Only a CourseLocationErrorResponse is kept; any other error type becomes
                    // null and goes to the generic error branch.
                    DashErrorResponse errorResponse =
                            (intent.getSerializableExtra(CourseWorker.EXTRA_ERROR_RESPONSE) instanceof CourseLocationErrorResponse)
                                    ? (CourseLocationErrorResponse) intent.getSerializableExtra(CourseWorker.EXTRA_ERROR_RESPONSE) : null;
                    // The another_location_too_close case offers to add to the nearby course
                    // returned in getRelated, instead of showing a plain error.
                    if (errorResponse != null && errorResponse.getError_code().equals("another_location_too_close")) {
                        nextButton.setEnabled(true);
                        showProgressAsync(false);
                        showAnotherCourseTooCloseDialog((DashCourse) errorResponse.getRelated());
                    } else {
                        nextButton.setEnabled(true);
                        showProgressAsync(false);
                        ErrorDialogs.showError(EditCourseLayoutActivity.this, resultCode);
                    }
                }
            }
        };
        /**
         * Layout-rename result: 200 finishes with the layoutGid field, not an id from the
         * broadcast, and 204 finishes with the thanks flag. Any other code re-enables next and
         * shows the error for that code.
         */
        private final BroadcastReceiver layoutNameReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
                if (resultCode == 200) {
                    finishWithLayoutGid(layoutGid);
                } else if (resultCode == 204) {
                    finishWithThanks();
                } else {
                    nextButton.setEnabled(true);
                    showProgressAsync(false);
                    ErrorDialogs.showError(EditCourseLayoutActivity.this, resultCode);
                }
            }
        };
        /**
         * Same three-way handling as the layout-rename receiver, for the location-name result.
         */
        private final BroadcastReceiver locationNameReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
                if (resultCode == 200) {
                    finishWithLayoutGid(layoutGid);
                } else if (resultCode == 204) {
                    finishWithThanks();
                } else {
                    nextButton.setEnabled(true);
                    showProgressAsync(false);
                    ErrorDialogs.showError(EditCourseLayoutActivity.this, resultCode);

                }
            }
        };
        /**
         * Same three-way handling again, for the location-address result.
         */
        private final BroadcastReceiver locationAddressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
                if (resultCode == 200) {
                    finishWithLayoutGid(layoutGid);
                } else if (resultCode == 204) {
                    finishWithThanks();
                } else {
                    nextButton.setEnabled(true);
                    showProgressAsync(false);
                    ErrorDialogs.showError(EditCourseLayoutActivity.this, resultCode);
                }
            }
        };
        /**
         * Receives the closed-layout ids for locationGid, rebuilds the model's open and closed
         * layout lists, and builds the pager on the first result if onCreate deferred it.
         */
        private final BroadcastReceiver closedLayoutsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
                // The serializable result is cast to a raw List of Integer without checks; a null
                // result is handled below as an empty list.
                List courses = (List<Integer>) intent.getSerializableExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);
                if (resultCode == 200) {
                    // The open layouts come from the stored location, and the closed ones are the
                    // server ids mapped to stored layouts.
                    CourseRepository repo = new CourseRepository(EditCourseLayoutActivity.this);
                    NewCourseBox box = repo.findById(locationGid);
                    // Server ids with no stored layout are dropped; for example, ids [7, 9] where
                    // only 7 is stored give [7's id]. A null or empty list sets closed layouts to
                    // null, which hides that section below.
                    if (courses != null && courses.size() > 0) {
                        CourseLayoutRepository layoutRepository = new CourseLayoutRepository(EditCourseLayoutActivity.this);
                        List<Long> closedLayouts = new ArrayList<>();
                        for (Integer closedLayoutId : (List<Integer>) courses) {
                            NewCourseLayoutBox closedLayout = layoutRepository.findById(closedLayoutId);
                            if (closedLayout != null) {
                                closedLayouts.add(closedLayout.getId());
                            }
                        }
                        courseModel.setClosedLayouts(closedLayouts);
                    } else {
                        courseModel.setClosedLayouts(null);
                    }
                    // If the location is not stored, open layouts keep their previous value rather
                    // than being cleared.
                    if (box != null) {
                        List<Long> openLayouts = new ArrayList<>();
                        for (NewCourseLayoutBox layout : box.getOpenLayouts()) {
                            openLayouts.add(layout.getId());
                        }
                        courseModel.setOpenLayouts(openLayouts);
                    }
                    courseViewModel.updateItem(courseModel);
                    showProgressAsync(false);
                    // The first result builds the pager. Later results only toggle section
                    // visibility, and only while the pager is idle.
                    if (pagerAdapter == null) {
                        setupPager();
                    } else {
                        if (pager.getScrollState() == 0) {  // pager is idle
                            pagerAdapter.setClosedLayoutsVisible(courseModel.getClosedLayouts() != null);
                            pagerAdapter.setOpenLayoutsVisible(courseModel.getOpenLayouts() != null);
                        }
                    }

                } else if (resultCode == -1) {
                    scheduleClosedLayoutsRetry();
                    ErrorDialogs.showError(EditCourseLayoutActivity.this, resultCode);
                } else {
                    // Other failures still build the pager, so the wizard can continue without the
                    // layout lists.
                    showProgressAsync(false);
                    if (pagerAdapter == null) {
                        setupPager();
                    }
                    ErrorDialogs.showError(EditCourseLayoutActivity.this, resultCode);
                }
            }
        };

    /**
     * Sends an add-course request through CourseWorker. When a nearby course was accepted, its id
     * is written into the body's location and the course is saved through CourseRepository first.
     */
    private void addCourse(AddCourseBody body) {
        logEventWithParam("course_added", "type", "layout");
            if (existingCourse != null) {
                CourseRepository repo = new CourseRepository(this);
                body.getLocation().id = existingCourse.getId();
                repo.saveCourse(existingCourse);
            }
            CourseWorker.addCourse(EditCourseLayoutActivity.this, body);
    }

    /**
     * Returns RESULT_OK with the layout id to the caller and closes the wizard.
     */
    private void finishWithLayoutGid(long layoutGid) {
        Intent data = new Intent();
        data.putExtra(NEW_LAYOUT_GID_EXTRA, layoutGid);
        this.setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Returns RESULT_OK with only the thanks flag, for 204 results that carry no layout to return.
     */
    private void finishWithThanks() {
        Intent data = new Intent();
        data.putExtra(EDIT_THANKS_EXTRA, true);
        this.setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Does nothing without a location id, so no closed-layouts broadcast will arrive in that case.
     */
    private void loadClosedLayouts() {
        if (locationGid != -1l) {
            CourseWorker.getClosedLayouts(this, locationGid);
        }
    }

    /**
     * Builds the toolbar and the pager for the current activityType and courseModel, so it must
     * run after both are set.
     */
    private void setupPager() {
        setupToolbar();
        pagerAdapter = new CourseEditAdapter(this,  activityType, courseModel);
        pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // Keeps one neighbouring page alive, and turns swiping off so pages change only through
        // next, back or the page callbacks, which check canProceed.
        pager.setOffscreenPageLimit(1);
        pager.setUserInputEnabled(false);
        // Next starts grey and disabled; each page enables it through setNextEnabled once its
        // input is valid.
        nextButton.setEnabled(false);
        nextButton.setTextColor(getResources().getColor(R.color.dark_shadow_1));
        nextButton.setOnClickListener((view) -> onNextClicked(view));
        // When a page becomes current, it is looked up by the tag "f" plus its adapter item id.
        // Its next state, button text and title are then applied; if no fragment matches yet, only
        // the button label is set.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                long fragmentId = pagerAdapter.getItemId(position);
                FragmentManager fm = getSupportFragmentManager();
                List<Fragment> fragmentsList = fm.getFragments();
                Fragment selectedFragment = null;
                for (Fragment f : fragmentsList) {
                    if (Objects.equals(f.getTag(), "f" + fragmentId)) {
                        selectedFragment = f;
                        break;
                    }
                }
                Integer alternativeButton = null;
                if (selectedFragment instanceof CourseFragmentContract) {
                    CourseFragmentContract fragment = (CourseFragmentContract) selectedFragment;
                    setNextEnabled(fragment.isNextEnabled());
                    alternativeButton = fragment.getNextButtonTextRes();
                    setTitleText(fragment.getTitleTextRes());
                }
                // The last page always shows done, even if the fragment supplies its own button
                // text.
                if (position == pagerAdapter.getItemCount() - 1) {
                    nextButton.setText(R.string.done);
                } else if (alternativeButton != null) {
                    nextButton.setText(alternativeButton.intValue());
                } else {
                    nextButton.setText(R.string.next);
                }
            }
        });
    }

    /**
     * Disables next and shows progress, then sends the one request matching activityType. The
     * outcome arrives later on a broadcast, and only a thrown exception restores the UI here.
     */
    protected void performFinalAction() {
        nextButton.setEnabled(false);
        showProgressAsync(true);
        try {
            // Switching on the Integer unboxes it, so a null type throws and lands in the catch
            // below.
            switch(activityType) {
                case 1:
                    // Without fairways, the add body cannot be built, so the user is sent back to
                    // the first page, or the screen is closed if no pager exists.
                    if (courseModel.getFairways() == null) {
                        nextButton.setEnabled(false);
                        showProgressAsync(false);
                        Toast.makeText(this, "Fairways missing, try again.", Toast.LENGTH_LONG).show();
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Fairways missing : " + activityType));
                        if (pager != null) {
                            pager.setCurrentItem(0);
                        } else {
                            this.finish();
                        }
                        break;
                    }
                    AddCourseBody body = new AddCourseBody(courseModel, address);
                    // A missing layout name is replaced with the stored location's name; if the
                    // location is not stored, loc is null and the catch shows the generic error.
                    if (body.getLocation().getLayout().getName() == null) {
                        NewCourseBox loc = new CourseRepository(this).findById(courseModel.getLocationGId());
                        body.getLocation().getLayout().setName(loc.name);
                        new StringBuilder().append("Replaced not set course body layout name with ").append(body.getLocation().getLayout().getName());
                    }
                    // Type 1 sends the body directly, while types 2 and 3 go through addCourse and
                    // so pick up an accepted existing course id.
                    CourseWorker.addCourse(this, body);
                    logEventWithParam("course_added", "type", "location");
                    break;
                case 2:
                case 3:
                    if (courseModel.getFairways() == null) {
                        Toast.makeText(this, "Fairways missing, try again.", Toast.LENGTH_LONG).show();
                        nextButton.setEnabled(false);
                        showProgressAsync(false);
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Fairways missing : " + activityType));
                        if (pager != null) {
                            pager.setCurrentItem(0);
                        } else {
                            this.finish();
                        }
                        break;
                    }
                    AddCourseBody body2 = new AddCourseBody(courseModel, address);
                    if (body2.getLocation().getLayout().getName() == null) {
                        NewCourseBox loc = new CourseRepository(this).findById(courseModel.getLocationGId());
                        body2.getLocation().getLayout().setName(loc.name);
                        new StringBuilder().append("Replaced not set course body layout name with ").append(body2.getLocation().getLayout().getName());
                    }
                    addCourse(body2);
                    break;
                case 4:
                    logEvent("course_change_name_layout");
                    // The name is trimmed only here, because the page callbacks store it as typed;
                    // for example, " North " is sent as "North".
                    String layoutName = courseModel.getLayoutName().toString().trim();
                    CourseWorker.changeLayoutName(this, layoutGid, layoutName);
                    break;
                case 5:
                    logEvent("course_change_name_location");
                    String locationName = courseModel.getLocationName().toString().trim();
                    CourseWorker.changeLocationName(this, locationGid, locationName);
                    break;
                case 6:
                    logEvent("course_change_location");
                    ChangeLocationBody changeLocationBody = new ChangeLocationBody(courseModel, address);
                    // The long location id is narrowed to int with intValue, so it is assumed to
                    // fit in 32 bits.
                    changeLocationBody.setId(Long.valueOf(locationGid).intValue());
                    CourseWorker.changeCourseLocation(this, changeLocationBody);
                    break;
            }
        } catch (Exception e) {
            nextButton.setEnabled(true);
            showProgressAsync(false);
            ErrorDialogs.createDialog(this, R.string.generic_error_title, R.string.generic_error_details);
            Log.e(getClass().getName(), "finalPageButtonAction: Failed to do the final action", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Starts type 2 for a given location; the boxed id is unboxed when put, so a null id throws.
     */
    public static Intent createLocationIntent(Context context, Long locationGid) {
        Intent intent = new Intent(context, EditCourseLayoutActivity.class);
        intent.putExtra(LOCATION_GID_EXTRA, locationGid);
        intent.putExtra(ACTIVITY_TYPE_EXTRA, 2);
        return intent;
    }

    /**
     * Starts type 1 with no ids, so onCreate falls back to -1 for both and builds the pager at
     * once.
     */
    public static Intent createNewLayoutIntent(Context context) {
        Intent intent = new Intent(context, EditCourseLayoutActivity.class);
        intent.putExtra(ACTIVITY_TYPE_EXTRA, 1);
        return intent;
    }

    /**
     * Integer ids are unboxed and widened to long to match the getLong reads in onCreate; a null
     * id throws here.
     */
    public static Intent createEditIntent(Context context, Integer activityType, Integer layoutGid, Integer locationGid) {
        Intent intent = new Intent(context, EditCourseLayoutActivity.class);
        intent.putExtra(LAYOUT_GID_EXTRA, (long) layoutGid);
        intent.putExtra(LOCATION_GID_EXTRA, (long) locationGid);
        intent.putExtra(ACTIVITY_TYPE_EXTRA, activityType);
        return intent;
    }

    /**
     * Starts type 3 for an existing layout and location.
     */
    public static Intent createFairwayEditIntent(Context context, Integer layoutGid, Integer locationGid) {
        Intent intent = new Intent(context, EditCourseLayoutActivity.class);
        intent.putExtra(LAYOUT_GID_EXTRA, (long) layoutGid);
        intent.putExtra(LOCATION_GID_EXTRA, (long) locationGid);
        intent.putExtra(ACTIVITY_TYPE_EXTRA, 3);
        return intent;
    }

    /**
     * Clears the edits flag set by onLayoutChosen, and publishes the change.
     */
    @Override
    public void onEditsCleared() {
        courseModel.setEdits(false);
        courseViewModel.updateItem(courseModel);
    }

    /**
     * Stores the picked closing date in the model, the same way onClosingDateChosen does.
     */
    @Override
    public void onDateTimePicked(Date result) {
        courseModel.setClosingDate(result);
        courseViewModel.updateItem(courseModel);
    }

    /**
     * Replaces any pending retry with one that requests the closed layouts again after 15 000 ms.
     * The task runs on the Timer thread, so it hops to the UI thread before calling the worker.
     */
    private void scheduleClosedLayoutsRetry() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               runOnUiThread(this::reloadClosedLayouts);
                           }

                           // Cancels whatever Timer the field holds when the task runs, which is
                           // normally its own, before sending the request again.
                           private void reloadClosedLayouts() {
                               if (timer != null) {
                                   timer.cancel();
                               }
                               CourseWorker.getClosedLayouts(EditCourseLayoutActivity.this, locationGid);
                           }
                       },
                15000);
    }

    /**
     * Enabled and disabled states also differ in text colour, black against the dark shadow shade,
     * because the colour is set by hand next to the enabled flag.
     */
    private void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        if (enabled) {
            nextButton.setTextColor(getResources().getColor(R.color.black));
        } else {
            nextButton.setTextColor(getResources().getColor(R.color.dark_shadow_1));
        }
    }

    /**
     * Ignores clicks within 1000 ms of the last accepted one; for example, clicks at 5000 and 5600
     * ms let only the first through. The current page must allow next and pass canProceed, and the
     * last page runs performFinalAction instead of advancing.
     */
    private void onNextClicked(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        int adapterPosition = pager.getCurrentItem();
        long fragmentId = pagerAdapter.getItemId(adapterPosition);
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragmentsList = fm.getFragments();
        Fragment selectedFragment = null;
        for (Fragment f : fragmentsList) {
            if (Objects.equals(f.getTag(), "f" + fragmentId)) {
                selectedFragment = f;
                break;
            }
        }
        if (selectedFragment instanceof CourseFragmentContract) {
            CourseFragmentContract fragment = (CourseFragmentContract) selectedFragment;
            if (!fragment.isNextEnabled()) {
                return;
            }
            // Reapplies the enabled colour, because other paths may have changed the button's
            // appearance since the page last reported.
            setNextEnabled(fragment.isNextEnabled());
            if (!fragment.canProceed()) {
                return;
            }
            if (adapterPosition == pagerAdapter.getItemCount() - 1) {
                performFinalAction();
            } else {
                pager.setCurrentItem(adapterPosition + 1);
            }
        }
    }

    /**
     * Sets up the back chevron, which steps through pages, and the close icon, which ends the
     * wizard at once.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_white_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener((view) -> onNavigationClicked(view));
        titleView = findViewById(R.id.title_view);
        closeIcon = toolbar.findViewById(R.id.close_icon);

        closeIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_close_white_48px));
        // The 48px close drawable is scaled to 0.55 of its size, about 26px, to fit the toolbar.
        closeIcon.setScaleX(0.55f);
        closeIcon.setScaleY(0.55f);
        closeIcon.setOnClickListener((view) -> onCancelClicked(view));
    }

    /**
     * Routes toolbar back to onBackPressed, so it steps back one page like the system back key.
     */
    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    /**
     * Finishes without setting a result, so the caller gets the default canceled result.
     */
    private void onCancelClicked(View view) {
        logEvent("course_adding_cancelled");
        finish();
    }

    /**
     * Asks whether to add to the nearby course named in the message; yes resends the add for that
     * course, and no only closes the dialog.
     */
    private void showAnotherCourseTooCloseDialog(DashCourse anotherCourseTooClose) {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditCourseLayoutActivity.this);
        builder
                .setMessage(String.format(getString(R.string.track_another_course_too_close_message), anotherCourseTooClose.getName()))
                .setTitle(getString(R.string.track_another_course_too_close_description))
                .setPositiveButton(R.string.yes, (dialog, buttonclicked) -> addCourseAfterWarning(anotherCourseTooClose, dialog, buttonclicked))
                .setNegativeButton(R.string.no, (dialog, buttonclicked) -> dismissDialog(dialog, buttonclicked));
        AlertDialog alertDialog = builder.create();
        dialog = alertDialog;
        alertDialog.show();
        // The positive button can be styled only after show(), because AlertDialog creates its
        // buttons when it is shown.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.button_red_text));
    }

    /**
     * A page without a title resource clears the title instead of leaving the previous page's
     * text.
     */
    private void setTitleText(Integer stringId) {
        if (stringId != null) {
            titleView.setText(stringId.intValue());
        } else {
            titleView.setText("");
        }
    }

    /**
     * Stores the layout name untrimmed and lets the page's validity decide next.
     */
    @Override
    public void onLayoutNameChanged(Editable layoutName, boolean valid) {
        String normalized = layoutName.toString();
        courseModel.setLayoutName(normalized);
        setNextEnabled(valid);
    }

    /**
     * Loads the chosen stored layout, turns it into fairways, and switches to type 3 so the final
     * action goes through addCourse. It then moves straight to the next page, without the
     * next-button checks.
     */
    @Override
    public void onLayoutChosen(long gid) {
        CourseLayoutRepository repo = new CourseLayoutRepository(this);
        NewCourseLayoutBox layoutBox = repo.findById(gid);
        ArrayList fairways = CourseConverter.createFairways(layoutBox, null);

        this.activityType = 3;
        this.layoutGid = gid;
        courseModel.setLayoutGid(gid);
        courseModel.setFairways(fairways);
        courseModel.setEdits(true);
        courseViewModel.updateItem(courseModel);
        int adapterPosition = pager.getCurrentItem();
        pager.setCurrentItem(adapterPosition + 1);
    }

    @Override
    public void openLayout(long gid) {
        // Opens the layout view with editing disabled; the wizard stays on the back stack.
        startActivity(LayoutActivity.newIntentWithDisableEdit(this, gid, true));
    }

    @Override
    public void openVirtualMap(long gid) {
        startActivity(VirtualMapActivity.newIntent(this, gid));
    }

    /**
     * Ends the wizard with the chosen layout id under GAME_LAYOUT_GID_EXTRA instead of making any
     * request.
     */
    @Override
    public void onGameLayoutSelected(long gid) {
        Intent data = new Intent();
        data.putExtra(GAME_LAYOUT_GID_EXTRA, gid);
        this.setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Undoes onLayoutChosen: it clears the layout id, edits and fairways, and restores the
     * starting activity type.
     */
    @Override
    public void resetLayout() {
        this.layoutGid = -1;
        courseModel.setLayoutGid(-1L);
        courseModel.setEdits(false);
        courseModel.setFairways(null);
        courseViewModel.updateItem(courseModel);
        this.activityType = this.initialActivityType;
    }

    @Override
    public void onLocationNameChanged(Editable locationName, boolean valid) {
        String normalized = locationName.toString();
        courseModel.setLocationName(normalized);
        setNextEnabled(valid);
    }

    /**
     * A typed address replaces any chosen location, so the location id and both layout lists are
     * cleared and hidden. Next is enabled only for a non-null address.
     */
    @Override
    public void onAddressChanged(Address address) {
        this.address = address;
        courseModel.setLocationGId(-1);
        courseModel.setOpenLayouts(null);
        courseModel.setClosedLayouts(null);
        courseViewModel.updateItem(courseModel);
        if (pager.getScrollState() == 0) {  // pager is idle
            pagerAdapter.setClosedLayoutsVisible(false);
            pagerAdapter.setOpenLayoutsVisible(false);
        }
        setNextEnabled(address != null);
    }

    /**
     * Unboxes the id into the long field, so a null gid throws. A real id clears the typed
     * address, shows progress and fetches closed layouts; -1 keeps the model's location and only
     * disables next.
     */
    @Override
    public void onLocationSelected(Integer gid) {
        this.locationGid = gid;
        if (gid != -1) {
            courseModel.setLocationGId(gid);
            address = null;
            showProgressAsync(true);
            loadClosedLayouts();
        }
        courseViewModel.updateItem(courseModel);
        if (pager.getScrollState() == 0) {  // pager is idle
            // The page label is refreshed only while the pager is idle, to avoid changing pages
            // mid-scroll.
            pagerAdapter.updateLocationName(gid);
        }
        setNextEnabled(gid != -1);
    }

    /**
     * Stores the closing date picked on a page and publishes the model.
     */
    @Override
    public void onClosingDateChosen(Date result) {
        courseModel.setClosingDate(result);
        courseViewModel.updateItem(courseModel);
    }

    /**
     * A cleared date is stored as null in the model.
     */
    @Override
    public void onClosingDateCleared() {
        courseModel.setClosingDate(null);
        courseViewModel.updateItem(courseModel);
    }

    /**
     * Keeps the message text untrimmed in the model.
     */
    @Override
    public void onMessageChanged(Editable editable) {
        String normalized = editable.toString();
        courseModel.setMessage(normalized);
    }

    /**
     * The fairways page reports both the list and whether it is complete enough to enable next.
     */
    @Override
    public void onFairwaysChanged(ArrayList fairwaysList, boolean enabled) {
        courseModel.setFairways(fairwaysList);
        setNextEnabled(enabled);
    }

    /**
     * Same checks and advance as onNextClicked, but it is requested by a page, so it skips the
     * click debounce and leaves the button colour alone.
     */
    @Override
    public void onPageNextRequested() {
        int adapterPosition = pager.getCurrentItem();
        long fragmentId = pagerAdapter.getItemId(adapterPosition);
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragmentsList = fm.getFragments();
        Fragment selectedFragment = null;
        for (Fragment f : fragmentsList) {
            if (Objects.equals(f.getTag(), "f" + fragmentId)) {
                selectedFragment = f;
                break;
            }
        }
        if (selectedFragment instanceof CourseFragmentContract) {
            CourseFragmentContract fragment = (CourseFragmentContract) selectedFragment;
            if (!fragment.isNextEnabled()) {
                return;
            }
            if (!fragment.canProceed()) {
                return;
            }
            if (adapterPosition == pagerAdapter.getItemCount() - 1) {
                performFinalAction();
            } else {
                pager.setCurrentItem(adapterPosition + 1);
            }
        }
    }

    /**
     * Stores the chosen visibility and passes it to the adapter only while the pager is idle.
     */
    @Override
    public void onVisibilityChanged(CourseVisibility visibility) {
        courseModel.setVisibility(visibility);
        courseViewModel.updateItem(courseModel);
        if (pager.getScrollState() == 0) {  // pager is idle
            pagerAdapter.updateAdditionalInfo(visibility);
        }
    }

    /**
     * A one-page pager or the first page closes the wizard; any other page steps back one. Before
     * setupPager runs, pager is null, so back simply finishes.
     */
    @Override
    public void onBackPressed() {
        if (pager != null && pager.getAdapter() != null && pager.getAdapter().getItemCount() == 1) {
            finish();
        } else if (pager != null && pager.getAdapter() != null && pager.getCurrentItem() != 0) {
            int adapterPosition = pager.getCurrentItem();
            pager.setCurrentItem(adapterPosition - 1);
        } else {
            finish();
        }
    }

    /**
     * Saved state wins over the intent extras, and only saved state restores courseModel and
     * address; otherwise a fresh model is made. The theme is set before any content view is
     * inflated, so the views use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(SettingsPrefs.getInstance(this).getThemeRes(
                ((UpsiApplication) getApplicationContext()).getDataRepository().isActive()));
        setContentView(R.layout.base_progress_layout);
        if (savedInstanceState != null) {
            this.layoutGid = savedInstanceState.getLong(LAYOUT_GID_EXTRA, -1);
            this.locationGid = savedInstanceState.getLong(LOCATION_GID_EXTRA, -1);
            this.activityType = savedInstanceState.getInt(ACTIVITY_TYPE_EXTRA);
            this.courseModel = (CourseModel) savedInstanceState.getSerializable(EDIT_COURSE_MODEL_EXTRA);
            this.address = savedInstanceState.getParcelable(EDIT_COURSE_ADDRESS_EXTRA);
        } else {
            Bundle savedData = getIntent().getExtras();
            if (savedData != null) {
                this.layoutGid = savedData.getLong(LAYOUT_GID_EXTRA, -1);
                this.locationGid = savedData.getLong(LOCATION_GID_EXTRA, -1);
                this.activityType = savedData.getInt(ACTIVITY_TYPE_EXTRA);
            }
        }
        // Captured after the restore, so resetLayout returns to the type the screen was started or
        // recreated with.
        this.initialActivityType = this.activityType;
        if (this.courseModel == null) { this.courseModel = new CourseModel(); }
        courseViewModel =
                new ViewModelProvider(this).get(CourseViewModel.class);
        if (this.layoutGid != -1l) {
            courseModel.setLayoutGid(this.layoutGid);
        }
        // A known location id takes priority over a restored address, so the bodies never carry
        // both.
        if (this.locationGid != -1l) {
            courseModel.setLocationGId(this.locationGid);
            this.address = null;
        }
        courseViewModel.updateItem(courseModel);
        // The wizard layout is inflated against the content root for its layout params and then
        // added next to the base progress layout.
        View layout = getLayoutInflater().inflate(R.layout.edit_course_layout, findViewById(android.R.id.content), false);
        addContentView(layout, layout.getLayoutParams());
        statusView = findViewById(R.id.status_view);
        layoutView = layout.findViewById(R.id.layoutView);
        nextButton = layout.findViewById(R.id.nextButton);

        // With a location, pager setup waits for closedLayoutsReceiver while progress shows;
        // without one, the pager is built now.
        if (locationGid != -1l) {
            loadClosedLayouts();
            setProgressImmediate(true);
        } else {
            setProgressImmediate(false);
            setupPager();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Saves the ids, type, model and address under the same keys onCreate reads back; the address
     * is written only when present.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(LAYOUT_GID_EXTRA, layoutGid);
        outState.putLong(LOCATION_GID_EXTRA, locationGid);
        outState.putInt(ACTIVITY_TYPE_EXTRA, activityType);
        outState.putSerializable(EDIT_COURSE_MODEL_EXTRA, courseModel);
        if (address != null) {
            outState.putParcelable(EDIT_COURSE_ADDRESS_EXTRA, address);
        }
    }

    /**
     * Result receivers are live only while the activity is started; RECEIVER_NOT_EXPORTED limits
     * them to broadcasts sent from within the app.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerReceiver(addCourseReceiver, addResultFilter, Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(layoutNameReceiver, changeLayoutNameFilter, Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(locationNameReceiver, changeLocationNameFilter, Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(locationAddressReceiver, changeLocationAddressFilter, Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(closedLayoutsReceiver, closedLayoutsFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregisters exactly the five receivers registered in onStart, keeping the two calls paired.
     */
    @Override
    public void onStop() {
        super.onStop();
        this.unregisterReceiver(addCourseReceiver);
        this.unregisterReceiver(layoutNameReceiver);
        this.unregisterReceiver(locationNameReceiver);
        this.unregisterReceiver(locationAddressReceiver);
        this.unregisterReceiver(closedLayoutsReceiver);
    }

    /**
     * Cancels the pending retry so its task cannot call the worker after the activity is gone.
     */
    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Dismissed at destroy, so the dialog does not outlive the window it belongs to.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

}
