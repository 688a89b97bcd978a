/*
 * Shows one game with its records and chat thread, and lets the viewer post messages, share, edit
 * or delete the game. A game is identified either by a local box id, which is bound at once from
 * GameRepository, or by a server gid, which GameWorker fetches and gameResultReceiver delivers.
 * Both routes end in the adapter's game data, which every other method reads. Worker results
 * arrive as broadcasts registered in onStart and unregistered in onStop. Two main-thread runnables
 * poll the game and the thread, and each is rescheduled by the receiver that handles its result.
 */
package fi.pelmeza;

import app.adapter.GameDetailsAdapter;

import app.dialog.ErrorDialogs;

import app.listener.ScoreCallbacks;

import app.common.ScoreStatsUtil;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.GameDataWrapper;
import fi.pelmeza.data.GameLocDataWrapper;
import fi.pelmeza.data.GameModelDataWrapper;
import fi.pelmeza.data.TotalScore;
import fi.pelmeza.data.WrapperDataNotFoundException;
import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.firebase.FirebaseGame;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.MessageBox;
import fi.pelmeza.data.objectbox.OtherUserBox;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.pojo.SimpleUser;
import fi.pelmeza.data.pojo.User;
import fi.pelmeza.service.CourseWorker;
import fi.pelmeza.service.GameWorker;
import fi.pelmeza.service.MessageWorker;
import fi.pelmeza.service.UpsiAbstractWorker;
import fi.pelmeza.service.alarm.MessageAlarmService;
import fi.pelmeza.service.upload.MessageUploadWorker;
import fi.pelmeza.ui.component.FramedProfilePicView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.prefs.FlavorProperties;
import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import app.course.UserRepository;
import app.course.GameRepository;
import app.course.MessageRepository;

import app.state.ActiveThreadState;

/**
 * Implements ScoreCallbacks so the adapter can report taps on a total score and edit requests back
 * here. Both callbacks share a one-second click guard through lastClickTime.
 */
public class GameDataActivity extends BaseProgressActivity implements ScoreCallbacks {

    /**
     * Intent and saved-state keys prefixed with the class name. Callers, onCreate and
     * onSaveInstanceState must all use these constants, because the exact strings come from
     * concatenation rather than fixed literals.
     */
    public final static String EXTRA_GAME_GID = GameDataActivity.class.getName() + ".GAME_GID";
    public final static String EXTRA_GAMEBOX_ID = GameDataActivity.class.getName() + "GAMEBOX_ID";
    public final static String EXTRA_GAME_RECORDS = GameDataActivity.class.getName() + "GAME_RECORDS";
    public final static String EXTRA_MESSAGES = GameDataActivity.class.getName() + ".MESSAGES";
    /**
     * Read into showOwnerMenu. A false value hides delete and edit even for the owner, and
     * onEditRequested uses this when it opens a nested game.
     */
    public final static String EXTRA_DELETE = GameDataActivity.class.getName() + ".DELETE";
    public final static String EXTRA_EDITED = GameDataActivity.class.getName() + ".EDITED";
    /**
     * Result extras returned to the caller when the game is deleted or no longer exists: the local
     * box id, the server gid, or both, whichever the game has.
     */
    public final static String EXTRA_DELETE_GID = GameDataActivity.class.getName() + ".EXTRA_DELETE_GID";
    public final static String EXTRA_DELETE_ID = GameDataActivity.class.getName() + ".EXTRA_DELETE_ID";
    public final static String EXTRA_TAB = GameDataActivity.class.getName() + ".TAB";
    public final static String EXTRA_GAME_ENDED = GameDataActivity.class.getName() + ".GAME_ENDED";

    /**
     * Private scroll directives for refreshMessages. Any other value, including null (which
     * becomes an empty string), takes the default branch.
     */
    private static final String POSITION_TOP = "GameDataActivity.POSITION.TOP";
    private static final String POSITION_BOTTOM = "GameDataActivity.POSITION.BOTTOM";
    private static final String POSITION_NEW_MESSAGE = "GameDataActivity.POSITION_NEW_MESSAGE";

    private RecyclerView recyclerView;
    private GameDetailsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Button sendButton;
    private EditText messageInput;

    /**
     * Server id of the game, filled from the intent or saved state with -1 as the default when
     * absent.
     */
    private Integer gameGId;
    /**
     * Pending scroll directive. bindWrapper sets it, and the next refreshMessages call applies it
     * and resets it to null. A downward scroll by the user also clears it, so a late result does
     * not jump the list.
     */
    private String scrollTarget;
    private Toolbar toolbar;
    /**
     * Wrapper for the locally stored game, kept so onSaveInstanceState can write its id.
     */
    private GameDataWrapper localWrapper;
    /**
     * Request id returned by GameWorker.getFullGame when editing a game that has no local copy.
     * gameResultReceiver treats a result carrying this id as the edit flow and every other result
     * as a display refresh.
     */
    private long requestId;

    private MenuItem deleteItem;
    private MenuItem editItem;
    private MenuItem shareItem;

    /**
     * When false, updateMenuVisibility hides delete and edit even for the owner or a player in the
     * game.
     */
    private boolean showOwnerMenu = true;

    /**
     * Expected message total for the thread, taken from the intent; -1 means unknown. When the
     * local thread holds fewer messages than this, messageRefresher fetches the whole thread
     * instead of only newer messages.
     */
    private Integer messageCount = 0;
    /**
     * Adapter item count before the latest refresh. refreshMessages uses it to tell whether the
     * list was scrolled to its end.
     */
    private Integer lastItemCount = 0;

    /**
     * Local box id of the game; -1 means the game is identified by gid instead. onResume prefers
     * this id over gameGId.
     */
    private long gameBoxId = -1;

    /**
     * Lets the connection-failure toast appear once per run of failures. The next successful game
     * load sets it back to true.
     */
    private boolean canShowError = true;
    /**
     * Both handlers post to the main looper, so the refreshers run on the UI thread.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper());
    private final Handler gameHandler = new Handler(Looper.getMainLooper());
    /**
     * One filter per worker broadcast, each paired with one receiver in onStart.
     */
    private final IntentFilter uploadFilter = new IntentFilter(MessageUploadWorker.UPDATE_VIEW);
    private final IntentFilter newMessagesFilter = new IntentFilter(MessageWorker.NEW_MESSAGES_REQUEST_RESULT);
    private final IntentFilter threadFilter = new IntentFilter(MessageWorker.MESSAGE_THREAD_REQUEST_RESULT);
    private final IntentFilter fullGameFilter = new IntentFilter(GameWorker.ACTION_GET_FULL_GAME_RESULT);
    private final IntentFilter deleteFilter = new IntentFilter(GameWorker.ACTION_DELETE_REMOTE_GAME);
    private final IntentFilter messageUpdateFilter = new IntentFilter("MessageNotificationProcessor.UPDATE_MESSAGE");
    private final IntentFilter recordFilter = new IntentFilter(CourseWorker.ACTION_RECORD_GAME_RESULT);

    /**
     * Holds the game's records as delivered by CourseWorker and passed to adapter.setRecords. Chat
     * messages are not kept here; they are read from MessageRepository on each refresh. It is a
     * raw ArrayList so it can go into the saved-state Bundle as a Serializable.
     */
    private ArrayList messages = new ArrayList<>();

    /**
     * Kept so onPause can dismiss whichever dialog is showing.
     */
    private AlertDialog confirmDialog = null;
    public AlertDialog userDialog = null;

    /**
     * Elapsed-realtime stamp of the last accepted score tap or edit request, used for the
     * one-second guard.
     */
    private long lastClickTime = 0;

    /**
     * Schedules the 15-second retry after a connection failure. A cancelled Timer accepts no new
     * tasks, so the retry path cancels the old instance and creates a fresh one.
     */
    private Timer timer = new Timer();

    /**
     * Removes the notifications for this game's thread. There is one per stored message, keyed by
     * the message gid, plus one keyed by the thread string's hashCode. Messages without a gid are
     * skipped. Callers check that game data is bound before calling.
     */
    private void clearNotifications() {
        GameDataWrapper gameData = adapter.getGameData();
        if (gameData.getThread() != null) {
            MessageRepository messageRepository = new MessageRepository(this);
            List<MessageBox> threadMessages = messageRepository.getThreadMessageIds(gameData.getThread());
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (threadMessages != null) {
                for (MessageBox threadMessage : threadMessages) {
                    if (threadMessage.getGId() != null)
                        notificationManager.cancel(threadMessage.getGId());
                }
            }
            // The thread-level notification id is the thread key's hashCode, so the same key
            // always maps to the same id.
            notificationManager.cancel(gameData.getThread().hashCode());
        }
    }

    /**
     * Chooses how to delete the game. A wrapper with a local id, or a gid whose game exists
     * locally, is marked deleted in the repository, and the screen finishes at once. A gid with no
     * local copy is sent to the server, and the screen waits for deleteReceiver. A local id that
     * is not found, or a wrapper with neither id, does nothing.
     */
    private void deleteGame() {
        GameRepository gameRepository = new GameRepository(this);
        GameDataWrapper wrapper = adapter.getGameData();
        if (wrapper.getId() != null) {
            GameBox game = gameRepository.getGameById(wrapper.getId());
            if (game != null) {
                new StringBuilder().append("Delete Local Game ").append(game.getId());
                deleteLocalGame(game);
            }
        } else if (wrapper.getGId() != null) {
            GameBox game = gameRepository.findGameByGid(wrapper.getGId());
            if (game != null) {
                new StringBuilder().append("Delete Local Game ").append(game.getId());
                deleteLocalGame(game);
            } else {
                new StringBuilder().append("Delete Remote Game ").append(wrapper.getGId());
                deleteRemoteGame(wrapper.getGId());
            }
        }
    }

    /**
     * Marks the game deleted in the repository and returns its local id, plus its gid when it has
     * one, so the caller can drop the entry from its list.
     */
    private void deleteLocalGame(GameBox game) {
        GameRepository gameRepository = new GameRepository(this);
        gameRepository.markGameDeleted(game);
        Intent resultIntent = new Intent();
        resultIntent.putExtra(GameDataActivity.EXTRA_DELETE_ID, game.getId());
        if (game.getGId() != null)
            resultIntent.putExtra(GameDataActivity.EXTRA_DELETE_GID, game.getGId());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Completes asynchronously: deleteReceiver hides the progress and then either finishes or
     * shows an error.
     */
    private void deleteRemoteGame(Integer gId) {
        showProgressAsync(true);
        GameWorker.deleteRemoteGame(this, gId);
    }

    /**
     * A locally stored game opens ModernScoreInputActivity with request code 27000, which
     * onActivityResult handles. A game known only by its gid is first fetched in full.
     */
    private void editGame() {
        logEvent("game_editing");
        GameRepository gameRepository = new GameRepository(this);
        GameDataWrapper wrapper = adapter.getGameData();
        if (wrapper.getId() != null) {
            GameBox game = gameRepository.getGameById(wrapper.getId());
            if (game != null) {
                new StringBuilder().append("Edit Local Game ").append(game.getId());
                Intent intent = ModernScoreInputActivity.newIntent(this, game.getId(), true);
                startActivityForResult(intent, 27000);
            }
        } else if (wrapper.getGId() != null) {
            GameBox game = gameRepository.findGameByGid(wrapper.getGId());
            if (game != null) {
                Intent intent = ModernScoreInputActivity.newIntent(this, game.getId(), true);
                new StringBuilder().append("Edit Local Game ").append(game.getId());
                startActivityForResult(intent, 27000);
            } else {
                // The saved request id lets gameResultReceiver recognise this fetch and open the
                // editor once a local copy exists. The menu stays hidden until that result arrives
                // and calls updateMenuVisibility.
                requestId = GameWorker.getFullGame(this, wrapper.getGId());
                new StringBuilder().append("Edit Remote Game ").append(wrapper.getGId());
                showProgressAsync(true);
                deleteItem.setVisible(false);
                editItem.setVisible(false);
            }
        }
    }

    /**
     * Returns the new-message position when the thread has unread messages, otherwise the top. A
     * null thread key also yields the top.
     */
    private String scrollTargetFor(String threadKey) {
        MessageRepository messageRepository = new MessageRepository(this);
        if(threadKey != null
                && messageRepository.countUnreadMessages(threadKey) != 0) {
            return POSITION_NEW_MESSAGE;
        } else {
            return POSITION_TOP;
        }
    }

    /**
     * Shows delete to the game's owner and to any player whose user id appears among the total
     * scores, and shows edit only once the game has ended. It never turns edit off for an ongoing
     * game, so that hidden state comes from onCreateOptionsMenu or from callers that hide it. It
     * does nothing before the menu exists or without a wrapper, which is why onCreateOptionsMenu
     * calls it again.
     */
    private void updateMenuVisibility(GameDataWrapper wrapper) {
        if (deleteItem != null && editItem != null && wrapper != null) {
            UserSession userSession = UserSession.getInstance(this);
            if(wrapper.getOwnerId() == userSession.getUserId()) {
                if(showOwnerMenu) {
                    deleteItem.setVisible(true);
                    if(wrapper.getEnded() != null) {
                        editItem.setVisible(true);
                    }
                } else {
                    deleteItem.setVisible(false);
                    editItem.setVisible(false);
                }
            } else {
                // The loop stops at the first matching score. A viewer who appears in none keeps
                // the current visibility.
                for(TotalScore score : wrapper.getTotalScores()) {
                    if(score.getUserId().equals(userSession.getUserId())) {
                        if(showOwnerMenu) {
                            deleteItem.setVisible(true);
                            if(wrapper.getEnded() != null) {
                                editItem.setVisible(true);
                            }
                        } else {
                            deleteItem.setVisible(false);
                            editItem.setVisible(false);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Asks for confirmation before deleting. Returning false leaves the item unconsumed, so
     * onOptionsItemSelected still receives it and passes it to the superclass.
     */
    private boolean onDeleteClicked(MenuItem menuItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_description_delete_game)
                .setTitle(R.string.title_delete_game)
                .setPositiveButton(R.string.delete_positive, this::onDeleteConfirmed).setNegativeButton(R.string.cancel_negative, GameDataActivity::onDialogCancelled);

        confirmDialog = builder.create();
        confirmDialog.show();
        // AlertDialog creates its buttons during show, so getButton only returns them and the
        // colours can only be applied after that call.
        confirmDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.golden_yellow));
        confirmDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.golden_yellow));

        return false;
    }

    /**
     * Logs a cancellation for an ongoing game and a deletion for an ended one, then deletes.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        if(adapter.getGameData().getEnded() == null) {
            logEvent("game_cancelled");
        } else {
            logEvent("game_deleted");
        }

        // The items are hidden afterwards, so a second delete cannot start while a remote delete
        // is in flight. deleteReceiver restores them if the delete fails.
        deleteGame();
        deleteItem.setVisible(false);
        editItem.setVisible(false);
    }

    /**
     * Serves only as the negative button's listener; the dialog closes on its own.
     */
    private static void onDialogCancelled(DialogInterface dialog, int which) {
        // Do nothing
    }

    private boolean onEditClicked(MenuItem menuItem) {
        editGame();
        return false;
    }

    private boolean onShareClicked(MenuItem menuItem) {
        shareGame();
        return false;
    }

    private void onNavigateBack(View view) {
        onBackPressed();
    }

    /**
     * Each factory sets exactly one identifier. onResume uses the box id when it is present and
     * the gid otherwise.
     */
    public static Intent newIntentFromModel(Context context, GameModel game) {
        Intent intent = new Intent(context, GameDataActivity.class);
        intent.putExtra(GameDataActivity.EXTRA_GAME_GID, game.getId());
        return intent;
    }

    /**
     * A game that has no server id yet is opened by its local id.
     */
    public static Intent newIntentFromFirebase(Context context, FirebaseGame game) {
        Intent intent = new Intent(context, GameDataActivity.class);
        if (game.getId() == null) {
            intent.putExtra(GameDataActivity.EXTRA_GAMEBOX_ID, game.getLocalId());
        } else {
            intent.putExtra(GameDataActivity.EXTRA_GAME_GID, game.getId());
        }
        return intent;
    }

    public static Intent newIntentByGid(Context context, Integer gId) {
        Intent intent = new Intent(context, GameDataActivity.class);
        intent.putExtra(GameDataActivity.EXTRA_GAME_GID, gId);
        return intent;
    }

    public static Intent newIntentByBoxId(Context context, Long boxId) {
        Intent intent = new Intent(context, GameDataActivity.class);
        intent.putExtra(GameDataActivity.EXTRA_GAMEBOX_ID, boxId);
        return intent;
    }

    /**
     * Binds the stored game synchronously. A missing game shows a toast and closes the screen.
     */
    private void loadLocalGame(long boxId) {
        GameRepository gameRepository = new GameRepository(this);
        GameBox game = gameRepository.getGameById(boxId);
        if (game != null) {
            localWrapper = new GameLocDataWrapper(game);
            bindWrapper(localWrapper);
        } else {
            Toast.makeText(this, R.string.game_not_found_local, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Handles the editor started with request code 27000. When the editor returns a game id, the
     * game is reloaded from the repository and rebound. When it returns no id (the default -1),
     * the screen closes and reports EXTRA_EDITED to its own caller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 27000) {
            long updatedGameId = data.getLongExtra(ModernScoreInputActivity.EXTRA_GAME_ID_KEY, -1);
            if (updatedGameId != -1) {
                GameRepository gameRepository = new GameRepository(this);
                GameBox game = gameRepository.getGameById(updatedGameId);
                if (game != null) {
                    GameDataWrapper wrapper = new GameLocDataWrapper(game);
                    // Clearing the records makes bindWrapper request them again for the edited
                    // game.
                    messages.clear();
                    new StringBuilder().append("Updated total score: ").append(wrapper.getTotalScores().get(0));
                    bindWrapper(wrapper);
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra(GameDataActivity.EXTRA_EDITED, true);
                this.setResult(RESULT_OK, intent);
                this.finish();
            }

        }
    }

    /**
     * The request id is not kept here, so gameResultReceiver handles the result as a display
     * update rather than as the edit flow.
     */
    private void loadRemoteGame(int gId) {
         GameWorker.getFullGame(this, gId);
    }

    /**
     * A user without a server id is resolved to the anonymous local user through its local user
     * id. If the info screen cannot load that user, the exception goes to Crashlytics and a toast
     * appears. A server user is copied field by field into a SimpleUser for the info screen.
     */
    private void openUserInfo(User user) {
        if (user.getId() == null) {
            UserRepository userRepository = new UserRepository(this);
            UserBox userBox = userRepository.getAnonymousUserById(user.getLocalUserId());
            try {
                startActivity(UserInfoActivity.createIntentForUserBox(this, userBox.getId(), null));
            } catch (WrapperDataNotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Toast.makeText(this, R.string.cannot_open_user_info, Toast.LENGTH_LONG).show();
            }
        } else {
            SimpleUser simpleUser = new SimpleUser();
            simpleUser.setPic(user.getPic());
            simpleUser.setFrame(user.getFrame());
            simpleUser.setType(user.getUsertype());
            simpleUser.setScreenname(user.getScreenname());
            simpleUser.setId(user.getId());
            startActivity(UserInfoActivity.createIntentForUser(this, simpleUser, null));
        }
    }

    /**
     * Reloads the thread from MessageRepository into the adapter, scrolls according to the
     * directive, and then marks the thread read. It always clears the pending scrollTarget field,
     * so each directive applies only once.
     */
    private void refreshMessages(String scrollTarget, boolean vibratePhone) {
        // A switch on a null String throws NullPointerException, so null is turned into an empty
        // string, which falls to the default branch.
        if (scrollTarget == null) scrollTarget = "";
        this.scrollTarget = null;

        GameDataWrapper game = adapter.getGameData();
        MessageRepository messageRepository = new MessageRepository(this);
        List<MessageBox> messages = messageRepository.getThreadMessages(game.getThread());
        List<MessageBox> unreadMessages = messageRepository.getUnreadMessages(game.getThread());
        // The count is captured before the new messages are set, because the default branch
        // compares the old last position with what is visible.
        lastItemCount = adapter.getItemCount();
        adapter.setMessages(messages);

            switch (scrollTarget) {
                case POSITION_TOP: {
                    // Saving and restoring the layout manager state keeps the current scroll
                    // position across the full data change.
                    Parcelable state = layoutManager.onSaveInstanceState();
                    adapter.notifyDataSetChanged();
                    layoutManager.onRestoreInstanceState(state);
                    break;
                }
                case POSITION_NEW_MESSAGE:
                    adapter.notifyDataSetChanged();
                    // Example: 25 items with 4 unread scrolls to position 21, which is the first
                    // unread message when the unread ones sit at the end of the list.
                    layoutManager.scrollToPosition(adapter.getItemCount() - unreadMessages.size());
                    break;
                case POSITION_BOTTOM:
                    adapter.notifyDataSetChanged();
                    layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                    break;
                default:
                    // Follows new messages only when the last visible item was the previous last
                    // item and the first item is not in view. For example, with 30 items before
                    // the refresh, last visible 29 and first visible 12, the list jumps to the new
                    // last position. Otherwise the position is kept, and the phone may vibrate.
                    if (layoutManager.findLastVisibleItemPosition() == lastItemCount - 1
                            && layoutManager.findFirstVisibleItemPosition() != 0) {
                        adapter.notifyDataSetChanged();
                        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                    } else {
                        if(vibratePhone) {
                            SettingsPrefs settingsPrefs = SettingsPrefs.getInstance(this);
                            if (settingsPrefs.isNewMessageVibrate()) {
                                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                // The pattern {0, 200} with repeat -1 vibrates once for 200 ms
                                // with no initial delay.
                                vibrator.vibrate(new long[]{0, 200},
                                        -1);
                            }
                        }
                        Parcelable state = layoutManager.onSaveInstanceState();
                        adapter.notifyDataSetChanged();
                        layoutManager.onRestoreInstanceState(state);
                    }
            }

        // The unread list used for the new-message position was read before this call, so that
        // position still counted those messages.
        messageRepository.markThreadReadAsync(game.getThread());
    }

    /**
     * Swallows the release of the hardware menu key so it never reaches the superclass. Every
     * other event, including the press of the menu key, is dispatched normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent dispatchEvent) {
        int keyCode = dispatchEvent.getKeyCode();
        int action = dispatchEvent.getAction();

        return (keyCode == KeyEvent.KEYCODE_MENU && action == KeyEvent.ACTION_UP) || super.dispatchKeyEvent(dispatchEvent);
    }

    /**
     * Publishes the shown thread to the ActiveThreadState singleton while the screen is active and
     * clears it otherwise. A game without a thread also clears it. Nothing happens before game
     * data is bound.
     */
    private void setThreadActive(boolean active) {
        if (adapter != null && adapter.getGameData() != null) {
            GameDataWrapper gameData = adapter.getGameData();
            ActiveThreadState threadState = ActiveThreadState.getInstance();
            if(active && gameData.getThread() != null) {
                threadState.setActiveThread(gameData.getThread());
            } else {
                threadState.setActiveThread(null);
            }
        }
    }

    /**
     * Ignores a tap that comes within one second of the previous one. A score held by one user
     * opens that user directly; a shared score lists its users in a dialog.
     */
    @Override
    public void onScoreClicked(TotalScore totalScore) {
        if(SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();

        if(totalScore.getUsers().size() == 1) {
            openUserInfo(totalScore.getUsers().get(0));
        } else {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(GameDataActivity.this);
            // Each row sets its own click listener, so the dialog's item listener is null.
            builderSingle.setAdapter(new ArrayAdapter<User>(this, R.layout.list_item_user_info, totalScore.getUsers()) {

                private void openUser(User user, View view) {
                    GameDataActivity.this.openUserInfo(user);
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    User user = getItem(position);

                    // Rows are recycled, so every field and the click listener are reset for the
                    // current user on each call.
                    if(convertView == null)
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_user_info, parent, false);

                    ConstraintLayout layoutVsSplash = convertView.findViewById(R.id.layout_vs_splash);
                    layoutVsSplash.setVisibility(View.GONE);

                    TextView name = convertView.findViewById(R.id.label_user_info_name);
                    name.setText(user.getScreenname());
                    name.setTextColor(getContext().getResources().getColor(R.color.charcoal_grey));

                    FramedProfilePicView profilePictureView = convertView.findViewById(R.id.iv_profile_picture);
                    profilePictureView.setSingleProfileImage(user.getPic(), user.getFrame());

                    ConstraintLayout userLayout = convertView.findViewById(R.id.layout_user_info);
                    userLayout.setBackgroundColor(Color.WHITE);

                    // The lambda captures this row's user, so a recycled view opens the user it
                    // currently shows.
                    convertView.setOnClickListener((view) -> {
                        openUser(user, view);
                    });

                    return convertView;
                }
            }, null);
            userDialog = builderSingle.create();
            userDialog.show();
        }
    }

    /**
     * Installs the toolbar as the action bar with its own title view. Its back arrow routes to
     * onBackPressed.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_game);
        toolbar.setNavigationOnClickListener(this::onNavigateBack);
    }

    /**
     * Builds the screen and reads the game identity. On a first start the identity comes from the
     * intent; after recreation it comes from saved state. messageCount defaults to -1 from the
     * intent but to 0 from saved state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingsPrefs preferences = SettingsPrefs.getInstance(this);
        // The theme depends on whether the app's data repository reports active. It must be set
        // before setContentView to take effect.
        setTheme(preferences.getThemeRes(((UpsiApplication)getApplicationContext()).getDataRepository().isActive()));
        setContentView(R.layout.a_opened_game);
        // The list, input and send button live in a second layout, added on top of the content and
        // hidden at first. statusView and layoutView hand the relevant views to
        // BaseProgressActivity through its fields.
        View mainView = getLayoutInflater().inflate(R.layout.a_main, (ViewGroup) this.findViewById(android.R.id.content), false);
        addContentView(mainView, mainView.getLayoutParams());
        mainView.setVisibility(View.GONE);

        setupToolbar();

        boolean showPuttingStats = ScoreStatsUtil.isPuttingStatsShown(this);

        statusView = this.findViewById(R.id.status);
        layoutView = mainView.findViewById(R.id.main);
        recyclerView = mainView.findViewById(R.id.recycler_a_main);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Item changes never resize the RecyclerView itself, so it can skip relayout of its own
        // bounds.
        recyclerView.setHasFixedSize(true);
        adapter = new GameDetailsAdapter(this, this, showPuttingStats);
        recyclerView.setAdapter(adapter);
        // Progress shows until a game is bound or an error arrives.
        setProgressImmediate(true);

        if (savedInstanceState == null) {
            gameBoxId = getIntent().getLongExtra(EXTRA_GAMEBOX_ID, -1);
            gameGId = getIntent().getIntExtra(EXTRA_GAME_GID, -1);
            messageCount = getIntent().getIntExtra(EXTRA_MESSAGES, -1);
            showOwnerMenu = getIntent().getBooleanExtra(EXTRA_DELETE, true);
        } else {
            // Restores the records list written by onSaveInstanceState, along with the ids and
            // flags.
            messages = (ArrayList) savedInstanceState.getSerializable(EXTRA_GAME_RECORDS);
            gameGId = savedInstanceState.getInt(EXTRA_GAME_GID, -1);
            gameBoxId = savedInstanceState.getLong(EXTRA_GAMEBOX_ID, -1);
            messageCount = savedInstanceState.getInt(EXTRA_MESSAGES, 0);
            showOwnerMenu = savedInstanceState.getBoolean(EXTRA_DELETE, true);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A downward scroll means the user has taken over, so a pending directive is
                // dropped.
                if (scrollTarget != null && dy > 0) scrollTarget = null;
            }
        });

        sendButton = mainView.findViewById(R.id.send);
        sendButton.setEnabled(false);
        messageInput = mainView.findViewById(R.id.messageInput);

        // The send button is enabled only while the text contains something other than whitespace.
        // afterTextChanged sees the new text, so it decides the final state.
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.toString().trim().isEmpty()) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().isEmpty()) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }
        });
        // Stores the message locally first, then broadcasts MessageAlarmService.MESSAGE_TRIGGER
        // with the new id, and shows the list at the bottom at once. A null id from insertMessage
        // shows only a toast, and the typed text is kept.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserRepository userRepository = new UserRepository(GameDataActivity.this);

                Date messageTime = new Date();
                OtherUserBox selfOtherUser = userRepository.getSelfOtherUser();
                String messageThread = adapter.getGameData().getThread();
                String messageText = messageInput.getText().toString();
                MessageRepository messageRepository = new MessageRepository(GameDataActivity.this);
                // The message is filed under the bound game's thread with the current time and the
                // user's own OtherUserBox entry.
                Long messageId = messageRepository.insertMessage(messageText, selfOtherUser, messageTime, messageThread);

                if (messageId != null) {
                    Intent messageAlarmIntent = new Intent(MessageAlarmService.MESSAGE_TRIGGER);
                    messageAlarmIntent.putExtra(MessageAlarmService.MESSAGE_ID, messageId);
                    sendBroadcast(messageAlarmIntent);
                    refreshMessages(POSITION_BOTTOM, false);
                    messageInput.setText(null);
                    logEventWithParam("message_sent", "destination", "game");

                } else {
                    Toast.makeText(GameDataActivity.this, R.string.sending_message_failed, Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_a_opened_game, menu);

        shareItem = menu.findItem(R.id.share);
        deleteItem = menu.findItem(R.id.delete);
        // Delete and edit start hidden. updateMenuVisibility shows them for the game already
        // bound here, or later once the game is known.
        deleteItem.setVisible(false);
        editItem = menu.findItem(R.id.edit);
        editItem.setVisible(false);
        updateMenuVisibility(adapter.getGameData());

        // Listeners are attached here because the items exist only after inflation.
        deleteItem.setOnMenuItemClickListener(this::onDeleteClicked);
        editItem.setOnMenuItemClickListener(this::onEditClicked);
        shareItem.setOnMenuItemClickListener(this::onShareClicked);

        return true;
    }

    /**
     * The home arrow closes the screen; the toolbar's own navigation listener goes through
     * onBackPressed instead.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sharing needs a server gid because the link is built from it. Without one, the toast reuses
     * the sending-failed string. Ended and ongoing games use different message templates.
     */
    private void shareGame() {
        GameDataWrapper wrapper = adapter.getGameData();
        if (wrapper == null || wrapper.getGId() == null) {
            Toast.makeText(this, R.string.sending_message_failed, Toast.LENGTH_LONG).show();
        } else {
            Resources resources = getResources();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            FlavorProperties properties = FlavorProperties.fromResources(getApplicationInfo(), resources);
            // The link is this flavor property followed directly by the gid, so the prefix must
            // already end with whatever separator the path needs.
            String prefix = properties.getProperty("fi.dgsc.rest.game_url");
            String message;
            String signature = resources.getString(R.string.shared_info_text);

            if(wrapper.getEnded() != null) {
                message = resources.getString(R.string.game_shared_info, wrapper.getCourse().getName(), prefix + wrapper.getGId(), signature);
            } else {
                message = resources.getString(R.string.game_shared_info_ongoing, wrapper.getCourse().getName(), prefix + wrapper.getGId(), signature);
            }

            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            Bundle bundle = new Bundle();
            bundle.putString("media", "url");
            // The event records that a URL was shared.
            analytics.logEvent("game_shared", bundle);

            startActivity(Intent.createChooser(shareIntent, resources.getString(R.string.shared_send)));
        }
    }

    /**
     * Clears the active thread and dismisses any open dialog, so no dialog window stays attached
     * to a screen that is no longer in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        setThreadActive(false);

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        if (userDialog != null && userDialog.isShowing()) {
            userDialog.dismiss();
        }
    }

    /**
     * Reloads the game on every resume so changes made elsewhere appear. A local box id binds
     * synchronously. A gid starts a fetch that gameResultReceiver answers, which works because
     * onStart has already registered it. The records list is cleared first so the bind requests
     * fresh records.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (gameBoxId != -1) {
            messages.clear();
            loadLocalGame(gameBoxId);
        } else if (gameGId != null) {
            messages.clear();
            loadRemoteGame(gameGId);
        } else {
            throw new RuntimeException("Trying to initialize game data activity without gameBoxId or gameGId");
        }
        // Only a game that is already bound is marked active and has its notifications cleared
        // here; a fetched game does the same when its result arrives.
        if (adapter != null && adapter.getGameData() != null) {
            setThreadActive(true);
            clearNotifications();
        }
    }

    /**
     * Stores what onCreate reads back. Values that are absent are left out, so onCreate falls back
     * to its defaults.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (gameBoxId != -1) {
            outState.putLong(EXTRA_GAMEBOX_ID, gameBoxId);
        }
        if (gameGId != null) {
            outState.putInt(EXTRA_GAME_GID, gameGId);
        }
        if (messages != null) {
            outState.putSerializable(EXTRA_GAME_RECORDS, messages);
        }
        // The local wrapper's id goes under the same key as gameBoxId, so when both exist this
        // later write replaces the earlier one.
        if (localWrapper != null && localWrapper.getId() != null) {
            outState.putSerializable(EXTRA_GAMEBOX_ID, localWrapper.getId());
        }
        outState.putInt(EXTRA_MESSAGES, messageCount);
        outState.putBoolean(EXTRA_DELETE, showOwnerMenu);
    }

    /**
     * Registers the seven receivers that onStop unregisters; both lists must change together. The
     * refreshers are posted with no delay.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerReceiver(gameResultReceiver, fullGameFilter);
        // If no game is bound yet, messageRefresher reschedules itself every 30 seconds, while
        // gameRefresher does nothing until a successful gameResultReceiver posts it again.
        messageHandler.postDelayed(messageRefresher, 0);
        gameHandler.postDelayed(gameRefresher, 0);

        registerReceiver(unreadCountReceiver, newMessagesFilter);
        registerReceiver(threadMessagesReceiver, threadFilter);
        registerReceiver(messageUpdateReceiver, messageUpdateFilter);
        registerReceiver(uploadReceiver, uploadFilter);
        registerReceiver(deleteReceiver, deleteFilter);
        registerReceiver(messagesLoadedReceiver, recordFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the refreshers and the pending retry stops polling while the screen is not
        // visible.
        messageHandler.removeCallbacks(messageRefresher);
        gameHandler.removeCallbacks(gameRefresher);
        if (timer != null) {
            timer.cancel();
        }
        // Each receiver registered in onStart is unregistered here. Unregistering one that was
        // never registered would throw.
        unregisterReceiver(gameResultReceiver);

        unregisterReceiver(threadMessagesReceiver);
        unregisterReceiver(unreadCountReceiver);
        unregisterReceiver(messageUpdateReceiver);
        unregisterReceiver(uploadReceiver);
        unregisterReceiver(deleteReceiver);
        unregisterReceiver(messagesLoadedReceiver);
    }

    /**
     * Starts one message fetch for the bound thread and does not reschedule itself. The thread and
     * unread-count receivers post it again 30 seconds after a successful result for this thread.
     */
    private final Runnable messageRefresher = new Runnable() {
        @Override
        public void run() {
            if(adapter != null) {
                GameDataWrapper wrapper = adapter.getGameData();
                if (wrapper != null && wrapper.getThread() != null) {
                    MessageRepository messageRepository = new MessageRepository(GameDataActivity.this);
                    Date lastMessageDate = messageRepository.getLastOtherMessageDate(wrapper.getThread());
                    // Fetches the thread in full when the expected messageCount exceeds what is
                    // stored, or when no message from another user is stored yet. Otherwise it
                    // fetches only messages newer than the last one from another user. Example:
                    // messageCount 12 with 9 stored triggers the full fetch.
                    if (messageCount != -1 && messageCount > messageRepository.getThreadMessages(wrapper.getThread()).size()) {
                        MessageWorker.getMessages(GameDataActivity.this, wrapper.getThread(), 0, 1000);
                    } else if (lastMessageDate != null) {
                        MessageWorker.getNewMessages(GameDataActivity.this, wrapper.getThread(), lastMessageDate);
                    } else {
                        MessageWorker.getMessages(GameDataActivity.this, wrapper.getThread(), 0, 1000);
                    }
                } else {
                    // Without a bound thread it checks again in 30 seconds, until a game with a
                    // thread is bound.
                    messageHandler.postDelayed(messageRefresher, 30000);
                }
            }
        }
    };

    /**
     * Refreshes only a server game that has not ended. gameResultReceiver posts it again 30
     * seconds after each successful result for an ongoing game, so polling stops once the game
     * ends.
     */
    private final Runnable gameRefresher = new Runnable() {
        @Override
        public void run() {
            if(adapter != null) {
                GameDataWrapper wrapper = adapter.getGameData();
                if (wrapper != null && wrapper.getGId() != null && wrapper.getEnded() == null) {
                    GameWorker.getFullGame(GameDataActivity.this, wrapper.getGId());
                }
            }
        }
    };

    /**
     * Handles every full-game result. A result matching requestId belongs to the edit flow.
     * Otherwise, code 200 rebinds the game, 404 closes the screen and reports the gid for removal,
     * -1 (a connection failure) schedules a retry in 15 seconds, and any other code shows an error
     * dialog.
     */
    private final BroadcastReceiver gameResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int gid;
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            long resultRequestId = intent.getLongExtra(UpsiAbstractWorker.EXTRA_REQUEST_ID, -1);

            gid = intent.getIntExtra(GameWorker.EXTRA_GAME_GID, -1);

            // On success, the editor opens if the fetch produced a local copy; either way the
            // progress ends and the menu is restored. On failure an error dialog appears as well.
            if(resultRequestId == requestId) {
                if (resultCode == 200 && gid != -1) {
                    GameRepository gameRepository = new GameRepository(GameDataActivity.this);
                    GameBox local = gameRepository.findGameByGid(gid);
                    if (local != null) {
                        Intent intent1 = ModernScoreInputActivity.newIntent(context, local.getId(), true);
                        startActivityForResult(intent1, 27000);
                    }
                    showProgressAsync(false);
                    GameDataWrapper dataWrapper = adapter.getGameData();
                    updateMenuVisibility(dataWrapper);
                } else {
                    showProgressAsync(false);
                    GameDataWrapper wrapper = adapter.getGameData();
                    updateMenuVisibility(wrapper);
                    ErrorDialogs.showError(GameDataActivity.this, resultCode);
                }
            } else if (resultCode == 200) {
                GameModel wrapper = (GameModel) intent.getSerializableExtra(GameWorker.EXTRA_FULL_GAME);
                new StringBuilder().append("Updated game GId ").append(wrapper.getId());
                // Success ends the current run of failures, so the next failure shows its toast
                // again.
                canShowError = true;

                showProgressAsync(false);
                GameModelDataWrapper gameDataWrapper = new GameModelDataWrapper(wrapper);
                updateMenuVisibility(gameDataWrapper);
                MessageRepository messageRepository = new MessageRepository(GameDataActivity.this);
                // This local list holds thread messages, while GameDataActivity.this.messages
                // holds the records.
                List<MessageBox> messages = messageRepository.getThreadMessages(gameDataWrapper.getThread());
                Parcelable state = layoutManager.onSaveInstanceState();
                adapter.setGameData(gameDataWrapper);
                adapter.setRecords(GameDataActivity.this.messages);
                adapter.setMessages(messages);

                // A directive still pending from bindWrapper is applied now. Without one, the
                // saved layout state keeps the user's position.
                if(scrollTarget != null) {
                    refreshMessages(scrollTarget, false);
                } else {
                    adapter.notifyDataSetChanged();
                    layoutManager.onRestoreInstanceState(state);
                }

                // Records are requested only while none are held, so repeated polls of an ongoing
                // game do not fetch them again.
                if(GameDataActivity.this.messages.size() == 0 && gameDataWrapper.getGId() != null) {
                    requestRecordGame(gameDataWrapper.getGId());
                }

                // An ongoing game is polled again in 30 seconds; an ended one is not.
                if(gameDataWrapper.getEnded() == null) {
                   gameHandler.postDelayed(gameRefresher, 30000);
                }
                // Every successful game load also starts an immediate message poll.
                messageHandler.postDelayed(messageRefresher, 0);
                setThreadActive(true);
                clearNotifications();

            } else if (resultCode == 404) {
                Log.w(getClass().getName(), "Game not found from server");
                Toast.makeText(GameDataActivity.this, R.string.game_not_found_local, Toast.LENGTH_LONG).show();
                Intent resultIntent = new Intent();
                // Prefers the bound game's gid. With nothing bound, it uses the gid from the
                // broadcast, which may be -1.
                if(adapter != null && adapter.getGameData() != null) {
                    GameDataWrapper dataWrapper = adapter.getGameData();
                    if (dataWrapper != null && dataWrapper.getGId() != null) {
                        resultIntent.putExtra(GameDataActivity.EXTRA_DELETE_GID, dataWrapper.getGId());
                    }
                } else {
                    resultIntent.putExtra(GameDataActivity.EXTRA_DELETE_GID, gid);
                }
                GameDataActivity.this.setResult(RESULT_OK, resultIntent);
                GameDataActivity.this.finish();

            } else if (resultCode == -1) {

                if (canShowError) {
                    canShowError = false;
                    Toast.makeText(GameDataActivity.this, R.string.failed_to_connect, Toast.LENGTH_LONG).show();
                }
                if(timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // The task runs on the Timer's own thread after 15 seconds. It retries the bound
                // game, else the gid from the broadcast, and closes the screen when it has
                // neither.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        if(adapter != null && adapter.getGameData() != null) {
                            GameDataWrapper dataWrapper = adapter.getGameData();
                            if (dataWrapper != null && dataWrapper.getGId() != null) {
                                GameWorker.getFullGame(GameDataActivity.this, dataWrapper.getGId());
                            }
                        } else if(gid != -1) {
                            GameWorker.getFullGame(GameDataActivity.this, gid);
                        } else {
                            GameDataActivity.this.finish();
                        }
                    }
                };

                timer.schedule(task, 15000);

            } else {
                ErrorDialogs.showError(GameDataActivity.this, resultCode);
            }
        }
    };

    /**
     * Handles the result of a full thread fetch. For the shown thread with code 200, the list
     * refreshes only when unread messages exist, a pending scroll directive is applied if there is
     * one, and the next poll is set for 30 seconds. Results for another thread or with another
     * code schedule nothing here.
     */
    private final BroadcastReceiver threadMessagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only refresh when the result concerns the thread shown on the screen
            String thread = intent.getStringExtra(MessageWorker.EXTRA_THREAD_KEY);
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);


            if (adapter != null && adapter.getGameData() != null) {
                GameDataWrapper dataWrapper = adapter.getGameData();
                if (dataWrapper != null && dataWrapper.getThread() != null) {
                    if(thread.equals(dataWrapper.getThread()) && resultCode == 200) {
                        showProgressAsync(false);
                        MessageRepository messageRepository = new MessageRepository(GameDataActivity.this);
                        List<MessageBox> unreadMessages = messageRepository.getUnreadMessages(dataWrapper.getThread());
                        if (unreadMessages != null) {
                            new StringBuilder().append("Unread messages count:").append(unreadMessages.size());
                            if (unreadMessages.size() > 0) {
                                if(scrollTarget != null) {
                                    refreshMessages(scrollTarget, false);
                                } else {
                                    refreshMessages(null, false);
                                }
                            }
                        }
                        // This repost is what keeps messageRefresher running while a thread is
                        // shown.
                        messageHandler.postDelayed(messageRefresher, 30000);
                    }
                } else {
                    messageHandler.postDelayed(messageRefresher, 30000);
                }
            } else {
                messageHandler.postDelayed(messageRefresher, 30000);
            }
        }
    };

    /**
     * Handles the result of a fetch of newer messages exactly as threadMessagesReceiver does.
     * Either receiver can repost messageRefresher.
     */
    private final BroadcastReceiver unreadCountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent data) {
            String thread = data.getStringExtra(MessageWorker.EXTRA_THREAD_KEY);
            int resultCode = data.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);


            if (adapter != null && adapter.getGameData() != null) {
                GameDataWrapper dataWrapper = adapter.getGameData();
                if (dataWrapper != null && dataWrapper.getThread() != null) {
                    if(thread.equals(dataWrapper.getThread()) && resultCode == 200) {
                        showProgressAsync(false);
                        MessageRepository messageRepository = new MessageRepository(GameDataActivity.this);
                        List<MessageBox> unreadMessages = messageRepository.getUnreadMessages(dataWrapper.getThread());
                        if (unreadMessages != null) {
                            new StringBuilder().append("Unread messages count:").append(unreadMessages.size());
                            if (unreadMessages.size() > 0) {
                                if(scrollTarget != null) {
                                    refreshMessages(scrollTarget, false);
                                } else {
                                    refreshMessages(null, false);
                                }
                            }
                        }
                        messageHandler.postDelayed(messageRefresher, 30000);
                    }
                } else {
                    messageHandler.postDelayed(messageRefresher, 30000);
                }
            } else {
                messageHandler.postDelayed(messageRefresher, 30000);
            }

        }
    };

    /**
     * After an upload for the shown thread, jumps to the bottom so the sent message is in view.
     */
    private final BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String thread = intent.getStringExtra(MessageUploadWorker.UPDATE_EXTRA_MESSAGE_THREAD);

            if (adapter != null && adapter.getGameData() != null) {
                GameDataWrapper gameData = adapter.getGameData();
                if (gameData != null && thread.equals(gameData.getThread())) {
                    showProgressAsync(false);
                    refreshMessages(POSITION_BOTTOM, false);

                }
            }
        }
    };

    /**
     * Reacts to a message update for the shown thread. A broadcast without a thread extra is
     * ignored.
     */
    private final BroadcastReceiver messageUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String thread = intent.getStringExtra("MessageNotificationProcessor.UPDATE_MESSAGE_THREAD");

            if (adapter != null && adapter.getGameData() != null) {
                GameDataWrapper dataWrapper = adapter.getGameData();
                if (thread != null && dataWrapper != null && thread.equals(dataWrapper.getThread())) {
                    // Vibration is allowed here; the default branch vibrates only when it keeps
                    // the scroll position instead of following new messages.
                    refreshMessages(null, true);
                }
            }
        }
    };

    /**
     * Treats codes 204 and 404 alike as the game being gone: it returns the game's ids to the
     * caller and finishes. With no bound game, the screen just finishes.
     */
    private final BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);

            if (adapter != null && adapter.getGameData() != null) {
                GameDataWrapper wrapper = adapter.getGameData();

                if (resultCode == 204 || resultCode == 404) {
                    showProgressAsync(false);
                    Intent resultIntent = new Intent();
                    if (wrapper != null) {
                        if (wrapper.getId() != null) {
                            resultIntent.putExtra(GameDataActivity.EXTRA_DELETE_ID, wrapper.getId());
                        }
                        if (wrapper.getGId() != null) {
                            resultIntent.putExtra(GameDataActivity.EXTRA_DELETE_GID, wrapper.getGId());
                        }
                    }
                    GameDataActivity.this.setResult(RESULT_OK, resultIntent);
                    GameDataActivity.this.finish();
                } else {
                    // Restores the menu that onDeleteConfirmed hid, so the user can try again, and
                    // shows the error.
                    showProgressAsync(false);
                    updateMenuVisibility(wrapper);
                    ErrorDialogs.showError(GameDataActivity.this, resultCode);
                }
            } else {
                GameDataActivity.this.finish();
            }
        }
    };

    /**
     * Answered by messagesLoadedReceiver. An Integer gid passed here is unboxed and widened to
     * long.
     */
    private void requestRecordGame(long gid) {
        CourseWorker.getRecordGame(GameDataActivity.this, gid);
    }

    /**
     * Receives the record list requested by requestRecordGame and stores it in messages, which
     * later binds and onSaveInstanceState reuse.
     */
    private final BroadcastReceiver messagesLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            intent.getLongExtra(UpsiAbstractWorker.EXTRA_REQUEST_ID, 0);

            if (adapter != null && adapter.getGameData() != null) {
                GameDataWrapper gameData = adapter.getGameData();
                if (resultCode == 200) {
                    ArrayList records = (ArrayList) intent.getExtras().getSerializable(UpsiAbstractWorker.EXTRA_RESULT_DATA);
                    // Records apply to any bound game, and the list position is kept.
                    if(records != null && gameData != null) {
                        messages = records;
                        Parcelable state = layoutManager.onSaveInstanceState();
                        adapter.setRecords(messages);
                        adapter.notifyDataSetChanged();
                        layoutManager.onRestoreInstanceState(state);
                    }
                }
            }
        }
    };

    /**
     * Opens the requested game in a new instance of this screen with EXTRA_DELETE set to false, so
     * it shows without delete or edit.
     */
    @Override
    public void onEditRequested(Integer gId) {
        if(SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        Intent intent = newIntentByGid(this, gId);
        intent.putExtra(EXTRA_DELETE, false);
        startActivity(intent);
    }

    /**
     * Puts a loaded game into the adapter. A game with no course cannot be shown and closes the
     * screen. With a thread, the thread's stored messages are loaded too, the thread is marked
     * active, and its notifications are cleared. A scroll directive is left pending for the first
     * message or game result. In both shown cases, records are requested when none are held and
     * the game has a gid.
     */
    private void bindWrapper(GameDataWrapper wrapper) {
        if (wrapper.getThread() == null || wrapper.getCourse() == null) {
            // Without a message thread only the game and its records are shown
            if(wrapper.getCourse() != null) {
                adapter.setGameData(wrapper);
                adapter.setRecords(messages);
                adapter.notifyDataSetChanged();
                if(messages.size() == 0 && wrapper.getGId() != null) {
                    requestRecordGame(wrapper.getGId());
                }
                showProgressAsync(false);
                updateMenuVisibility(wrapper);
            } else {
                Toast.makeText(this, R.string.game_not_found_local, Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            MessageRepository messageRepository = new MessageRepository(this);
            List<MessageBox> messages = messageRepository.getThreadMessages(wrapper.getThread());
            adapter.setGameData(wrapper);
            adapter.setRecords(this.messages);
            adapter.setMessages(messages);
            setThreadActive(true);
            clearNotifications();
            // The directive is not applied here. The next refreshMessages call, from a message
            // result or a game result, consumes it unless the user scrolls down first.
            scrollTarget = scrollTargetFor(wrapper.getThread());

            // Setting the adapter again makes the RecyclerView discard its current views and
            // rebind every row.
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            if(this.messages.size() == 0 && wrapper.getGId() != null) {
                requestRecordGame(wrapper.getGId());
            }
            showProgressAsync(false);
            updateMenuVisibility(wrapper);
        }
    }
}
