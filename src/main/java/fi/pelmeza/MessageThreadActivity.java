/*
 * Shows the message thread of one game plan and lets the organizer or an invitee post to it. The
 * plan comes from the start intent or saved state, and every method assumes it is non-null.
 * Messages are read from the local MessageRepository, and MessageWorker fetches them from the
 * server. Broadcast receivers registered in onStart and removed in onStop handle each worker
 * result, mostly by calling refreshMessages, which rebuilds the adapter and sets the scroll
 * position. A handler-driven refreshTask keeps polling for new messages while the screen is
 * resumed. Invite answers go out through GamePlanWorker and come back through three matching
 * receivers.
 */
package fi.pelmeza;

import app.dialog.ErrorDialogs;
import app.dialog.GamePlanDialog;
import app.dialog.SimpleBottomSheetDialog;

import app.adapter.GamePlanMessageAdapter;

import app.course.CourseLayoutRepository;
import app.course.GameRepository;
import app.course.MessageRepository;
import app.course.UserRepository;

import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import app.state.ActiveThreadState;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import fi.pelmeza.data.DashGamePlanDataWrapper;
import fi.pelmeza.data.GamePlanDataWrapper;
import fi.pelmeza.data.GamePlanFirebaseDataWrapper;
import fi.pelmeza.data.GamePlanWrapper;
import fi.pelmeza.data.dash.DashGamePlanModel;
import fi.pelmeza.data.firebase.FirebaseGamePlan;
import fi.pelmeza.data.objectbox.MessageBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.objectbox.OtherUserBox;
import fi.pelmeza.data.pojo.GamePlan;
import fi.pelmeza.data.pojo.SimpleGameInvite;
import fi.pelmeza.service.GamePlanWorker;
import fi.pelmeza.service.MessageWorker;
import fi.pelmeza.service.UpsiAbstractWorker;
import fi.pelmeza.service.alarm.MessageAlarmService;
import fi.pelmeza.service.upload.MessageUploadWorker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity for a message thread
 */
public class MessageThreadActivity extends BaseProgressActivity {

    /**
     * Key for the serializable GamePlanWrapper, both in the start intent built by createIntent and
     * in the result intent set after a successful edit.
     */
    public static final String EXTRA_GAME_PLAN = MessageThreadActivity.class.getSimpleName() + ".GAMEPLAN";
    /**
     * Boolean result extra set to true whenever this activity finishes because the plan was
     * deleted or handed to game creation, so the caller knows to reload.
     */
    public static final String EXTRA_UPDATE = MessageThreadActivity.class.getSimpleName() + ".UPDATE";
    /**
     * Bound to the main looper so refreshTask and its repository reads run on the UI thread; its
     * pending callbacks are removed in onPause.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Row with the text field and send button; the three bars below are hidden while it is shown,
     * and updateBottomBar or a back press brings them back.
     */
    private LinearLayout inputBar;
    private ConstraintLayout replyLayout;
    private ConstraintLayout inviteLayout;
    private TextView statusText;
    private ConstraintLayout editLayout;
    /**
     * Created only in the invitee branch of onCreate, so it stays null for the organizer.
     */
    private SimpleBottomSheetDialog inviteSheet;
    private Button sendButton;
    private EditText messageInput;
    /**
     * Holds the delete confirmation so onPause can dismiss it if it is still open.
     */
    private AlertDialog dialog;
    /**
     * Edit and delete items exist only after onCreateOptionsMenu has inflated the organizer menu;
     * for invitees both stay null.
     */
    private MenuItem editMenuItem;
    private MenuItem deleteMenuItem;
    private Toolbar toolbar;
    /**
     * Shared state for the whole screen: replaced by gamePlanUpdateReceiver and onActivityResult,
     * its invites replaced by updateInvite, and read by the adapter on every refresh.
     */
    private GamePlanWrapper gamePlan;
    private RecyclerView recyclerView;
    /**
     * A new adapter is created on every refreshMessages call; the old one is read only to learn
     * the previous item count.
     */
    private GamePlanMessageAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Each filter pairs with one receiver field in onStart, and onStop unregisters the same nine
     * receivers.
     */
    private final IntentFilter newMessagesFilter =
            new IntentFilter(MessageWorker.NEW_MESSAGES_REQUEST_RESULT);
    private final IntentFilter messageThreadFilter =
            new IntentFilter(MessageWorker.MESSAGE_THREAD_REQUEST_RESULT);
    private final IntentFilter messageUploadFilter =
            new IntentFilter(MessageUploadWorker.UPDATE_VIEW);
    private final IntentFilter deleteGamePlanFilter =
            new IntentFilter(GamePlanWorker.DELETE_GAMEPLAN_REQUEST_RESULT);
    private final IntentFilter acceptInviteFilter =
            new IntentFilter(GamePlanWorker.INVITE_ACCEPT_REQUEST_RESULT);
    private final IntentFilter pendingInviteFilter =
            new IntentFilter(GamePlanWorker.INVITE_PENDING_REQUEST_RESULT);
    private final IntentFilter declineInviteFilter =
            new IntentFilter(GamePlanWorker.INVITE_DECLINE_REQUEST_RESULT);
    /**
     * These two filters use literal action strings, so the broadcasting side must send exactly the
     * same text for the receivers to fire.
     */
    private final IntentFilter messageUpdateFilter =
            new IntentFilter("MessageNotificationProcessor.UPDATE_MESSAGE");
    private final IntentFilter gamePlanUpdateFilter =
            new IntentFilter("UpdateGamePlanIntent.UPDATE_GAME_PLAN");

    /**
     * Number of messages requested for the first page, always from offset 0.
     */
    public final int pageSize = 1000;
    /**
     * Adapter size before the latest refresh; refreshMessages uses it to tell whether the user was
     * looking at the last message.
     */
    private Integer lastItemCount = 0;
    /**
     * Elapsed-realtime stamp of the last edit click that opened game creation; clicks within 1000
     * ms of it are ignored.
     */
    private long lastClickTime = 0;

    // timed refresh
    private Runnable refreshTask = new Runnable() {
        // When a message from another user is already stored, asks only for messages newer than
        // its date, and newMessagesReceiver schedules the next run 30 s after a 200 result. When
        // none is stored, it asks for the first page of pageSize messages and schedules itself
        // again in 30 s. So the poll continues only through successful answers or an empty thread,
        // and onPause removes it.
        @Override
        public void run() {
            MessageRepository repository = new MessageRepository(MessageThreadActivity.this);
            Date date = repository.getLastOtherMessageDate(gamePlan.getThread());
            if (date != null) {
                MessageWorker.getNewMessages(MessageThreadActivity.this,
                        gamePlan.getThread(), date);
            } else {
                MessageWorker.getMessages(MessageThreadActivity.this,
                        gamePlan.getThread(), 0, pageSize);
                // if initial messages list is empty, try refreshing thread in 30 seconds
                handler.postDelayed(refreshTask, 30 * 1000);
            }
        }
    };

    /**
     * Builds every notification id this thread may use and cancels it, so entering the chat clears
     * the tray. It needs both thread and id; without either it does nothing.
     */
    private void cancelNotifications() {
        // dismiss notification trays
        if (gamePlan.getThread() != null && gamePlan.getId() != null) {
            MessageRepository repository = new MessageRepository(MessageThreadActivity.this);
            List<MessageBox> messages = repository
                    .getThreadMessageIds(gamePlan.getThread());
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // One id per stored message, taken from its GId as an int.
            for (MessageBox message : messages) {
                notificationManager.cancel(message.getGId().intValue());
            }
            // also clear unanswered invitations
            if (gamePlan.getInvites() != null) {
                // Invite notifications use plan id plus invitee id, so plan 40 and invitee 7
                // cancel id 47.
                for (SimpleGameInvite invite : gamePlan.getInvites()) {
                    // game plan id + user id
                    notificationManager.cancel(gamePlan.getId()
                            + invite.getInvitee().getId());
                }
            }
            // clear thread and game plan notifications
            notificationManager.cancel(gamePlan.getThread().hashCode());
            notificationManager.cancel(gamePlan.getId());
        }
    }

    /**
     * Get scroll position
     *
     * @param threadId thread id
     * @return String with scroll position
     */
    private String resolveScrollPosition(String threadId) {
        // Returns one of the key strings matched by refreshMessages: the new-message key when the
        // thread has any unread message, otherwise the top key.
        String scrollPosition;
        MessageRepository repository = new MessageRepository(MessageThreadActivity.this);
        int unreadCount = repository.countUnreadMessages(threadId);
        if (unreadCount != 0) {
            scrollPosition = "MessageThreadActivity.POSITION_NEW_MESSAGE";
        } else {
            scrollPosition = "MessageThreadActivity.POSITION.TOP";
        }
        return scrollPosition;
    }

    /**
     * Hide keyboard and restore bottom bar
     */
    private void updateBottomBar() {

        // hide keyboard
        View focusView = this.getCurrentFocus();
        // Focus may be null when no view holds it, and then there is no window token to hide the
        // keyboard from.
        if (focusView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // check user id against organizer id
        if (gamePlan != null) {
            UserSession userSession = UserSession.getInstance(this);
            // Organizer: the edit and reply bars come back and the input row hides, whatever the
            // current state.
            if (gamePlan.getOrganizer().getId() == userSession.getUserId()) {
                editLayout.setVisibility(View.VISIBLE);
                replyLayout.setVisibility(View.VISIBLE);
                inputBar.setVisibility(View.GONE);
            } else if (inviteLayout.getVisibility() == View.GONE) {
                inviteLayout.setVisibility(View.VISIBLE);
                replyLayout.setVisibility(View.VISIBLE);
                inputBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Open reply message box for organizer
     * @param view view
     */
    private void showOrganizerInput(final View view) {
        // Hides all three bars, including the organizer's edit bar, before showing the input row
        // and keyboard.
        inviteLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        inputBar.setVisibility(View.VISIBLE);
        messageInput.requestFocus();
        showKeyboard(messageInput);
    }

    /**
     * Opens game creation only when no game is active; otherwise shows an error dialog. On success
     * it logs whether the plan has a place, passes the plan to CreateGameActivity, sets
     * EXTRA_UPDATE as this activity's result and finishes it.
     */
    private void openEditGamePlan(View view) {
        // double click guard
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        GameRepository gameRepository = new GameRepository(MessageThreadActivity.this);
        List games = gameRepository.findActiveGames();
        if (games == null || games.size() == 0) {
            lastClickTime = SystemClock.elapsedRealtime();
            // Disabled so taps arriving before finish takes effect do nothing.
            editLayout.setEnabled(false);
            // open game creation
            Intent intent = new Intent(MessageThreadActivity.this, CreateGameActivity.class);
            // check input
            if (gamePlan != null) {
                Bundle bundle = new Bundle();
                if (gamePlan.getPlace() != null) {
                    bundle.putBoolean("course_selected", true);
                    analytics.logEvent("gameplan_started", bundle);
                } else {
                    bundle.putBoolean("course_selected", false);
                    analytics.logEvent("gameplan_started", bundle);
                }
                intent.putExtra(CreateGameActivity.EXTRA_GAMEPLAN, gamePlan);
            }
            // start new activity for result
            startActivityForResult(intent, 27400);
            Intent result = new Intent();
            result.putExtra(EXTRA_UPDATE, true);
            setResult(Activity.RESULT_OK, result);
            finish();
        } else {
            ErrorDialogs.showDialog(MessageThreadActivity.this,
                    R.string.title_display_activity_gameplans,
                    R.string.alert_active_game_exists);
        }
    }

    /**
     * Open reply message box for invitees
     */
    private void showInviteeInput(View view) {
        // The edit bar is left alone because invitees never see it.
        inviteLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
        inputBar.setVisibility(View.VISIBLE);
        messageInput.requestFocus();
        showKeyboard(messageInput);
    }

    /**
     * Show invitation bottom sheet
     */
    private void showInviteSheet(View view) {
        // isAdded stops the same fragment from being shown twice; a null sheet, as for the
        // organizer, does nothing.
        if (inviteSheet != null && !inviteSheet.isAdded()) {
            inviteSheet.show(getSupportFragmentManager(), inviteSheet.getTag());
        }
    }

    private boolean openGamePlanEditor(MenuItem item) {
        // Request code 28000 is the one onActivityResult matches for an edited plan. Returning
        // false lets normal menu handling run as well.
        startActivityForResult(GamePlanActivity.newEditIntent(this, gamePlan),
                28000);
        return false;
    }

    /**
     * Signature matches DialogInterface.OnClickListener so it can be passed as a method reference
     * for the cancel button.
     */
    private static void ignoreDialogClick(DialogInterface dialog, int which) {
        // no need to handle
    }

    /**
     * Runs on the positive button. The delete item is hidden and progress shown before the request
     * starts, so the user cannot send a second delete. deleteGamePlanReceiver either finishes the
     * activity or restores both.
     */
    private void confirmDeleteGamePlan(DialogInterface dialog, int which) {
        // restore bottom bar while waiting
        updateBottomBar();
        // hide delete option
        deleteMenuItem.setVisible(false);
        // show progress indicator
        showProgressAsync(true);
        GamePlanWorker.deleteGamePlan(MessageThreadActivity.this, gamePlan.getId());
    }

    private boolean showDeleteConfirmDialog(MenuItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MessageThreadActivity.this);
        builder.setTitle(R.string.title_confirm_delete_game);
        builder.setMessage(R.string.alert_confirm_delete_game);
        builder.setNegativeButton(R.string.button_cancel, MessageThreadActivity::ignoreDialogClick);
        builder.setPositiveButton(R.string.confirm_yes, this::confirmDeleteGamePlan);
        // Kept in the field so onPause can dismiss it.
        dialog = builder.create();
        dialog.show();
        // make button text orange in color
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.orange));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.orange));

        return false;

    }

    /**
     * Passes the plan under the "gameplan" argument to a new GamePlanDialog. Returns false so
     * normal menu handling continues.
     */
    private boolean showGamePlanInfo(MenuItem item) {
        GamePlanDialog gamePlanDialog = new GamePlanDialog();
        Bundle arguments = new Bundle();
        arguments.putSerializable("gameplan", gamePlan);
        gamePlanDialog.setArguments(arguments);
        if (!gamePlanDialog.isAdded()) {
            gamePlanDialog.show(getSupportFragmentManager(), gamePlanDialog.getTag());
        }

        return false;
    }

    /**
     * Routes the toolbar arrow through onBackPressed so the bottom bar logic runs before leaving.
     */
    private void navigateBack(View view) {
        // navigate back by press back arrow on toolbar
        onBackPressed();
    }

    /**
     * Wraps a dashboard model so the activity only deals with GamePlanWrapper.
     */
    public static Intent createIntent(Context context, DashGamePlanModel gamePlanModel) {
        GamePlanWrapper plan = new DashGamePlanDataWrapper(gamePlanModel);
        Intent intent = new Intent(context, MessageThreadActivity.class);
        intent.putExtra(MessageThreadActivity.EXTRA_GAME_PLAN, plan);
        return intent;
    }

    /**
     * Looks up the plan's course in the local layout store to get coordinates. Latitude and
     * longitude stay null when the plan has no place or the course is not stored.
     */
    public static Intent createIntent(Context context, FirebaseGamePlan firebaseGamePlan) {
        CourseLayoutRepository repository = new CourseLayoutRepository(context);
        Float latitude = null;
        Float longitude = null;
        if (firebaseGamePlan.getPlace() != null) {
            NewCourseLayoutBox course = repository.findById(firebaseGamePlan.getPlace().getId());
            if (course != null) {
                // The stored coordinates are doubles and are narrowed to float for the wrapper.
                latitude = (float) course.getLatLng().latitude;
                longitude = (float) course.getLatLng().longitude;
            }
        }
        GamePlanWrapper plan = new GamePlanFirebaseDataWrapper(firebaseGamePlan, latitude, longitude);
        Intent intent = new Intent(context, MessageThreadActivity.class);
        intent.putExtra(MessageThreadActivity.EXTRA_GAME_PLAN, plan);
        return intent;
    }

    /**
     * This expects a non-null invite list. Invites with a null status are skipped. When the
     * current user's invite is missing or has no status, the text falls back to "not defined".
     * DECLINED maps to the disabled string. The invite bar is hidden here so that updateBottomBar,
     * which acts only while it is GONE, shows it again with Reply and closes the message input.
     */
    private void updateInviteStatus(Context context) {
        // update view
        inviteLayout.setVisibility(View.GONE);
        updateBottomBar();
        boolean statusSet = false;
        UserSession userSession = UserSession.getInstance(context);
        // If several invites share the user's id, the last one with a status decides the text.
        for (SimpleGameInvite invite: gamePlan.getInvites()) {
            if (invite.getStatus() != null) {
                // find status by invitee id
                if (invite.getInvitee().getId() == userSession.getUserId()) {
                    statusSet = true;
                    // Null statuses were filtered above, which matters because a switch on a null
                    // String throws NullPointerException.
                    switch (invite.getStatus()) {
                        case "ACCEPTED":
                            statusText.setText(R.string.invitation_status_accepted);
                            break;
                        case "PENDING":
                            statusText.setText(R.string.invitation_status_pending);
                            break;
                        case "DECLINED":
                            statusText.setText(R.string.invitation_status_disabled);
                            break;
                        default:
                            statusText.setText(R.string.invitation_status_not_defined);
                            break;
                    }

                }
            }
        }
        if (!statusSet) {
            statusText.setText(R.string.invitation_status_not_defined);
        }

    }

    /**
     * ActiveThreadState keeps the key of the thread on screen. It is set from onCreate and
     * onResume and cleared in onPause. A plan without a thread also clears it.
     */
    private void setActiveThread(boolean activate) {
        ActiveThreadState activeThreadState = ActiveThreadState.getInstance();
        if (activate && gamePlan.getThread() != null) {
            activeThreadState.setThread(gamePlan.getThread());
        } else {
            activeThreadState.setThread(null);
        }
    }

    /**
     * Set up toolbar
     */
    private void setupToolbar() {
        // toolbar
        toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar must come before getSupportActionBar. The built-in title is hidden
        // because the layout's own toolbar_title view shows the text.
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView titleTextView = toolbar.findViewById(R.id.toolbar_title);
        titleTextView.setText(R.string.title_display_activity_message);
        toolbar.setNavigationOnClickListener(MessageThreadActivity.this::navigateBack);
    }

    /**
     * Rebuilds the invite list with the received invite first, followed by every current invite
     * from a different invitee. For invitees 3, 5 and 7 with a new invite for 5 the result is 5
     * (new), 3, 7. The refresh then recreates the adapter with the updated plan, without
     * vibration.
     */
    private void updateInvite(SimpleGameInvite invite) {
        // copy invites to new list and update specific invite
        List<SimpleGameInvite> newInvites = new ArrayList<>();
        newInvites.add(invite);
        for (SimpleGameInvite currentInvite : gamePlan.getInvites()) {
            if (currentInvite.getInvitee().getId() != invite.getInvitee().getId()) {
                newInvites.add(currentInvite);
            }
        }
        gamePlan.updateInvites(newInvites);
        refreshMessages(null,
                false);
    }

    /**
     * Receiver for intent when game plan data has been updated
     */
    private final BroadcastReceiver gamePlanUpdateReceiver = new BroadcastReceiver() {
        // Replaces the whole plan with the broadcast model and refreshes with vibration enabled; a
        // missing or null extra is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            // get new game plan
            DashGamePlanModel srcGamePlan = (DashGamePlanModel) intent
                    .getSerializableExtra("UpdateGamePlanIntent.UPDATE_GAME_PLAN_ITEM");
            // check input data and reset message threads content
            if (srcGamePlan != null) {
                gamePlan = new DashGamePlanDataWrapper(srcGamePlan);
                // update messages when game plan (including invites) are updated
                refreshMessages(null,
                        true);
            }

        }
    };

    /**
     * Handles results of the newer-than-date request from refreshTask, but only for this thread
     * with result code 200.
     */
    private final BroadcastReceiver newMessagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String receivedThreadKey = intent.getStringExtra(MessageWorker.EXTRA_THREAD_KEY);
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            // The thread key extra is dereferenced directly, so the broadcast must carry it.
            if (resultCode == 200 && receivedThreadKey.equals(gamePlan.getThread())) {
                // check that we have messages after refresh
                MessageRepository messageRepository = new MessageRepository(MessageThreadActivity.this);
                List threadedMessages = messageRepository.getUnreadMessages(gamePlan.getThread());
                new StringBuilder().append("Unread messages count:").append(threadedMessages.size());
                // Rebuilds the list only when the fetch left unread messages, which avoids
                // resetting the adapter on empty polls.
                if (threadedMessages.size() > 0) {
                    refreshMessages(null, false);
                }
                // set new message check scheduled
                handler.postDelayed(refreshTask, 30 * 1000);
            }
        }
    };

    /**
     * Refreshes without vibration when the upload worker reports a change in this thread, so the
     * user's own sent message updates in place.
     */
    private final BroadcastReceiver messageUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String messageThread = intent.getStringExtra(MessageUploadWorker.UPDATE_EXTRA_MESSAGE_THREAD);
            if (messageThread.equals(gamePlan.getThread())) {
                refreshMessages(null,
                        false);
            }
        }
    };

    /**
     * Same refresh as the upload receiver but with vibration, since it reacts to incoming
     * messages; a broadcast with no thread is ignored.
     */
    private final BroadcastReceiver messageUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String messageThread = intent.getStringExtra("MessageNotificationProcessor.UPDATE_MESSAGE_THREAD");
            if (messageThread != null && messageThread.equals(gamePlan.getThread())) {
                refreshMessages(null,
                        true);
            }
        }
    };

    /**
     * Result 204 logs the cancellation, and 204 or 412 both close the screen with EXTRA_UPDATE
     * set. Any other code brings back the delete item and shows the error.
     */
    private final BroadcastReceiver deleteGamePlanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (resultCode == 204) {
                // done delete
                logEvent("gameplan_cancelled");
                Intent result = new Intent();
                result.putExtra(EXTRA_UPDATE, true);
                MessageThreadActivity.this.setResult(Activity.RESULT_OK, result);
                finish();

            } else if (resultCode == 412) {
                // close thread activity and let the caller refresh its views
                Intent result = new Intent();
                result.putExtra(EXTRA_UPDATE, true);
                MessageThreadActivity.this.setResult(Activity.RESULT_OK, result);
                finish();
                finish();
            } else {
                // deleting failed due to other reason, show delete option again and error
                if (deleteMenuItem != null) {
                    deleteMenuItem.setVisible(true);
                }
                showProgressAsync(false);
                ErrorDialogs.showError(MessageThreadActivity.this, resultCode);
            }
        }
    };

    /**
     * Handles the first-page request from onCreate or refreshTask. A 200 for this thread clears
     * the progress set in onCreate and fills the list.
     */
    private final BroadcastReceiver messageThreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String receivedThreadKey = intent.getStringExtra(MessageWorker.EXTRA_THREAD_KEY);
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (resultCode == 200 && receivedThreadKey.equals(gamePlan.getThread())) {
                // disable progress indicator
                showProgressAsync(false);
                // initial message loading has finished
                refreshMessages(null, false);
            }
        }
    };

    /**
     * On 200 the status text is set at once and the returned invite is merged into the plan. On
     * failure updateInviteStatus rebuilds the text from the unchanged plan, replacing the interim
     * selected text set by answerYes, and 412 gets a toast instead of an error dialog. The pending
     * and decline receivers differ only in event name and status string.
     */
    private final BroadcastReceiver acceptInviteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent
                    .getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            SimpleGameInvite receivedInvite = (SimpleGameInvite) intent
                    .getSerializableExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);
            if (resultCode == 200) {
                logEventWithParam("gameplan_invite_accepted", "gp_source",
                        "ui");
                statusText.setText(R.string.invitation_status_accepted);
                // The invite comes from the result-data extra; updateInvite reads its invitee, so
                // a 200 result must include it.
                updateInvite(receivedInvite);
            } else {
                if (resultCode == 412) {
                    // restore invite status view
                    updateInviteStatus(MessageThreadActivity.this);
                    Toast.makeText(context, R.string.alert_base_data_not_initialized,
                            Toast.LENGTH_LONG).show();
                } else {
                    // some other error
                    updateInviteStatus(MessageThreadActivity.this);
                    // error
                    ErrorDialogs.showError(MessageThreadActivity.this, resultCode);
                }
            }
        }
    };

    private final BroadcastReceiver pendingInviteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent
                    .getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            SimpleGameInvite receivedInvite = (SimpleGameInvite) intent
                    .getSerializableExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);
            if (resultCode == 200) {
                // update the answered invite in the game plan
                logEventWithParam("gameplan_invite_pending", "gp_source",
                        "ui");
                statusText.setText(R.string.invitation_status_pending);
                updateInvite(receivedInvite);
            } else {
                if (resultCode == 412) {
                    // restore invite status view
                    updateInviteStatus(MessageThreadActivity.this);
                    Toast.makeText(context, R.string.alert_base_data_not_initialized, Toast.LENGTH_LONG).show();
                } else {
                    // some other error
                    updateInviteStatus(MessageThreadActivity.this);
                    // error
                    ErrorDialogs.showError(MessageThreadActivity.this, resultCode);
                }
            }
        }
    };

    private final BroadcastReceiver declineInviteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent
                    .getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            SimpleGameInvite receivedInvite = (SimpleGameInvite) intent
                    .getSerializableExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);
            if (resultCode == 200) {
                // update the answered invite in the game plan
                logEventWithParam("gameplan_invite_declined", "gp_source", "ui");
                statusText.setText(R.string.invitation_status_disabled);
                updateInvite(receivedInvite);
            } else {
                if (resultCode == 412) {
                    // restore invite status view
                    updateInviteStatus(MessageThreadActivity.this);
                    Toast.makeText(context, R.string.alert_base_data_not_initialized, Toast.LENGTH_LONG).show();
                } else {
                    // some other error
                    updateInviteStatus(MessageThreadActivity.this);
                    // error
                    ErrorDialogs.showError(MessageThreadActivity.this, resultCode);
                }
            }
        }
    };

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline, for
     * example when a hardware keyboard is attached.
     */
    public void showKeyboard(final EditText inputField) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Answer "maybe" to the invitation
     *
     * @param view clicked view
     */
    public void answerMaybe(View view) {
        // Interim text until pendingInviteReceiver sets the final status or restores the old one.
        // The button is made unclickable so a second tap cannot send a second request.
        statusText.setText(R.string.invitation_status_selected);
        view.findViewById(R.id.maybe_button).setClickable(false);
        if (inviteSheet.getDialog() != null) {
            inviteSheet.getDialog().dismiss();
        }
        // pending event
        GamePlanWorker.pendingInviteGamePlan(MessageThreadActivity.this, gamePlan.getId());
    }

    /**
     * Decline the invitation
     *
     * @param view clicked view
     */
    public void answerNo(View view) {
        // Same flow as answerMaybe; the result arrives in declineInviteReceiver.
        statusText.setText(R.string.invitation_status_selected);
        view.findViewById(R.id.no_button).setClickable(false);
        if (inviteSheet.getDialog() != null) {
            inviteSheet.getDialog().dismiss();
        }
        // decline event
        GamePlanWorker.declineInviteGamePlan(MessageThreadActivity.this, gamePlan.getId());
    }

    /**
     * Accept the invitation
     *
     * @param view clicked view
     */
    public void answerYes(View view) {
        // Same flow as answerMaybe; the result arrives in acceptInviteReceiver.
        statusText.setText(R.string.invitation_status_selected);
        view.findViewById(R.id.yes_button).setClickable(false);
        if (inviteSheet.getDialog() != null) {
            inviteSheet.getDialog().dismiss();
        }
        // accept event
        GamePlanWorker.acceptInviteGamePlan(MessageThreadActivity.this, gamePlan.getId());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Menu key release is consumed. Key down has no break and falls through to the default, so
        // it still goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (action == KeyEvent.ACTION_UP) {
                    return true;
                }
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Dismiss the invite bottom sheet
     *
     * @param view not used
     */
    public void hideBottomSheet(View view) {
        // getDialog is null when the sheet has not been shown.
        if (inviteSheet.getDialog() != null) {
            inviteSheet.getDialog().dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the editor opened with request code 28000 is handled.
        if (resultCode == Activity.RESULT_OK &&
                requestCode == 28000) {
            // game plan has been edited
            Bundle arguments = data.getExtras();
            // Assumes data and its extras are present whenever the editor returns RESULT_OK.
            GamePlan editedGamePlan = (GamePlan) arguments.getSerializable(
                    GamePlanActivity.EXTRA_GAMEPLAN);
            // if game plan has been returned it has been edited
            if (this.gamePlan != null) {
                // The returned GamePlan is wrapped and also set as this activity's result, so the
                // caller receives the edited plan under EXTRA_GAME_PLAN.
                this.gamePlan = new GamePlanDataWrapper(editedGamePlan);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_GAME_PLAN, this.gamePlan);
                this.setResult(Activity.RESULT_OK, intent);
                refreshMessages("MessageThreadActivity.POSITION.TOP", false);
                Toast.makeText(this, R.string.alert_gameplan_changed, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * While the input row is open, the first back press only restores the bars; the next one
     * leaves. The organizer's bar state is read from editLayout and the invitee's from
     * inviteLayout, the bar each of them sees when not typing.
     */
    @Override
    public void onBackPressed() {

        if (this.gamePlan != null) {
            UserSession userSession = UserSession.getInstance(this);
            if (this.gamePlan.getOrganizer().getId() == userSession.getUserId()) {
                if (this.editLayout.getVisibility() == View.GONE) {
                    updateBottomBar();
                } else {
                    super.onBackPressed();
                }
            } else {
                if (this.inviteLayout.getVisibility() == View.GONE) {
                    updateBottomBar();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // do we need to restore state
        if (savedInstanceState != null) {
            gamePlan =
                    (GamePlanWrapper) savedInstanceState.getSerializable("gamePlan");
        } else {

            gamePlan =
                    (GamePlanWrapper) this.getIntent().getSerializableExtra(EXTRA_GAME_PLAN);
        }
        // check if we have valid game plan
        if (this.gamePlan == null) {
            startActivity(new Intent(this, GamePlanActivity.class));
            finish();
        } else {
            // The theme has to be applied before setContentView to affect the inflated views.
            setTheme(SettingsPrefs.getInstance(this).getThemeRes(
                    ((UpsiApplication)this.getApplicationContext()).getDataRepository()
                            .isActive()));
            // set up view and toolbar etc
            setContentView(R.layout.activity_main);
            // The thread layout is inflated with the content frame as parent only to get its
            // layout params, then added on top of activity_main.
            View contentView = getLayoutInflater().inflate(
                    R.layout.message_thread, (ViewGroup) findViewById(android.R.id.content), false);
            addContentView(contentView, contentView.getLayoutParams());
            // statusView and layoutView belong to the progress handling of the base activity.
            statusView = findViewById(R.id.status_view);
            layoutView = contentView.findViewById(R.id.layout_view);
            recyclerView = contentView.findViewById(R.id.message_list);
            layoutManager = new LinearLayoutManager(this);
            // Stacking from the end keeps a short list anchored at the bottom, next to the input
            // row.
            layoutManager.setStackFromEnd(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            // mark this thread as active
            setActiveThread(true);
            // load bottom bars and tools
            inputBar = contentView.findViewById(R.id.input_bar);
            inviteLayout = contentView.findViewById(R.id.invite_dialog);
            statusText = contentView.findViewById(R.id.invitation_status);
            editLayout = contentView.findViewById(R.id.reply_button);
            replyLayout = contentView.findViewById(R.id.reply_box);
            sendButton = contentView.findViewById(R.id.chat_send_button);
            // Stays disabled until the first text watcher sees any input.
            sendButton.setEnabled(false);
            messageInput= contentView.findViewById(R.id.chat_message_edit_text);
            final UserSession userSession = UserSession.getInstance(this);
            final MessageRepository messageRepository = new MessageRepository(this);
            // load messages for this thread if not already loaded
            if (messageRepository.hasMatchingMessage(gamePlan)) {
                // messages already loaded
                setProgressImmediate(false);
                new StringBuilder().append("All messages loaded, count ")
                        .append(messageRepository.getThreadMessages(gamePlan.getThread()).size());
            } else {
                // load first page of messages
                setProgressImmediate(true);
                MessageWorker.getMessages(this, gamePlan.getThread(),
                        0,
                        pageSize);
            }
            // populate view with messages
            refreshMessages(resolveScrollPosition(gamePlan.getThread()), false);
            // check if user is organizer, if so show edit and arrange get together button
            if (this.gamePlan.getOrganizer().getId() == userSession.getUserId()) {
                // hide invite and show edit and run game buttons
                inviteLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                replyLayout.setVisibility(View.VISIBLE);
                inputBar.setVisibility(View.GONE);
                replyLayout.setOnClickListener(this::showOrganizerInput);
                // handle game creation
                editLayout.setOnClickListener(this::openEditGamePlan);
            } else {
                // show invite status and provide option to respond
                updateInviteStatus(this);
                // handle reply
                replyLayout.setOnClickListener(this::showInviteeInput);
                // show invite bottom sheet
                inviteSheet = new SimpleBottomSheetDialog();
                inviteLayout.setOnClickListener(this::showInviteSheet);

            }
            // handle message input field content
            messageInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Enables the button for any text, even whitespace; the second watcher below
                    // handles whitespace through clickability.
                    if (!editable.toString().isEmpty()) {
                        sendButton.setEnabled(true);
                    } else {
                        sendButton.setEnabled(false);
                    }
                }
            });

            // handle sending messages
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Whitespace-only input shows a snackbar, while real text is stored untrimmed.
                    if (!messageInput.getText().toString().trim().isEmpty()) {
                        // save the message locally and trigger its upload
                        UserRepository userRepository = new UserRepository(MessageThreadActivity.this);
                        java.util.Date now = new Date();
                        OtherUserBox user = userRepository.getSelfOtherUser();
                        String message_thread = gamePlan.getThread();
                        String messageText = messageInput.getText().toString();
                        // The message is stored locally first. A null id means the insert failed;
                        // then nothing is broadcast and the text stays in the field.
                        Long messageId = new MessageRepository(MessageThreadActivity.this).insertMessage(messageText, user, now, message_thread);
                        if (messageId != null) {
                            // Broadcasts MESSAGE_TRIGGER with the new row id so the upload can
                            // start from the stored message.
                            Intent localBroadcast = new Intent(MessageAlarmService.MESSAGE_TRIGGER);
                            localBroadcast.putExtra(MessageAlarmService.MESSAGE_ID, messageId);
                            sendBroadcast(localBroadcast);
                            // The bottom key does no explicit scroll; with a new adapter the
                            // stack-from-end layout places the list at its end.
                            refreshMessages("MessageThreadActivity.POSITION.BOTTOM", false);
                            // empty edit text after sending the message
                            messageInput.setText(null);
                            logEventWithParam("message_sent", "destination", "gameplan");
                        } else {
                            Toast.makeText(MessageThreadActivity.this,
                                    R.string.alert_message_sending_failed, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // getCurrentFocus supplies the anchor view for the snackbar.
                        Snackbar.make(getCurrentFocus(), R.string.alert_empty_message,
                                Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                }
            });

            // handle text field change listeners
            messageInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Makes the button unclickable for whitespace-only text. The check runs before
                    // and during each change, so the flag follows the current text.
                    if (s.toString().trim().isEmpty()) {
                        sendButton.setClickable(false);
                    } else {
                        sendButton.setClickable(true);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().trim().isEmpty()) {
                        sendButton.setClickable(false);
                    } else {
                        sendButton.setClickable(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

           setupToolbar();
        }


    }

    /**
     * The organizer gets edit and delete items, anyone else an info item. Without a plan it
     * returns false and no menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Check if have valid thread and user id
        UserSession userSession = UserSession.getInstance(this);
        if (this.gamePlan != null) {
            if (this.gamePlan.getOrganizer().getId() == userSession.getUserId()) {
                getMenuInflater().inflate(R.menu.message_thread_organizer_menu, menu);
                editMenuItem = menu.findItem(R.id.menu_edit);
                deleteMenuItem = menu.findItem(R.id.menu_delete);
                editMenuItem.setOnMenuItemClickListener(this::openGamePlanEditor);
                deleteMenuItem.setOnMenuItemClickListener(this::showDeleteConfirmDialog);
                return true;
            } else {
                getMenuInflater().inflate(R.menu.message_thread_invitee_menu, menu);
                MenuItem infoMenuItem = menu.findItem(R.id.menu_info);
                infoMenuItem.setOnMenuItemClickListener(this::showGamePlanInfo);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // Same decision as onBackPressed: restore the bars when the input row is open,
            // otherwise leave through the superclass.
            case android.R.id.home:
                if (this.gamePlan != null) {
                    UserSession userSession = UserSession.getInstance(this);
                    if (this.gamePlan.getOrganizer().getId() == userSession.getUserId()) {
                        if (this.editLayout.getVisibility() == View.GONE) {
                            updateBottomBar();
                        } else {
                            super.onBackPressed();
                        }
                    } else {
                        if (this.inviteLayout.getVisibility() == View.GONE) {
                            updateBottomBar();
                        } else {
                            super.onBackPressed();
                        }
                    }
                } else {
                    super.onBackPressed();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // Stops polling and clears the active thread so notifications for this thread are no
        // longer treated as on screen.
        if (this.gamePlan != null) {
            handler.removeCallbacks(refreshTask);
            setActiveThread(false);
        }
        // close dialog if open
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // get game plan from instance state
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same "gamePlan" entry that onCreate already used.
        if (savedInstanceState != null) {
            gamePlan =
                    (GamePlanWrapper) savedInstanceState.getSerializable("gamePlan");
        }
    }

    @Override
    public void onResume() {
        // A zero delay starts the poll on the next pass of the main looper; onPause removes it
        // again.
        if (this.gamePlan != null) {
            // start refreshing messages right away
            handler.postDelayed(refreshTask, 0);
            // mark this thread as active
            setActiveThread(true);
            // remove notifications from tray
            cancelNotifications();
        }

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // check for valid game plan
        if (this.gamePlan != null) {
            // save game plan to instance state
            outState.putSerializable("gamePlan", this.gamePlan);
        }
    }

    @Override
    public void onStart() {
        // Registration and unregistration use the same null guard so they stay paired;
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        if (this.gamePlan != null) {
            registerAppReceiver(newMessagesReceiver, newMessagesFilter);
            registerAppReceiver(messageThreadReceiver, messageThreadFilter);
            registerAppReceiver(messageUpdateReceiver, messageUpdateFilter);
            registerAppReceiver(messageUploadReceiver, messageUploadFilter);
            registerAppReceiver(deleteGamePlanReceiver, deleteGamePlanFilter);
            registerAppReceiver(gamePlanUpdateReceiver, gamePlanUpdateFilter);
            registerAppReceiver(acceptInviteReceiver, acceptInviteFilter);
            registerAppReceiver(pendingInviteReceiver, pendingInviteFilter);
            registerAppReceiver(declineInviteReceiver, declineInviteFilter);
        }
        super.onStart();
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED limits these receivers to broadcasts sent by this app.
        registerReceiver(receiver, filter,
                Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        if (this.gamePlan != null) {
            unregisterReceiver(messageThreadReceiver);
            unregisterReceiver(newMessagesReceiver);
            unregisterReceiver(messageUpdateReceiver);
            unregisterReceiver(messageUploadReceiver);
            unregisterReceiver(gamePlanUpdateReceiver);
            unregisterReceiver(deleteGamePlanReceiver);
            unregisterReceiver(acceptInviteReceiver);
            unregisterReceiver(pendingInviteReceiver);
            unregisterReceiver(declineInviteReceiver);
        }
        super.onStop();
    }

    /**
     * Reload messages and set or restore the scroll position
     */
    private void refreshMessages(String scrollPosition, boolean vibrate) {
        // Null becomes an empty key so the switch below, which would throw on a null String, takes
        // the default branch.
        if (scrollPosition == null) {
            scrollPosition = "";
        }
        MessageRepository messageRepository = new MessageRepository(MessageThreadActivity.this);
        String thread = gamePlan.getThread();
        // Unread messages are read before markThreadReadAsync runs at the end, so the new-message
        // case can still count them.
        List unreadMessages = messageRepository
                .getUnreadMessages(thread);
        List messages =
                messageRepository.getThreadMessages(thread);
        if (adapter != null) {
            // The old count and visible range are taken before the adapter is replaced, because
            // after that they would describe the new list.
            lastItemCount = adapter.getItemCount();
        } else {
            lastItemCount = 0;
        }

        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        // Saved layout state lets the default branch put the user back where they were reading.
        Parcelable recyclerViewState = layoutManager.onSaveInstanceState();
        adapter = new GamePlanMessageAdapter(this, messages,
                gamePlan);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        switch (scrollPosition) {
            case "MessageThreadActivity.POSITION.TOP":
                // scroll to the top
                layoutManager.scrollToPosition(0);
                break;
            case "MessageThreadActivity.POSITION.BOTTOM":
                break;
            case "MessageThreadActivity.POSITION_NEW_MESSAGE":
                // scroll to new message
                layoutManager.scrollToPosition(adapter.getItemCount() - unreadMessages.size());
                break;
            default:
                // The user counts as being at the bottom when the last visible item was the old
                // last item and the list did not start at 0. For 20 old items with items 8 to 19
                // visible and 22 now, it scrolls to 21. When the whole list fit on screen, the
                // first visible item is 0 and the old state is restored.
                if (lastVisiblePosition == (lastItemCount - 1) && firstVisiblePosition != 0) {
                    // scroll to the bottom
                    layoutManager.scrollToPosition(adapter.getItemCount()-1);
                } else {
                    // update view and vibrate
                    if (vibrate && SettingsPrefs
                            .getInstance(this).isNewMessageVibrate()) {
                        // Pattern of no delay then 200 ms of vibration; the -1 repeat index plays
                        // it once.
                        long[] mVibratePatern = {0, 200};
                        final Vibrator vibrator =
                                (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator != null) {
                            vibrator.vibrate(mVibratePatern, -1);
                        }
                    }
                    // restore old position
                    layoutManager.onRestoreInstanceState(recyclerViewState);
                }

        }
        // update read status
        messageRepository.markThreadReadAsync(thread);
        // check existing notifications when we continue to the chat dialog
        cancelNotifications();
    }

}
