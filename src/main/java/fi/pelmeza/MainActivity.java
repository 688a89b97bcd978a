/*
 * Runs the app's main tabbed screen: a ViewPager of profile pages linked to a TabLayout whose
 * icons are redrawn to show pending friend requests and the shopping cart count. On creation it
 * applies the theme chosen from settings and premium state and picks the start tab. For a
 * signed-in session it also starts background refreshes of account, friends, purchases, products
 * and statistics, and may offer a backup prompt or an in-app review. Feature intros are chosen in
 * priority order after a short delay and are told about pause, resume and destroy. Receivers
 * registered in onStart and removed in onStop handle logout, forced update, friend, user data and
 * purchase results.
 */
package fi.pelmeza;

import intro.IntroFeature;
import intro.InnovaIntroFeature;
import intro.IapIntroFeature;
import intro.StoreIntroFeature;
import intro.VirtualMapIntroFeature;
import intro.LocationIntroFeature;
import intro.MatchPlayIntroFeature;
import intro.MuteFriendIntroFeature;
import intro.PenaltyIntroFeature;
import intro.PrivateGameIntroFeature;
import intro.ProdigyIntroFeature;
import intro.PuttingStatsIntroFeature;
import intro.RatingOverallIntroFeature;
import intro.RoutePointsIntroFeature;
import intro.ScrambleIntroFeature;
import intro.SkinsIntroFeature;
import intro.StatisticsIntroFeature;
import intro.ThrowDistanceIntroFeature;

import app.common.AccountReceiver;
import app.adapter.ProfilePagerAdapter;
import app.common.ConnectivityChecker;
import app.common.DateUtils;
import app.common.ImageLoader;
import app.course.UserRepository;
import app.dialog.BackupPromptDialog;
import app.dialog.ErrorDialogs;
import app.prefs.FlavorProperties;
import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import api.AuthHandler;

import billing.BillingManager;

import app.listener.FeedActions;

import com.google.android.gms.tasks.Task;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.MemoryBasedShoppingCartData;
import fi.pelmeza.data.dash.DashPersonalOverallStatistics;
import fi.pelmeza.service.AccountWorker;
import fi.pelmeza.service.CourseDownloadWorker;
import fi.pelmeza.service.FriendWorker;
import fi.pelmeza.service.InAppPurchaseWorker;
import fi.pelmeza.service.StatisticsWorker;
import fi.pelmeza.service.UpsiAbstractWorker;
import fi.pelmeza.service.processor.AccountProcessor;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseProgressActivity {

    /**
     * Intent and result key for the tab index to show; onCreate and handleFeatureResult both read
     * it with a default of 0, which is the feed tab.
     */
    public static final String SELECTED_FRAGMENT_EXTRA = MainActivity.class.getSimpleName() + ".SELECTED_FRAGMENT";
    public static final String FIRST_TIME_EXTRA = MainActivity.class.getSimpleName() + ".FIRST_TIME";
    public static final String DATABASE_FORCE_RESET_EXTRA = MainActivity.class.getSimpleName() + ".DATABASE_FORCE_RESET";
    /**
     * Icon tables are indexed by tab position 0 to 4 and must match the pager's page order. The
     * Alt tables differ only at index 2, which switches to a user-plus icon while friend requests
     * are pending.
     */
    private static final int[] tabIconsUnselected = new int[]{
            R.drawable.feed,
            R.drawable.bag,
            R.drawable.userfriends,
            R.drawable.usercircle,
            R.drawable.purse
    };
    private static final int[] tabIconsSelected = new int[]{
            R.drawable.feed_active,
            R.drawable.bag_active,
            R.drawable.userfriends_active,
            R.drawable.usercircle_active,
            R.drawable.purse_active
    };
    private static final int[] tabIconsUnselectedAlt = new int[]{
            R.drawable.feed,
            R.drawable.bag,
            R.drawable.user_plus_black,
            R.drawable.usercircle,
            R.drawable.purse
    };
    private static final int[] tabIconsSelectedAlt = new int[]{
            R.drawable.feed_active,
            R.drawable.bag_active,
            R.drawable.user_plus_active,
            R.drawable.usercircle_active,
            R.drawable.purse_active
    };
    private ProfilePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    // Keep track of current theme for resume checks
    private int themeResId;
    private AlertDialog dialog;
    // Feature intro that is currently shown
    private IntroFeature currentFeature;
    private AccountReceiver networkReceiver;
    /**
     * Fires on an authentication failure and shows a dialog that cannot be dismissed. Its only
     * button starts InitialActivity in a new task and then ends the whole process with exit(0), so
     * no in-memory state survives.
     */
    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        private void restartToInitial(DialogInterface dialog, int which) {
            Intent logoutIntent = new Intent(MainActivity.this, InitialActivity.class);
            logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(logoutIntent);
            Runtime.getRuntime().exit(0);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            UserSession session = UserSession.getInstance(MainActivity.this);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
            dialogBuilder.setTitle(R.string.logged_out);
            dialogBuilder.setCancelable(false);
            // The long message includes the email only when the session has one; otherwise the
            // short message uses just the first and last names.
            if (session.getEmail() != null) {
                dialogBuilder.setMessage(getResources().getString(R.string.do_login_message, new Object[]{session.getFirstName(), session.getLastName(), session.getEmail()}));
            } else {
                dialogBuilder.setMessage(getResources().getString(R.string.do_login_message_short, new Object[]{session.getFirstName(), session.getLastName()}));
            }
            dialogBuilder.setPositiveButton(R.string.ok, this::restartToInitial);
            dialog = dialogBuilder.create();
            dialog.show();
        }
    };
    /**
     * A forced update opens the update screen in a new task and then terminates the process, so
     * the rest of the app cannot keep running.
     */
    private final BroadcastReceiver updateRequiredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent updateIntent = new Intent(MainActivity.this, UpdateUpsiActivity.class);
            updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(updateIntent);
            Runtime.getRuntime().exit(0);
        }
    };
    private final BroadcastReceiver friendsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (viewPager != null) {
                updateTabIcons(viewPager.getCurrentItem());
            }
        }
    };
    /**
     * The store pages are added at most once: the isExtended guard skips the work after the first
     * time the session reports the store as visible.
     */
    private final BroadcastReceiver userDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (pagerAdapter != null && !pagerAdapter.isExtended()) {
                UserSession session = UserSession.getInstance(MainActivity.this);
                if (session.isStoreVisible()) {
                    pagerAdapter.setExtended(true);
                    updateTabIcons(viewPager.getCurrentItem());
                }
            }
        }
    };
    /**
     * A successful purchase query can change premium status, which selects a different theme, so
     * the theme is checked again.
     */
    private final BroadcastReceiver purchasesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (resultCode == 200) {
                MainActivity.this.recreateIfThemeChanged();
            }
        }
    };

    // Feature intros in priority order; the first eligible one is shown.
    private final IntroFeature[] features = new IntroFeature[]{
            new StoreIntroFeature(),
            new InnovaIntroFeature(),
            new ProdigyIntroFeature(),
            new IapIntroFeature(),
            new ThrowDistanceIntroFeature(),
            new MatchPlayIntroFeature(),
            new SkinsIntroFeature(),
            new ScrambleIntroFeature(),
            new PrivateGameIntroFeature(),
            new PenaltyIntroFeature(),
            new LocationIntroFeature(),
            new MuteFriendIntroFeature(),
            new StatisticsIntroFeature(),
            new RoutePointsIntroFeature(),
            new VirtualMapIntroFeature(),
            new PuttingStatsIntroFeature(),
            new RatingOverallIntroFeature()
    };
    /**
     * Returns from an intro screen to handleFeatureResult, which may switch the pager to the tab
     * the intro asked for.
     */
    private final ActivityResultLauncher<Intent> featureLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::handleFeatureResult
    );

    private void showNotificationPermissionPrompt() {
        final UserSession session = UserSession.getInstance(this);
        // The prompt shows only if the user has not answered it before and notifications are
        // disabled for the app. Both buttons set the session flag, so once answered it is not
        // asked again even if notifications stay off.
        if (!session.isNotificationPermissions() && !NotificationManagerCompat.from(MainActivity.this).areNotificationsEnabled()) {
            logEvent("permission_notification_asked");

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(R.string.permissions_request_notification_title);
            dialogBuilder.setMessage(R.string.permissions_request_notification_message);
            dialogBuilder.setPositiveButton(R.string.permissions_action_accept, (dialog, which) -> onNotificationPermissionAccepted(session, dialog, which));
            dialogBuilder.setNegativeButton(R.string.permissions_action_deny, (dialog, which) -> onNotificationPermissionDeclined(session, dialog, which));
            // The dialog cannot be cancelled, so one of the two answers is always recorded.
            dialogBuilder.setCancelable(false);
            dialogBuilder.show();
        }
    }

    private void recreateIfThemeChanged() {
        boolean premium = ((UpsiApplication) this.getApplicationContext()).getDataRepository().isActive();
        int theme = SettingsPrefs.getInstance(this).getThemeRes(premium);
        // && binds tighter than ||, so this reads (not premium and current theme is AppTheme) or
        // (premium and current theme differs from the preferred one). Example: a user who has just
        // become premium and whose preference maps to another theme gets the activity restarted
        // with that theme.
        if (!premium && themeResId == R.style.AppTheme || premium && themeResId != theme) {
            // The same intent is restarted without animation so the new activity keeps its extras
            // and the rebuild is not shown as a transition.
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            startActivity(intent);
        }
    }

    private void onNotificationPermissionAccepted(UserSession session, DialogInterface dialog, int which) {
        logEvent("permission_notification_accepted");
        session.setNotificationPermissions(true);
        Intent intent = new Intent();
        // Opens the system's notification settings page for this app, using the package name and
        // uid extras.
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        intent.putExtra("app_uid", getApplicationInfo().uid);
        startActivity(intent);
    }

    private void onNotificationPermissionDeclined(UserSession session, DialogInterface dialog, int which) {
        logEvent("permission_notification_declined");
        session.setNotificationPermissions(true);
    }

    private void handleFeatureResult(ActivityResult result) {
        if (result != null && result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null && result.getData().getExtras() != null) {
                // An intro that returns RESULT_OK with no extras leaves the current tab alone;
                // with extras but no key, getInt falls back to tab 0.
                int fragmentNumber = result.getData().getExtras().getInt(SELECTED_FRAGMENT_EXTRA, 0);
                viewPager.setCurrentItem(fragmentNumber);
            }
        }
    }

    /**
     * Review flow completion needs no handling; the listener is attached only to satisfy the Task
     * API.
     */
    private static void onReviewComplete(Task<Void> task) {
    }

    /**
     * Nothing happens if the review info request failed. On success the popup date is saved before
     * the flow starts, so the 30-day wait in onCreate begins again whatever the user does in the
     * review sheet.
     */
    private void requestReview(UserSession session, ReviewManager builder, Task<ReviewInfo> request) {
        if (request.isSuccessful()) {
            session.setPopupDateEmail(new Date());
            logEvent("rate_app_opened");
            ReviewInfo reviewInfo = request.getResult();
            Task<Void> flow = builder.launchReviewFlow(this, reviewInfo);
            flow.addOnCompleteListener(MainActivity::onReviewComplete);
        }
    }

    // Note that this will override saved state and show feature multiple times.
    private void activateAvailableFeature() {
        // The array order is the priority: the loop stops at the first intro whose isEligible
        // returns true, and at most one intro is shown per call.
        IntroFeature selectedFeature = null;
        for (IntroFeature candidate : this.features) {
            if (candidate.isEligible(this)) {
                selectedFeature = candidate;
                break;
            }
        }

        if (selectedFeature != null) {
            currentFeature = selectedFeature;
            currentFeature.show(this, this.featureLauncher);
        }
    }

    private void updateTabIcons(int position) {
        // Friend requests are read from local storage each time, so the icon reflects the latest
        // saved requests rather than a cached count.
        List requests = new UserRepository(this).getFriendRequests();
        MemoryBasedShoppingCartData cart = MemoryBasedShoppingCartData.getInstance();
        if (tabLayout != null) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                // Tab 2 uses the Alt icons while any request is pending. Tab 4 shows a badge with
                // the cart item count, drawn on purse_active with white text when selected and on
                // purse with crimson text otherwise; for example, 3 items on an unselected tab 4
                // give a crimson 3.
                if (i == 2 && requests.size() > 0) {
                    tabLayout.getTabAt(i).setIcon(i != position ? tabIconsUnselectedAlt[i] : tabIconsSelectedAlt[i]);
                } else if (i == 4 && cart != null && cart.getItems() != null && cart.getItems().size() > 0) {
                    Integer itemCount = cart.getItems().size();
                    Drawable badge = i == position ? ImageLoader.createBadgeIcon(this, R.drawable.purse_active, itemCount.toString(), R.color.white) : ImageLoader.createBadgeIcon(this, R.drawable.purse, itemCount.toString(), R.color.crimson);
                    tabLayout.getTabAt(i).setIcon(badge);
                } else {
                    tabLayout.getTabAt(i).setIcon(i != position ? tabIconsUnselected[i] : tabIconsSelected[i]);
                }
            }
        }
    }

    /**
     * Decides whether the course map should be downloaded again based on the last-checked time in
     * the session. A missing time or a time in the future counts as due.
     */
    private boolean isCourseDownloadDue() {
        Date nextCheck = UserSession.getInstance(this).getCourseMapLastChecked();
        if (nextCheck == null) {
            return true;
        }

        Date today = new Date();
        if (nextCheck.after(today)) { // Stored time lies in the future
            return true;
        }

        // Otherwise the download is due only once more than one minute has passed; for example,
        // stored 10:00:00 gives not due at 10:00:30 and due at 10:01:01.
        return today.after(DateUtils.addMinutes(nextCheck, 1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each live fragment gets the result forwarded, so a fragment's own onActivityResult runs
        // even when the request was started through the activity.
        List<Fragment> live = getSupportFragmentManager().getFragments();
        for (Fragment fragment : live) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Only these three request codes, and only with RESULT_OK, trigger an icon refresh, since
        // they can change friend requests or the cart.
        if (resultCode == Activity.RESULT_OK && (requestCode == 32200 || requestCode == 32100 || requestCode == 32300)) {
            updateTabIcons(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onBackPressed() {
        // On any tab but the first, back is first offered to each visible fragment. A FeedActions
        // fragment that handles it keeps the current tab; the loop stops at the first visible
        // fragment that does not handle it and switches to tab 0. On tab 0 the default back
        // behaviour applies.
        if (viewPager.getCurrentItem() != 0) {
            List<Fragment> live = getSupportFragmentManager().getFragments();
            for (Fragment fragment : live) {
                if (fragment != null && fragment.isVisible()) {
                    if (fragment instanceof FeedActions) {
                        boolean handled = ((FeedActions) fragment).handleBackPressed();
                        if (!handled) {
                            viewPager.setCurrentItem(0);
                            break;
                        }
                    } else {
                        viewPager.setCurrentItem(0);
                        break;
                    }
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without ObjectBox the activity cannot work, so startup is cancelled
        if (((UpsiApplication) getApplicationContext()).getBoxStore() == null) {
            Exception error = new Exception(getClass().getSimpleName() + " Failed to load ObjectBox");
            FirebaseCrashlytics.getInstance().recordException(error);
            finish();
        } else {
            boolean premium = ((UpsiApplication) this.getApplicationContext()).getDataRepository().isActive();
            SettingsPrefs prefs = SettingsPrefs.getInstance(this);
            setTheme(prefs.getThemeRes(premium));
            setContentView(R.layout.activity_main);

            if (this.getIntent() != null && this.getIntent().getExtras() != null) {
                // A first-time launch marks every intro as shown, so activateAvailableFeature has
                // nothing to show for a new user.
                if (this.getIntent().getExtras().getBoolean(FIRST_TIME_EXTRA, false) && this.features != null) {
                    // First launch: mark every feature intro as already shown
                    for (IntroFeature feature : this.features) {
                        feature.markShown(this);
                    }
                }

                if (this.getIntent().getExtras().getBoolean(DATABASE_FORCE_RESET_EXTRA, false)) {
                    // A forced database reset is reported to the user through a dialog built by
                    // ErrorDialogs with the reset title and message.
                    ErrorDialogs.createDialog(this, R.string.database_reset_title, R.string.database_reset_message);
                }
            }

            ((UpsiApplication) getApplicationContext()).registerFcmToken();
            final UserSession session = UserSession.getInstance(this);
            final BillingManager billingManager = ((UpsiApplication) this.getApplicationContext()).getDataRepository();

            if (session.hasFullName()) {
                // Intros run half a second after creation, and only for users whose session has a
                // full name.
                Handler prioritySetHandler = new Handler(Looper.getMainLooper());
                prioritySetHandler.postDelayed(this::activateAvailableFeature,
                        500);
            }

            this.networkReceiver = new AccountReceiver(this);
            pagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager());
            viewPager = findViewById(R.id.pager);
            viewPager.setAdapter(pagerAdapter);
            // Keeps up to three pages on each side of the current one alive, so switching tabs
            // does not rebuild nearby fragments.
            viewPager.setOffscreenPageLimit(3);

            FlavorProperties flavorProps = FlavorProperties.fromContext(this);
            // The flavor property gives the starting tab as text, with 0 as default;
            // Integer.valueOf throws NumberFormatException if the property is not a number.
            String defaultFragmentNumber = flavorProps.getProperty("fi.pelmeza.MainActivity.default.fragment", "0");
            viewPager.setCurrentItem(Integer.valueOf(defaultFragmentNumber));

            if (session.isStoreVisible()) {
                pagerAdapter.setExtended(true);
            }

            // On a fresh start the flavor default is overridden: no extras gives tab 0, and extras
            // give SELECTED_FRAGMENT_EXTRA (0 if absent). Asking for store tab 4 while the store
            // is hidden falls back to 0. After recreation the pager keeps its restored page.
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();
                if (extras == null) {
                    viewPager.setCurrentItem(0);
                } else {
                    int fragmentToShow = extras.getInt(SELECTED_FRAGMENT_EXTRA);
                    if (fragmentToShow == 4 && !session.isStoreVisible()) {
                        Log.w(getClass().getName(), "Store selected to be shown but not visible fallback to feed");
                        fragmentToShow = 0;
                    }
                    viewPager.setCurrentItem(fragmentToShow);
                }
            }

            tabLayout = findViewById(R.id.content_main_tabs);
            tabLayout.setupWithViewPager(viewPager);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Load products when tab 2 is selected and none are loaded yet
                    if ((session.hasFullName()) && position == 2 && ConnectivityChecker.isConnected(MainActivity.this) && !billingManager.isActive() && billingManager.getProducts() == null ||
                            (session.hasFullName()) && position == 2 && ConnectivityChecker.isConnected(MainActivity.this) && !billingManager.isActive() && billingManager.getProducts().size() == 0) {
                        InAppPurchaseWorker.getProducts(MainActivity.this);
                    }

                    updateTabIcons(position);
                }
            });

            if (session.getSessionId() != null) {
                // The notification prompt and all of the refreshes below need a session id, so a
                // signed-out user gets none of them.
                Handler prioritySetHandler = new Handler(Looper.getMainLooper());
                prioritySetHandler.postDelayed(this::showNotificationPermissionPrompt,
                        500);

                // Refresh account, friends, purchases and statistics
                AccountWorker.getAccountData(this);
                FriendWorker.getListFriends(this);
                FriendWorker.getFriendRequest(this, 0, 20);
                FriendWorker.getListMergedUsers(this);

                InAppPurchaseWorker.getPurchases(this);
                InAppPurchaseWorker.getProducts(this);

                StatisticsWorker.getStatistics(this);

                MemoryBasedShoppingCartData cart = MemoryBasedShoppingCartData.getInstance();
                // Restores the in-memory cart from the session's saved backup, so the tab 4 badge
                // can show items kept from earlier sessions.
                cart.restoreCartBackup(session.getCartBackup());

                // Without an email, suggest a backup every 14 days after more than 3 games.
                // With an email, ask for a rating every 30 days when the game count is a multiple of 5.
                DashPersonalOverallStatistics stats = session.getUserStats();
                // Both prompts share the one popup date. With an email, a game count of 0 also
                // passes the multiple-of-5 test, and for example 10 games qualify once the last
                // popup is more than 30 days old.
                if (session.getEmail() == null && stats != null && stats.getSingle_player() != null && stats.getSingle_player().getGame_count() != null && stats.getSingle_player().getGame_count() > 3) {
                    Date popUpDateEmail = session.getPopupDateEmail();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());
                    cal.add(Calendar.DAY_OF_YEAR, -14);
                    Date twoWeeksAgo = cal.getTime();
                    if (popUpDateEmail == null || popUpDateEmail.before(twoWeeksAgo)) {
                        // Remember when the popup was shown
                        session.setPopupDateEmail(new Date());

                        // Inform the user that no email is set on the account.
                        BackupPromptDialog dialog = BackupPromptDialog.newInstance();
                        if (!dialog.isAdded()) {
                            logEvent("backup_popup_shown");
                            dialog.show(getSupportFragmentManager(), dialog.getTag());
                        }
                    }
                } else if (session.getEmail() != null && stats != null && stats.getSingle_player() != null && stats.getSingle_player().getGame_count() != null && stats.getSingle_player().getGame_count() % 5 == 0) {
                    Date popUpDateEmail = session.getPopupDateEmail();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());
                    cal.add(Calendar.DAY_OF_YEAR, -30);
                    Date thirtyDaysAgo = cal.getTime();
                    if (popUpDateEmail == null || popUpDateEmail.before(thirtyDaysAgo)) {
                        // Request the in-app review flow
                        final ReviewManager manager = ReviewManagerFactory.create(this);
                        Task<ReviewInfo> request = manager.requestReviewFlow();

                        request.addOnCompleteListener(task -> requestReview(session, manager, task));
                    }
                }
            }

            // Draws the icons once for the tab chosen above; later changes come from
            // onPageSelected and the receivers.
            this.updateTabIcons(viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // onAfterShow failures are logged and recorded instead of thrown, so a broken intro
            // cannot break destroy; onPause does the same.
            if (this.currentFeature != null) {
                this.currentFeature.onAfterShow(this);
            }
        } catch (Exception exc) {
            Log.w(getClass().getName(), "OnDestroy failed", exc);
            FirebaseCrashlytics.getInstance().recordException(exc);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (this.currentFeature != null) {
                this.currentFeature.onAfterShow(this);
            }
        } catch (Exception exc) {
            Log.w(getClass().getName(), "OnPause failed", exc);
            FirebaseCrashlytics.getInstance().recordException(exc);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> live = getSupportFragmentManager().getFragments();
        for (Fragment fragment : live) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResume() {
        // Runs before super.onResume so a theme change restarts the screen before the intro and
        // download steps resume.
        this.recreateIfThemeChanged();

        if (this.currentFeature != null) {
            this.currentFeature.onBeforeShow(this);
        }

        // The course download starts at most about once a minute across resumes, as decided by
        // isCourseDownloadDue.
        if (this.isCourseDownloadDue()) {
            CourseDownloadWorker.startCourseDownloadWork(this);
        }

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The network receiver supplies its own filter and is registered without the not-exported
        // flag. Every registration here has a matching unregister in onStop, and the two lists
        // must be kept in step.
        registerReceiver(this.networkReceiver, this.networkReceiver.buildIntentFilter());
        this.registerAppReceiver(this.friendsUpdateReceiver, new IntentFilter("UpdateFriendIntent.FRIENDS_UPDATE"));
        this.registerAppReceiver(this.userDataReceiver, new IntentFilter(AccountWorker.REQUEST_DOWNLOAD_USER_DATA));
        this.registerAppReceiver(this.logoutReceiver, new IntentFilter(AuthHandler.ACTION_AUTH_FAILED));
        this.registerAppReceiver(this.updateRequiredReceiver, new IntentFilter(AccountProcessor.UPDATE_REQUIRED));
        this.registerAppReceiver(this.purchasesReceiver, new IntentFilter(InAppPurchaseWorker.GET_PURCHASES_REQUEST_RESULT));
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(this.networkReceiver);
        unregisterReceiver(this.friendsUpdateReceiver);
        unregisterReceiver(this.userDataReceiver);
        unregisterReceiver(this.logoutReceiver);
        unregisterReceiver(this.updateRequiredReceiver);
        unregisterReceiver(this.purchasesReceiver);
    }

    @Override
    public void setTheme(int resId) {
        // Every theme applied, including the one set in onCreate, is recorded for the comparison
        // in recreateIfThemeChanged.
        super.setTheme(resId);
        this.themeResId = resId;
    }
}
