/*
 * Shows the layouts of one course, found by a course id from the launching intent or from saved
 * state, and lets the user open a layout, open its virtual map, or start or continue a game. Once
 * the course is found, setupList builds the list adapter, gives it the current game and asks
 * CourseWorker for the course's closed layouts. The answer comes back as a broadcast that marks
 * those layouts in the adapter or, on an error code, shows an error and retries after 15 seconds
 * through a Timer. The activity finishes itself when no course can be resolved, or when a launched
 * game or score screen returns RESULT_OK.
 */
package fi.pelmeza;

import app.adapter.CourseListAdapter;
import app.common.MarkerFactory;
import app.course.CourseLayoutRepository;
import app.course.CourseRepository;
import app.course.GameRepository;
import app.dialog.ErrorDialogs;
import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import app.listener.CourseActionHandler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.NewCourseBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.service.CourseWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationActivity extends BaseProgressActivity implements CourseActionHandler {

    /**
     * Key for the course id in both the launch intent (createIntent) and the saved instance state,
     * so onCreate reads the id the same way on a first start and after recreation.
     */
    public static String layoutGidExtra = LocationActivity.class.getSimpleName() + ".LAYOUT_GID";
    private final IntentFilter closedLayoutsFilter = new IntentFilter(CourseWorker.ACTION_GET_CLOSED_LAYOUTS_RESULT);
    /**
     * Handles the reply to CourseWorker.getClosedLayouts, which arrives only while the receiver is
     * registered between onStart and onStop; the result code and the list of layout ids come as
     * extras.
     */
    private final BroadcastReceiver closedLayoutsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            List<Integer> closedLayouts = (List<Integer>) intent.getSerializableExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);
            if (resultCode == 200) {

                // Each closed id is looked up locally and ids with no local layout are dropped;
                // for example, closed ids [5, 9] where only 5 exists locally give the adapter a
                // one-element list.
                List<NewCourseLayoutBox> layouts = new ArrayList<>();
                for (Integer layoutGid : closedLayouts) {
                    NewCourseLayoutBox layout = layoutRepository.findById(layoutGid);
                    if (layout != null) {
                        layouts.add(layout);
                    }
                }

                // An empty result is passed to the adapter as null rather than as an empty list.
                if (layouts.size() > 0) {
                    layoutAdapter.setClosedLayouts(layouts);
                } else {
                    layoutAdapter.setClosedLayouts(null);
                }
            } else {
                // Any code other than 200, including the default 0 when the extra is missing,
                // schedules a retry in 15 seconds and shows an error dialog for that code.
                scheduleReload();
                ErrorDialogs.showError(LocationActivity.this, resultCode);
            }
        }
    };
    /**
     * Both launchers must be registered while the activity is being constructed, so they are
     * created as field initializers; a game created from this screen that returns RESULT_OK closes
     * this activity.
     */
    private final ActivityResultLauncher<Intent> createGameLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::handleCreateGameResult
    );
    private final ActivityResultLauncher<Intent> scoreInputLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::handleScoreInputResult
    );

    /**
     * Holds at most one pending retry; scheduleReload replaces it, and onDestroy cancels it so no
     * reload runs after the activity is gone.
     */
    private Timer timer = new Timer();
    private Long layoutId;
    private CourseRepository gameRepository;
    private CourseLayoutRepository layoutRepository;
    private RecyclerView recyclerView;
    private CourseListAdapter layoutAdapter;
    private LinearLayoutManager layoutManager;
    private NewCourseBox courseBox;

    /**
     * Runs only after courseBox has been found, because the adapter is built from it together with
     * the virtual map flag and the user's admin flag.
     */
    private void setupList() {
        recyclerView = findViewById(R.id.layout_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        layoutAdapter = new CourseListAdapter(this, this, this.courseBox, MarkerFactory.isVirtualMapEnabled(this), UserSession.getInstance(this).isAdmin());
        recyclerView.setAdapter(layoutAdapter);
        recyclerView.setHasFixedSize(true);

        // findCurrentGame may return null when no game is active, and the adapter receives that
        // null.
        GameRepository game = new GameRepository(this);
        layoutAdapter.setGameBox(game.findCurrentGame());
        layoutAdapter.notifyDataSetChanged();

        showProgressAsync(false);

        // Asynchronous; the closed layouts are applied later by closedLayoutsReceiver, not by this
        // method.
        CourseWorker.getClosedLayouts(this, layoutId);
    }

    /**
     * RESULT_OK from game creation closes the course screen; any other result, such as a cancel,
     * leaves it open.
     */
    private void handleCreateGameResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            finish();
        }
    }

    private void handleScoreInputResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * The id is stored as a Long extra, and onCreate treats a missing value (read as -1) as a
     * reason to finish.
     */
    public static Intent createIntent(Context context, Long courseId) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra(layoutGidExtra, courseId);

        return intent;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingsPrefs prefs = SettingsPrefs.getInstance(this);
        boolean premium = ((UpsiApplication) this.getApplicationContext()).getDataRepository().isActive();
        setTheme(prefs.getThemeRes(premium));
        setContentView(R.layout.activity_location);
        // The progress overlay is inflated with the content frame as parent only to get its layout
        // params, then added over the activity layout so the status view can cover the list.
        final View inflated = getLayoutInflater().inflate(
                R.layout.progress_activity_content,
                (ViewGroup) findViewById(android.R.id.content),
                false
        );
        addContentView(inflated, inflated.getLayoutParams());

        statusView = findViewById(R.id.status_view);
        setProgressImmediate(false);

        gameRepository = new CourseRepository(this);
        layoutRepository = new CourseLayoutRepository(this);

        // A first start reads the id from the intent and a recreated activity reads it from the
        // saved bundle; either path finishes when the id is -1 or no course with that id exists.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                finish();
            } else {
                layoutId = extras.getLong(layoutGidExtra, -1);
                if (layoutId != -1) {
                    courseBox = gameRepository.findById(layoutId);
                    if (courseBox != null) {
                        this.setupList();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        } else {
            layoutId = savedInstanceState.getLong(layoutGidExtra, -1);
            if (layoutId != -1) {
                courseBox = gameRepository.findById(layoutId);
                if (courseBox != null) {
                    this.setupList();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * A java.util.Timer cannot schedule again after cancel, so any old timer is cancelled and a
     * new one is created for each retry, leaving only one retry pending.
     */
    private void scheduleReload() {
        if (this.timer != null) this.timer.cancel();
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {

            private void reloadClosedLayouts() {
                // Cancels this timer once it has fired, so its thread ends before the next request
                // is made.
                if (timer != null) timer.cancel();
                CourseWorker.getClosedLayouts(LocationActivity.this, layoutId);
            }

            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own background thread, so the reload is
                // posted to the UI thread.
                LocationActivity.this.runOnUiThread(() -> {
                    reloadClosedLayouts();
                });
            }
        }, 15 * 1000);
    }

    /**
     * If the local game has ended or is in DELETING or DELETE status, the list is only refreshed
     * with whatever current game remains. A game that is still active, or one not found locally,
     * opens the score input instead.
     */
    private void openOrRefreshGame(Long gameId) {
        GameBox localGame = new GameRepository(this).getGameById(gameId);
        if (localGame != null && (localGame.getEnded() != null || localGame.getGStatus().equals("DELETING") || localGame.getGStatus().equals("DELETE"))) {
            GameRepository game = new GameRepository(this);
            layoutAdapter.setGameBox(game.findCurrentGame());
            layoutAdapter.notifyDataSetChanged();
        } else {
            // Use the modern scorecard input activity
            Intent intent = ModernScoreInputActivity.newIntent(LocationActivity.this, gameId, false);
            scoreInputLauncher.launch(intent);
        }
    }

    @Override
    public void onOpenLayout(NewCourseLayoutBox layout) {
        startActivity(LayoutActivity.newIntent(this, layout.getLayoutGId()));
    }

    @Override
    public void onSelectLayout(long layoutGid) {
        // With no current game, a new game is created for the tapped layout. Otherwise the
        // existing game is opened or refreshed, and the tapped layoutGid is not used.
        GameBox localGame = new GameRepository(this).findCurrentGame();

        if (localGame == null) {
            logEvent("game_creation_started_layout_list");
            Intent intent = CreateGameActivity.createIntent(this, layoutGid);
            createGameLauncher.launch(intent);
        } else {
            openOrRefreshGame(localGame.getId());
        }
    }

    @Override
    public void onOpenVirtualMap(NewCourseLayoutBox layout) {
        // Passes the layout's local id, while onOpenLayout passes its GId.
        startActivity(VirtualMapActivity.newIntent(this, layout.getId()));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Writes the course id so the restore branch of onCreate can find the same course after
        // the activity is recreated.
        savedInstanceState.putLong(layoutGidExtra, layoutId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregisterReceiver in onStop; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two must stay in step.
        registerAppReceiver(closedLayoutsReceiver, closedLayoutsFilter);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the flag overload is used and marks the receiver as not exported, so it only
        // gets broadcasts from this app; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(closedLayoutsReceiver);
    }

    @Override
    public void onDestroy() {
        // Cancelled before super.onDestroy so a pending 15-second retry cannot call CourseWorker
        // for a destroyed activity.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }
}
