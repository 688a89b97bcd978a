/*
 * Shows a three-column grid of profile frames and lets the user change the frame on their profile.
 * The frame list is requested through AccountWorker and arrives by broadcast in framesReceiver,
 * which shows it, reports an error, or schedules a retry 15 seconds later for code -1. Picking a
 * frame that differs from the one in UserSession sends a set request, and frameSetReceiver handles
 * its result by updating the adapter's highlight from the session. The loaded list survives
 * recreation through saved state, so it is fetched again only when none was stored.
 */
package fi.pelmeza;

import app.adapter.DashFrameAdapter;

import app.dialog.ErrorDialogs;

import app.listener.DashListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.data.dash.DashFrameBody;
import fi.pelmeza.data.dash.DashFrameModel;
import fi.pelmeza.service.AccountWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SelectFrameActivity extends BaseProgressActivity implements DashListener {
    /**
     * Key for the loaded frames list in saved state.
     */
    public static final String framesStateKey =
            MeasureThrowListActivity.class.getSimpleName() + "FRAMES";

    private RecyclerView framesRecycler;
    /**
     * Null until the first successful fetch or a restore. onCreate uses null to decide whether to
     * request the list.
     */
    private ArrayList frames;
    private DashFrameAdapter framesAdapter;
    private LinearLayoutManager layoutManager;
    private Toolbar toolbar;

    private long lastClickTime = 0;
    /**
     * Replaced by each retry schedule and cancelled in onDestroy.
     */
    private Timer retryTimer = new Timer();

    // Listen to account data
    private final BroadcastReceiver framesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing code defaults to 0, which falls into the default branch and shows an error
            // dialog.
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            ArrayList framesArray =
                    (ArrayList) intent.getSerializableExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);

            switch (resultCode) {
                case HttpURLConnection.HTTP_OK: {
                    // Replaces any earlier list. If the data extra is absent, this becomes null
                    // and the adapter receives null.
                    frames = framesArray;
                    showFrames();
                    showProgressAsync(false);
                    break;
                }
                // Request should be retried later
                case -1: {
                    // The progress indicator is left showing during the wait, since only the other
                    // branches hide it.
                    scheduleFrameRetry();
                    break;
                }
                default: {
                    showProgressAsync(false);
                    ErrorDialogs.showError(SelectFrameActivity.this, resultCode);
                }
            }
        }
    };

    // Listen to account data
    private final BroadcastReceiver frameSetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);

            // Progress is hidden first, for every result code, because each set request showed it.
            showProgressAsync(false);

            switch (resultCode) {
                case HttpURLConnection.HTTP_NO_CONTENT: {
                    UserSession session = UserSession.getInstance(SelectFrameActivity.this);

                    // The highlighted frame is read back from UserSession, not taken from the
                    // frame that was clicked.
                    framesAdapter.setSelectedName(session.getProfileFrame());
                    break;
                }
                // Both 402 and 400 show the same invalid-frame message instead of the generic
                // error for the code.
                case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
                case HttpURLConnection.HTTP_BAD_REQUEST: {
                    ErrorDialogs.showError(SelectFrameActivity.this, R.string.invalid_frame);
                    break;
                }
                default: {
                    ErrorDialogs.showError(SelectFrameActivity.this, resultCode);
                    break;
                }
            }
        }
    };

    private void requestFrames() {
        AccountWorker.getFrames(this);
    }

    private void showFrames() {
        framesAdapter.setFrames(frames);
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SelectFrameActivity.class);
    }

    /**
     * Cancelling the old timer first keeps at most one retry pending. A new Timer is needed
     * because a cancelled one cannot schedule again.
     */
    private void scheduleFrameRetry() {
        if (retryTimer != null) {
            retryTimer.cancel();
        }

        retryTimer = new Timer();

        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, 15000 ms after scheduling.
                requestFrames();
            }
        }, 15000L);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));
    }

    @Override  // DashListener
    public void onFrameSelected(DashFrameModel frameModel) {
        // Prevent double click
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        UserSession userSession = UserSession.getInstance(this);

        // A null-aware inequality test: the request is sent only when the names differ, with null
        // treated as a value of its own. For example, current null and a chosen name sends a
        // request, while both null sends nothing.
        if ((userSession.getProfileFrame() == null && frameModel.getName() != null) ||
                (userSession.getProfileFrame() != null && frameModel.getName() == null) ||
                (userSession.getProfileFrame() != null && frameModel.getName() != null &&
                        !userSession.getProfileFrame().equals(frameModel.getName()))) {
            // The indicator stays visible until frameSetReceiver receives the outcome.
            showProgressAsync(true);

            DashFrameBody frameBody = new DashFrameBody();

            frameBody.setName(frameModel.getName());

            AccountWorker.setFrame(this, frameBody);

            // The event is logged only when a change request is actually sent.
            logEvent("frame_selected");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(SettingsPrefs.getInstance(this).getDialogThemeRes(
                ((UpsiApplication) getApplicationContext()).getDataRepository().isActive()));
        setContentView(R.layout.activity_select_frame);

        if (savedInstanceState != null) {
            // A restored list lets onCreate skip the network request below.
            frames = (ArrayList) savedInstanceState.getSerializable(framesStateKey);
        }

        // The content view is used only for layout parameters (attach is false); the frames view
        // is added on top with addContentView.
        View rootView = getLayoutInflater().inflate(R.layout.frames, (ViewGroup) findViewById(android.R.id.content), false);

        addContentView(rootView, rootView.getLayoutParams());

        statusView = findViewById(R.id.progress_bar);
        layoutView = rootView.findViewById(R.id.frames_layout);
        framesRecycler = rootView.findViewById(R.id.frames_recycler);
        // Uses three columns. The field is typed LinearLayoutManager, which GridLayoutManager
        // extends.
        layoutManager = new GridLayoutManager(this, 3);
        framesRecycler.setLayoutManager(layoutManager);

        showProgressAsync(true);
        setupToolbar();

        UserSession userSession = UserSession.getInstance(this);

        // The adapter starts with the session's current frame as the selected one.
        framesAdapter = new DashFrameAdapter(this, this,
            ((UpsiApplication) getApplicationContext()).getDataRepository().isActive(),
            userSession.getProfileFrame());
        framesRecycler.setAdapter(framesAdapter);

        // Progress was shown above. It stays visible until framesReceiver answers, and is hidden
        // here only when a restored list is shown.
        if (frames == null) {
            requestFrames();
        } else {
            showFrames();
            showProgressAsync(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (frames != null) {
            outState.putSerializable(framesStateKey, frames);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both receivers are active only between onStart and onStop, so a response that arrives
        // while the screen is stopped is not handled.
        registerReceiver(framesReceiver, new IntentFilter(AccountWorker.REQUEST_GET_FRAMES));
        registerReceiver(frameSetReceiver, new IntentFilter(AccountWorker.REQUEST_SET_FRAME));
    }

    @Override
    public void onStop() {
        super.onStop();

        unregisterReceiver(framesReceiver);
        unregisterReceiver(frameSetReceiver);
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so a pending retry does not request frames after the screen is gone.
        if (retryTimer != null) {
            retryTimer.cancel();
        }

        super.onDestroy();
    }
}
