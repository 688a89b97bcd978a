/*
 * Shows another user's games (or the signed-in user's own games) and the friend actions that apply
 * to that user. onCreate gets a UserDataWrapper from the launch intent or from saved state. It
 * then uses UserRepository lookups to decide whether the user is the session user, a friend, an
 * anonymous player or has a pending request. Next it builds a GameListAdapter and asks GameWorker
 * for the first page. Worker results come back as broadcasts, received only between onStart and
 * onStop. The receivers update the shared fields gameList, isFriend, isAnonymous, requestId and
 * adapter, then rebuild the list. Friend actions come in through FriendActionListener and start
 * FriendWorker calls, and pendingFinish tells friendsReceiver to close the screen once a removal
 * or decline succeeds.
 */
package fi.pelmeza;

import app.adapter.GameListAdapter;

import app.dialog.ErrorDialogs;

import app.listener.FriendActionListener;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.SimpleUserDataWrapper;
import fi.pelmeza.data.UserBoxDataWrapper;
import fi.pelmeza.data.UserDataWrapper;
import fi.pelmeza.data.WrapperDataNotFoundException;
import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.pojo.CountedGameList;
import fi.pelmeza.data.pojo.SimpleUser;
import fi.pelmeza.service.FriendWorker;
import fi.pelmeza.service.GameWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.util.ArrayList;
import java.util.List;

import app.prefs.SettingsPrefs;

import app.course.UserRepository;
import app.course.GameRepository;

import app.prefs.UserSession;

/**
 * Works with swipeRefreshLayout, statusView, showProgressAsync, setProgressImmediate, logEvent and
 * analytics, none of which are declared here, so they come from BaseProgressActivity or above. It
 * implements FriendActionListener because this activity is passed to each GameListAdapter it
 * creates.
 */
public class UserInfoActivity extends BaseProgressActivity implements FriendActionListener {

    /**
     * Each key is prefixed with the class's simple name. The same keys serve as intent extras and
     * as saved-state keys in onSaveInstanceState and onCreate.
     */
    public static final String EXTRA_USER = UserInfoActivity.class.getSimpleName() + ".USER";
    public static final String EXTRA_COURSE_GID = UserInfoActivity.class.getSimpleName() + "COURSE_GID";
    public static final String ACTION_UPDATE = UserInfoActivity.class.getSimpleName() + ".UPDATE";
    public static final String EXTRA_SIMPLE_USER = UserInfoActivity.class.getSimpleName() + ".SIMPLE_USER";
    public static final String EXTRA_USER_ID = UserInfoActivity.class.getSimpleName() + ".USER_ID";
    public static final String EXTRA_IS_FRIEND = UserInfoActivity.class.getSimpleName() + ".IS_FRIEND";
    public static final String EXTRA_IS_ANONYMOUS = UserInfoActivity.class.getSimpleName() + ".IS_ANONYMOUS";
    public static final String EXTRA_OWN_GAMES = UserInfoActivity.class.getSimpleName() + ".OWN_GAMES";
    public static final String EXTRA_FRIEND_REQUEST_ID = UserInfoActivity.class.getSimpleName() + ".FRIEND_REQUEST_ID";
    /**
     * True only when the shown user's gid equals the session user id. It picks
     * GameWorker.getOwnGames, the toolbar count text and the scroll offset of 1 instead of 2.
     */
    private boolean ownGames;
    /**
     * Holds every page loaded so far. It stays null until the first 200 result reaches
     * gameListReceiver, and it is never saved across recreation.
     */
    private CountedGameList gameList;
    private TextView gamesCountView;
    private UserDataWrapper userData;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private GameListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Status string from the friend-request UserBox. It is passed to the adapter, and
     * clearNotifications parses it as an int, so it must be numeric when set.
     */
    private String requestId;
    /**
     * Each filter is paired with one receiver in onStart and unregistered in onStop.
     */
    private final IntentFilter friendsRequestFilter = new IntentFilter(FriendWorker.FRIENDS_REQUEST_RESULT);
    private final IntentFilter addFriendRequestFilter = new IntentFilter(FriendWorker.ADD_FRIENDS_REQUEST_RESULT);
    private final IntentFilter gameListFilter = new IntentFilter(GameWorker.ACTION_GAME_LIST_RESULT);
    private final IntentFilter setCombinationFilter = new IntentFilter(FriendWorker.SET_COMBINATION);
    private final IntentFilter removeCombinationFilter = new IntentFilter(FriendWorker.REMOVE_COMBINATION);
    private final IntentFilter combinationCodeFilter = new IntentFilter(FriendWorker.GET_COMBINATION_CODE);
    private final IntentFilter mutedFilter = new IntentFilter(FriendWorker.SET_MUTED_REQUEST_RESULT);

    /**
     * isFriend and isAnonymous are only ever set to true after creation, by the repository lookups
     * in onCreate and the receivers. pendingFinish makes the next successful friends result finish
     * the activity.
     */
    private boolean isFriend = false, isAnonymous = false, pendingFinish = false;
    /**
     * -1 means no course. loadGames then passes null instead of a course id to the workers.
     */
    private long courseGid = -1;

    /**
     * Used for the first page and whenever the server response has no next limit.
     */
    public final int pageSize = 10;

    /**
     * Kept so onPause can dismiss a dialog that is still showing.
     */
    private AlertDialog dialog = null;

    /**
     * Time of the last accepted remove tap, on the elapsedRealtime clock, used to ignore taps less
     * than 1000 ms apart.
     */
    private long lastClickTime = 0;

    /**
     * Cancels any notification posted under the request id and any under the user's gid. It needs
     * userData set, and requestId must parse as an int or parseInt throws.
     */
    private void clearNotifications() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (requestId != null) {
            manager.cancel(Integer.parseInt(requestId));
        }
        if (userData.getGId() != null) {
            manager.cancel(userData.getGId());
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Sets pendingFinish before starting the removal, so friendsReceiver finishes the activity
     * instead of rebuilding the list. The analytics event name depends on whether the user type is
     * ANONYMOUS.
     */
    private void onRemoveFriendConfirmed(DialogInterface dialogInterface, int i) {
        showProgressAsync(true);
        pendingFinish = true;

        if (userData.getType().equals("ANONYMOUS")) {
            logEvent("friend_removed_anon");
        } else {
            logEvent("friend_removed");
        }

        FriendWorker.removeFriend(this, userData.getGId());
    }

    /**
     * Debounce: with lastClickTime at 5000 ms, a tap at 5600 ms returns early and a tap at 6100 ms
     * opens the dialog. The message wording differs for anonymous players and friends.
     */
    private void showRemoveFriendDialog(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(UserInfoActivity.this);
        dialogBuilder.setTitle(R.string.REMOVE_FRIEND_TITLE);
        if (userData.getType().equals("ANONYMOUS")) {
            dialogBuilder.setMessage(getResources().getString(R.string.REMOVE_PLAYER_MESSAGE, userData.getScreenName()));
        } else {
            dialogBuilder.setMessage(getResources().getString(R.string.REMOVE_FRIEND_MESSAGE, userData.getScreenName()));
        }
        dialogBuilder.setNegativeButton(R.string.DIALOG_CANCEL, (dialogInterface, i) -> dismissDialog(dialogInterface, i));
        dialogBuilder.setPositiveButton(R.string.DIALOG_OK, (dialogInterface, i) -> onRemoveFriendConfirmed(dialogInterface, i));
        dialog = dialogBuilder.create();
        dialog.show();
        // AlertDialog creates its buttons only when shown, so the tint must come after show().
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.action_accent));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.action_accent));
    }

    /**
     * Builds a launch intent from a plain SimpleUser. The course gid is optional, and when it is
     * left out onCreate reads the default -1.
     */
    public static Intent createIntentForUser(Context context, SimpleUser user, Long courseGid) {
        SimpleUserDataWrapper userData = new SimpleUserDataWrapper(user);
        Intent ret = new Intent(context, UserInfoActivity.class);
        ret.putExtra(UserInfoActivity.EXTRA_USER, userData);
        if (courseGid != null) {
            ret.putExtra(EXTRA_COURSE_GID, courseGid);
        }
        return ret;
    }

    /**
     * Looks up the locally stored user by id while building the wrapper, and throws at once if
     * that record is missing.
     */
    public static Intent createIntentForUserBox(Context context, Long userId, Long courseGid) throws WrapperDataNotFoundException {
        UserBoxDataWrapper userBoxDataWrapper = new UserBoxDataWrapper(userId, context);
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(EXTRA_USER, userBoxDataWrapper);
        if (courseGid != null) {
            intent.putExtra(EXTRA_COURSE_GID, courseGid);
        }
        return intent;
    }

    /**
     * Must run after ownGames, gameList, isFriend and isAnonymous are settled, because both the
     * title and the remove action depend on them. For the own list, the count appears once
     * gameList exists, and gameListReceiver updates it later.
     */
    private void setupToolbar() {

        // Set toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        gamesCountView = toolbar.findViewById(R.id.toolbar_games_count);

        // Games count or title
        if (ownGames) {
            if (gameList != null) {
                gamesCountView.setText(getResources().getString(R.string.MY_GAMES_COUNT, gameList.getGames_count()));
            } else {
                gamesCountView.setText(R.string.MY_GAMES_TITLE);
            }
        } else {
            gamesCountView.setText(R.string.USER_GAMES_TITLE);
        }

        // Event clicks
        toolbar.setNavigationOnClickListener(view -> onBackClicked(view));

        TextView addFriendText = toolbar.findViewById(R.id.toolbar_add_friend);
        addFriendText.setText(R.string.REMOVE_FRIEND_ACTION);

        // The remove action appears only for someone else who has a gid, is a friend or anonymous
        // player, and has a known type. onRemoveFriendConfirmed and the dialog call
        // getType().equals, which needs a non-null type.
        if (!ownGames && userData.getGId() != null && (isFriend || isAnonymous) && userData.getType() != null) {
            addFriendText.setVisibility(View.VISIBLE);
            addFriendText.setOnClickListener(view -> showRemoveFriendDialog(view));
        } else {
            addFriendText.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the matching GameWorker call for one page. The guard drops the call only while a load
     * is still spinning and the list already has a next page, so the very first call, when
     * gameList is null, always goes through.
     */
    private void loadGames(int page, int pageSize) {

        // Don't allow pagination calls until previous load completes
        if (swipeRefreshLayout.isRefreshing() && gameList != null && gameList.getPagination_next_page() != null) {
            return;
        }

        swipeRefreshLayout.setRefreshing(true);

        // Order sets precedence: own games first, then common games with a friend, then an
        // anonymous player's games. A user who is none of these gets no request, and the spinner
        // is turned off again.
        if (ownGames) {
            GameWorker.getOwnGames(this, pageSize, page, courseGid != -1 ? (int) courseGid : null);
        } else if (isFriend) {
            GameWorker.getCommonGames(this, pageSize, page, userData.getGId(), courseGid != -1 ? (int) courseGid : null);
        } else if (isAnonymous) {
            GameWorker.getAnonGames(this, pageSize, page, userData.getGId(), courseGid != -1 ? (int) courseGid : null);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Result of setting a combination. On 200 it reloads the wrapper's data and redraws the rows
     * so the new code shows. Any other code opens an error dialog.
     */
    private final BroadcastReceiver combinationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (result == 200) {
                try {
                    userData.refresh(UserInfoActivity.this);
                    adapter.notifyDataSetChanged();
                } catch (WrapperDataNotFoundException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else {
                ErrorDialogs.createErrorDialog(UserInfoActivity.this, result);
            }
        }
    };

    /**
     * Same as combinationReceiver, but for removal, where success is 204 rather than 200.
     */
    private final BroadcastReceiver removeCombinationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (result == 204) {
                try {
                    userData.refresh(UserInfoActivity.this);
                    adapter.notifyDataSetChanged();
                } catch (WrapperDataNotFoundException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            } else {
                ErrorDialogs.createErrorDialog(UserInfoActivity.this, result);
            }
        }
    };

    /**
     * Both 200 and 404 count as non-errors here: either way the wrapper is reloaded and the list
     * redrawn, and only other codes show an error dialog.
     */
    private final BroadcastReceiver combinationCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (result == 200 || result == 404) {
                try {
                    userData.refresh(UserInfoActivity.this);
                    adapter.notifyDataSetChanged();
                } catch (WrapperDataNotFoundException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else {
                ErrorDialogs.createErrorDialog(UserInfoActivity.this, result);
            }
        }
    };

    /**
     * Always reloads the wrapper and sets an ACTION_UPDATE result, whatever the code, so the
     * caller learns the muted state may have changed. An error dialog follows only when the code
     * is not 204.
     */
    private final BroadcastReceiver mutedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            try {
                userData.refresh(UserInfoActivity.this);
                adapter.notifyDataSetChanged();
                Intent res = new Intent();
                res.putExtra(ACTION_UPDATE, true);
                UserInfoActivity.this.setResult(RESULT_OK, res);
            } catch (WrapperDataNotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            if (result != 204) {
                ErrorDialogs.createErrorDialog(UserInfoActivity.this, result);
            }
        }
    };

    /**
     * Handles each page response. The spinner stops first for every result code, so a failed load
     * does not block later pagination in loadGames.
     */
    private final BroadcastReceiver gameListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            swipeRefreshLayout.setRefreshing(false);

            if (result == 200) {

                // Update user data
                UserRepository userRepo = new UserRepository(UserInfoActivity.this);
                UserBox userBox = userRepo.findPendingDeleteByGid(userData.getGId());
                UserBox anonBox = userRepo.getAnonymousPlayerByGid(userData.getGId());
                UserBox friendBox = userRepo.getFriendByGid(userData.getGId());
                if (userBox != null) {
                    isFriend = true;
                } else if (anonBox != null) {
                    isAnonymous = true;
                } else if (friendBox != null) {
                    requestId = friendBox.getStatus();
                }

                // Data
                if (gameList == null) {
                    gameList = (CountedGameList) intent.getSerializableExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);
                } else {
                    List<GameModel> list = gameList.getGames();
                    gameList = (CountedGameList) intent.getSerializableExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);
                    list.addAll(gameList.getGames());
                    gameList.setGames(list);
                }

                new StringBuilder().append("Found ").append(gameList.getGames().size()).append(" games");

                // A new adapter resets the scroll position, so the layout state is saved before
                // setAdapter and restored after it.
                Parcelable state = layoutManager.onSaveInstanceState();

                // Update adapter and restore scroll offset
                adapter = new GameListAdapter(context, userData, isFriend,
                        isAnonymous, requestId, UserInfoActivity.this);
                adapter.setGameList(gameList);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                layoutManager.onRestoreInstanceState(state);

                // Set game count
                if (gameList != null) {
                    if (ownGames) {
                        gamesCountView.setText(getResources().getString(R.string.MY_GAMES_COUNT, gameList.getGames_count()));
                    }

                    // Loaded all games
                    if (gameList.getGames().size() == gameList.getGames_count()) {
                        new StringBuilder().append("All games loaded, count ").append(gameList.getGames_count());
                    }
                }
            } else {
                ErrorDialogs.showError(UserInfoActivity.this, result);
            }
        }
    };

    /**
     * Result of sending a friend request. The data extra is the target user's gid, and -1 means
     * the worker sent none.
     */
    private final BroadcastReceiver addFriendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int userId = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA, -1);
            int result = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);

            showProgressAsync(false);

            if (userId == -1) {
                Log.w(getClass().getName(), "No user id defined to which friend request was sent");
                return;
            }

            // Ignores results meant for another user. On failure the adapter is rebuilt from the
            // unchanged flags before the error is shown, so rows are redrawn in their current
            // state.
            if (userId == userData.getGId()) {
                if (result == 200) {
                    Toast.makeText(UserInfoActivity.this, R.string.REQUEST_SENT, Toast.LENGTH_LONG).show();
                } else {

                    // Update adapter value
                    adapter = new GameListAdapter(context, userData, isFriend,
                            isAnonymous, requestId, UserInfoActivity.this);
                    adapter.setGameList(gameList);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    ErrorDialogs.showError(UserInfoActivity.this, result);
                }
            }
        }
    };

    /**
     * Result of remove, accept or decline. On 200 it refreshes the friends list and the first 20
     * requests, and marks RESULT_OK for the caller. On a failed code it only hides progress, and
     * pendingFinish is left as it was.
     */
    private final BroadcastReceiver friendsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int result = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);

            if (result == 200) {

                FriendWorker.getListFriends(UserInfoActivity.this);
                FriendWorker.getFriendRequest(UserInfoActivity.this, 0, 20);
                UserInfoActivity.this.setResult(UserInfoActivity.RESULT_OK);

                // After a removal or decline the screen closes. After an accept it stays, and the
                // user is classified again so the rows show the new relationship.
                if (pendingFinish) {
                    pendingFinish = false;
                    finish();
                } else {
                    showProgressAsync(false);

                    // Update user data
                    UserRepository userRepo = new UserRepository(UserInfoActivity.this);
                    UserBox userBox = userRepo.findPendingDeleteByGid(userData.getGId());
                    UserBox anonBox = userRepo.getAnonymousPlayerByGid(userData.getGId());
                    UserBox friendBox = userRepo.getFriendByGid(userData.getGId());
                    if (userBox != null) {
                        isFriend = true;
                    } else if (anonBox != null) {
                        isAnonymous = true;
                    } else if (friendBox != null) {
                        requestId = friendBox.getStatus();
                    }

                    // Saves the scroll position, then restores it after the adapter swap, as in
                    // gameListReceiver.
                    Parcelable state = layoutManager.onSaveInstanceState();

                    // Update adapter and restore scroll offset
                    adapter = new GameListAdapter(context, userData, isFriend,
                            isAnonymous, requestId, UserInfoActivity.this);
                    adapter.setGameList(gameList);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    layoutManager.onRestoreInstanceState(state);
                }
            } else {
                showProgressAsync(false);
            }
        }
    };

    /**
     * The theme must be set before setContentView to take effect. The user-info layout is added on
     * top of the dialog container through addContentView. Pull-to-refresh is disabled, and the
     * swipe layout serves only as a loading indicator.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Theme from settings
        SettingsPrefs settingsPrefs = SettingsPrefs.getInstance(this);
        setTheme(settingsPrefs.getDialogThemeRes(((UpsiApplication) getApplicationContext()).getDataRepository().isActive()));
        setContentView(R.layout.activity_dialog_container);
        View contentView = getLayoutInflater().inflate(R.layout.activity_user_info, (ViewGroup) findViewById(android.R.id.content), false);
        addContentView(contentView, contentView.getLayoutParams());
        statusView = findViewById(R.id.loading_status);
        setProgressImmediate(false);
        recyclerView = contentView.findViewById(R.id.main_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout = contentView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.action_accent, R.color.action_accent_dark);
        swipeRefreshLayout.setEnabled(false);

        if (savedInstance == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                // Get user data wrapper object
                courseGid = extras.getLong(EXTRA_COURSE_GID, -1);
                UserSession userSession = UserSession.getInstance(this);
                UserRepository userRepo = new UserRepository(this);
                userData = (UserDataWrapper) getIntent().getSerializableExtra(UserInfoActivity.EXTRA_USER);
                if (userData != null) {
                    try {
                        // Reloads the wrapper's data. If the user is gone, it shows a toast and
                        // calls finish.
                        userData.refresh(UserInfoActivity.this);
                    } catch (WrapperDataNotFoundException e) {
                        Toast.makeText(this, R.string.USER_NOT_FOUND, Toast.LENGTH_LONG).show();
                        FirebaseCrashlytics.getInstance().recordException(e);
                        finish();
                    }

                    // Without a g_id, look the user up among anonymous users by local id
                    if (userData.getGId() == null) {
                        if (userRepo.getAnonymousUserById(userData.getId()) != null) {
                            isAnonymous = true;
                        }
                    } else {

                        // Own user game info?
                        if (userData.getGId().equals(userSession.getUserId())) {
                            ownGames = userData.getGId().equals(userSession.getUserId());
                        } else {
                            // Order sets precedence: a hit from findPendingDeleteByGid marks a
                            // friend, then anonymous player, then a friend-request row whose
                            // status becomes requestId. Friends and requests also clear their
                            // notifications.
                            UserBox userBox = userRepo.findPendingDeleteByGid(userData.getGId());
                            UserBox anonBox = userRepo.getAnonymousPlayerByGid(userData.getGId());
                            UserBox friendBox = userRepo.getFriendByGid(userData.getGId());
                            if (userBox != null) {
                                isFriend = true;
                                clearNotifications();
                            } else if (anonBox != null) {
                                isAnonymous = true;
                            } else if (friendBox != null) {
                                requestId = friendBox.getStatus();
                                clearNotifications();
                            }
                        }
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            // Restore prefers the saved SimpleUser, which is written only when a gid existed, and
            // falls back to the local id. The flags, request id and course come back from the
            // bundle.
            SimpleUser savedUser = (SimpleUser) savedInstance.getSerializable(EXTRA_SIMPLE_USER);
            if (savedUser != null) {
                userData = new SimpleUserDataWrapper(savedUser);
            } else {
                long userId = savedInstance.getLong(EXTRA_USER_ID, -1);
                if (userId != -1) {
                    try {
                        userData = new UserBoxDataWrapper(userId, this);
                    } catch (WrapperDataNotFoundException e) {
                        Toast.makeText(this, R.string.USER_NOT_FOUND, Toast.LENGTH_LONG).show();
                        FirebaseCrashlytics.getInstance().recordException(e);
                        finish();
                    }
                }
            }
            isFriend = savedInstance.getBoolean(EXTRA_IS_FRIEND);
            isAnonymous = savedInstance.getBoolean(EXTRA_IS_ANONYMOUS);
            ownGames = savedInstance.getBoolean(EXTRA_OWN_GAMES);
            requestId = savedInstance.getString(EXTRA_FRIEND_REQUEST_ID);
            courseGid = savedInstance.getLong(EXTRA_COURSE_GID, -1);
        }

        // Loading games and paging need a gid. Without one, the adapter and toolbar are still set
        // up but no request is made.
        if (userData != null) {

            adapter = new GameListAdapter(this, userData, isFriend,
                    isAnonymous, requestId, this);

            // Add adapter to recycler view
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            showProgressAsync(false);
            setupToolbar();

            if (userData.getGId() != null) {

                // Load games already now
                loadGames(1, pageSize);

                // Add scroll paging
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Pages only when at least one game is loaded and fewer than games_count
                        // are. The last visible position is offset by 1 for own games and by 2
                        // otherwise. Example: 10 games of another user and last visible position
                        // 12 give 12 - 2 = 10, which equals the game count and loads the next
                        // page.
                        if (gameList != null && gameList.getGames().size() > 0 && gameList.getGames().size() < gameList.getGames_count()) {
                            int last = ownGames ? layoutManager.findLastVisibleItemPosition() - 1 : layoutManager.findLastVisibleItemPosition() - 2;
                            if (adapter.getGameCount() == last) {
                                // Uses the server's next page and limit when present, otherwise
                                // page 1 and pageSize.
                                int page = gameList != null && gameList.getPagination_next_page() != null ? gameList.getPagination_next_page() : 1;
                                int limit = gameList != null && gameList.getPagination_next_limit() != null ? gameList.getPagination_next_limit() : pageSize;
                                loadGames(page, limit);
                            }
                        }
                    }
                });

                // Load anonymous user's combination code
                if (isAnonymous) {
                    // Fetches an anonymous player's combination code. The answer arrives in
                    // combinationCodeReceiver.
                    FriendWorker.getCombinationCode(this, userData.getGId());
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Stops the spinner and closes an open dialog so neither outlives the visible screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        swipeRefreshLayout.setRefreshing(false);
        if (this.dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Saves a SimpleUser snapshot when a gid is known and the local id when one exists, and
     * onCreate restores from them in that order. gameList is not saved, so a recreated activity
     * reloads from page 1.
     */
    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        if (userData.getGId() != null) {
            SimpleUser user = new SimpleUser();
            user.setType(userData.getType());
            user.setId(userData.getGId());
            user.setName(userData.getName());
            user.setPic(userData.getPic());
            user.setFrame(userData.getFrame());
            user.setScreenname(userData.getScreenName());
            user.setUsername(userData.getUserName());
            state.putSerializable(EXTRA_SIMPLE_USER, user);
        }
        if (userData.getId() != null) {
            state.putLong(EXTRA_USER_ID, userData.getId());
        }
        // Writes the course only when set, and restore reads -1 when it is absent.
        if (courseGid != -1) {
            state.putLong(EXTRA_COURSE_GID, courseGid);
        }
        state.putBoolean(EXTRA_IS_FRIEND, isFriend);
        state.putBoolean(EXTRA_IS_ANONYMOUS, isAnonymous);
        state.putBoolean(EXTRA_OWN_GAMES, ownGames);
        state.putString(EXTRA_FRIEND_REQUEST_ID, requestId);
    }

    /**
     * Receivers are active only while started, so broadcasts that arrive while the activity is
     * stopped are not seen. Every registration here has a matching unregister in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();

        registerReceiver(gameListReceiver, gameListFilter);
        registerReceiver(friendsReceiver, friendsRequestFilter);
        registerReceiver(addFriendReceiver, addFriendRequestFilter);
        registerReceiver(combinationReceiver, setCombinationFilter);
        registerReceiver(removeCombinationReceiver, removeCombinationFilter);
        registerReceiver(combinationCodeReceiver, combinationCodeFilter);
        registerReceiver(mutedReceiver, mutedFilter);
    }

    @Override
    public void onStop() {
        super.onStop();

        unregisterReceiver(gameListReceiver);
        unregisterReceiver(friendsReceiver);
        unregisterReceiver(addFriendReceiver);
        unregisterReceiver(combinationReceiver);
        unregisterReceiver(removeCombinationReceiver);
        unregisterReceiver(combinationCodeReceiver);
        unregisterReceiver(mutedReceiver);
    }

    /**
     * On request code 24000 with RESULT_OK, removes games whose local record has status DELETE or
     * DELETING, or whose id equals the returned gid. Each removal lowers the count. Example: count
     * 15 with 10 loaded and one deleted gives count 14 with 9 loaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 24000 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                int gid = extras.getInt(GameDataActivity.EXTRA_DELETE_GID, -1);
                long id = extras.getLong(GameDataActivity.EXTRA_DELETE_ID, -1);
                if (gid != -1 || id != -1) {
                    GameRepository gameRepo = new GameRepository(this);
                    List<GameModel> newGames = new ArrayList<>();
                    int gameCount = 0;
                    if (gameList != null) {
                        gameCount = gameList.getGames_count();
                        for (GameModel model : gameList.getGames()) {
                            GameBox gameBox = gameRepo.findGameByGid(model.getId());
                            if ((gameBox == null || (!gameBox.getGStatus().equals("DELETE") && !gameBox.getGStatus().equals("DELETING"))) && !model.getId().equals(gid)) {
                                newGames.add(model);
                            } else {
                                gameCount--;
                            }
                        }
                    } else {
                        gameList = new CountedGameList();
                    }
                    gameList.setGames_count(gameCount);
                    gameList.setGames(newGames);
                    adapter.setGameList(gameList);
                    // Tells the caller through ACTION_UPDATE that its own game data may be stale.
                    Intent res = new Intent();
                    res.putExtra(ACTION_UPDATE, true);
                    setResult(RESULT_OK, res);
                }
            }
        }
    }

    /**
     * Sets pendingFinish so the screen closes after a successful decline. The gid string must
     * parse as an int.
     */
    @Override
    public void declineFriendRequest(String gid) {
        showProgressAsync(true);
        FriendWorker.declineFriendRequest(this, Integer.parseInt(gid));

        pendingFinish = true;
        logEvent("friend_request_declined");
    }

    /**
     * Leaves pendingFinish unset, so on success friendsReceiver classifies the user again and
     * rebuilds the rows instead of closing.
     */
    @Override
    public void acceptFriendRequest(String gid) {
        showProgressAsync(true);
        FriendWorker.acceptFriendRequest(this, Integer.parseInt(gid));

        logEvent("friend_request_accepted");
    }

    /**
     * Progress is hidden by addFriendReceiver, which also shows the toast or error.
     */
    @Override
    public void addFriend(int userGid) {
        showProgressAsync(true);
        FriendWorker.addFriendRequest(this, userGid);

        logEvent("friend_request_sent");
    }

    /**
     * Both branches log the same event name, and only the muted flag in the bundle differs. The
     * result is handled by mutedReceiver.
     */
    @Override
    public void muteFriend(Integer gId, boolean value) {
        Bundle bundle = new Bundle();
        if (value) {
            bundle.putBoolean("muted", true);
            analytics.logEvent("friend_muted", bundle);
        } else {
            bundle.putBoolean("muted", false);
            analytics.logEvent("friend_muted", bundle);

        }
        FriendWorker.setFriendMuted(this, gId, value);
    }

    /**
     * Toggles on the current wrapper state: with no combination code it sets one, otherwise it
     * removes it. Results go to combinationReceiver or removeCombinationReceiver, and without a
     * gid an error dialog is shown with code -1.
     */
    @Override
    public void toggleCombination() {
        if (userData.getGId() != null) {
            if (userData.getCombinationCode() == null) {
                FriendWorker.setCombination(this, userData.getGId());
                logEvent("friend_combination_set");
            } else {
                FriendWorker.removeCombination(this, userData.getGId());
                logEvent("friend_combination_removed");
            }
        } else {
            ErrorDialogs.createErrorDialog(UserInfoActivity.this, -1);
        }
    }
}
