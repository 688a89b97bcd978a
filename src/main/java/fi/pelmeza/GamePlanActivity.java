/*
 * Runs the form for creating a new game plan or editing an existing one: a GameInviteAdapter
 * inside a RecyclerView shows the name, date, place and invitees, and the activity mirrors those
 * values in its own fields. The values come from the launching intent or from saved instance
 * state. Saving sends a request through a GamePlanWorker static method. The answer arrives as a
 * broadcast that is caught only between onStart and onStop. On success a receiver returns the plan
 * with RESULT_OK and finishes; on failure it hides progress, shows the save button again and shows
 * an error dialog.
 */
package fi.pelmeza;

import app.adapter.GameInviteAdapter;

import app.course.CourseLayoutRepository;
import app.course.UserRepository;

import app.dialog.DateTimePickerDialog;
import app.dialog.ErrorDialogs;

import app.prefs.SettingsPrefs;

import app.listener.GamePlanFormListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import fi.pelmeza.data.GamePlanDataWrapper;
import fi.pelmeza.data.GamePlanWrapper;
import fi.pelmeza.data.dash.DashGamePlanModel;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.pojo.GamePlan;
import fi.pelmeza.data.pojo.PlannedGameInviteStrategy;
import fi.pelmeza.data.pojo.SimpleGameInvite;
import fi.pelmeza.service.GamePlanWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.util.ArrayList;
import java.util.Date;

public class GamePlanActivity extends BaseProgressActivity implements GamePlanFormListener, DateTimePickerDialog.OnDateTimePickedListener {

    public static final String EXTRA_GAMEPLAN = GamePlanActivity.class.getName() + ".EXTRA_GAMEPLAN";
    public static final String EXTRA_LAYOUT_GID = GamePlanActivity.class.getName() + ".LAYOUT_GID";
    public static final String EXTRA_STRATEGY = GamePlanActivity.class.getName() + ".STRATEGY";
    /**
     * Read in onCreate as a Parcelable Location and passed to the place search. Unlike the other
     * keys, its prefix is SearchCourseActivity's class name.
     */
    public static final String EXTRA_LAST_LOCATION = SearchCourseActivity.class.getName() + ".LAST_LOCATION";

    /**
     * Keys for saved instance state. They join the class name and a suffix with no separator.
     */
    private final String inviteesStateKey = GamePlanActivity.class.getName() + "INVITEES";
    private final String selectedStateKey = GamePlanActivity.class.getName() + "SELECTED";
    private final String selectedTextStateKey = GamePlanActivity.class.getName() + "SELECTED_TEXT";
    private final String selectedTimeStateKey = GamePlanActivity.class.getName() + "SELECTED_TIME";
    private final String selectedLayoutGidStateKey = GamePlanActivity.class.getName() + "SELECTED_LAYOUT_GID";
    private final String inviteStrategyStateKey = GamePlanActivity.class.getName() + "INVITE_STRATEGY";
    private final String editRequestIdStateKey = GamePlanActivity.class.getName() + "EDIT_REQUEST_ID";
    private final String strategyRequestIdStateKey = GamePlanActivity.class.getName() + "STRATEGY_REQUEST_ID";
    private final IntentFilter createResultFilter = new IntentFilter(GamePlanWorker.CREATE_GAMEPLAN_REQUEST_RESULT);
    private final IntentFilter editResultFilter = new IntentFilter(GamePlanWorker.EDIT_GAMEPLAN_REQUEST_RESULT);
    private final IntentFilter strategyResultFilter = new IntentFilter(GamePlanWorker.CHANGE_INVITE_STRATEGY_REQUEST_RESULT);
    /**
     * Invitees the plan had when editing began, excluding the organizer; hasInviteesChanged uses
     * it when the plan has no invite list. Both lists hold UserBox objects, as containsInvitee and
     * the id helpers assume.
     */
    private ArrayList initialInvitees = new ArrayList<>();
    /**
     * The current selection. It is replaced wholesale by the invitee picker result, or by the
     * friends list after an invite strategy change.
     */
    private ArrayList invitees = new ArrayList<>();
    private View formView;
    private String name;
    private Date date;
    private long placeLayoutGid;
    private GameInviteAdapter formAdapter;
    private TextView saveView;
    /**
     * Shared by save, place search and date picker, so a click on any one of them blocks all three
     * for one second.
     */
    private long lastClickTime = 0;

    private PlannedGameInviteStrategy inviteStrategy;
    private GamePlanWrapper gamePlan;

    private Toolbar toolbar;
    private CourseLayoutRepository courseResolver;
    private Location lastLocation;

    /**
     * Ids returned by GamePlanWorker for the pending edit or strategy request. They are kept
     * across recreation so a receiver can match a result broadcast's request id and ignore answers
     * to other requests.
     */
    private Long editRequestId;
    private Long strategyRequestId;
    /**
     * No request id check here: any create result received while started is handled. A missing
     * result code reads as 0 and falls to the error branch.
     */
    private final BroadcastReceiver createReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int code = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            DashGamePlanModel gamePlanModel = (DashGamePlanModel) intent.getSerializableExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);

            if (code == 200) {

                // The logged visibility comes from the inviteStrategy field set at launch, not
                // from what determineInviteStrategy sent.
                if (inviteStrategy == PlannedGameInviteStrategy.FREE_FOR_ALL)
                    logEventWithParam("gameplan_created", "visibility", "ffa");
                else if (inviteStrategy == PlannedGameInviteStrategy.INVITEES_INVITE)
                    logEventWithParam("gameplan_created", "visibility", "friends");
                else if (inviteStrategy == PlannedGameInviteStrategy.ORGANIZER_ONLY)
                    logEventWithParam("gameplan_created", "visibility", "private");

                Intent data = new Intent();
                data.putExtra(EXTRA_GAMEPLAN, gamePlanModel);
                GamePlanActivity.this.setResult(RESULT_OK, data);
                finish();
            } else {

                showProgressAsync(false);

                if (saveView != null) {
                    saveView.setVisibility(View.VISIBLE);
                }

                // 409 gets a dedicated update-failed dialog; every other code goes to the generic
                // error mapping.
                if (code == 409) {
                    ErrorDialogs.showDialog(GamePlanActivity.this, R.string.gameplan_update_failed, R.string.dialog_title_failed);
                } else {
                    ErrorDialogs.showError(GamePlanActivity.this, code);
                }
            }
        }
    };
    private final BroadcastReceiver editReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int code = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            long requestId = intent.getLongExtra(UpsiAbstractWorker.EXTRA_REQUEST_ID, 0);

            GamePlan plan = (GamePlan) intent.getSerializableExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);

            // Long.valueOf(...).equals is false when editRequestId is null, so a result with no
            // pending edit takes the error branch.
            if (code == 200 && Long.valueOf(requestId).equals(editRequestId)) {

                Intent data = new Intent();
                data.putExtra(EXTRA_GAMEPLAN, plan);

                GamePlanActivity.this.setResult(RESULT_OK, data);
                finish();
            } else {

                showProgressAsync(false);

                if (saveView != null) {
                    saveView.setVisibility(View.VISIBLE);
                }

                ErrorDialogs.showError(GamePlanActivity.this, code);
            }
        }
    };
    private final BroadcastReceiver strategyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int code = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            long requestId = intent.getLongExtra(UpsiAbstractWorker.EXTRA_REQUEST_ID, 0);

            GamePlan plan = (GamePlan) intent.getSerializableExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);

            // On success the returned plan replaces gamePlan and all friends become invitees.
            // saveGamePlan then runs again against the new plan. If the friends list is non-empty,
            // the organizer-only-and-empty check fails there and an edit is sent. If nothing
            // differs from the new plan, it finishes without setting a result.
            if (code == 200 && Long.valueOf(requestId).equals(strategyRequestId)) {
                gamePlan = new GamePlanDataWrapper(plan);
                UserRepository userRepository = new UserRepository(GamePlanActivity.this);
                invitees = (ArrayList) userRepository.getFriends();
                saveGamePlan();
            } else {

                showProgressAsync(false);

                if (saveView != null) {
                    saveView.setVisibility(View.VISIBLE);
                }

                ErrorDialogs.showError(GamePlanActivity.this, code);
            }
        }
    };

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    private void hideKeyboard() {
        View focused = getCurrentFocus();

        if (focused != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The plan's invite list includes the organizer, hence the size minus one. Example: invites
     * for organizer 1 and users 5 and 7 against invitees {5, 8}: sizes 2 and 2 match, but 7 is not
     * selected, so this returns true. With no invite list, any invitee present at start counts as
     * a change.
     */
    private boolean hasInviteesChanged() {
        boolean changed = false;
        if (gamePlan.getInvites() != null) {

            if (gamePlan.getInvites().size() - 1 != invitees.size()) {

                return true;
            } else {

                for (SimpleGameInvite invite : gamePlan.getInvites()) {
                    if (invite.getInvitee().getId() != gamePlan.getOrganizer().getId()
                            && !containsInvitee(invite.getInvitee().getId())) {
                        return true;
                    }
                }

                return false;
            }
        } else {
            changed = initialInvitees.size() != 0;
        }

        return changed;
    }

    /**
     * Compares layout gids. A place added where none existed, or removed, also counts as a change.
     */
    private boolean hasPlaceChanged() {

        boolean changed = false;
        if (gamePlan.getPlace() != null) {

            if (formAdapter.getPlace() != null) {

                changed = formAdapter.getPlace().getLayoutGId() != gamePlan.getPlace().getLayoutGId();
            } else {
                changed = true;
            }
        } else {
            changed = formAdapter.getPlace() != null;
        }

        return changed;
    }

    /**
     * The adapter text is trimmed before comparing, so changes to surrounding whitespace alone do
     * not count.
     */
    private boolean hasNameChanged() {
        return !gamePlan.getName().equals(formAdapter.getMessage().trim());
    }

    /**
     * Uses Date.equals, so any difference down to milliseconds counts.
     */
    private boolean hasTimeChanged() {
        boolean changed = false;
        if (gamePlan.getTime() != null) {

            changed = !gamePlan.getTime().equals(formAdapter.getDate());
        } else {
            changed = formAdapter.getDate() != null;
        }
        return changed;
    }

    private void onNavigationClicked(View view) {
        GamePlanActivity.this.onBackPressed();
    }

    /**
     * elapsedRealtime is monotonic, so changes to the wall clock do not affect the check. Example:
     * a click at 5000 ms, then one at 5600 ms: 600 < 1000, so the second is ignored and
     * lastClickTime stays 5000.
     */
    private void onSaveClicked(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        saveGamePlan();
    }

    /**
     * onCreate reads the plan back with getSerializable. The strategy string is a fallback when
     * the plan extra is absent.
     */
    public static Intent newEditIntent(Context context, GamePlanWrapper gamePlan) {
        Intent intent = new Intent(context, GamePlanActivity.class);
        intent.putExtra(GamePlanActivity.EXTRA_GAMEPLAN, gamePlan);
        intent.putExtra(EXTRA_STRATEGY, gamePlan.getInviteStrategy().toString());
        return intent;

    }

    /**
     * No layout gid is put, so onCreate reads the -1 default and the form starts without a place.
     */
    public static Intent newInviteesIntent(Context context) {
        Intent intent = new Intent(context, GamePlanActivity.class);
        intent.putExtra(EXTRA_STRATEGY, PlannedGameInviteStrategy.INVITEES_INVITE.toString());
        return intent;

    }

    /**
     * Preselects the given layout as the place for a free-for-all plan.
     */
    public static Intent newFreeForAllIntent(Context context, long layoutGid) {
        Intent intent = new Intent(context, GamePlanActivity.class);
        intent.putExtra(EXTRA_LAYOUT_GID, layoutGid);
        intent.putExtra(EXTRA_STRATEGY, PlannedGameInviteStrategy.FREE_FOR_ALL.toString());
        return intent;

    }

    /**
     * Must run after gamePlan is resolved in onCreate, since the title depends on it. saveView is
     * also hidden and shown again around requests.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.game_plan_form_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));

        saveView = toolbar.findViewById(R.id.basic_toolbar_action);

        TextView titleView = toolbar.findViewById(R.id.game_plan_form_title);
        if (gamePlan != null) {
            titleView.setText(R.string.edit_game_plan);
        } else {
            titleView.setText(R.string.invite_to_play);
        }

        saveView.setText(R.string.save);

        saveView.setOnClickListener(view -> onSaveClicked(view));

    }

    /**
     * Linear scan over the current selection, comparing boxed ids with equals.
     */
    private boolean containsInvitee(Integer gId) {

        for (UserBox user : (ArrayList<UserBox>) invitees) {
            if (user.getGId().equals(gId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both views come from onCreate; the guard makes a call before they exist a no-op.
     */
    private void saveGamePlan() {
        if (formView == null || formAdapter == null) {

            return;
        }

        if (formAdapter.getMessage().trim().isEmpty()) {

            Snackbar.make(formView, R.string.invite_text_invalid, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            return;
        }

        Date now = new Date();

        // Checks the date field that onDateTimePicked keeps, while the value sent is the adapter's
        // date. Having no date at all passes.
        if (date != null && date.before(now)) {

            Snackbar.make(formView, R.string.datetime_before_now, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            return;
        }

        if (gamePlan == null) {

            GamePlanWorker.createGamePlan(this, formAdapter.getDate(), formAdapter.getPlaceId(),
                    formAdapter.getMessage().trim(), determineInviteStrategy(), inviteeGIds());
        } else {

            // Nothing changed means close the form without a request. The caller then receives the
            // default canceled result.
            if (hasNameChanged() || hasTimeChanged() || hasPlaceChanged() || hasInviteesChanged()) {

                StringBuilder updateLog = new StringBuilder();
                updateLog.append("Update gameplan ");
                updateLog.append(" - text changed: ").append(hasNameChanged());
                updateLog.append(" time changed: ").append(hasTimeChanged());
                updateLog.append(" place changed: ").append(hasPlaceChanged());
                updateLog.append(" invitees changed: ").append(hasInviteesChanged());

                // An organizer-only plan with nobody selected first switches to INVITEES_INVITE.
                // strategyReceiver then repeats the save with the friends list.
                if (gamePlan.getInviteStrategy().equals(PlannedGameInviteStrategy.ORGANIZER_ONLY)
                        && inviteeGIdList().size() == 0) {
                    strategyRequestId = GamePlanWorker.changeInviteStrategy(this, gamePlan.getId(), PlannedGameInviteStrategy.INVITEES_INVITE);
                } else {
                    editRequestId = GamePlanWorker.editGamePlan(this, gamePlan.getId(), formAdapter.getDate(), formAdapter.getPlaceId(), formAdapter.getMessage().trim(), inviteeGIdList());
                }

            } else {

                finish();
                return;
            }
        }

        // Runs only after a request was sent. Every failure branch in the receivers shows the save
        // button again and turns progress off.
        saveView.setVisibility(View.GONE);
        hideKeyboard();

        showProgressAsync(true);
    }

    /**
     * Example: strategy INVITEES_INVITE with 2 selected users gives ORGANIZER_ONLY; with 0
     * selected it gives INVITEES_INVITE. FREE_FOR_ALL is kept whatever the selection.
     */
    private PlannedGameInviteStrategy determineInviteStrategy() {

        if (inviteStrategy == PlannedGameInviteStrategy.FREE_FOR_ALL) {
            return PlannedGameInviteStrategy.FREE_FOR_ALL;
        } else if (invitees.size() > 0) {
            return PlannedGameInviteStrategy.ORGANIZER_ONLY;
        } else {
            return PlannedGameInviteStrategy.INVITEES_INVITE;
        }
    }

    /**
     * Primitive id array used by the create request; it is null when invitees is null.
     */
    private int[] inviteeGIds() {

        if (invitees == null) {
            return null;
        }

        int[] invitedIds = new int[invitees.size()];

        for (int i = 0; i < invitees.size(); i++) {
            invitedIds[i] = ((UserBox) invitees.get(i)).getGId();
        }

        return invitedIds;
    }

    /**
     * List form of the ids for the edit request. A null selection gives an empty list, which
     * saveGamePlan's size check relies on.
     */
    private ArrayList inviteeGIdList() {

        if (invitees == null) {
            return new ArrayList<>();
        }

        ArrayList list = new ArrayList();

        for (int i = 0; i < invitees.size(); i++) {
            list.add(((UserBox) invitees.get(i)).getGId());
        }

        return list;
    }

    @Override
    public void onPlaceSearchClick() {

        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Request code 26001 is matched in onActivityResult. lastLocation is whatever the
        // launching intent held.
        startActivityForResult(SearchCourseActivity.createLayoutSearchIntent(this, lastLocation), 26001);
    }

    /**
     * The field feeds the past-date check and saved state; the adapter value is what gets sent.
     */
    @Override
    public void onDateTimePicked(Date date) {
        this.date = date;
        formAdapter.setDate(date);
    }

    @Override
    public void onDateCleared() {
        this.date = null;
        formAdapter.clearDate();
    }

    @Override
    public void onDatePickerClick() {

        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        DateTimePickerDialog dialog = new DateTimePickerDialog();
        Bundle data = new Bundle();
        // Opens the picker on the current date, which may be null when none is chosen.
        data.putInt(DateTimePickerDialog.EXTRA_DIALOG_TYPE_KEY, 1);
        data.putSerializable(DateTimePickerDialog.EXTRA_DATE_KEY, date);
        dialog.setArguments(data);

        FragmentManager manager = getSupportFragmentManager();
        if (!dialog.isAdded()) {
            dialog.show(manager, dialog.getTag());
        }
    }

    @Override
    public void onPlaceCleared() {
        // -1 is the same "no place" marker used for the getLong defaults elsewhere.
        placeLayoutGid = -1;
        formAdapter.clearPlace();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A returned gid of -1 means no selection and leaves the current place unchanged.
        if (requestCode == 26001 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                placeLayoutGid = extras.getLong(SearchCourseActivity.selectedLayoutExtra, -1);
                if (placeLayoutGid != -1) {
                    formAdapter.setPlace(courseResolver.findById(placeLayoutGid));
                }
            }
        }

        // The result's selected list replaces invitees completely and is shown as the adapter's
        // footer rows.
        if (requestCode == 26301 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                invitees = (ArrayList) extras.getSerializable(SelectInvitedActivity.selectedExtra);
                formAdapter.setFooterItems(invitees);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set after super.onCreate but before setContentView, so the inflated views use the chosen
        // theme.
        setTheme(SettingsPrefs.getInstance(this).getThemeRes(((UpsiApplication) getApplicationContext())
                .getDataRepository().isActive()));

        setContentView(R.layout.activity_progress);

        courseResolver = new CourseLayoutRepository(this);

        // Inflated with the content frame as parent only so layout params are resolved. It is
        // attached through addContentView and stays hidden at first.
        formView = getLayoutInflater().inflate(R.layout.activity_game_plan_form,
                (ViewGroup) findViewById(android.R.id.content), false);

        addContentView(formView, formView.getLayoutParams());
        formView.setVisibility(View.GONE);

        // Fields inherited from BaseProgressActivity; the form's scroll view is the layout
        // switched against the progress bar.
        statusView = findViewById(R.id.progress_bar);
        layoutView = formView.findViewById(R.id.layout_scrollview);

        setProgressImmediate(false);

        Intent intent = getIntent();

        // Extras are read before the saved-state branch, so strategy, layout gid and location come
        // from the intent first. The branches below may then override them.
        if (intent.getExtras() != null) {

            if (intent.getExtras().getString(EXTRA_STRATEGY) != null) {

                inviteStrategy = PlannedGameInviteStrategy.valueOf(intent.getExtras().getString(EXTRA_STRATEGY));
            }
            placeLayoutGid = intent.getExtras().getLong(EXTRA_LAYOUT_GID, -1);
            lastLocation = intent.getExtras().getParcelable(EXTRA_LAST_LOCATION);
        }
        if (savedInstanceState == null) {

            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {

                gamePlan = (GamePlanWrapper) bundle.getSerializable(EXTRA_GAMEPLAN);

                if (gamePlan != null) {
                    name = gamePlan.getName();
                    inviteStrategy = gamePlan.getInviteStrategy();
                    date = gamePlan.getTime();
                    if (gamePlan.getPlace() != null) {
                        placeLayoutGid = gamePlan.getPlace().getLayoutGId();
                    } else {
                        placeLayoutGid = -1;
                    }

                    // Converts each non-organizer invitee to a UserBox. The same objects go into
                    // both lists, so initialInvitees records the starting selection.
                    for (SimpleGameInvite invite : gamePlan.getInvites()) {

                        if (invite.getInvitee().getId() != gamePlan.getOrganizer().getId()) {

                            UserBox inviteUser = new UserBox();
                            inviteUser.setGId(invite.getInvitee().getId());
                            inviteUser.setName(invite.getInvitee().getName());
                            inviteUser.setScreenName(invite.getInvitee().getScreenname());
                            inviteUser.setPic(invite.getInvitee().getPic());

                            initialInvitees.add(inviteUser);
                            invitees.add(inviteUser);
                        }
                    }
                } else {
                    inviteStrategy = PlannedGameInviteStrategy.valueOf(bundle.getString(EXTRA_STRATEGY));
                    placeLayoutGid = bundle.getLong(EXTRA_LAYOUT_GID, -1);
                }
            }
        } else {

            // Restoring from saved state. The place gid saved here came from the adapter's place,
            // and request ids that are still pending are kept.
            name = savedInstanceState.getString(selectedTextStateKey);
            inviteStrategy = PlannedGameInviteStrategy.valueOf(savedInstanceState.getString(inviteStrategyStateKey));
            date = (Date) savedInstanceState.getSerializable(selectedTimeStateKey);
            placeLayoutGid = savedInstanceState.getLong(selectedLayoutGidStateKey, -1);
            initialInvitees = (ArrayList) savedInstanceState.getSerializable(inviteesStateKey);
            invitees = (ArrayList) savedInstanceState.getSerializable(selectedStateKey);
            gamePlan = (GamePlanWrapper) savedInstanceState.getSerializable(EXTRA_GAMEPLAN);
            editRequestId = (Long) savedInstanceState.getSerializable(editRequestIdStateKey);
            strategyRequestId = (Long) savedInstanceState.getSerializable(strategyRequestIdStateKey);
        }

        RecyclerView gameInviteView = formView.findViewById(R.id.game_plan_form_recycler);

        gameInviteView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets every initial value. It also calls back into this activity through
        // GamePlanFormListener for name, date and place events.
        formAdapter = new GameInviteAdapter(this, this, name, inviteStrategy, date,
                courseResolver.findById(placeLayoutGid), initialInvitees, invitees, gamePlan);
        gameInviteView.setAdapter(formAdapter);

        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Closes the form without a request or a result.
        if (id == android.R.id.home) {

            hideKeyboard();

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);

        // Saved even when null, so a restored activity has no stale request id.
        savedState.putSerializable(editRequestIdStateKey, editRequestId);
        savedState.putSerializable(strategyRequestIdStateKey, strategyRequestId);

        if (name != null) {
            savedState.putString(selectedTextStateKey, name);
        }

        if (date != null) {
            savedState.putSerializable(selectedTimeStateKey, date);
        }

        // Saves the adapter's place rather than placeLayoutGid; no place means the key is absent
        // and restore reads -1.
        if (formAdapter.getPlace() != null) {
            savedState.putLong(selectedLayoutGidStateKey, formAdapter.getPlace().getLayoutGId());
        }

        if (initialInvitees != null) {
            savedState.putSerializable(inviteesStateKey, initialInvitees);
        }

        if (invitees != null) {
            savedState.putSerializable(selectedStateKey, invitees);
        }

        if (inviteStrategy != null) {
            savedState.putString(inviteStrategyStateKey, inviteStrategy.toString());
        }

        if (gamePlan != null) {
            savedState.putSerializable(GamePlanActivity.EXTRA_GAMEPLAN, gamePlan);
        }
    }

    @Override
    public void onStart() {
        // Registered only while started and not exported, so other apps cannot deliver these
        // results. A result sent while stopped is not received.
        registerReceiver(editReceiver, editResultFilter, Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(createReceiver, createResultFilter, Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(strategyReceiver, strategyResultFilter, Context.RECEIVER_NOT_EXPORTED);
        super.onStart();
    }

    @Override
    public void onStop() {
        unregisterReceiver(editReceiver);
        unregisterReceiver(createReceiver);
        unregisterReceiver(strategyReceiver);
        super.onStop();
    }

    @Override
    public void onNameChanged(String eventName) {
        // Stores trimmed text in both the field and the adapter, so saved state matches what is
        // sent.
        this.name = eventName.trim();
        formAdapter.setMessage(eventName.trim());
    }
}
