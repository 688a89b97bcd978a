/*
 * Holds the user on a progress screen until pending game and score migrations finish and the
 * course database is downloaded, then opens MainActivity. refreshStatus is the hub: it shows
 * connectivity and, once GameSyncUtil reports sync complete, starts the course download worker.
 * Results come back as broadcasts to receivers that are registered only between onStart and
 * onStop. Upload successes loop back to refreshStatus, upload failures fall back to
 * resetAndDownload, and a course result or course worker failure leads to openMainActivity. The
 * resetRequested flag set on the failure path is carried into MainActivity, and retryTimer is
 * shared state that each scheduled retry replaces.
 */
package fi.pelmeza;

import app.common.ConnectivityChecker;
import app.common.GameSyncUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.service.CourseDownloadWorker;
import fi.pelmeza.service.upload.GameUploadWorker;
import fi.pelmeza.service.upload.ScoreUploadWorker;

import java.util.Timer;
import java.util.TimerTask;

import androidx.work.ExistingWorkPolicy;

public class UpdatingDatabaseActivity extends BaseProgressActivity {

    /**
     * Set only by resetAndDownload and never cleared, so after any upload failure or a confirmed
     * reset, openMainActivity passes true as MainActivity.DATABASE_FORCE_RESET_EXTRA.
     */
    private boolean resetRequested = false;

    // Update view elements
    private ImageView retryButton;
    private TextView statusText;
    private TextView detailText;
    /**
     * scheduleRetry replaces this object rather than reusing it, because a cancelled Timer cannot
     * accept new tasks; onDestroy cancels whichever instance is current, so no refresh fires after
     * the activity is gone.
     */
    private Timer retryTimer = new Timer();

    /**
     * Course download worker failure: continue to the main activity.
     */
    private final BroadcastReceiver courseFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A worker failure ends the wait without a retry; openMainActivity still marks the
            // preference and forwards resetRequested.
            openMainActivity();
        }
    };

    /**
     * Listen to course database download results.
     */
    private final BroadcastReceiver courseListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, so a broadcast without a result takes the failure
            // branch.
            boolean updateSuccess = intent.getBooleanExtra(CourseDownloadWorker.EXTRA_RESULT_SUCCESS, false);
            if (updateSuccess) {
                openMainActivity();
            } else {
                int resultCode = intent.getIntExtra(CourseDownloadWorker.EXTRA_RESULT_CODE, 0);
                // -1 is the code this receiver treats as no connection; any other code, including
                // 0 when the extra is absent, is logged and recorded, and the user still moves on
                // to MainActivity.
                if (resultCode == -1) {
                    // No network connection. Retry every 15 seconds.
                    statusText.setText(R.string.migration_status_network_retry);
                    // After 15 seconds refreshStatus runs again, and it restarts the download only
                    // if GameSyncUtil still reports sync complete.
                    scheduleRetry();
                } else {
                    Log.e(getClass().getSimpleName(), "Course download failed " + resultCode);
                    Exception ex = new Exception(getClass().getSimpleName() + "Migration failed. Course download failed " + resultCode);
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    openMainActivity();
                }
            }
        }
    };

    /**
     * Listen to migration score upload success
     */
    private final BroadcastReceiver scoreUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only 200 counts as success, and the refresh re-checks whether every migration is
            // done before any course download starts. A missing extra reads as 0 and lands in the
            // last branch, so 0 and 500 alike log, record and call resetAndDownload.
            int resultCode = intent.getIntExtra(ScoreUploadWorker.EXTRA_RESULT_CODE, 0);
            if (resultCode == 200) {
                refreshStatus();
            } else if (resultCode == -1) {
                // No network connection.
                statusText.setText(R.string.migration_status_network_retry);
            } else {
                Log.e(getClass().getSimpleName(), "Score upload failed " + resultCode);
                Exception ex = new Exception(getClass().getSimpleName() + "Migration failed. Score upload failed " + resultCode);
                FirebaseCrashlytics.getInstance().recordException(ex);
                // resetAndDownload sets resetRequested and starts a download; its result broadcast
                // then reaches courseListReceiver, which opens MainActivity.
                resetAndDownload();
            }
        }
    };

    /**
     * Listen to migration game creation success.
     */
    private final BroadcastReceiver gameCreateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handled like scoreUploadReceiver, but listening for the game-create broadcast.
            int resultCode = intent.getIntExtra(GameUploadWorker.EXTRA_RESULT_CODE, 0);
            if (resultCode == 200) {
                refreshStatus();
            } else if (resultCode == -1) {
                // No network connection.
                statusText.setText(R.string.migration_status_network_retry);
            } else {
                Log.e(getClass().getSimpleName(), "Create game upload failed " + resultCode);
                Exception ex = new Exception(getClass().getSimpleName() + "Migration failed. Create game upload failed " + resultCode);
                FirebaseCrashlytics.getInstance().recordException(ex);
                resetAndDownload();
            }
        }
    };

    /**
     * Listen to migration game upload success.
     */
    private final BroadcastReceiver gameUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(GameUploadWorker.EXTRA_RESULT_CODE, 0);
            // Both 200 and 400 count as done, so a 400 moves the migration forward instead of
            // triggering a reset; the single | evaluates both comparisons but gives the same
            // result as ||.
            if (resultCode == 200 | resultCode == 400) {
                refreshStatus();
            } else if (resultCode == -1) {
                // No network connection.
                statusText.setText(R.string.migration_status_network_retry);
            } else {
                Log.e(getClass().getSimpleName(), "Complete game upload failed " + resultCode);
                Exception ex = new Exception(getClass().getSimpleName() + "Migration failed. Complete game upload failed " + resultCode);
                FirebaseCrashlytics.getInstance().recordException(ex);
                resetAndDownload();
            }
        }
    };

    /**
     * Listen to migration game end success.
     */
    private final BroadcastReceiver gameEndReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(GameUploadWorker.EXTRA_RESULT_CODE, 0);
            if (resultCode == 200) {
                refreshStatus();
            } else if (resultCode == -1) {
                // No network connection.
                statusText.setText(R.string.migration_status_network_retry);
            } else {
                Log.e(getClass().getSimpleName(), "Ended game upload failed " + resultCode);
                Exception ex = new Exception(getClass().getSimpleName() + "Migration failed. Ended game upload failed " + resultCode);
                FirebaseCrashlytics.getInstance().recordException(ex);
                resetAndDownload();
            }
        }
    };

    /**
     * Listen to migration game delete success.
     */
    private final BroadcastReceiver gameDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(GameUploadWorker.EXTRA_RESULT_CODE, 0);
            // This receiver has no failure branch: every code except -1, including 0 from a
            // missing extra, refreshes the status.
            if (resultCode == -1) {
                // No network connection.
                statusText.setText(R.string.migration_status_network_retry);
            } else {
                refreshStatus();
            }
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, UpdatingDatabaseActivity.class);
    }

    /**
     * Mark the saving bug fixed in shared preferences.
     */
    public static void markSavingBugFixed(Context context) {
        // isSavingBugPending reads the same preference file and key, so this write makes that
        // check return false.
        SharedPreferences sharedPreferences = context.getSharedPreferences("FAIRWAY_SAVING_BUG_2024-7", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("fixed", true).apply();
    }

    /**
     * Returns true while the saving bug has not been marked fixed in shared preferences.
     */
    public static boolean isSavingBugPending(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FAIRWAY_SAVING_BUG_2024-7", Context.MODE_PRIVATE);
        // Only the presence of the key is tested, not its boolean value, so a stored false still
        // counts as fixed.
        return !sharedPreferences.contains("fixed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the content view
        setContentView(R.layout.activity_updating_database);

        // View elements to update
        statusText = findViewById(R.id.migrate_progress_text);
        detailText = findViewById(R.id.migrate_progress_details);

        // React to the retry button
        retryButton = findViewById(R.id.retry_button);
        // The retry button goes through startDatabaseUpdate; the refreshStatus call below needs
        // statusText and detailText assigned first.
        retryButton.setOnClickListener(this::onRetryClicked);

        // Update view elements
        refreshStatus();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Course db download successful, failed etc.
        registerReceiver(courseFailedReceiver, new IntentFilter(CourseDownloadWorker.COURSE_WORKER_FAILED_BROADCAST));
        // Broadcasts sent while the activity is stopped are not received, because every receiver
        // is registered here and removed in onStop.
        registerReceiver(courseListReceiver, new IntentFilter(CourseDownloadWorker.COURSE_LIST_ALL_BROADCAST));

        // Migration listeners
        registerReceiver(scoreUploadReceiver, new IntentFilter(ScoreUploadWorker.BROADCAST_SCORE));
        registerReceiver(gameCreateReceiver, new IntentFilter(GameUploadWorker.BROADCAST_GAME_CREATE));
        registerReceiver(gameUploadReceiver, new IntentFilter(GameUploadWorker.BROADCAST_GAME_UPLOAD));
        registerReceiver(gameEndReceiver, new IntentFilter(GameUploadWorker.BROADCAST_GAME_END));
        registerReceiver(gameDeleteReceiver, new IntentFilter(GameUploadWorker.BROADCAST_GAME_DELETE));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Every receiver registered in onStart is removed here, keeping registrations paired
        // across repeated start and stop cycles.
        unregisterReceiver(courseFailedReceiver);
        unregisterReceiver(courseListReceiver);

        unregisterReceiver(scoreUploadReceiver);
        unregisterReceiver(gameCreateReceiver);
        unregisterReceiver(gameUploadReceiver);
        unregisterReceiver(gameEndReceiver);
        unregisterReceiver(gameDeleteReceiver);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops a pending retry from calling refreshStatus on a destroyed activity.
        retryTimer.cancel();
        super.onDestroy();
    }

    private void openMainActivity() {
        // Mark patch bug fixed
        markSavingBugFixed(this);

        // The preference is marked before navigating on every path, failure paths included, so
        // isSavingBugPending returns false once this screen hands over.
        Intent mainIntent = new Intent(UpdatingDatabaseActivity.this, MainActivity.class);
        mainIntent.putExtra(MainActivity.DATABASE_FORCE_RESET_EXTRA, resetRequested);
        startActivity(mainIntent);
        // finish takes this screen off the back stack, so going back from MainActivity does not
        // return here.
        finish();
    }

    private void refreshStatus() {
        // Update view elements
        if (ConnectivityChecker.isConnected(this)) {
            // Connectivity only picks the status text; the download decision below does not depend
            // on it.
            statusText.setText(R.string.migration_status_working_online);
        } else {
            statusText.setText(R.string.migration_status_network_retry);
        }

        // Start the course download when no migrations are pending.
        if (GameSyncUtil.isSyncComplete(this)) {
            // With REPLACE, each refresh replaces any queued course work instead of adding
            // another, so repeated calls from receivers or the timer don't pile up downloads. The
            // false last argument is the only difference from the call in resetAndDownload.
            CourseDownloadWorker.startCourseDownloadWork(this, ExistingWorkPolicy.REPLACE, true, false);
            // Update view elements
            detailText.setText(R.string.migration_status_download_database);
        } else {
            detailText.setText(R.string.migration_status_migrating);
        }
    }

    private void scheduleRetry() {
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        // A new Timer is needed because a cancelled one rejects tasks; cancelling first leaves at
        // most one pending retry.
        retryTimer = new Timer();
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the refresh is posted to the UI
                // thread before it touches views.
                runOnUiThread(() -> refreshStatus());
            }
        }, 15000);
    }

    /**
     * Listen to clicks on the retry button.
     */
    private void onRetryClicked(View v) {
        startDatabaseUpdate();
    }

    // Called when the dialog's positive button is clicked.
    private void onResetConfirmed(DialogInterface dialog, int i) {
        // Only the reset is started here; MainActivity opens later, when the download result
        // reaches a course receiver.
        logEvent("database_reset");
        resetAndDownload();
        dialog.dismiss();
    }

    /**
     * The negative button only closes the dialog and leaves the user on this screen.
     */
    private static void dismissDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    // Request a database reset and download the courses again.
    private void resetAndDownload() {
        resetRequested = true;
        // The true last argument is the only difference from the downloads started in
        // refreshStatus and startDatabaseUpdate.
        CourseDownloadWorker.startCourseDownloadWork(this, ExistingWorkPolicy.REPLACE, true, true);
    }

    /**
     * Try to download the database or show a manual reset dialog
     */
    private void startDatabaseUpdate() {
        //  Update the data and open main activity if all migrations completed.
        if (GameSyncUtil.isSyncComplete(this)) {
            // MainActivity opens at once, without waiting for the download broadcast; the queued
            // work is not tied to this activity.
            CourseDownloadWorker.startCourseDownloadWork(this, ExistingWorkPolicy.REPLACE, true, false);
            openMainActivity();
        } else {
            // Display an alert dialog offering a reset
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.migrate_reset_confirm)
                    .setPositiveButton(R.string.menu_reset_database, (dialog, which) -> onResetConfirmed(dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which));
            AlertDialog alertDialog = builder.create();
            // The dialog is shown before it is styled because AlertDialog buttons are only
            // available after show; getButton(-1) below is DialogInterface.BUTTON_POSITIVE, the
            // reset action, which is tinted red.
            alertDialog.show();
            // Change the text color after showing it
            alertDialog.getButton(-1).setTextColor(
                    getResources().getColor(R.color.upsi_text_red)
            );
        }
    }
}
