/*
 * Shows the user's personal statistics in a RecyclerView and routes taps on its cards to other
 * screens. updateStatisticsView fills the adapter from cached user session stats, billing state
 * and remote config values. It runs when the view is created, when the statistics worker
 * broadcasts result code 200, and when the browser returns. A result of -1 schedules a retry 15
 * seconds later that calls the worker again, and any other code shows an error dialog. The
 * receiver is registered only between onStart and onStop, and a private preferences file records
 * which feedback forms the user has opened.
 */
package app.feed;

import billing.BillingManager;

import app.adapter.PersonalStatsAdapter;

import app.dialog.AccountNameDialog;
import app.dialog.ErrorDialogs;

import app.listener.DashboardActions;
import app.listener.FeedActions;

import app.common.RatingUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import androidx.activity.result.contract.ActivityResultContracts;

import fi.pelmeza.BaseAnalyticsFragment;
import fi.pelmeza.IAPActivity;
import fi.pelmeza.R;
import fi.pelmeza.StatisticsActivity;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.UpsiWebView;
import fi.pelmeza.data.FeedbackForm;
import fi.pelmeza.data.FeedbackFormRCConfiguration;
import fi.pelmeza.data.dash.DashPersonalOverallStatistics;
import fi.pelmeza.service.StatisticsWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import fi.pelmeza.data.firebase.RemoteConfigItem;

import app.common.AccountReceiver;

import app.prefs.UserSession;

public class StatisticsFragment extends BaseAnalyticsFragment implements FeedActions, DashboardActions {

    /**
     * Boolean extra that a returning statistics screen sets to ask this fragment to show the name
     * dialog.
     */
    public static final String NO_NAME_DIALOG_EXTRA = StatisticsFragment.class.getSimpleName() + ".SHOW_NO_NAME_DIALOG";
    /**
     * Preferences file whose keys are feedback form ids. A key's presence, not its value, marks
     * that form as shared.
     */
    private static final String PREFS_NAME = "STATS_FEEDBACK_SHARED";

    /**
     * Created in onCreateView and null before the view exists.
     */
    @Nullable
    private PersonalStatsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ViewPager viewPager;
    /**
     * One debounce timestamp is shared by openLink, openFeedbackForm and onButtonClick. A
     * tap on any of them blocks the others for 1000 ms as well.
     */
    private long lastClickTime = 0;

    private Timer refreshTimer;

    private final BroadcastReceiver statisticsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0, which falls through to the error branch.
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (resultCode == 200) {
                updateStatisticsView();
            } else if (resultCode == -1) {
                scheduleStatisticsRefresh();
            } else {
                ErrorDialogs.showError(hostActivity, resultCode);
            }
        }
    };

    /**
     * All three launchers are field initializers because the activity result API requires
     * registration before the fragment reaches STARTED. Every statistics tile result arrives here.
     */
    private final ActivityResultLauncher<Intent> statisticsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                onNoNameDialogResult(result);
            }
    );
    /**
     * Only a RESULT_OK from the purchase screen reloads statistics; see onPurchaseResult.
     */
    private final ActivityResultLauncher<Intent> purchaseLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                onPurchaseResult(result);
            }
    );
    /**
     * The browser's result code is ignored, so any return rebuilds the view.
     */
    private final ActivityResultLauncher<Intent> browserLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                onBrowserResult(result);
            }
    );

    private void loadStatistics() {
        StatisticsWorker.getStatistics(hostActivity);
    }

    /**
     * Schedules a statistics refresh to happen in specified amount of time if we do not receive statistics before that
     */
    private void scheduleStatisticsRefresh() {
        // Cancelling the previous timer keeps at most one pending retry, so repeated failures do
        // not stack up fetches.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        // The task runs on the Timer's own background thread, not on the UI thread.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // cancel all future retries
                if (refreshTimer != null) {
                    // Cancelling from inside the task ends the timer thread after this single run.
                    refreshTimer.cancel();
                }
                // start new refresh
                loadStatistics();
            }
        }, 15000); // Retry "waiting time" for statistics fetch after network failure, 15 seconds
    }

    /**
     * isFeedbackShared reads only whether this key exists; the stored boolean is not read back.
     */
    private void markFeedbackShared(@NonNull String feedbackId) {
        hostActivity
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(feedbackId, true)
                .apply();
    }

    /**
     * The dialog targets AccountReceiver.TARGET_IAP and relies on the host being an
     * AppCompatActivity to get its support fragment manager.
     */
    private void showNoNameDialog() {
        final AccountNameDialog nameDialog = AccountNameDialog.newInstanceWithPrompt(
                R.string.app_name,
                R.string.enter_e_mail_for_responses,
                AccountReceiver.TARGET_IAP,
                null
        );
        nameDialog.show(
                ((AppCompatActivity) hostActivity).getSupportFragmentManager(),
                nameDialog.getTag()
        );
    }

    /**
     * Returns the remote config value only when it parses as both a URL and a URI. A missing key
     * or a malformed value gives null; for example, a value without a scheme fails new URL and
     * yields null.
     */
    private String getHelpUrl() {
        @Nullable
        RemoteConfigItem remoteConfigItem = ((UpsiApplication) hostActivity.getApplicationContext()).getRemoteConfigWithKey("statistics_help_url");
        if (remoteConfigItem != null) {
            try {
                // check for url format validity
                new URL(remoteConfigItem.getValue()).toURI();

                return remoteConfigItem.getValue();
            } catch (MalformedURLException | URISyntaxException exception) {
                return null;
            }
        }
        return null;
    }

    /**
     * Reads everything fresh on each call. The feedback form config is parsed from JSON twice,
     * once for the form and once for the shared check. The adapter must already exist, so this
     * runs only after onCreateView.
     */
    private void updateStatisticsView() {
        UserSession userSession = UserSession.getInstance(hostActivity);

        DashPersonalOverallStatistics userStats = userSession.getUserStats();
        BillingManager billingManager = ((UpsiApplication) hostActivity.getApplicationContext()).getDataRepository();

        adapter.updateItems(
                createFeedbackForm(),
                isFeedbackShared(getFeedbackFormConfiguration()),
                userStats,
                billingManager.isActive(),
                getHelpUrl(),
                userSession.getUserStatsLastChanged(),
                getUpdateCycleMinutes(),
                RatingUtils.getRatingHelpUrl(hostActivity)
        );
    }

    /**
     * A config that is missing, unparsable or has a null id counts as not shared.
     */
    private boolean isFeedbackShared(FeedbackFormRCConfiguration feedbackFormConfiguration) {
        if (feedbackFormConfiguration != null && feedbackFormConfiguration.getId() != null) {
            return hostActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).contains(feedbackFormConfiguration.getId());
        } else {
            return false;
        }
    }

    /**
     * Invalid JSON is caught and treated the same as having no configuration.
     */
    private FeedbackFormRCConfiguration getFeedbackFormConfiguration() {
        @Nullable RemoteConfigItem remoteConfigItem = ((UpsiApplication) hostActivity.getApplicationContext()).getRemoteConfigWithKey("statistics_feedback_form");
        if (remoteConfigItem != null) {
            // parse configItem JSON
            String json = remoteConfigItem.getValue();
            Gson gson = new Gson();
            try {
                return gson.fromJson(json, FeedbackFormRCConfiguration.class);
            } catch (com.google.gson.JsonSyntaxException jsonSyntaxException) {
                return null;
            }
        } else {
            return null;
        }
    }

    private FeedbackForm createFeedbackForm() {
        BillingManager billingManager = ((UpsiApplication) hostActivity.getApplicationContext()).getDataRepository();
        return new FeedbackForm(getFeedbackFormConfiguration(), billingManager.isActive());
    }

    /**
     * Returns -1 when there is no host or no config key; a present value is parsed as a plain
     * decimal integer.
     */
    private int getUpdateCycleMinutes() {
        if (hostActivity != null) {
            @Nullable RemoteConfigItem remoteConfigItem = ((UpsiApplication) hostActivity.getApplicationContext()).getRemoteConfigWithKey("stats_update_cycle_minutes");
            if (remoteConfigItem != null) {
                return Integer.parseInt(remoteConfigItem.getValue());
            } else {
                return -1;
            }
        } else {
            return -1;
        }

    }

    /**
     * Runs for the results of every statistics screen. Only RESULT_OK with data carrying
     * NO_NAME_DIALOG_EXTRA set to true shows the dialog.
     */
    private void onNoNameDialogResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == Activity.RESULT_OK && activityResult.getData() != null) {
            if (activityResult.getData().getBooleanExtra(NO_NAME_DIALOG_EXTRA, false)) {
                showNoNameDialog();
            }
        }
    }

    /**
     * The new fetch reports back through statisticsReceiver, which then updates the view.
     */
    private void onPurchaseResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == Activity.RESULT_OK) { // only trigger when actual purchase was completed
            // TODO maybe no need to refresh all?
            loadStatistics();
        }
    }

    private void onBrowserResult(ActivityResult activityResult) {
        // refresh so the feedback form is shown as shared
        updateStatisticsView();
    }

    /**
     * The arguments bundle stays empty because the fragment takes no parameters.
     */
    public static StatisticsFragment newInstance() {
        StatisticsFragment fragment = new StatisticsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void openLink(@NonNull String url) {
        // Debounce: a tap within 1000 ms of the last accepted tap is dropped. For example, taps at
        // 5000 ms and 5600 ms open only one page. The first tap always passes because
        // lastClickTime starts at 0.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Opens the in-app web view with plain startActivity, so no result comes back here, unlike
        // the feedback form.
        Intent intent = UpsiWebView.createIntent(hostActivity, url, null);
        startActivity(intent);
    }

    @Override
    public void openPlayers() {
        // Each open method starts StatisticsActivity with a fixed numeric screen argument through
        // statisticsLauncher, so its result reaches onNoNameDialogResult.
        Intent intent = StatisticsActivity.createIntent(hostActivity, 9);
        statisticsLauncher.launch(intent);
    }

    @Override
    public void onRankingCardClick() {
        Intent intent = StatisticsActivity.createIntent(hostActivity, 8);
        statisticsLauncher.launch(intent);
    }

    @Override
    public boolean handleBackPressed() {
        // Returns false only while the pager shows page index 3, and true on any other page.
        if (viewPager.getCurrentItem() == 3) {
            return false;
        }
        return true;
    }

    @Override
    public void openFairwayDetails() {
        Intent intent = StatisticsActivity.createIntent(hostActivity, 4);
        statisticsLauncher.launch(intent);
    }

    @Override
    public void openFeedbackForm(@NonNull FeedbackForm feedbackForm) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // If no app handles the form URL, it falls back to a browser's store listing, and if that
        // also fails, to a toast.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(feedbackForm.getFromUrl()));
            browserLauncher.launch(intent);
        } catch (ActivityNotFoundException e1) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.android.chrome"));
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException e2) {
                Toast.makeText(hostActivity, "You don't have any browser to open web page.", Toast.LENGTH_LONG).show();
            }
        } finally {
            // Runs in finally, so the form is marked shared even when no browser could be opened.
            markFeedbackShared(feedbackForm.getFeedbackId());
        }
    }

    @Override
    public void openGameHistory() {
        Intent intent = StatisticsActivity.createIntent(hostActivity, 1);
        statisticsLauncher.launch(intent);
    }

    @Override
    public void openThrowDetails() {
        Intent intent = StatisticsActivity.createIntent(hostActivity, 5);
        statisticsLauncher.launch(intent);
    }

    @Override
    public void openCountries() {
        Intent intent = StatisticsActivity.createIntent(hostActivity, 2);
        statisticsLauncher.launch(intent);
    }

    @Override
    public void onButtonClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Users without a full name get the name dialog instead of the purchase screen. The
        // analytics event is logged only on the purchase path.
        if (UserSession.getInstance(hostActivity).hasFullName()) {
            ((UpsiApplication) hostActivity.getApplicationContext()).getAnalytics().logEvent("stats_fp_gamestats", null);
            Intent intent = IAPActivity.createIntent(hostActivity);
            purchaseLauncher.launch(intent);
        } else {
            showNoNameDialog();
        }
    }

    @Override
    public void openLocations() {
        Intent intent = StatisticsActivity.createIntent(hostActivity, 3);
        statisticsLauncher.launch(intent);
    }

    @Override
    public void onScoreCardClick() {
        Intent intent = StatisticsActivity.createIntent(hostActivity, 6);
        statisticsLauncher.launch(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The container is cast to ViewPager, so this fragment must be hosted as a pager page.
        if (container == null) {
            return null;
        }
        viewPager = (ViewPager) container;
        View view = inflater.inflate(R.layout.frag_statistics, container, false);

        rootView = view.findViewById(R.id.root);

        recyclerView = view.findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PersonalStatsAdapter(hostActivity, this);
        recyclerView.setAdapter(adapter);

        // Fills the list right away from what UserSession already holds, without waiting for the
        // worker.
        updateStatisticsView();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so broadcasts sent while the fragment is stopped are not received.
        hostActivity.registerReceiver(statisticsReceiver, new IntentFilter(StatisticsWorker.STATISTICS_REQUEST_RESULT));
    }

    @Override
    public void onStop() {
        super.onStop();
        hostActivity.unregisterReceiver(statisticsReceiver);
    }

    @Override
    public void onDestroy() {
        // Stops a pending retry so it cannot fire after the fragment is destroyed.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void openRatingDetails() {
        Intent intent = StatisticsActivity.createIntent(hostActivity, 10);
        statisticsLauncher.launch(intent);
    }
}
