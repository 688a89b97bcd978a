/*
 * Shows the user's friends, anonymous users and friend requests from the local UserRepository in a
 * RecyclerView, together with friend-search results and Facebook potential friends. onCreate
 * builds the first adapter and then does one of two things: it restores an earlier search, or it
 * opens a user's detail screen when the launching intent names a friend request. Typing in the
 * search field is debounced and sent to FriendWorker. Worker results come back as broadcasts to
 * receivers that are registered in onStart and unregistered in onStop; most of them rebuild or
 * update mAdapter, while the validate and redeem receivers show dialogs or a toast. The shared
 * mSearchActive flag decides whether refresh broadcasts may replace the list, and back or home
 * leaves search mode before leaving the screen.
 */
package fi.pelmeza;

import app.adapter.FriendsAdapter;

import app.dialog.ErrorDialogs;
import app.dialog.FriendDialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.FacebookLoginUtil;
import app.course.UserRepository;
import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.MemoryBasedFriendsData;
import fi.pelmeza.data.WrapperDataNotFoundException;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.pojo.SimpleFriend;
import fi.pelmeza.data.pojo.SimpleUser;
import fi.pelmeza.service.AccountWorker;
import fi.pelmeza.service.FriendWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * List of friends and friend requests
 */

public class FriendListActivity extends BaseProgressActivity {

  /**
   * Intent extra holding an int friend-request id. On a fresh start, onCreate looks up the
   * matching user and opens its detail screen; -1 is the default and means the extra is absent.
   */
  public static final String EXTRA_GO_FRIEND_REQUEST_ID =
      FriendListActivity.class.getSimpleName() + ".EXTRA_GO_FRIEND_REQUEST_ID";

  /**
   * Intent extra holding an int gid. It is consulted only when no request id was given, and is
   * used to look up a pending-delete user.
   */
  public static final String EXTRA_GO_FRIEND_GID =
      FriendListActivity.class.getSimpleName() + ".EXTRA_GO_FRIEND_GID";

  /**
   * Extra put as true on the result intent after a successful redeem, so the activity that started
   * this screen can tell it should refresh.
   */
  public static final String UPDATE_ACTION =
          FriendListActivity.class.getSimpleName() + ".UPDATE";


  private AppCompatEditText mSearchField;
  private Toolbar mToolbar;
  private ImageView mAddButton;
  /**
   * Replaced on every text change; onTextChanged cancels the previous timer, so only the most
   * recent pending query can fire.
   */
  private Timer mSearchTimer;

  /**
   * Created only when Facebook login is enabled; otherwise it stays null, is passed to every
   * adapter as null, and is skipped in onActivityResult.
   */
  private CallbackManager mCallbackManager;

  /**
   * Every branch of onCreate assigns this, so the receivers registered later in onStart can use
   * it. List changes replace it, while Facebook results update it in place.
   */
  private FriendsAdapter mAdapter;

  private RecyclerView mRawView;
  private LinearLayoutManager mLayoutManager;

  /**
   * Needed to skip final state of list on search and load when search activity is reopened
   */
  private final String SEARCH_ACTIVE_KEY = FriendListActivity.class.getSimpleName()+ "SEARCH_ACTIVE";
  /**
   * Search text and flag are written to the bundle only when the field is non-empty, so a missing
   * key reads back as no search.
   */
  private final String SEARCH_STRING_KEY = FriendListActivity.class.getSimpleName()+ "SEARCH_STRING";
  private final String LAYOUT_STATE_KEY = FriendListActivity.class.getSimpleName()+ "LAYOUT_STATE";

  /**
   * Friend operations filters
   */
  private final IntentFilter mAllFriendsFilter =
      new IntentFilter(FriendWorker.GET_LIST_FRIENDS_RESULT);

  /**
   * Listens for a literal action string rather than a FriendWorker constant.
   */
  private final IntentFilter mFriendsUpdateFilter =
      new IntentFilter("UpdateFriendIntent.FRIENDS_UPDATE");

  private final IntentFilter mFindFriendFilter =
      new IntentFilter(FriendWorker.FIND_FRIEND_REQUEST_RESULT);

  private final IntentFilter mFbFriendsFilter =
      new IntentFilter(FriendWorker.GET_FB_FRIENDS_RESULT);

  private final IntentFilter mUpdateFbUserFilter =
      new IntentFilter(AccountWorker.REQUEST_UPDATE_FB_USER);

  private final IntentFilter mRedeemFilter =
      new IntentFilter(FriendWorker.REDEEM_COMBINATION);

  private final IntentFilter mValidateFilter =
      new IntentFilter(FriendWorker.VALIDATE_COMBINATION);



  /**
   * Helper for not replacing friends list when there is search in progress
   */
  private Boolean mSearchActive = false;

  /**
   * Elapsed-realtime milliseconds of the last add-friend click that was accepted, used by the
   * double-click guard.
   */
  private long mLastButtonPressed = 0;

  /**
   * Handle SimpleFriend validate result
   */
  private final BroadcastReceiver mValidateReceiver =  new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Defaults to 0 when the extra is missing. That matches none of the HTTP codes below, so it
      // falls through to the generic error dialog.
      int result = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
      SimpleFriend friend = (SimpleFriend) intent
          .getSerializableExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);
      String code = intent.getStringExtra(FriendWorker.EXTRA_RESULT_VALIDATE_CODE);

      // 200 opens the dialog for the found friend. 400 reopens the dialog prefilled with the
      // entered code, 404 shows a not-found message, and any other code shows a generic error.
      if (result == HttpURLConnection.HTTP_OK) {

          FriendDialog dialog = FriendDialog.newInstanceForUser(friend);
          if (!dialog.isAdded()) {
            dialog.show(getSupportFragmentManager(), dialog.getTag());
          }

      } else if (result == HttpURLConnection.HTTP_BAD_REQUEST) {
        FriendDialog dialog = FriendDialog.newInstanceWithCode(code);
        if (!dialog.isAdded()) {
          dialog.show(getSupportFragmentManager(), dialog.getTag());
        }
      } else if (result == HttpURLConnection.HTTP_NOT_FOUND) {
        ErrorDialogs.showDialog(FriendListActivity.this,
            R.string.dialog_redeem_fails_title,
            R.string.dialog_redeem_not_found_message);
      } else {
        ErrorDialogs.showError(FriendListActivity.this, result);
      }
    }
  };

  /**
   * Handle SimpleFriend combination redeem result
   */
  private final BroadcastReceiver mRedeemReceiver =  new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      int result = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
      // Success here is 204 No Content. The list is not reloaded; instead RESULT_OK with
      // UPDATE_ACTION is set so the caller learns about the change when this screen finishes.
      if (result == HttpURLConnection.HTTP_NO_CONTENT) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(UPDATE_ACTION, true);
        FriendListActivity.this.setResult(RESULT_OK, resultIntent);
        Toast.makeText(FriendListActivity.this, R.string.friend_dialog_raw_title, Toast.LENGTH_LONG)
          .show();
      } else {
        ErrorDialogs.showError(FriendListActivity.this, result);
      }
    }
  };


  /**
   * Handles operation that updates list of all SimpleFriend data
   */
  private final BroadcastReceiver mFriendsUpdateReceiver = new BroadcastReceiver( ) {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      // Reloads all three lists from the local repository without checking any result code, unlike
      // mAllFriendsReceiver.
      UserRepository repository = new UserRepository(FriendListActivity.this);

      List<UserBox> friendsData = repository.getFriends();
      List<UserBox> anonData = repository.getAnonymousUsers();
      List requestData = repository.getFriendRequests();

      // During a search the refreshed data is not shown, so search results stay on screen;
      // resetSearch reloads from the repository later.
      if (!mSearchActive) {
        mAdapter = new FriendsAdapter(FriendListActivity.this, friendsData, anonData,
            requestData, null, mCallbackManager);

        mRawView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
      }
    }
  };

  /**
   * Handle updating of SimpleFriend data
   */
  private final BroadcastReceiver mAllFriendsReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      int result = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
      // Only a 200 result reloads the lists; any failure is ignored without telling the user.
      if (result == HttpURLConnection.HTTP_OK) {
        UserRepository repository = new UserRepository(FriendListActivity.this);

        List<UserBox> friendsData = repository.getFriends();
        List<UserBox> anonData = repository.getAnonymousUsers();
        List requestData = repository.getFriendRequests();

        if (!mSearchActive) {
          mAdapter = new FriendsAdapter(FriendListActivity.this, friendsData, anonData,
              requestData, null, mCallbackManager);

          mRawView.setAdapter(mAdapter);
          mAdapter.notifyDataSetChanged();
        }
      }
    }
  };

  /**
   * Handle fetching Facebook friends
   */
  private final BroadcastReceiver mFbFriendsReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      int result = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
      if (result == HttpURLConnection.HTTP_OK) {
        // Potential friends are read from the MemoryBasedFriendsData singleton, not from the
        // intent. The adapter is updated in place, so search results it shows are kept.
        List<SimpleUser> friendsData = MemoryBasedFriendsData.getInstance().getPotentialFriends();
        mAdapter.setPotentialFriends(friendsData);
        mAdapter.notifyDataSetChanged();
      } else if (result == HttpURLConnection.HTTP_UNAUTHORIZED) {
        // fb token has expired. disconnect account.
        UserSession.getInstance(FriendListActivity.this).setFbConnected(false);
        // On a 401 the session is marked disconnected. If the SDK still holds an unexpired token,
        // it is sent to the server again; an expired token does nothing more, and a null token
        // just clears the flag again.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
          if (!token.isExpired()) {
            // save access token
            AccountWorker.updateFacebookData(FriendListActivity.this, token.getUserId(),
                token.getToken());

          }
        } else {
          UserSession.getInstance(FriendListActivity.this).setFbConnected(false);
        }
        mAdapter.notifyDataSetChanged();
      }
    }
  };

  /**
   * Handle Facebook user update result
   */
  private final BroadcastReceiver mUpdateFbUserReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      int result = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
      if (result == HttpURLConnection.HTTP_OK) {
        // Requests fresh account data, then uses the user list carried by the intent. A null or
        // empty list only redraws. A non-empty list is stored in the singleton as well as the
        // adapter, so onCreate can still use it after the activity is recreated.
        AccountWorker.getAccountData(FriendListActivity.this);
        List<SimpleUser> userList = (List<SimpleUser>)
            intent.getSerializableExtra(AccountWorker.EXTRA_USER_LIST);
        if (userList == null || userList.size() == 0) {
          mAdapter.notifyDataSetChanged();
        } else {
          MemoryBasedFriendsData.getInstance().setPotentialFriends(userList);
          mAdapter.setPotentialFriends(userList);
          mAdapter.notifyDataSetChanged();
        }
      }
    }
  };

  private final BroadcastReceiver mFindFriendReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      int result = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
      // Only a 200 result is handled, and the results are read from getSearchTemp. If the search
      // was reset before the reply arrived (mSearchActive false), or the results are null, the
      // list is left alone, but the event is still logged.
      if (result == HttpURLConnection.HTTP_OK) {
        MemoryBasedFriendsData friendsData = MemoryBasedFriendsData.getInstance();
        UserRepository repository = new UserRepository(FriendListActivity.this);

        List<UserBox> friendsList = repository.getFriends();
        List<UserBox> anonData = repository.getAnonymousUsers();
        List requestData = repository.getFriendRequests();
        // Show results of search to user
        if (friendsData.getSearchTemp() != null && friendsData.getSearchTemp().size() > 0
          && mSearchActive) {

          mAdapter = new FriendsAdapter(FriendListActivity.this, friendsList, anonData, requestData,
              friendsData.getSearchTemp(), mCallbackManager);

          mRawView.setAdapter(mAdapter);
          mAdapter.notifyDataSetChanged();

        } else if (friendsData.getSearchTemp() != null && friendsData.getSearchTemp().size() == 0
            && mSearchActive) {

          // An empty list is passed rather than null, so the adapter receives an explicit empty
          // search result instead of the non-search null used elsewhere.
          List<SimpleFriend> friends = new ArrayList<>();

          mAdapter = new FriendsAdapter(FriendListActivity.this, friendsList, anonData, requestData,
              friends, mCallbackManager);

          mRawView.setAdapter(mAdapter);
          mAdapter.notifyDataSetChanged();
        }
        logEvent("friend_searched");
      }
    }
  };

  /**
   * Hides search keyboard
   */
  private void hideKeyboard() {
    // A null focus means no view holds the keyboard, so there is nothing to hide.
    View view = getCurrentFocus();
    if (view != null) {
      InputMethodManager imm = (InputMethodManager) getSystemService(
          Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * Removes search filter and get all friends
   */
  private void resetSearch() {

    // Shows the cached lists right away and then asks the worker to refresh them. Receivers run on
    // the main thread, like this method, so mSearchActive is already false when those results
    // arrive and they are shown.
    UserRepository repository = new UserRepository(this);

    List<UserBox> friendsData = repository.getFriends();
    List<UserBox> anonData = repository.getAnonymousUsers();
    List requestData = repository.getFriendRequests();

    if (mSearchField != null && mSearchField.getText() != null) {
      // Clearing the text runs the TextWatcher. onTextChanged cancels any pending search timer,
      // and afterTextChanged stops at the empty-string check, so no new query is sent.
      mSearchField.getText().clear();
    }
    mAdapter = new FriendsAdapter(this, friendsData, anonData,
        requestData, null, mCallbackManager);

    mRawView.setAdapter(mAdapter);
    mAdapter.notifyDataSetChanged();

    FriendWorker.getListFriends(this);
    FriendWorker.getFriendRequest(this, 0, 20);
    mSearchActive = false;
    // Dropping the stored search results stops a later recreation of this activity from restoring
    // search mode.
    MemoryBasedFriendsData.getInstance().setSearchTemp(null);
  }

  private void onNavigateBackClicked(View view) {
    onBackPressed();
  }

  private void onAddFriendClicked(View view) {

    // Hack to prevent double clicks
    if (SystemClock.elapsedRealtime() - mLastButtonPressed < 1000) {
      return;
    }
    mLastButtonPressed = SystemClock.elapsedRealtime();

    FriendDialog dialog = new FriendDialog();
    if (!dialog.isAdded()) {
      dialog.show(getSupportFragmentManager(), dialog.getTag());
    }
  }

  private void initToolbar() {
    mToolbar = findViewById(R.id.my_friends_toolbar);
    mToolbar.setNavigationIcon(R.drawable.ic_back);
    setSupportActionBar(mToolbar);
    // setSupportActionBar on the previous line is what makes this call return the toolbar's action
    // bar.
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    TextView title = mToolbar.findViewById(R.id.toolbar_title);
    title.setText(R.string.my_friends_title);
    // The toolbar back arrow goes through onBackPressed, so while searching it also resets the
    // search instead of leaving.
    mToolbar.setNavigationOnClickListener(view -> FriendListActivity.this.onNavigateBackClicked(view));
    mAddButton = mToolbar.findViewById(R.id.add_friend_button);
    mAddButton.setOnClickListener(view -> FriendListActivity.this.onAddFriendClicked(view));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      // 27001 is the request code used when onCreate opens a user's detail screen. On RESULT_OK
      // the lists are rebuilt without search results, whatever mSearchActive says.
      if (requestCode == 27001) {
        UserRepository repository = new UserRepository(this);

        List<UserBox> friendsData = repository.getFriends();
        List<UserBox> anonData = repository.getAnonymousUsers();
        List requestData = repository.getFriendRequests();

        mAdapter = new FriendsAdapter(FriendListActivity.this, friendsData, anonData,
            requestData, null, mCallbackManager);

        mRawView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
      }
    }
    // Call CallbackManager to handle the login responses.
    if (mCallbackManager != null) {
      mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {

    // While searching, back ends the search and stays on this screen; otherwise it leaves
    // normally.
    if (!mSearchActive) {
      super.onBackPressed();
    } else {
      hideKeyboard();
      resetSearch();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    UpsiApplication apps = (UpsiApplication) getApplicationContext();
    // The theme depends on the repository's active state, and it has to be applied before
    // setContentView so the layout is inflated with it.
    int theme = SettingsPrefs.getInstance(this)
        .getThemeRes(apps.getDataRepository().isActive());

    setTheme(theme);
    setContentView(R.layout.activity_friend_list);

    initToolbar();

    // Setup RecyclerView

    mRawView = findViewById(R.id.friends_list);
    mLayoutManager = new LinearLayoutManager(this);
    mLayoutManager.setStackFromEnd(false);
    mRawView.setLayoutManager(mLayoutManager);
    // Item animations are turned off because the whole adapter is swapped often.
    mRawView.setItemAnimator(null);

    mSearchField = findViewById(R.id.search_field);

    UserRepository repository = new UserRepository(this);

    List<UserBox> friendsData = repository.getFriends();
    List<UserBox> anonData = repository.getAnonymousUsers();
    List requestData = repository.getFriendRequests();

    // Facebook friends are fetched only when an unexpired token exists, but the CallbackManager is
    // created whenever Facebook login is enabled.
    if (FacebookLoginUtil.isFacebookLoginEnabled(this)) {
      AccessToken token = AccessToken.getCurrentAccessToken();
      if (token != null && !token.isExpired()) {
        FriendWorker.getFacebookFriends(this);
      }
      mCallbackManager = CallbackManager.Factory.create();
    }

    MemoryBasedFriendsData memory = MemoryBasedFriendsData.getInstance();

    // Restore searchView if previous state is search
    if (savedInstanceState != null && memory.getSearchTemp() != null) {

      mSearchActive = savedInstanceState.getBoolean(SEARCH_ACTIVE_KEY, false);
      // The text is restored before the TextWatcher is attached below, so restoring it does not
      // start a new search.
      mSearchField.setText(savedInstanceState.getString(SEARCH_STRING_KEY));

      if (memory.getSearchTemp().size() > 0
          && mSearchActive) {
        mAdapter = new FriendsAdapter(this, friendsData, anonData, requestData,
            memory.getSearchTemp(), mCallbackManager);

        mRawView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mLayoutManager.onRestoreInstanceState(savedInstanceState.getParcelable(LAYOUT_STATE_KEY));

      } else if (memory.getSearchTemp().size() == 0
          && mSearchActive) {

        List<SimpleFriend> friends = new ArrayList<>();

        mAdapter = new FriendsAdapter(this, friendsData, anonData, requestData,
            friends, mCallbackManager);

        mRawView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mLayoutManager.onRestoreInstanceState(savedInstanceState.getParcelable(LAYOUT_STATE_KEY));
      } else {
        // This branch does not restore the list's scroll position.
        mAdapter = new FriendsAdapter(this, friendsData, anonData, requestData,
            null, mCallbackManager);

        mRawView.setAdapter(mAdapter);
      }

    } else {

      Intent startIntent = getIntent();
      // Both extras default to -1, meaning absent; a request id takes precedence over a gid.
      int requestId = startIntent.getIntExtra(FriendListActivity.EXTRA_GO_FRIEND_REQUEST_ID, -1);
      int gid = startIntent.getIntExtra(FriendListActivity.EXTRA_GO_FRIEND_GID, -1);

      UserBox box = null;
      if (requestId != -1) {
        // friend proposal
        UserRepository userRepository = new UserRepository(this);
        box = userRepository.findByStatusExcludingDeleted(Integer.toString(requestId));
      } else if (gid != -1) {
        // remove or accept friend directly
        UserRepository userRepository = new UserRepository(this);
        box = userRepository.findPendingDeleteByGid(gid);
      }

      if (box != null) {
        try {
          Intent intent = UserInfoActivity.createIntentForUserBox(this, box.getId(), null);
          // The result comes back to onActivityResult under 27001. If the user's data cannot be
          // found, the exception is recorded in Crashlytics and a toast is shown instead.
          startActivityForResult(new Intent(intent), 27001);
        } catch (WrapperDataNotFoundException e) {
          FirebaseCrashlytics.getInstance().recordException(e);
          Toast.makeText(this, R.string.app_err_unknown_user, Toast.LENGTH_LONG).show();
        }
      }

      // If any of the lists is null, the adapter is created without list data.
      if (friendsData == null || anonData == null || requestData == null) {
        mAdapter = new FriendsAdapter(this, mCallbackManager);
      } else {

        List<SimpleFriend> searchFriends = null;
        // Search results left in the singleton put the screen into search mode. Otherwise, when
        // all three lists are empty, the search field gets focus so the user can start a search.
        if (memory.getSearchTemp() != null && memory.getSearchTemp().size() > 0) {
          mSearchActive = true;
          searchFriends = memory.getSearchTemp();
        } else if (friendsData.size() == 0 && anonData.size() == 0 && requestData.size() == 0 ) {
          // if no friends, show keyboard
          mSearchField.requestFocus();
        }

        mAdapter = new FriendsAdapter(this, friendsData, anonData, requestData,
            searchFriends, mCallbackManager);
      }

      mRawView.setAdapter(mAdapter);

    }

    // Attached last, after any text restore, so only the user's own typing triggers queries.
    mSearchField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      /**
       * Try to avoid search bar active query spamming
       */
      @Override
      public void onTextChanged(final CharSequence s, int start, int before, int count) {

        // Cancel old timer so it will finish only after user has stopped to type
        if (mSearchTimer != null) {
          mSearchTimer.cancel();
        }
      }

      @Override
      public void afterTextChanged(final Editable s) {
        // A new timer is created even for empty text, but nothing is scheduled on it in that case.
        // The query is lowercased and trimmed, so "  Anna " becomes "anna".
        mSearchTimer = new Timer();
        String name = s.toString().toLowerCase().trim();

        // Do not send query if user wipes string clean
        if (name.length() == 0) {
          return;
        }

        // Each change cancels the previous timer. For example, typing "a", "an", "ann" less than
        // 600 ms apart sends only "ann". The task runs on the Timer's own thread and sets
        // mSearchActive after the query has been sent.
        mSearchTimer.schedule(new TimerTask() {
          @Override
          public void run() {
            // run on another thread
            FriendWorker.findFriend(FriendListActivity.this, name);
            mSearchActive = true;
          }
        }, 600); // six hundred ms
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home behaves like back, except that outside search it hides the keyboard and finishes the
    // activity directly.
    switch (item.getItemId()){
      case android.R.id.home:

        if (!mSearchActive) {
          hideKeyboard();
          finish();
        } else {
          hideKeyboard();
          resetSearch();
        }
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Persist data through screen rotation
   * @param outState bundle to save the state into
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Save text field data
    if (mSearchField != null && mSearchField.getText() != null) {
      // When the field is empty neither key is written, so on restore mSearchActive reads back as
      // false.
      if (mSearchField.getText().length() > 0) {
        outState.putString(SEARCH_STRING_KEY, mSearchField.getText().toString());
        outState.putBoolean(SEARCH_ACTIVE_KEY, mSearchActive);
      }
    }

    // Save list view position
    outState.putParcelable(LAYOUT_STATE_KEY, mLayoutManager.onSaveInstanceState());
  }


  @Override
  public void onStart() {
    super.onStart();

    // Receivers live only from onStart to onStop, so broadcasts sent while the activity is stopped
    // are missed. Each registration must stay paired with its unregister call in onStop, because
    // unregistering a receiver that was never registered throws IllegalArgumentException.
    registerLocalReceiver(mAllFriendsReceiver, mAllFriendsFilter);
    registerLocalReceiver(mFindFriendReceiver, mFindFriendFilter);
    registerLocalReceiver(mFriendsUpdateReceiver, mFriendsUpdateFilter);
    registerLocalReceiver(mFbFriendsReceiver, mFbFriendsFilter);
    registerLocalReceiver(mUpdateFbUserReceiver, mUpdateFbUserFilter);
    registerLocalReceiver(mValidateReceiver, mValidateFilter);
    registerLocalReceiver(mRedeemReceiver, mRedeemFilter);
  }

  private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to these receivers.
    registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
  }

  @Override
  public void onStop() {
    super.onStop();

    unregisterReceiver(mAllFriendsReceiver);
    unregisterReceiver(mFindFriendReceiver);
    unregisterReceiver(mFriendsUpdateReceiver);
    unregisterReceiver(mFbFriendsReceiver);
    unregisterReceiver(mUpdateFbUserReceiver);
    unregisterReceiver(mValidateReceiver);
    unregisterReceiver(mRedeemReceiver);
  }
}
