/*
 * Runs the score-entry screen for one stored game, loaded by the box id passed in its intent. The
 * screen is a pager with one page per fairway after a leading page 0, which hides all hole
 * controls. Broadcast receivers registered in onStart and removed in onStop deliver server game
 * results, message updates, location fixes and battery changes into the shared fields game,
 * lastLocation and batteryLow. showFairwayHole, updateDistanceToBasket and updateBatteryState read
 * those fields to decide what the top view shows. Saved scores lead to reloadGame, which calls
 * finishGame(false) once the repository reports the game complete. Each way off the screen sets a
 * result intent carrying UPDATE_KEY, the game id or the deleted gid.
 */
package fi.pelmeza;

import app.adapter.FairwayPagerAdapter;

import app.course.GameRepository;
import app.course.MessageRepository;
import app.course.RoutePointRepository;
import app.course.ScoreRepository;

import app.dialog.BottomSheetMessageDialog;
import app.dialog.CompassSheet;
import app.dialog.ErrorDialogs;
import app.dialog.GameOptionsDialog;
import app.dialog.HideFinishGameDialog;
import app.dialog.ScoreSheet;
import app.dialog.SelectLessScoreDialog;

import app.common.LocationAlerts;
import app.common.LocationTracker;
import app.common.MarkerFactory;
import app.common.ScoreStatsUtil;

import game.ScoreInputFragment;

import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import app.state.ActiveThreadState;

import billing.BillingManager;

import app.listener.GameStateListener;
import app.listener.ScoreListener;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.ModernPlayerScore;
import fi.pelmeza.data.PointType;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.dash.DashFairwayPointModel;
import fi.pelmeza.data.objectbox.FairwayBox;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.MessageBox;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.objectbox.ScoreBox;
import fi.pelmeza.service.FairwayRoutePointWorker;
import fi.pelmeza.service.GameWorker;
import fi.pelmeza.service.UpsiAbstractWorker;
import fi.pelmeza.service.alarm.GameAlarmService;
import fi.pelmeza.service.alarm.ScoreAlarmService;
import fi.pelmeza.ui.component.AddFairwayRoutePointButtons;
import fi.pelmeza.ui.component.NextTeeView;
import fi.pelmeza.ui.component.ScoreInputFairwayTopView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class ModernScoreInputActivity extends BaseProgressActivity implements ScoreListener, GameStateListener, CompassSheet.CompassListener, ScoreSheet.PuttingStatsListener {
    /**
     * These two keys serve as intent extra names in newIntent and as saved-state keys in
     * onSaveInstanceState, so onCreate can read either bundle the same way; finishActivity also
     * returns GAME_ID_KEY to the caller in edit mode.
     */
    private static final String GAME_ID_KEY = ModernScoreInputActivity.class.getSimpleName() + ".GAME_ID";
    private static final String GAME_EDIT_KEY = ModernScoreInputActivity.class.getSimpleName() + ".GAME_EDIT";
    public static final String EXTRA_GAME_ID_KEY = ModernScoreInputActivity.class.getSimpleName() + ".EXTRA_GAME_ID";
    /**
     * deleteGame puts the server gid under this key only when the game has one, so a caller that
     * finds no extra knows the game never had a server copy.
     */
    public static final String EXTRA_DELETE_GID_KEY = ModernScoreInputActivity.class.getSimpleName() + ".EXTRA_DELETE_GID";
    /**
     * A true value tells the caller the game changed. It is set by onGameRemoved, reloadGameState,
     * finishActivity outside edit mode, and onActivityResult when an edit reported the game
     * deleted.
     */
    public static final String UPDATE_KEY = ModernScoreInputActivity.class.getSimpleName() + ".UPDATE";

    /**
     * The bottom sheets are created once in onCreate and reused; each open method checks whether
     * the sheet's dialog is already showing before adding the same instance again.
     */
    private CompassSheet compassSheet;
    private ScoreSheet scoreSheet;
    private TextView skinsLabel;
    private FloatingActionButton menuButton;
    private FloatingActionButton puttsButton;
    private FloatingActionButton scoreButton;
    private FloatingActionButton compassButton;
    private NextTeeView nextTeeView;
    private ImageView messageBadge;
    /**
     * Read from the intent or from saved state. When true, the score, putts and next-tee views
     * stay hidden, distance updates are skipped, and back or finishActivity returns the game id
     * instead of UPDATE_KEY.
     */
    private boolean editMode;
    /**
     * This is the application's data repository: its isActive value becomes distanceEnabled, and
     * hasAnyAccess decides whether the putts button is shown.
     */
    private BillingManager featureSettings;
    /**
     * A separate tracker built in startRoutePoint for each route point, with the point model
     * attached so its broadcasts reach handleLocationPoint; it is stopped when the point is sent,
     * when attempts run out, or in onPause.
     */
    private LocationTracker pointTracker;

    /**
     * The long-lived tracker used for distance to basket and for the compass; onCreate builds it
     * with 10000 as the last argument, where the point tracker uses 1000.
     */
    private LocationTracker gpsTracker;
    /**
     * The most recent fix from any location broadcast. It becomes null when a broadcast carries no
     * location, or when onLocationLost stops the tracker while no distance is shown.
     */
    private Location lastLocation;
    private ScoreInputFairwayTopView fairwayTopView;
    private boolean distanceEnabled;
    private boolean locationEnabled;
    private boolean hintsEnabled;
    /**
     * mapAvailable comes from the app-wide virtual map switch and courseHasMap from this course;
     * the compass button needs both, plus a known tee.
     */
    private boolean mapAvailable;
    private boolean courseHasMap;
    /**
     * Set from the battery capacity in updateBatteryState and from the low/okay broadcasts through
     * setLowBattery; while true the top view shows the low-battery state and gpsTracker is
     * stopped.
     */
    private boolean batteryLow;

    private ScoreRepository scoreRepository;
    private ViewPager2 holePager;
    /**
     * Holds the pager's layout params from before enterFullscreen, so showFairwayViews can put
     * them back.
     */
    private ViewGroup.LayoutParams savedLayoutParams;
    private FairwayPagerAdapter pagerAdapter;
    /**
     * The local box id; -1 means no id was passed or saved, and onCreate then closes the screen
     * through onGameRemoved.
     */
    private long gameId;
    /**
     * Reassigned by the game result receiver, reloadGame and reloadGameState, so any handler may
     * see a newer object than onCreate loaded.
     */
    private GameBox game;
    /**
     * Keeps the "game finished on server" dialog to one showing per activity instance; it is never
     * reset, so dismissing the dialog with cancel does not bring it back.
     */
    private boolean endDialogShown;
    private GameOptionsDialog roundSheet;
    private HideFinishGameDialog endGameSheet;
    private BottomSheetMessageDialog locationPointSheet;
    private SelectLessScoreDialog lessScoreSheet;
    /**
     * Time of the last accepted menu tap on the elapsedRealtime clock; taps within 1000 ms of it
     * are ignored.
     */
    private long lastMenuClickTime = 0;
    /**
     * Time of the last accepted route point start; startRoutePoint rejects another within 10000
     * ms.
     */
    private long lastPointTime = 0;
    /**
     * True when the game already had scores at creation or the user has reached a hole page;
     * passed to getStartFairway when choosing where the pager should land.
     */
    private boolean hasPaged = false;
    /**
     * Set on every page selection, including those caused by setCurrentItem, and cleared only in
     * onPause; while true, server refreshes neither notify fragments nor move the pager.
     */
    private boolean pageScrolling = false;
    /**
     * True between enterFullscreen and showFairwayViews; server refreshes leave fragments alone
     * during that time.
     */
    private boolean fullscreen = false;
    /**
     * Only the most recently created alert is tracked here; onStop dismisses it if it is still
     * showing, so older dialogs are not covered.
     */
    private AlertDialog currentDialog = null;

    private final IntentFilter messageFilter = new IntentFilter("MessageNotificationProcessor.UPDATE_MESSAGE");
    private final IntentFilter gameResultFilter = new IntentFilter(GameWorker.ACTION_GET_FULL_GAME_RESULT);
    private final IntentFilter locationFilter = new IntentFilter(LocationTracker.LOCATION_ACTION);
    /**
     * Field initializers run before onCreate, so this calls createBatteryFilter on the half-built
     * activity; the method touches no instance state, which keeps that call valid.
     */
    private final IntentFilter batteryFilter = new IntentFilter(createBatteryFilter());

    /**
     * Handles the server full-game result that fetchFullGame requests: code 200 refreshes the
     * screen, 404 tells the user the game is gone, and any other code, including the -1 default
     * for a missing extra, is ignored.
     */
    private final BroadcastReceiver gameResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int gameGid = intent.getIntExtra(GameWorker.EXTRA_GAME_GID, -1);
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, -1);
            if (resultCode == 200) {
                // In edit mode the game is reloaded by gid and the fragments receive request code
                // 21500, the same code onActivityResult forwards after an edit, so they refresh
                // along one path.
                if (editMode) {
                    GameRepository gameRepository = new GameRepository(ModernScoreInputActivity.this);
                    game = gameRepository.findGameByGid(gameGid);
                    if (game != null && holePager.getAdapter() != null) {
                        if (!pageScrolling && !fullscreen) {
                            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                                if (fragment != null) {
                                    fragment.onActivityResult(21500, Activity.RESULT_OK, null);
                                }
                            }
                        }
                    }
                    // The progress indicator is hidden in edit mode even when the gid matched no
                    // local game.
                    showProgressAsync(false);
                } else {
                    // A null adapter means onCreate did not reach pager setup, so there are no
                    // hole pages to refresh.
                    if (holePager.getAdapter() != null) {
                        GameRepository gameRepository = new GameRepository(ModernScoreInputActivity.this);
                        game = gameRepository.findGameByGid(gameGid);
                        // A missing game, fairway list or player list at this point means the game
                        // was removed locally, so the screen closes after a toast.
                        if (game == null || game.getFairways() == null || game.getPlayers() == null) {
                            Toast.makeText(ModernScoreInputActivity.this, R.string.msg_game_removed, Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            if (!pageScrolling && !fullscreen && !editMode && game.getEnded() == null) {
                                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                                    if (fragment != null) {
                                        fragment.onActivityResult(21500, Activity.RESULT_OK, null);
                                    }
                                }

                                // With automatic fairway change on, the pager jumps to the fairway
                                // getStartFairway picks from the recorded scores and current
                                // position.
                                if (SettingsPrefs.getInstance(ModernScoreInputActivity.this).isAutomaticFairwayChange()) {
                                    int startFairway = ScoreStatsUtil.getStartFairway(ModernScoreInputActivity.this, gameId, hasPaged, holePager.getCurrentItem());
                                    holePager.setCurrentItem(startFairway);
                                }
                            }
                            // The server reports the game ended. The first time this is seen, the
                            // user must confirm: finish saves and opens the game data, while
                            // cancel leaves the screen as is.
                            if (game.getEnded() != null) {
                                if (!endDialogShown) {
                                    endDialogShown = true;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ModernScoreInputActivity.this);
                                    builder
                                            .setTitle(R.string.game_finish_confirm)
                                            .setPositiveButton(R.string.game_finish, (dialog, which) -> onFinishGameConfirmed(dialog, which))
                                            .setNegativeButton(R.string.cancel, (dialog, which) -> doNothing(dialog, which));

                                    currentDialog = builder.create();
                                    // Disabling outside touch forces a choice of one of the
                                    // buttons.
                                    currentDialog.setCanceledOnTouchOutside(false);
                                    currentDialog.show();
                                }
                            }
                        }
                    }
                }
            } else if (resultCode == 404) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ModernScoreInputActivity.this);
                builder
                        .setTitle(R.string.msg_game_removed)
                        .setPositiveButton(R.string.ok, (dialog, which) -> onGameMissingConfirmed(dialog, which));

                currentDialog = builder.create();
                currentDialog.setCanceledOnTouchOutside(false);
                currentDialog.show();
            }
        }

        private void onGameMissingConfirmed(DialogInterface dialog, int which) {
            finish();
        }

        private void onFinishGameConfirmed(DialogInterface dialog, int which) {
            finishGame(true);
        }
    };

    /**
     * Reacts only to message updates for this game's thread: it refreshes the badge, which also
     * clears the thread's notifications, and optionally vibrates. The pattern {0, 200} means no
     * delay then 200 ms of vibration, and -1 means no repeat.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String threadId = intent.getStringExtra("MessageNotificationProcessor.UPDATE_MESSAGE_THREAD");
            if (threadId != null && game.getThread() != null && threadId.equals(game.getThread())) {
                refreshMessageBadge();
                if (SettingsPrefs.getInstance(ModernScoreInputActivity.this).isNewMessageVibrate()) {
                    long[] pattern = {0, 200};
                    Vibrator v = (Vibrator) ModernScoreInputActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(pattern, -1);
                }

            }
        }
    };

    /**
     * Both trackers broadcast on the same action. A broadcast carrying a point model is handled as
     * a route point attempt, any other fix refreshes the distance to basket, and a broadcast
     * without a location only toggles the location alert.
     */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                boolean serviceDisabled = intent.getBooleanExtra(LocationTracker.EXTRA_SERVICE_DISABLED, false);
                lastLocation = intent.getParcelableExtra(LocationTracker.EXTRA_LOCATION);
                if (lastLocation != null) {
                    DashFairwayPointModel dashFairwayPointModel = (DashFairwayPointModel) intent.getSerializableExtra(LocationTracker.EXTRA_DATA);
                    if (dashFairwayPointModel != null) {
                        handleLocationPoint(dashFairwayPointModel);
                    } else {
                        updateDistanceToBasket();
                    }
                } else {
                    // The location alert is shown or dismissed only while the compass sheet is not
                    // open.
                    if (compassSheet.getDialog() == null || (compassSheet.getDialog() != null && !compassSheet.getDialog().isShowing())) {
                        if (layoutView != null) {
                            if (serviceDisabled) {
                                app.common.LocationAlerts.showLocationAlert(ModernScoreInputActivity.this, layoutView);
                            } else {
                                app.common.LocationAlerts.dismissLocationAlert(ModernScoreInputActivity.this, layoutView);
                            }
                        }
                    }
                }
            }
        }
    };

    // Maximum number of attempts to add a route point before giving up.
    final int MAX_ATTEMPTS = 5;
    // The minimum accuracy that the location point has to have in order for us to consider adding a
    // location point to the server.
    final float ACCURACY_LIMIT = 8;
    /**
     * State of the route point being recorded: startRoutePoint clears pointAdded and attemptCount,
     * and a finished attempt clears attemptCount and bestAccuracy. The value 999 lies above any
     * accuracy the limit accepts, so the first fix always replaces it.
     */
    boolean pointAdded = false;
    int attemptCount = 0;
    float bestAccuracy = 999;

    /**
     * Records a tee or basket point for the hole on screen. Pager position p maps to fairway index
     * p - 1 because page 0 has no fairway, so this must only run while a hole page is current. The
     * page fragment is found by the "f" + itemId tag that ViewPager2's FragmentStateAdapter gives
     * its fragments; its point buttons may be null, which startRoutePoint allows.
     */
    private void addRoutePoint(final PointType type, final View view) {
        hideLocationPointBottomSheet(view);
        final FairwayBox fairway = game.getFairways().get(holePager.getCurrentItem() - 1);
        int currentItem = holePager.getCurrentItem();
        long itemId = pagerAdapter.getItemId(currentItem);
        Fragment currentFragment = null;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (Objects.equals(fragment.getTag(), "f" + itemId)) {
                currentFragment = fragment;
                break;
            }
        }

        AddFairwayRoutePointButtons addFairwayRoutePointButtons = null;
        if (currentFragment != null && currentFragment.getView() != null) {
            addFairwayRoutePointButtons = currentFragment.getView().findViewById(R.id.add_point_buttons);
        }
        boolean isFirst = startRoutePoint(addFairwayRoutePointButtons, fairway.getGId(), type);
        // The analytics event is logged only when startRoutePoint actually began tracking, not
        // when it was refused.
        if (isFirst) {
            Bundle data = new Bundle();
            data.putString("route_point_source", "menu");
            data.putString("route_point_type", type.toString().toLowerCase());
            analytics.logEvent("add_route_point", data);
        }
    }

    /**
     * The game is only marked deleted in the repository rather than removed. The caller receives
     * RESULT_OK together with the server gid when there is one.
     */
    private void deleteGame() {
        logEvent("game_cancelled");
        Intent intent = new Intent();
        if (game.getGId() != null) {
            intent.putExtra(EXTRA_DELETE_GID_KEY, game.getGId());
        }
        GameRepository gameRepository = new GameRepository(ModernScoreInputActivity.this);
        gameRepository.markGameDeleted(game);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Sends the score alarm trigger, calls reopenGame for the game, and sends the game alarm
     * trigger with the box id. With save true it opens GameDataActivity flagged as ended and
     * closes this screen; with false it stays and only reloads the game and sets the update
     * result.
     */
    private void finishGame(boolean save) {
        sendBroadcast(new Intent(ScoreAlarmService.SCORE_TRIGGER));
        GameRepository gameRepository = new GameRepository(ModernScoreInputActivity.this);
        gameRepository.reopenGame(game.getId());
        Intent alarmIntent = new Intent(GameAlarmService.GAME_TRIGGER);
        alarmIntent.putExtra(GameAlarmService.GAME_ID, game.getId());
        sendBroadcast(alarmIntent);
        if (save) {
            logEvent("game_ended");
            Intent intent = GameDataActivity.newIntentByBoxId(this, game.getId());
            intent.putExtra(GameDataActivity.EXTRA_GAME_ENDED, true);
            startActivity(intent);
            finishActivity();
        } else {
            reloadGameState();
        }
    }

    /**
     * Only low and okay actions are listed, and these arrive on transitions, so updateBatteryState
     * reads the capacity directly to learn the state at start and on resume.
     */
    public IntentFilter createBatteryFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        return intentFilter;
    }

    /**
     * The hide methods take a View so they can be used as click handlers. Each checks isAdded
     * before dismissing, and dismissAllowingStateLoss avoids the exception a plain dismiss throws
     * after the activity state is saved.
     */
    public void hideBottomSheet(View view) {
        if (roundSheet != null && roundSheet.isAdded()) {
            roundSheet.dismissAllowingStateLoss();
        }
    }

    public void hideEndGameBottomSheet(View view) {
        if (endGameSheet != null && endGameSheet.isAdded()) {
            endGameSheet.dismissAllowingStateLoss();
        }
    }

    public void hideLessScoreBottomSheet(View view) {
        if (lessScoreSheet != null && lessScoreSheet.isAdded()) {
            lessScoreSheet.dismissAllowingStateLoss();
        }
    }

    public void hideLocationPointBottomSheet(View view) {
        if (locationPointSheet != null && locationPointSheet.isAdded()) {
            locationPointSheet.dismissAllowingStateLoss();
        }
    }

    /**
     * The single ScoreSheet instance is added only when its dialog is not showing. The score is
     * unboxed into the bundle, and saveScores only calls this with a non-null score.
     */
    @Override
    public void openScoreSheet(long fairwayId, long playerId, Integer score, boolean hasMultiplePlayers) {
        if (scoreSheet == null || scoreSheet.getDialog() == null || !scoreSheet.getDialog().isShowing()) {
            Bundle data = new Bundle();
            data.putLong(ScoreSheet.ARG_PLAYER_ID, playerId);
            data.putLong(ScoreSheet.ARG_FAIRWAY_ID, fairwayId);
            data.putInt(ScoreSheet.ARG_SCORE, score);
            data.putBoolean(ScoreSheet.ARG_ALL_STAR_SCORE, hasMultiplePlayers);
            scoreSheet.setArguments(data);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(scoreSheet, scoreSheet.getTag());
            fragmentTransaction.commit();
        }
    }

    /**
     * Called for each fix from the point tracker. A fix with accuracy above 0 and at most 8 is
     * sent to the server at once; any other fix counts as one failed attempt. With accuracy 5 the
     * point is sent on the first fix. With five fixes at 12 each, attemptCount goes 1 through 5,
     * then equals MAX_ATTEMPTS, and the failure is recorded.
     */
    private void handleLocationPoint(DashFairwayPointModel fairwayPointModel) {
        try {
            if (!pointAdded) {
                if (attemptCount <= MAX_ATTEMPTS) {
                    String message = "Attempt number " + (attemptCount + 1) + "/" + MAX_ATTEMPTS;
                    if (lastLocation != null) {
                        long fairwayId = fairwayPointModel.getFairwayId();
                        PointType pointType = fairwayPointModel.getType();

                        String pointInfo = "Fairway id: " + fairwayId + ", route point type: " + pointType.name();
                        String accuracyInfo = "Accuracy: " + lastLocation.getAccuracy();
                        // Admin users see a progress toast with the attempt number and accuracy
                        // for each fix.
                        if (UserSession.getInstance(this).isAdmin()) {
                            String debugMessage = "Väyläpisteen lisäysyritys " + (attemptCount + 1) + "/" + MAX_ATTEMPTS + ". Tarkkuus: " + lastLocation.getAccuracy();
                            Toast.makeText(this, debugMessage, Toast.LENGTH_SHORT).show();
                        }

                        // bestAccuracy keeps the smallest accuracy seen in this recording, for the
                        // success or failure report.
                        if (lastLocation.getAccuracy() < bestAccuracy) {
                            bestAccuracy = lastLocation.getAccuracy();
                        }

                        // Android reports an accuracy of 0 when a fix has none, so the lower bound
                        // keeps such fixes from being sent.
                        if (lastLocation.getAccuracy() > 0 && lastLocation.getAccuracy() <= ACCURACY_LIMIT) {
                            try {
                                // If the worker call throws, pointAdded stays false and this fix
                                // does not count toward attemptCount, so the next fix tries again.
                                FairwayRoutePointWorker.addFairwayPoint(this, fairwayId, lastLocation.getLatitude(), lastLocation.getLongitude(), pointType.name());
                                pointAdded = true;
                            } catch (Exception e) {
                                message += "Something went wrong while adding the point: " + e;
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        } else if (attemptCount <= MAX_ATTEMPTS) {
                            attemptCount++;
                        }
                    } else {
                        attemptCount++;
                    }

                }
            }
            // Ends the recording when the point was sent or the attempts ran out: the counter and
            // best accuracy are reset and the point tracker is stopped, which ends further fixes
            // for this point.
            if (pointAdded || attemptCount == MAX_ATTEMPTS) {
                attemptCount = 0;
                if (pointAdded) {
                    if (UserSession.getInstance(this).isAdmin()) {
                        String successMessage = "Väyläpiste lähetetty palvelimelle. Tarkkuus: " + bestAccuracy;
                        Toast.makeText(this, successMessage, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // An exhausted attempt is reported to Crashlytics as a non-fatal exception
                    // that includes the best accuracy reached.
                    String message = "Point not tracked. Location points were too inaccurate. Best accuracy was: " + bestAccuracy;
                    FirebaseCrashlytics.getInstance().recordException(new Exception(message));

                    if (UserSession.getInstance(this).isAdmin()) {
                        String errorMessage = "Väyläpiste ei ollut tarpeeksi tarkka. Paras tarkkuus: " + bestAccuracy;
                        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }

                bestAccuracy = 999; // Reset best accuracy between attempts
                if (pointTracker != null) {
                    pointTracker.stop();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.w(this.getClass().getName(), "Something went wrong while receiving location point.", e);
        }
    }

    /**
     * Pairs with onCreate, which reads GAME_ID_KEY with -1 as its default and treats -1 as no
     * game.
     */
    public static Intent newIntent(Context context, Long gameId, boolean editMode) {
        Intent intent = new Intent(context, ModernScoreInputActivity.class);
        intent.putExtra(GAME_ID_KEY, gameId);
        intent.putExtra(GAME_EDIT_KEY, editMode);
        return intent;
    }

    /**
     * After the skins order screen returns OK the adapter rebinds all pages, so they reflect the
     * new fairway order.
     */
    private void onSkinsOrderResult(final ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Registered at field initialization because the Activity Result API requires registration
     * before the activity is started.
     */
    private final ActivityResultLauncher<Intent> skinsOrderLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onSkinsOrderResult(result)
    );

    /**
     * Taps within 1000 ms of the last accepted one are dropped. elapsedRealtime is used because
     * wall-clock changes do not affect it. The compass option is enabled only when the current
     * hole's tee is known.
     */
    private void openRoundSheet(View view) {
        if (SystemClock.elapsedRealtime() - lastMenuClickTime < 1000) {
            return;
        }
        lastMenuClickTime = SystemClock.elapsedRealtime();
        if (roundSheet == null || roundSheet.getDialog() == null || !roundSheet.getDialog().isShowing()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            Bundle arguments = new Bundle();
            arguments.putLong(GameOptionsDialog.GAME_ID_KEY, gameId);
            arguments.putBoolean(GameOptionsDialog.EDITS_KEY, editMode);
            arguments.putBoolean(GameOptionsDialog.COMPASS_ENABLED_KEY, fairwayTopView.getCurrentTee() != null);
            arguments.putBoolean(GameOptionsDialog.VIRTUAL_MAP_FEATURES_ENABLED_KEY, mapAvailable);
            roundSheet.setArguments(arguments);
            fragmentTransaction.add(roundSheet, roundSheet.getTag());
            fragmentTransaction.commit();
        }
    }

    /**
     * Used for page 0: every hole control is hidden and the distance tracker is stopped, because
     * no distance is shown there.
     */
    private void hideFairwayViews() {
        fairwayTopView.setVisibility(View.GONE);
        menuButton.setVisibility(View.GONE);
        puttsButton.setVisibility(View.GONE);
        scoreButton.setVisibility(View.GONE);
        messageBadge.setVisibility(View.GONE);
        compassButton.setVisibility(View.GONE);
        nextTeeView.setVisibility(View.GONE);
        skinsLabel.setVisibility(View.GONE);
        if (gpsTracker != null) {
            gpsTracker.stop();
        }
    }

    /**
     * With unread messages the badge becomes visible only off page 0, and on page 0 its visibility
     * is left as it is; with none it is hidden. The thread's notifications are cleared on every
     * call.
     */
    private void refreshMessageBadge() {
        if (game.getThread() != null) {
            MessageRepository messageRepository = new MessageRepository(this);
            long unreadMessages = messageRepository.countUnreadMessages(game.getThread());
            if (unreadMessages > 0) {
                if (holePager != null && holePager.getCurrentItem() != 0) {
                    messageBadge.setVisibility(View.VISIBLE);
                }
            } else {
                messageBadge.setVisibility(View.GONE);
            }
            cancelMessageNotifications();
        }
    }

    /**
     * Notifications are cancelled by each message gid's int value and by the thread string's
     * hashCode, so these ids must match the ids the notifications were posted with.
     */
    private void cancelMessageNotifications() {
        // Remove message notifications.
        if (game.getThread() != null) {
            MessageRepository messageRepository = new MessageRepository(this);
            List<MessageBox> messageBoxList = messageRepository.getThreadMessageIds(game.getThread());
            if (messageBoxList != null) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                for (MessageBox messageBox : messageBoxList) {
                    if (messageBox.getGId() != null) {
                        notificationManager.cancel(messageBox.getGId().intValue());
                    }
                }
                notificationManager.cancel(game.getThread().hashCode());
            }
        }
    }

    /**
     * fairwayId here is the pager position, so fairways.get(position - 1) is the hole on screen.
     * findNextFairway returns -1 when no next hole exists, which leaves the next-tee data null.
     * Distance in the top view is shown once any player has a throw amount on this fairway.
     */
    private void showFairwayHole(int fairwayId) {
        fairwayTopView.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.VISIBLE);

        nextTeeView.setVisibility(View.GONE);

        if (!editMode) {
            scoreButton.setVisibility(View.VISIBLE);
            refreshMessageBadge();
        }

        if (!editMode && featureSettings.hasAnyAccess()) {
            puttsButton.setVisibility(View.VISIBLE);
        }

        if (game != null && game.getFairways() != null) {
            FairwayBox fairway = game.getFairways().get(fairwayId - 1);

            if (fairway != null) {
                RoutePointRepository routePointRepository = new RoutePointRepository(this);
                LatLng teeLatLng = routePointRepository.getTeeLatLng(fairway);
                LatLng basketLatLng = routePointRepository.getBasketLatLng(fairway);
                LatLng nextTeeLatLng = null;
                Integer nextTeeNumber = null;
                int nextFairwayNumber = ScoreStatsUtil.findNextFairway(this, gameId, fairway.getNumber());
                if (nextFairwayNumber != -1) {
                    FairwayBox nextFairway = game.getFairways().get(nextFairwayNumber - 1);
                    nextTeeLatLng = routePointRepository.getTeeLatLng(nextFairway);
                    nextTeeNumber = nextFairway.getNumber();
                }

                boolean showDistance = false;

                for (PlayerBox player : game.getPlayers()) {
                    ScoreBox playerScore = scoreRepository.findByFairwayAndPlayer(fairway.getId(), player.getId());
                    if (playerScore != null && playerScore.getThrowAmount() != null) {
                        showDistance = true;
                        break;
                    }
                }

                fairwayTopView.setFairway(hintsEnabled, fairway, teeLatLng, basketLatLng, nextTeeLatLng, nextTeeNumber, showDistance);
                // As in the round options, the Tee compass is offered only when the hole's tee is known.
                compassButton.setVisibility(courseHasMap && mapAvailable && fairwayTopView.getCurrentTee() != null ? View.VISIBLE : View.GONE);
                // Outside edit mode and with the map on, the distance choice goes like this:
                // distance locked shows the lock; when location is enabled, a good battery plus a
                // known basket shows the distance from the last fix and starts the tracker, while
                // low battery or a missing basket shows the reason and stops it. When location is
                // disabled, nothing changes.
                if (!editMode && mapAvailable) {
                    if (distanceEnabled) {
                        if (locationEnabled) {
                            if (!batteryLow && basketLatLng != null) {
                                if (lastLocation != null) {
                                    fairwayTopView.setDistanceToBasket(lastLocation);
                                }
                                if (gpsTracker != null) {
                                    gpsTracker.start2();
                                }
                            } else {
                                if (batteryLow) {
                                    fairwayTopView.showLowBattery();
                                } else {
                                    fairwayTopView.showNoBasketLocation();
                                }
                                if (gpsTracker != null) {
                                    gpsTracker.stop();
                                }
                            }
                        }
                    } else {
                        fairwayTopView.showDistanceLocked();
                    }
                }

                // Skins games show a label with the fairway's position in the skins order from
                // getFairwayPosition; other games hide it.
                if (game.getScore_config() != null && ScoreConfig.SKINS.toString().equals(game.getScore_config())) {
                    skinsLabel.setText(getResources().getString(R.string.skins_label, ScoreStatsUtil.getFairwayPosition(game, fairway.getNumber())));
                    skinsLabel.setVisibility(View.VISIBLE);
                } else {
                    skinsLabel.setVisibility(View.GONE);
                }

                // The next-tee shortcut needs the map, a non-edit game, a known next tee and the
                // top view's own readiness check; the same test is used in showNextTeeIfReady and
                // showFairwayViews.
                if (mapAvailable && !editMode && fairwayTopView.getNextTee() != null && fairwayTopView.canShowNextTee()) {
                    nextTeeView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Going low stops the tracker and shows the warning. Going okay only clears the flag; the
     * distance returns on the next fix or hole change.
     */
    private void setLowBattery(boolean lowBattery) {
        batteryLow = lowBattery;

        if (lowBattery) {
            fairwayTopView.showLowBattery();
            if (gpsTracker != null) {
                gpsTracker.stop();
            }
        }
    }

    /**
     * Also called from onCreate before any view is set, so it uses only a toast and the result
     * intent, then finishes.
     */
    private void onGameRemoved() {
        Log.w(this.getClass().getName(), "Game removed");
        Toast.makeText(this, R.string.msg_game_not_found, Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.putExtra(UPDATE_KEY, true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Request code 21500 comes from editGame. A result whose extras flag gameDeletedExtra closes
     * this screen with UPDATE_KEY; a result with data but without the flag does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Data with gameDeletedExtra closes this screen too. No data means the edit returned
            // normally, and the fragments refresh.
            if (requestCode == 21500) {
                if (data != null) {
                    Bundle extraData = data.getExtras();
                    if (extraData != null && extraData.getBoolean(EditGameActivity.gameDeletedExtra)) {
                        Intent intent = new Intent();
                        intent.putExtra(UPDATE_KEY, true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else {
                    for (Fragment childFragment : getSupportFragmentManager().getFragments()) {
                        if (childFragment != null) {
                            childFragment.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
            }
        }
    }

    /**
     * In edit mode, back goes through finishActivity so the caller receives the game id as the
     * result.
     */
    @Override
    public void onBackPressed() {
        if (editMode) {
            finishActivity();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the layout inflates with it; the theme choice
        // depends on whether the data repository is active.
        setTheme(SettingsPrefs.getInstance(this).getDialogThemeRes(((UpsiApplication) getApplicationContext()).getDataRepository().isActive()));
        setContentView(R.layout.activity_score_input_modern);

        // The id and mode come from the intent on the first start and from saved state when the
        // activity is recreated; a missing intent bundle closes the screen.
        if (savedInstanceState == null) {
            Bundle intentArgs = getIntent().getExtras();
            if (intentArgs == null) {
                onGameRemoved();
            } else {
                this.gameId = intentArgs.getLong(GAME_ID_KEY, -1);
                this.editMode = intentArgs.getBoolean(GAME_EDIT_KEY, false);
            }
        } else {
            this.gameId = savedInstanceState.getLong(GAME_ID_KEY, -1);
            this.editMode = savedInstanceState.getBoolean(GAME_EDIT_KEY, false);
        }

        if (gameId != -1) {
            GameRepository gameRepository = new GameRepository(this);
            game = gameRepository.getGameById(gameId);
            // A game without a course or without fairways is also marked deleted before closing; a
            // game missing only its players is closed without being marked.
            if (game == null || game.getId() == null || game.getCourseId() == null || game.getFairways() == null || game.getPlayers() == null) {
                if (game != null && game.getId() != null && game.getCourseId() == null) {
                    gameRepository.markGameDeleted(game);
                } else if (game != null && game.getId() != null && game.getFairways() == null) {
                    gameRepository.markGameDeleted(game);
                }
                onGameRemoved();
            } else {
                featureSettings = ((UpsiApplication) getApplicationContext()).getDataRepository();
                scoreRepository = new ScoreRepository(this);

                LayoutInflater permissionInflater = getLayoutInflater();
                // The permission layout is laid over the content, and statusView and layoutView
                // are set from it; the location alerts later attach to layoutView.
                View permissionView = permissionInflater.inflate(R.layout.layout_permission, (ViewGroup) findViewById(android.R.id.content), false);
                addContentView(permissionView, permissionView.getLayoutParams());
                statusView = findViewById(R.id.loading);
                layoutView = findViewById(R.id.fragment_permission_layout);
                roundSheet = new GameOptionsDialog();
                endGameSheet = new HideFinishGameDialog();
                locationPointSheet = new BottomSheetMessageDialog();
                lessScoreSheet = new SelectLessScoreDialog();
                scoreSheet = new ScoreSheet();
                compassSheet = new CompassSheet();
                compassSheet.setListener(this);

                locationEnabled = app.prefs.SettingsPrefs.getInstance(this).isGpsLocation();
                courseHasMap = app.common.MarkerFactory.hasVirtualMap(this, game.getCourseId());
                hintsEnabled = ScoreStatsUtil.isFairwayDistanceShown(this);
                mapAvailable = app.common.MarkerFactory.isVirtualMapEnabled(this);
                hasPaged = ScoreStatsUtil.hasScores(this, gameId);
                distanceEnabled = featureSettings.isActive();

                menuButton = findViewById(R.id.round_menu);
                puttsButton = findViewById(R.id.game_putts);
                scoreButton = findViewById(R.id.game_score);
                compassButton = findViewById(R.id.fairway_compass);
                nextTeeView = findViewById(R.id.fairway_next_tee);
                nextTeeView.setOnClickListener(this::showNextTeeCompass);
                messageBadge = findViewById(R.id.message_badge);
                fairwayTopView = findViewById(R.id.score_input_top_layout);
                skinsLabel = findViewById(R.id.skins_label);
                // The word under each bottom button shows only while its button does.
                View[][] wordedButtons = {{menuButton, findViewById(R.id.round_menu_label)}, {scoreButton, findViewById(R.id.game_score_label)},
                        {puttsButton, findViewById(R.id.game_putts_label)}, {compassButton, findViewById(R.id.fairway_compass_label)}, {messageBadge, findViewById(R.id.message_badge_label)}};
                menuButton.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                    for (View[] worded : wordedButtons) {
                        worded[1].setVisibility(worded[0].getVisibility());
                    }
                });

                gpsTracker = new LocationTracker(this, 100, 20, true, 10000);
                // This runs after fairwayTopView is assigned, since updateBatteryState writes to
                // it, and before the pager exists, so batteryLow is known when the first hole is
                // shown.
                updateBatteryState();

                menuButton.setOnClickListener(view -> openRoundSheet(view));
                setProgressImmediate(false);
                pagerAdapter = new FairwayPagerAdapter(this, gameId, game.getFairways());
                holePager = findViewById(R.id.score_input_view_pager);
                holePager.setAdapter(pagerAdapter);
                // Keeping one page on each side alive means neighbouring holes keep their
                // fragments while paging.
                holePager.setOffscreenPageLimit(1);
                // Marks this game's message thread as the active thread while the screen is in
                // use; onPause clears it.
                setLocationTracking(true);
                refreshMessageBadge();
                holePager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        pageScrolling = true;
                        // A game whose length is null is treated as removed and the screen closes.
                        if (game == null || game.getLength() == null) {
                            onGameRemoved();
                        } else {
                            if (position == 0) {
                                hideFairwayViews();
                            } else {
                                hasPaged = true;
                                showFairwayHole(position);
                            }
                        }
                    }
                });
                // A game that already has scores opens at the fairway getStartFairway picks
                // instead of page 0.
                if (hasPaged) {
                    int startFairway = ScoreStatsUtil.getStartFairway(this, gameId, true, holePager.getCurrentItem());
                    holePager.setCurrentItem(startFairway);
                }
            }
        } else {
            onGameRemoved();
        }
    }

    /**
     * Before pausing, an unended game's pager returns to its start fairway. Both trackers stop,
     * the best accuracy resets for the next point, and the scrolling and fullscreen flags are
     * cleared so that refreshes after resume apply again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (holePager != null && !editMode) {
            if (game != null && game.getEnded() == null) {
                int startFairway = ScoreStatsUtil.getStartFairway(this, gameId, hasPaged, holePager.getCurrentItem());
                holePager.setCurrentItem(startFairway);
            }
        }
        if (pointTracker != null) {
            bestAccuracy = 999; // Reset best accuracy between attempts
            pointTracker.stop();
        }
        if (gpsTracker != null) {
            gpsTracker.stop();
        }

        pageScrolling = false;
        fullscreen = false;
        setLocationTracking(false);
    }

    /**
     * On resume the server copy is requested again and the battery and badge are refreshed. The
     * distance tracker restarts only if the distance is visible on a shown top view or the compass
     * sheet is open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setLocationTracking(true);
        fetchFullGame();
        updateBatteryState();
        refreshMessageBadge();

        if (gpsTracker != null && fairwayTopView != null && fairwayTopView.getVisibility() == View.VISIBLE && fairwayTopView.isDistanceVisible()) {
            if (gpsTracker != null) {
                gpsTracker.start2();
            }
        } else if (compassSheet.getDialog() != null && compassSheet.getDialog().isShowing()) {
            gpsTracker.start2();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(GAME_ID_KEY, gameId);
        outState.putBoolean(GAME_EDIT_KEY, editMode);
    }

    /**
     * The four receivers live from onStart to onStop, so broadcasts sent while the screen is
     * stopped are not delivered.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerReceiver(messageReceiver, messageFilter);
        registerReceiver(gameResultReceiver, gameResultFilter);
        registerReceiver(locationReceiver, locationFilter);
        registerReceiver(batteryReceiver, batteryFilter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * each case is caught and recorded so the others still get removed.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (messageReceiver != null) {
            try {
                unregisterReceiver(messageReceiver);
            } catch (IllegalArgumentException e) {
                e.getLocalizedMessage();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        if (gameResultReceiver != null) {
            try {
                unregisterReceiver(gameResultReceiver);
            } catch (IllegalArgumentException e) {
                e.getLocalizedMessage();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        if (locationReceiver != null) {
            try {
                unregisterReceiver(locationReceiver);
            } catch (IllegalArgumentException e) {
                e.getLocalizedMessage();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        if (batteryReceiver != null) {
            try {
                unregisterReceiver(batteryReceiver);
            } catch (IllegalArgumentException e) {
                e.getLocalizedMessage();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // A dialog left open after onStop is dismissed here.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    /**
     * Declared after onStart in the source, but field initializers finish before any lifecycle
     * method runs, so it is set when onStart registers it.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_BATTERY_LOW.equals(action)) {
                setLowBattery(true);
            } else if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
                setLowBattery(false);
            }
        }
    };

    /**
     * A capacity below 15 percent counts as low: 14 is low and 15 is not. Outside edit mode, with
     * both the map and location on, the top view then shows the lock, the low-battery state or the
     * distance from the last fix.
     */
    private void updateBatteryState() {
        BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
        batteryLow = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) < 15;

        if (!editMode && mapAvailable && locationEnabled) {
            if (distanceEnabled) {
                if (batteryLow) {
                    fairwayTopView.showLowBattery();
                } else {
                    fairwayTopView.setDistanceToBasket(lastLocation);
                }
            } else {
                fairwayTopView.showDistanceLocked();
            }
        }
    }

    /**
     * Runs on every ordinary fix. Unlike updateBatteryState, low battery is shown here even when
     * location is disabled, and nothing changes without a fix or without the map.
     */
    private void updateDistanceToBasket() {
        if (!editMode) {
            if (lastLocation != null && mapAvailable) {
                if (!batteryLow) {
                    if (locationEnabled) {
                        if (distanceEnabled) {
                            fairwayTopView.setDistanceToBasket(lastLocation);
                        } else {
                            fairwayTopView.showDistanceLocked();
                        }
                    }
                } else {
                    fairwayTopView.showLowBattery();
                }
            }
        }
    }

    /**
     * Reloads the game from the repository by its box id and sets an update result without closing
     * the screen.
     */
    private void reloadGameState() {
        GameRepository gameRepository = new GameRepository(this);
        game = gameRepository.getGameById(game.getId());

        Intent intent = new Intent();
        intent.putExtra(UPDATE_KEY, true);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * A game with no server gid (null or -1) cannot be fetched, so only the local jump to the
     * start fairway happens. Otherwise GameWorker is asked for the full game, and its answer comes
     * back through gameResultReceiver.
     */
    private void fetchFullGame() {
        if (game.getGId() == null || game.getGId() == -1) {
            if (!pageScrolling && !fullscreen && !editMode && game.getEnded() == null) {
                if (SettingsPrefs.getInstance(this).isAutomaticFairwayChange()) {
                    int startFairway = ScoreStatsUtil.getStartFairway(this, gameId, hasPaged, holePager.getCurrentItem());
                    holePager.setCurrentItem(startFairway);
                }
            }
        } else {
            GameWorker.getFullGame(this, game.getGId());
        }
    }

    /**
     * Asks before discarding, and the discard button calls deleteGame. Button colours are set
     * after show() because AlertDialog returns no buttons before it is shown.
     */
    public void cancelGame(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ModernScoreInputActivity.this);
        builder
                .setTitle(R.string.dialog_discard_game_title)
                .setMessage(R.string.dialog_discard_game_msg)
                .setPositiveButton(R.string.dialog_discard_btn, (dialog, which) -> onCancelConfirmed(dialog, which))
                .setNegativeButton(R.string.back, (dialog, which) -> doNothing(dialog, which));

        currentDialog = builder.create();
        currentDialog.show();
        currentDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.bootstrap_dark_blue));
        currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.bootstrap_dark_blue));
    }

    private void onCancelConfirmed(DialogInterface dialog, int which) {
        deleteGame();
    }

    /**
     * The dialog closes itself when a button is clicked, so this handler needs no body.
     */
    private static void doNothing(DialogInterface dialog, int which) {
        // do nothing
    }

    /**
     * The destructive choice is placed on the negative button and cancel on the neutral one.
     */
    public void deleteCurrentGame(View view) {
        hideEndGameBottomSheet(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(ModernScoreInputActivity.this, R.style.Theme_MaterialComponents_DayNight_Dialog_Alert);
        builder.setMessage(R.string.game_delete_alert);
        builder.setTitle(R.string.dialog_discard_game_title);
        builder.setNegativeButton(R.string.game_delete_alert, (dialog, which) -> onDeleteConfirmed(dialog, which));
        builder.setNeutralButton(R.string.dialog_cancel, (dialog, which) -> dismissDialog(dialog, which));

        currentDialog = builder.create();
        currentDialog.show();
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteGame();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Only editable games open the edit screen; its result returns with request code 21500 to
     * onActivityResult.
     */
    public void editGame(View view) {
        hideBottomSheet(view);
        if (game.getEditable()) {
            Intent intent = EditGameActivity.createIntent(ModernScoreInputActivity.this, game.getId());
            startActivityForResult(intent, 21500);
        }
    }

    /**
     * Only skins games open the order screen, and the result goes to onSkinsOrderResult.
     */
    public void editSkinsOrder(View view) {
        if (game != null && game.getId() != null && ScoreConfig.SKINS.toString().equals(game.getScore_config())) {
            Intent intent = SkinsFairwayOrderActivity.createIntent(this, gameId);
            skinsOrderLauncher.launch(intent);
        }
    }

    /**
     * Turning putts on reuses onPuttingDone with skip false, which stores the putting flag as
     * true.
     */
    public void enablePutts(View view) {
        hideBottomSheet(view);
        onPuttingDone(false);
    }

    /**
     * For an unended game the end sheet opens, with its finish option hidden when there are no
     * scores. For an ended game the data screen opens and this screen closes with its result.
     */
    public void endGame(View view) {
        hideBottomSheet(view);
        if (game.getEnded() == null) {
            if (endGameSheet == null || endGameSheet.getDialog() == null || !endGameSheet.getDialog().isShowing()) {
                GameRepository gameRepository = new GameRepository(this);
                boolean hasAnyScore = gameRepository.hasScores(game.getId());
                Bundle data = new Bundle();
                data.putBoolean(HideFinishGameDialog.hideFinishGameKey, !hasAnyScore);
                endGameSheet.setArguments(data);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.add(endGameSheet, endGameSheet.getTag());
                fragmentTransaction.commit();
            }
        } else {
            Intent intent = GameDataActivity.newIntentByBoxId(this, game.getId());
            intent.putExtra(GameDataActivity.EXTRA_GAME_ENDED, false);
            startActivity(intent);
            finishActivity();
        }
    }

    /**
     * In edit mode the caller gets the game id; otherwise it gets UPDATE_KEY. When game is null,
     * no result is set before finishing.
     */
    protected void finishActivity() {
        if (game != null) {
            Intent intent = new Intent();
            if (editMode) {
                intent.putExtra(GAME_ID_KEY, game.getId());
            } else {
                intent.putExtra(UPDATE_KEY, true);
            }
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * There are three cases. With scores and an editable game, the game finishes and is saved at
     * once. With scores but not editable, the user can end it or delete it, and delete opens the
     * cancelGame confirmation as a second dialog. With no scores the only choice is deletion. The
     * last two dialogs also get a neutral cancel.
     */
    public void endUnfinishedGame(View view) {
        hideEndGameBottomSheet(view);
        GameRepository gameRepository = new GameRepository(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_MaterialComponents_DayNight_Dialog_Alert);
        boolean hasAnyScore = gameRepository.hasScores(game.getId());
        if (hasAnyScore && game.getEditable()) {
            finishGame(true);
            return;
        } else if (hasAnyScore && !game.getEditable()) {
            builder.setMessage(R.string.dialog_abandon_game_msg);
            builder.setTitle(R.string.dialog_abandon_game_title);
            builder.setPositiveButton(R.string.dialog_end_game_btn, (dialog, which) -> onEndUnfinishedConfirmed(dialog, which));
            builder.setNegativeButton(R.string.game_delete_alert, (dialog, which) -> onEndUnfinishedDeleteConfirmed(view, dialog, which));
        } else {
            builder.setMessage(R.string.game_delete_alert);
            builder.setTitle(R.string.dialog_complete_game_title);
            builder.setNegativeButton(R.string.game_delete_alert, (dialog, which) -> onEndAnywayConfirmed(dialog, which));
        }

        builder.setNeutralButton(R.string.dialog_cancel, (dialog, which) -> dismissEndDialog(dialog, which));

        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * Checked again when the button is pressed, because the game may have ended on the server
     * since the dialog opened.
     */
    private void onEndUnfinishedConfirmed(DialogInterface dialog, int which) {
        if (game.getEnded() == null) {
            finishGame(true);
        } else {
            finishActivity();
        }
    }

    private void onEndUnfinishedDeleteConfirmed(View view, DialogInterface dialog, int which) {
        cancelGame(view);
    }

    private void onEndAnywayConfirmed(DialogInterface dialog, int which) {
        deleteGame();
    }

    private static void dismissEndDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The putting flag is set on the cached game and stored by putting the whole box into the
     * repository.
     */
    @Override
    public void onPuttingDone(boolean skip) {
        if (game != null) {
            if (skip) {
                logEvent("game_putting_stats_round_skip");
                game.setPutting_stats(false);
            } else {
                logEvent("game_putting_stats_round_continue");
                game.setPutting_stats(true);
            }
            GameRepository gameRepository = new GameRepository(this);
            gameRepository.getGameBox().put(game);
        }
    }

    @Override
    public void showNextTeeIfReady() {
        if (mapAvailable && !editMode && fairwayTopView.getNextTee() != null && fairwayTopView.canShowNextTee()) {
            nextTeeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The pager fills the parent with no margins and every hole control is hidden. The old params
     * are kept for showFairwayViews, which reverses this.
     */
    @Override
    public void enterFullscreen() {
        fullscreen = true;
        savedLayoutParams = holePager.getLayoutParams();

        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT);

        params.setMargins(0, 0, 0, 0);
        holePager.setLayoutParams(params);

        fairwayTopView.setVisibility(View.GONE);
        menuButton.setVisibility(View.GONE);
        puttsButton.setVisibility(View.GONE);
        scoreButton.setVisibility(View.GONE);
        messageBadge.setVisibility(View.GONE);
        compassButton.setVisibility(View.GONE);
        nextTeeView.setVisibility(View.GONE);
        skinsLabel.setVisibility(View.GONE);
    }

    /**
     * A single player's score is wrapped in a one-item list so that both entry points share
     * openLessScoreSheet.
     */
    @Override
    public void onPlayerScoreAdded(long playerId, long fairwayId) {
        ArrayList<Long> playerIds = new ArrayList<>();
        playerIds.add(playerId);
        openLessScoreSheet(playerIds, fairwayId);
    }

    @Override
    public void onPlayerScoresSelected(List<ModernPlayerScore> playerScores, long fairwayId) {
        ArrayList<Long> playerIds = new ArrayList<>();
        for (ModernPlayerScore playerScore : playerScores) {
            playerIds.add(playerScore.getPlayer().getId());
        }
        openLessScoreSheet(playerIds, fairwayId);
    }

    /**
     * The ids go into the bundle as a Serializable ArrayList; the sheet opens only when it is not
     * already showing.
     */
    private void openLessScoreSheet(ArrayList<Long> playerIds, long fairwayId) {
        if (lessScoreSheet == null || lessScoreSheet.getDialog() == null || !lessScoreSheet.getDialog().isShowing()) {
            Bundle data = new Bundle();
            data.putSerializable(SelectLessScoreDialog.PLAYER_IDS_ARG, playerIds);
            data.putLong(SelectLessScoreDialog.FAIRWAY_ID_ARG, fairwayId);
            lessScoreSheet.setArguments(data);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(lessScoreSheet, lessScoreSheet.getTag());
            fragmentTransaction.commit();
        }
    }

    /**
     * Leaves fullscreen and reloads the game, which can finish it if every score is now in.
     */
    @Override
    public void onScoresReloaded() {
        fairwayTopView.setFairwayHaveScores(true);
        showFairwayViews();
        reloadGame();
    }

    /**
     * A game still open whose scores are complete is finished without leaving the screen; a game
     * that is gone closes the screen.
     */
    private void reloadGame() {
        GameRepository gameRepository = new GameRepository(this);
        game = gameRepository.getGameById(gameId);

        if (game != null) {
            if (game.getEnded() == null) {
                if (gameRepository.isGameComplete(game.getId())) {
                    finishGame(false);
                }
            }
        } else {
            // Close activity if game has been removed
            finish();
        }
    }


    /**
     * Each player is handled separately. A player with a score, putting stats shown and their own
     * putting round gets the ScoreSheet so putts can be added. Every other player's score is saved
     * at once with no extra fields, and the game reloads. The fairway-updated broadcast names the
     * player, and the score alarm trigger carries the new score id.
     */
    @Override
    public void saveScores(long fairwayId, ArrayList<Long> playerIds, Integer score) {
        for (long playerId : playerIds) {
            if (score != null && ScoreStatsUtil.isPuttingStatsShown(this) && ScoreStatsUtil.isOwnPuttingRound(this, playerId)) {
                openScoreSheet(fairwayId, playerId, score, playerIds.size() > 1);
            } else {
                ScoreRepository scoreRepository = new ScoreRepository(this);
                ScoreBox scoreBox = scoreRepository.saveNewScore(playerId, fairwayId, score, null, null);
                if (scoreBox != null) {
                    onScoreSaved();
                    Intent intent = new Intent(ScoreInputFragment.ACTION_FAIRWAY_UPDATED);
                    intent.putExtra(ScoreInputFragment.UPDATED_PLAYER_ID, playerId);
                    sendBroadcast(intent);

                    Intent alarmIntent = new Intent(ScoreAlarmService.SCORE_TRIGGER);
                    alarmIntent.putExtra(ScoreAlarmService.SCORE_ID, scoreBox.getId());
                    sendBroadcast(alarmIntent);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        reloadGame();
    }

    /**
     * The compass target is the current hole's tee taken from the top view.
     */
    public void openCompassToCurrentFairwayTee(View view) {
        hideBottomSheet(view);
        openCompassSheet(fairwayTopView.getCurrentTeeNumber(), fairwayTopView.getCurrentTee());
        logEvent("game_compass_current_fairway");
    }

    /**
     * The sheet is added first and then titled. recordedPoints holds the tee flag at index 0 and
     * the basket flag at index 1; an array shorter than two leaves the subtitle and footer as they
     * were.
     */
    public void openLocationPointMenu(View view) {
        hideBottomSheet(view);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(locationPointSheet, locationPointSheet.getTag());
        fragmentTransaction.commit();

        if (locationPointSheet != null) {
            FairwayBox fairway = game.getFairways().get(holePager.getCurrentItem() - 1);
            locationPointSheet.setTitle(getString(R.string.location_points_modal_title, fairway.getNumber()));
            boolean[] recordedPoints = ScoreStatsUtil.getRecordedPoints(this, gameId, fairway.getGId());
            if (recordedPoints.length > 1) {
                boolean teeRecorded = recordedPoints[0];
                boolean basketRecorded = recordedPoints[1];

                if (teeRecorded) {
                    locationPointSheet.setSubtitle(R.string.location_points_subtitle_recorded);
                } else {
                    locationPointSheet.setSubtitle(R.string.location_points_subtitle_not_recorded);
                }

                if (basketRecorded) {
                    locationPointSheet.setFooterText(R.string.location_points_basket_button_recorded);
                } else {
                    locationPointSheet.setFooterText(R.string.location_points_basket_button_not_recorded);
                }
            }
        }
    }

    public void addTeeLocationPoint(View view) {
        addRoutePoint(PointType.TEE, view);
    }

    public void addBasketLocationPoint(View view) {
        addRoutePoint(PointType.BASKET, view);
    }

    /**
     * Returns false when a location alert was created, which is kept in currentDialog so onStop
     * dismisses it, or when the last accepted start was under 10000 ms ago. For example, a start
     * at 100000 ms blocks another at 105000 but allows one at 110000. A true result starts a fresh
     * point tracker.
     */
    @Override
    public boolean startRoutePoint(final AddFairwayRoutePointButtons buttonContainer, long fairwayId, final PointType type) {
        if ((currentDialog = LocationAlerts.createLocationAlert(this, R.string.location_alert_fairway_route_point_title, R.string.location_alert_fairway_route_point_text)) != null) {
            return false;
        }

        // ignore if last add less than 10 seconds ago
        if (SystemClock.elapsedRealtime() - lastPointTime < 10000) {
            View contentView = findViewById(android.R.id.content);
            int res = -1;
            if (type == PointType.TEE) {
                res = R.string.msg_point_too_soon_tee;
            } else if (type == PointType.BASKET) {
                res = R.string.msg_point_too_soon_basket;
            }

            if (res != -1) {
                // The snackbar is moved to the top of the screen, with white 14-size text.
                Snackbar layoutSnackbar = Snackbar.make(contentView, res, Snackbar.LENGTH_LONG);
                View snackbarView = layoutSnackbar.getView();
                TextView snackBarMessage = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                snackBarMessage.setTextColor(Color.WHITE);
                snackBarMessage.setTextSize(14);
                ViewGroup.LayoutParams paramsTop = snackbarView.getLayoutParams();
                ((FrameLayout.LayoutParams) paramsTop).gravity = Gravity.TOP;
                snackbarView.setLayoutParams(paramsTop);

                layoutSnackbar.setDuration(Snackbar.LENGTH_LONG);
                layoutSnackbar.show();

            }
            return false;
        }
        lastPointTime = SystemClock.elapsedRealtime();

        // Without the page's point buttons the tracking still starts; only the button and sheet
        // feedback is skipped.
        if (buttonContainer != null) {
            buttonContainer.saveMarkedPoint(gameId, fairwayId, type);
            buttonContainer.setButtonLoading(type);

            if (locationPointSheet != null && locationPointSheet.getView() != null) {
                if (type == PointType.TEE) {
                    TextView subtitle = locationPointSheet.getView().findViewById(R.id.location_points_subtitle);
                    subtitle.setText(R.string.location_points_subtitle_recorded);
                }

                if (type == PointType.BASKET) {
                    TextView teeButtonText = locationPointSheet.getView().findViewById(R.id.location_add_basket_text);
                    teeButtonText.setText(R.string.location_points_basket_button_recorded);
                }
            }

            // The Timer runs on its own background thread, so the done state is posted to the UI
            // thread. The Timer cancels itself after its single run.
            final Timer doneTimer = new Timer();
            doneTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    doneTimer.cancel();
                    runOnUiThread(() -> buttonContainer.setButtonDone(type));
                }
            }, 2000);
        }

        pointAdded = false;
        attemptCount = 0;

        DashFairwayPointModel dashFairwayPointModel = new DashFairwayPointModel(fairwayId, type);
        // Any earlier point tracker is stopped first so that only one point recording reports
        // fixes.
        if (pointTracker != null) {
            pointTracker.stop();
        }
        pointTracker = new LocationTracker(this, 100, 20, true, 1000, dashFairwayPointModel);
        pointTracker.start2();
        return true;
    }

    /**
     * The tracker keeps running while the distance is visible; otherwise it stops and the stale
     * fix is dropped.
     */
    @Override
    public void onLocationLost() {
        if (!fairwayTopView.isDistanceVisible()) {
            if (gpsTracker != null) {
                gpsTracker.stop();
                lastLocation = null;
            }
        }
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * The fairway comes from the course layout at pager index minus one, and the pager position
     * itself is passed as the hole.
     */
    public void measureThrow(View view) {
        if (game != null && game.getCourseLayout() != null) {
            Intent intent = MeasureThrowActivity.newIntentForFairway(this, game.getCourseLayout().getLayoutGId(),
                    Long.valueOf(game.getCourseLayout().getFairways().get(holePager.getCurrentItem() - 1).getGId().longValue()), holePager.getCurrentItem());
            startActivity(intent);
        }
    }

    @Override
    public void onScoreSaved() {
        fairwayTopView.setFairwayHaveScores(true);
        reloadGame();
    }

    /**
     * createLocationAlert returns a dialog when it needs to warn, and only a null result opens the
     * compass. The current fix is passed when there is one; without one, the distance tracker is
     * started so the compass can get a fix.
     */
    private void openCompassSheet(int fairwayNumber, LatLng target) {
        currentDialog = LocationAlerts.createLocationAlert(this, R.string.continue_without_gps, R.string.continue_without_location);
        if (currentDialog == null) {
            if (compassSheet == null || compassSheet.getDialog() == null || !compassSheet.getDialog().isShowing()) {
                Bundle data = new Bundle();
                data.putParcelable(CompassSheet.ARG_NEXT_TEE_POSITION, target);
                data.putInt(CompassSheet.ARG_NEXT_TEE_NUMBER, fairwayNumber);
                if (lastLocation != null) {
                    data.putParcelable(CompassSheet.ARG_CURRENT_LOCATION, lastLocation);
                }
                compassSheet.setArguments(data);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.add(compassSheet, compassSheet.getTag());
                fragmentTransaction.commit();
            }
            if (lastLocation == null) {
                gpsTracker.start2();
            }
        }
    }

    /**
     * A manually entered distance takes precedence over a calculated one when choosing the help
     * text; a fairway with neither shows nothing.
     */
    public void showFairwayDistanceInfo(View view) {
        if (fairwayTopView != null) {
            FairwayBox currentFairway = fairwayTopView.getCurrentFairwayBox();
            if (currentFairway != null) {
                if (currentFairway.getDistance() != null) {
                    ErrorDialogs.showDialog(this, R.string.help_dialog_fairway_distance_title, R.string.help_dialog_fairway_distance_text_manual);
                } else if (currentFairway.getDistance_calc() != null) {
                    ErrorDialogs.showDialog(this, R.string.help_dialog_fairway_distance_title, R.string.help_dialog_fairway_distance_text);
                }
            }
        }
    }

    /**
     * An ended game in edit mode returns to the caller; any other game opens the data screen, not
     * flagged as ended, with this screen kept below it.
     */
    public void toGameState(View view) {
        hideBottomSheet(view);
        if (game.getEnded() != null && editMode) {
            finishActivity();
        } else {
            Intent intent = GameDataActivity.newIntentByBoxId(this, game.getId());
            intent.putExtra(GameDataActivity.EXTRA_GAME_ENDED, false);
            startActivity(intent);
        }
    }

    public void toNewMessages(View view) {
        Intent intent = GameDataActivity.newIntentByBoxId(this, game.getId());
        intent.putExtra(GameDataActivity.EXTRA_GAME_ENDED, false);
        startActivity(intent);
    }

    public void showNextTeeCompass(View view) {
        openCompassSheet(fairwayTopView.getNextTeeNumber(), fairwayTopView.getNextTee());
        logEvent("game_compass_next_fairway");
    }

    /**
     * The pager position is passed as the fairway to open on the virtual map.
     */
    public void showVirtualMap(View view) {
        if (game != null && game.getCourseLayout() != null) {
            startActivity(VirtualMapActivity.newFairwayIntent(this, game.getCourseId(), holePager.getCurrentItem()));
        }
    }

    /**
     * Reverses enterFullscreen. Unlike showFairwayHole, this does not recompute distance, tracking
     * or the skins label text; it only restores visibility and the saved pager params.
     */
    @Override
    public void showFairwayViews() {
        fairwayTopView.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.VISIBLE);

        if (!editMode) {
            scoreButton.setVisibility(View.VISIBLE);
            refreshMessageBadge();
        }

        if (!editMode && featureSettings.hasAnyAccess()) {
            puttsButton.setVisibility(View.VISIBLE);
        }

        if (courseHasMap && mapAvailable && fairwayTopView.getCurrentTee() != null) {
            compassButton.setVisibility(View.VISIBLE);
        }

        if (game != null && game.getScore_config() != null && ScoreConfig.SKINS.toString().equals(game.getScore_config())) {
            skinsLabel.setVisibility(View.VISIBLE);
        }

        if (mapAvailable && !editMode && fairwayTopView.getNextTee() != null && fairwayTopView.canShowNextTee()) {
            nextTeeView.setVisibility(View.VISIBLE);
        }

        holePager.setLayoutParams(savedLayoutParams);
        fullscreen = false;
    }

    /**
     * Despite its name, this only sets ActiveThreadState: the game's thread while onResume or
     * onCreate passes true, and null when onPause passes false or the game has no thread.
     */
    private void setLocationTracking(boolean onResume) {
        ActiveThreadState activeThreadState = ActiveThreadState.getInstance();
        if (onResume && game.getThread() != null) {
            activeThreadState.setActiveThread(game.getThread());
        } else {
            activeThreadState.setActiveThread(null);
        }
    }
}
