/*
 * Runs a multi-page wizard for setting up a game: a ViewPager2 fed by GamePagerAdapter, with one
 * next button whose label and enabled state the activity controls. Pages report choices through
 * the ConfigListener callbacks. Each callback changes the shared CreateGameModel and, in most
 * cases, republishes it through CreateGameViewModel.updateItem. onCreate builds the model from a
 * serialized game plan, a layout gid extra or saved state, and opens course search when no usable
 * layout is known. On the last page, next calls submitGame, which has GameRepository store the
 * game and then opens score input. Location broadcasts, received between onStart and onStop,
 * supply the position passed to course search.
 */
package fi.pelmeza;

import app.adapter.GamePagerAdapter;

import app.common.LocationTracker;

import app.course.CourseLayoutRepository;
import app.course.GameRepository;
import app.course.PlayTimeEstimateRepository;
import app.course.UserRepository;

import app.dialog.ErrorDialogs;

import app.prefs.SettingsPrefs;

import billing.BillingManager;

import app.listener.ConfigListener;
import app.listener.CourseFragmentContract;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.CreateGameModel;
import fi.pelmeza.data.CreateGameViewModel;
import fi.pelmeza.data.GameMode;
import fi.pelmeza.data.GamePlanWrapper;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.ScrambleConfig;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.pojo.SimpleGameInvite;
import fi.pelmeza.service.CourseWorker;
import fi.pelmeza.service.alarm.GameAlarmService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;

public class CreateGameActivity extends BaseProgressActivity implements ConfigListener {

  /**
   * Intent and saved-state key for a serialized GamePlanWrapper; when present, onCreate fills the
   * players from its invites and the layout from its place.
   */
  public static String EXTRA_GAMEPLAN = CreateGameActivity.class.getSimpleName() + ".GAMEPLAN";

  /**
   * Key for the layout gid, used both as an intent extra and in saved state; -1 means no layout
   * has been chosen.
   */
  public static String EXTRA_LAYOUT_GID = CreateGameActivity.class.getSimpleName() + ".LAYOUT_GID";

  /**
   * Boolean result extra, set to true in the result returned after a game is created.
   */
  public static String EXTRA_UPDATE = CreateGameActivity.class.getSimpleName() + ".UPDATE";

  /**
   * Saved-state key for the serialized CreateGameModel, which replaces the fresh model on
   * recreation.
   */
  public static String EXTRA_GAME_MODEL = CreateGameActivity.class.getSimpleName() + ".GAME_MODEL";

  /**
   * Its presence makes the extras bundle non-null, so onCreate takes the extras path; with no plan
   * and no layout gid, that path opens course search.
   */
  public static String EXTRA_START_FROM_FEED = CreateGameActivity.class.getSimpleName() + ".START_FROM_FEED";

  /**
   * Gid of the chosen course layout, -1 until one is known; it is saved across recreation and
   * copied into the model.
   */
  private long layoutGid = -1;

  private GamePlanWrapper gamePlan;

  /**
   * The application's data repository; its isActive result decides button labels and whether
   * putting stats start switched on.
   */
  private BillingManager subscriptionState;

  /**
   * Saved-state key for the invites list.
   */
  private final String invitesKey = CreateGameActivity.class.getSimpleName() + "GAME_INVITES";

  private CreateGameViewModel viewModel;

  /**
   * Working model of the game being configured; callbacks change it and then hand it to the view
   * model so the pages see the change.
   */
  private CreateGameModel game;

  private Toolbar toolbar;

  private ImageView toolbarLogo;

  private Button nextButton;

  private TextView titleView;

  private LocationTracker locationHelper;

  /**
   * Matches the broadcast LocationTracker sends with each new location fix.
   */
  private final IntentFilter locationFilter = new IntentFilter(LocationTracker.LOCATION_ACTION);

  /**
   * Latest fix from locationReceiver, passed to course search; it stays null until a fix arrives.
   */
  private Location lastLocation;

  private GamePagerAdapter pagerAdapter;

  private ViewPager2 pager;

  /**
   * Users built from the game plan's invites, both accepted and pending; the list is saved with
   * the state and given to the model.
   */
  private ArrayList invites = new ArrayList<>();

  /**
   * elapsedRealtime of the last accepted next click, used for the one-second debounce.
   */
  private long lastClickTime = 0;

  /**
   * The launchers are registered as field initializers so they exist before the activity reaches
   * STARTED, as registerForActivityResult requires.
   */
  private final ActivityResultLauncher<Intent> addPlayerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onAddPlayerResult);

  private final ActivityResultLauncher<Intent> courseSearchLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCourseSearchResult);

  private final ActivityResultLauncher<Intent> iapLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onIapResult);

  /**
   * When the purchase flow returns OK, refreshes the next button. If the user is still not
   * subscribed, the label becomes create_game and the button stays disabled; if now subscribed,
   * the label becomes continue_text and the button is enabled.
   */
  private void onIapResult(ActivityResult result) {
    if (result.getResultCode() == RESULT_OK) {
      // pagerAdapter is assigned late in onCreate, so the update is skipped if the pager has not
      // been set up yet.
      if (pagerAdapter != null) {
        setNextLabel(!subscriptionState.isActive());
        setNextEnabled(subscriptionState.isActive());
      }
    }
  }

  private void onNextClicked(View view) {
    // Prevent double trigger
    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
      return;
    }
    lastClickTime = SystemClock.elapsedRealtime();

    // For example, clicks at 5000 ms and 5600 ms elapsed: the second is ignored because 600 is
    // less than 1000.
    int currentItemIndex = pager.getCurrentItem();
    long pageId = pagerAdapter.getItemId(currentItemIndex);

    // Finds the current page fragment by the tag "f" plus its item id; if no fragment matches,
    // title stays null and the click does nothing.
    Fragment title = null;
    for (Fragment f : getSupportFragmentManager().getFragments()) {
      if (Objects.equals(f.getTag(), "f" + pageId)) {
        title = f;
        break;
      }
    }

    if (title instanceof CourseFragmentContract) {

      CourseFragmentContract pageContract = (CourseFragmentContract) title;

      // The page only advances or submits when pageContract.isNextEnabled() and then pageContract.canProceed() both
      // return true.
      if (pageContract.isNextEnabled()) {
        // Enable
        setNextEnabled(pageContract.isNextEnabled());

        // Animate forward
        if (pageContract.canProceed()) {

          // Only the last page submits. With four pages, index 3 calls submitGame, while indices 0
          // to 2 move forward one page. Swiping is disabled, so this is the only way forward.
          if (currentItemIndex == pagerAdapter.getItemCount() - 1) {
            //Submit
            submitGame();

          } else {
            pager.setCurrentItem(currentItemIndex + 1);
          }
        }
      }
    }
  }

  private void onBackClicked(View view) {
    onBackPressed();
  }

  private void onCloseClicked(View view) {
    finish();
  }

  /**
   * Launch intent carrying a preselected layout gid, which onCreate reads as a long with -1 as the
   * default.
   */
  public static Intent createIntent(Context context, final Long selectedLayoutGid) {
    Intent intent = new Intent(context, CreateGameActivity.class);
    intent.putExtra(EXTRA_LAYOUT_GID, selectedLayoutGid);
    return intent;
  }

  public static Intent createIntentFromFeed(Context context) {
    Intent intent = new Intent(context, CreateGameActivity.class);
    intent.putExtra(EXTRA_START_FROM_FEED, true);
    return intent;
  }

  /**
   * The enabled state is also shown by colour: good when enabled, grey_3 when disabled, matching
   * the grey set in onCreate.
   */
  private void setNextEnabled(boolean enabled) {
    nextButton.setEnabled(enabled);

    if (enabled) {
      nextButton.setTextColor(getResources().getColor(R.color.good));
    } else {
      nextButton.setTextColor(getResources().getColor(R.color.grey_3));
    }
  }

  /**
   * true shows create_game and false shows continue_text.
   */
  private void setNextLabel(boolean lastStep) {

    if (lastStep) {
      nextButton.setText(R.string.create_game);
    } else {
      nextButton.setText(R.string.continue_text);
    }
  }

  /**
   * Called after the stealth or putting stats option changes.
   */
  private void updateNextLabel() {

    // If stealth, putting stats or both are on, the label is good_luck for subscribers and
    // create_game otherwise. If neither is on, it is good_luck regardless of subscription.
    if (game.getStealth_mode() != null && game.getStealth_mode() && game.getPutting_stats() != null
        && game.getPutting_stats()) {

      // Stats and stealth selected
      if (subscriptionState.isActive()) {
        nextButton.setText(R.string.good_luck);
      } else {
        nextButton.setText(R.string.create_game);
      }
    } else if (game.getPutting_stats() != null && game.getPutting_stats()) {

      // Putting stats selected (but not stealth)
      if (subscriptionState.isActive()) {
        nextButton.setText(R.string.good_luck);
      } else {
        nextButton.setText(R.string.create_game);
      }

    } else if (game.getStealth_mode() != null && game.getStealth_mode()) {
      // Stealth mode selected (but not stats)
      if (subscriptionState.isActive()) {
        nextButton.setText(R.string.good_luck);
      } else {
        nextButton.setText(R.string.create_game);
      }

    } else {
      // Neither stats nor stealth selected
      nextButton.setText(R.string.good_luck);

    }
  }

  /**
   * The navigation icon steps back through pages through onBackPressed. The logo image is replaced
   * with a close icon at 55% scale and finishes the activity.
   */
  private void setupToolbar() {
    // Toolbar
    toolbar = findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_48dp);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    toolbar.setNavigationOnClickListener(this::onBackClicked);
    titleView = findViewById(R.id.title);
    titleView.setVisibility(View.GONE);
    toolbarLogo = toolbar.findViewById(R.id.logo);
    toolbarLogo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_baseline_close_30));
    toolbarLogo.setScaleX(0.55f);
    toolbarLogo.setScaleY(0.55f);
    toolbarLogo.setOnClickListener(this::onCloseClicked);
  }

  private void openCourseSearch() {

    // lastLocation may still be null here, for instance when search opens from onCreate before any
    // fix; the result arrives in onCourseSearchResult.
    Intent intent = SearchCourseActivity.createLayoutSearchIntent(this, lastLocation);
    courseSearchLauncher.launch(intent);
  }

  /**
   * Enables next from mode, score config and player count. Scramble with match play or skins needs
   * an even count of at least four: 4 passes, while 3 and 2 fail. Other scramble configs need any
   * even count, 0 included. Individual match play or skins needs at least two players. Every other
   * combination enables next. A null player list disables next in all the constrained cases.
   */
  private void updateNextState() {
    if (game.getGameMode() != null && game.getGameMode().equals(GameMode.SCRAMBLE)) {
      if (game.getScoreConfig() != null && (
          game.getScoreConfig().equals(ScoreConfig.MATCH_PLAY) || game.getScoreConfig().equals(ScoreConfig.SKINS))) {
        setNextEnabled(
            game.getSelectedPlayers() != null && game.getSelectedPlayers().size() > 3 && game.getSelectedPlayers().size() % 2 == 0);
      } else {
        setNextEnabled(game.getSelectedPlayers() != null && game.getSelectedPlayers().size() % 2 == 0);
      }
    } else if (game.getScoreConfig() != null && (
        game.getScoreConfig().equals(ScoreConfig.MATCH_PLAY) || game.getScoreConfig().equals(ScoreConfig.SKINS))) {
      setNextEnabled(game.getSelectedPlayers() != null && game.getSelectedPlayers().size() > 1);
    } else {
      setNextEnabled(true);
    }
  }

  private void onAddPlayerResult(ActivityResult result) {
    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
      // A missing id extra gives -1; when the repository returns no user for the id, nothing
      // changes.
      long anonId = result.getData().getLongExtra(AddPlayerActivity.EXTRA_ANON_USER, -1);
      UserRepository userRepository = new UserRepository(this);
      UserBox user = userRepository.getAnonymousUserById(anonId);
      if (user != null) {
        game.selectPlayer(user);
        viewModel.updateItem(game);
        updateNextState();
      }
    }
  }

  private void onCourseSearchResult(ActivityResult result) {
    // Any non-OK result or missing data finishes the activity. An OK result carrying -1 leaves the
    // current layout unchanged.
    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
      long selectedLayout = result.getData().getLongExtra(SearchCourseActivity.selectedLayoutExtra, -1);

      if (selectedLayout != -1) {
        layoutGid = selectedLayout;
        game.setLayoutGid(selectedLayout);
      }
    } else {
      finish();
    }
  }

  /**
   * Same steps as onAddPlayerResult, but the page hands over the user directly.
   */
  @Override
  public void onPlayerAdded(UserBox user) {

    // Add player and inform changes
    game.selectPlayer(user);
    viewModel.updateItem(game);
    updateNextState();
  }

  @Override
  public void onIapRequested(String source) {

    // The event records which screen asked for purchase options; the purchase result comes back in
    // onIapResult.
    Bundle bundle = new Bundle();
    bundle.putString("iap_source", source);
    analytics.logEvent("iap_options_viewed", bundle);

    Intent intent = IAPActivity.createIntent(this);
    iapLauncher.launch(intent);
  }

  public void logTeamSizeSelected(final GameMode mode) {
    // Only INDIVIDUAL and SCRAMBLE are logged, with SCRAMBLE reported as doubles; any other mode
    // logs nothing.
    if (mode == GameMode.INDIVIDUAL) {
      logEventWithParam("game_teamsize_selected", "selected_teamsize", "indv");
    } else if (mode == GameMode.SCRAMBLE) {
      logEventWithParam("game_teamsize_selected", "selected_teamsize", "doubles");
    }
  }

  public void logScoreConfigSelected(final ScoreConfig config) {
    logEventWithParam("game_scoreconfig_selected", "selected_scoreconfig", config.name());
  }

  @Override
  public void onStealthModeChanged(boolean status) {
    // true is logged as private visibility and false as public.
    game.setStealth_mode(status);
    viewModel.updateItem(game);

    if (status) {
      logEvent("game_visibility_private_selected");
    } else {
      logEvent("game_visibility_public_selected");
    }

    updateNextLabel();
  }

  @Override
  public void onScrambleConfigChanged(ScrambleConfig scrambleConfig) {
    game.setScrambleConfig(scrambleConfig);
    viewModel.updateItem(game);
    // After a scramble config change, the label is create_game for non-subscribers and
    // continue_text for subscribers.
    setNextLabel(!subscriptionState.isActive());
  }

  @Override
  public void onShufflePairs() {
    logEvent("doubles_pairs_raffled");
    // Reorders the selected players list in place, then republishes the model.
    Collections.shuffle(game.getSelectedPlayers());
    viewModel.updateItem(game);
  }

  @Override
  public void onRatingExclusionChanged(boolean included) {
    // included true means the game counts toward rating, so the exclusion events are named in
    // reverse.
    game.setInclude_in_rating(included);
    viewModel.updateItem(game);

    if (included) {
      logEvent("game_exclude_from_rating_unselected");
    } else {
      logEvent("game_exclude_from_rating_selected");
    }
  }

  @Override
  public void onGameModeChanged(GameMode gameMode) {
    // Switching to individual clears any scramble config so none stays from an earlier scramble
    // choice.
    if (gameMode.equals(GameMode.INDIVIDUAL)) {
      game.setScrambleConfig(null);
    }
    game.setGameMode(gameMode);
    viewModel.updateItem(game);

    // The adapter's scramble page is toggled only when the pager is idle; a change during a scroll
    // leaves the page set as it was.
    if (pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE) {
      pagerAdapter.setScrambleVisible(gameMode.equals(GameMode.SCRAMBLE));
    }

    // Subscribers always see continue_text; other users see create_game only when the mode is
    // scramble.
    if (subscriptionState.isActive()) {
      setNextLabel(false);
    } else {
      setNextLabel((game.getGameMode() != null && game.getGameMode().equals(GameMode.SCRAMBLE)));
    }
  }

  @Override
  public void onPuttingStatsChanged(boolean status) {
    game.setPutting_stats(status);
    viewModel.updateItem(game);

    if (status) {
      logEvent("game_putting_stats_selected");
    } else {
      logEvent("game_putting_stats_unselected");
    }

    updateNextLabel();
  }

  @Override
  public void onPlayerRemoved(UserBox user) {
    game.removePlayer(user);
    viewModel.updateItem(game);
    updateNextState();
  }

  @Override
  public void onModelChanged() {
    viewModel.updateItem(game);
  }

  /**
   * The name is stored without calling updateItem, so the view model only sees it with the next
   * update.
   */
  @Override
  public void onGameNameChanged(Editable s) {
    String name = s.toString();

    game.setGameName(name);
  }

  @Override
  public void onBackPressed() {
    // A one-page adapter, or being on the first page, finishes the activity; otherwise back moves
    // one page back, for example from index 2 to 1.
    if (pager.getAdapter() != null && pager.getAdapter().getItemCount() == 1) {
      finish();
    } else if (pager.getCurrentItem() != 0) {
      int currentPos = pager.getCurrentItem();
      pager.setCurrentItem(currentPos - 1);
    } else {
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The theme depends on subscription status and is set before setContentView so the inflated
    // layout uses it.
    @StyleRes int styleResId = SettingsPrefs.getInstance(this)
        .getDialogThemeRes(((UpsiApplication) getApplicationContext()).getDataRepository().isActive());
    setTheme(styleResId);

    setContentView(R.layout.activity_ui_base);

    this.subscriptionState = ((UpsiApplication) getApplicationContext()).getDataRepository();

    locationHelper = new LocationTracker(this, 102);

    game = new CreateGameModel();
    viewModel = new ViewModelProvider(this).get(CreateGameViewModel.class);

    if (savedInstanceState == null) {
      final Bundle extras = getIntent().getExtras();

      // finish only schedules closing, so the code after this branch still runs, with layoutGid at
      // -1.
      if (extras == null) {
        //Error
        finish();
      } else {
        SettingsPrefs settings = SettingsPrefs.getInstance(this);

        // Putting stats start switched on only for subscribers whose settings have them enabled.
        if (subscriptionState.isActive()) {
          if (settings.isPuttingStats()) {
            game.setPutting_stats(true);
          }
        }

        gamePlan = (GamePlanWrapper) extras.getSerializable(EXTRA_GAMEPLAN);

        if (gamePlan != null) {

          ArrayList<UserBox> accepted = new ArrayList<>();

          // Takes invites that are ACCEPTED or PENDING and whose invitee is not the organizer. A
          // stored user with the invitee's gid is reused; otherwise a UserBox is built from the
          // invitee. Every kept invite goes into invites, and only ACCEPTED ones into the selected
          // players. For example, an organizer plus one accepted, one pending and one declined
          // invite gives two invites and one selected player.
          for (SimpleGameInvite invite : gamePlan.getInvites()) {
            if (invite.getStatus() != null && (invite.getStatus().equals("ACCEPTED") || invite.getStatus().equals("PENDING"))
                && invite.getInvitee().getId() != gamePlan.getOrganizer().getId()) {
              UserRepository userRepository = new UserRepository(this);
              UserBox user = userRepository.findPendingDeleteByGid(invite.getInvitee().getId());
              if (user != null) {
                // If generated add user to selected players
                if (invite.getStatus().equals("ACCEPTED")) {
                  accepted.add(user);
                }

                invites.add(user);
              } else {
                UserBox newUser = new UserBox();
                newUser.setUserName(invite.getInvitee().getUsername());
                newUser.setGId(invite.getInvitee().getId());
                newUser.setPic(invite.getInvitee().getPic());
                newUser.setName(invite.getInvitee().getUsername());
                newUser.setScreenName(invite.getInvitee().getScreenname());

                invites.add(newUser);
                if (invite.getStatus().equals("ACCEPTED")) {
                  accepted.add(newUser);
                }
              }
            }
          }

          // The current user is not added here; setCurrentUser is called after all branches.
          game.setSelectedPlayers(accepted);

          CourseLayoutRepository courseLayoutRepository = new CourseLayoutRepository(this);
          if (gamePlan.getPlace() != null) {
            NewCourseLayoutBox layout = null;
            // A closed place that has a replacement course uses the replacement's layout;
            // otherwise the place's own layout gid is used.
            if (gamePlan.getPlace().getClosed() != null && gamePlan.getPlace().getReplacedByCourseId() != null) {
              layout = courseLayoutRepository.findById(gamePlan.getPlace().getReplacedByCourseId());
            } else {
              layout = courseLayoutRepository.findById(gamePlan.getPlace().getLayoutGId());
            }

            Date now = new Date();

            // A layout whose closed date has already passed is dropped: closed yesterday opens
            // search, while a closed date still ahead keeps the layout.
            if (layout != null && (layout.getClosed() != null && layout.getClosed().before(now))) {
              layout = null;
            }

            if (layout == null) {
              openCourseSearch();
            } else {
              layoutGid = layout.getLayoutGId();
            }
          } else {
            openCourseSearch();
          }
        } else {
          //Check if has layout ID
          layoutGid = extras.getLong(EXTRA_LAYOUT_GID, -1);

          if (layoutGid != -1) {
            CourseLayoutRepository courseLayoutRepository = new CourseLayoutRepository(this);
            NewCourseLayoutBox layout = courseLayoutRepository.findById(layoutGid);

            // If the gid is not stored locally, layoutGid keeps the extra's value while search is
            // open; a successful search result then overwrites it.
            if (layout == null) {
              openCourseSearch();
            }
          } else {
            openCourseSearch();
          }
        }
      }
    } else {
      // On recreation, the layout gid, invites, plan and model come back from the keys written in
      // onSaveInstanceState, and search reopens when no layout was chosen.
      layoutGid = savedInstanceState.getLong(EXTRA_LAYOUT_GID, -1);

      if (layoutGid == -1) {
        openCourseSearch();
      }
      invites = (ArrayList) savedInstanceState.getSerializable(invitesKey);
      gamePlan = (GamePlanWrapper) savedInstanceState.getSerializable(EXTRA_GAMEPLAN);
      game = (CreateGameModel) savedInstanceState.getSerializable(EXTRA_GAME_MODEL);
    }

    // Get data for chosen course
    if (layoutGid != -1) {

      // A play-time estimate is requested only when the repository reports one is needed; fairway
      // points are requested every time a layout is known.
      final PlayTimeEstimateRepository playTimeEstimateRepository = new PlayTimeEstimateRepository(this);
      if (playTimeEstimateRepository.isEstimateRequired(layoutGid)) {
        CourseWorker.getPlaytimeEstimateForLayout(this, layoutGid);
      }

      CourseWorker.getLayoutFairwaysPoints(this, layoutGid);
    }

    // These run after every branch, so even a restored model gets the current user and layout data
    // refreshed.
    UserRepository userRepository = new UserRepository(this);
    UserBox user = userRepository.getSelfUserBox();
    game.setCurrentUser(user);

    game.setLayoutGid(layoutGid);
    CourseLayoutRepository courseLayoutRepository = new CourseLayoutRepository(this);
    NewCourseLayoutBox layout = courseLayoutRepository.findById(layoutGid);

    if (layout != null) {
      game.setLayoutLength(layout.getLength());
    } else {
      // Covers both gid -1 and a gid with no stored layout.
      game.setLayoutLength(null);
    }

    game.setInvites(invites);

    // The model is published once all its fields are set, before the pager and its pages are
    // created.
    viewModel.updateItem(game);

    // The wizard layout is inflated without being attached, then added on top of activity_ui_base.
    // statusView and layoutView are inherited fields set here before setProgressImmediate(false)
    // is called.
    final View root = getLayoutInflater().inflate(R.layout.activity_add_game, (ViewGroup) findViewById(android.R.id.content), false);

    addContentView(root, root.getLayoutParams());
    statusView = findViewById(R.id.am_progress);
    layoutView = root.findViewById(R.id.layout_views);
    setupToolbar();
    setProgressImmediate(false);

    pagerAdapter = new GamePagerAdapter(this);
    pager = root.findViewById(R.id.fragment_pager);
    pager.setAdapter(pagerAdapter);
    // Keeps one neighbouring page alive on each side of the current one.
    pager.setOffscreenPageLimit(1);

    // Swiping is disabled, so pages change only through next and back, where each page's checks
    // run.
    pager.setUserInputEnabled(false);

    nextButton = root.findViewById(R.id.next_btn);
    // Next starts disabled and grey until a page contract reports isNextEnabled.
    nextButton.setEnabled(false);
    nextButton.setTextColor(getResources().getColor(R.color.grey_3));
    nextButton.setOnClickListener(this::onNextClicked);

    // On each page change, next takes its enabled state from that page's contract. The label
    // becomes good_luck on the last page and continueText elsewhere, replacing any label set by
    // the callbacks.
    pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

          @Override
          public void onPageSelected(int position) {
            super.onPageSelected(position);

            long pageId = pagerAdapter.getItemId(position);

            Fragment title = null;
            for (Fragment f : getSupportFragmentManager().getFragments()) {
              if (Objects.equals(f.getTag(), "f" + pageId)) {
                title = f;
                break;
              }
            }

            if (title instanceof CourseFragmentContract) {
              setNextEnabled(((CourseFragmentContract) title).isNextEnabled());
            }

            // If last page, show finish button
            if (position == pagerAdapter.getItemCount() - 1) {
              nextButton.setText(R.string.good_luck);
            } else {
              nextButton.setText(R.string.continueText);
            }
          }
        }
    );

    // Ask for location if necessary
    locationHelper.start2();
  }

  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);

    // Layout id, model, invites and game plan are saved together and read back in onCreate under
    // the same keys.
    savedInstanceState.putLong(EXTRA_LAYOUT_GID, layoutGid);
    // Saves the layout gid, model, invites and plan.
    savedInstanceState.putSerializable(EXTRA_GAMEPLAN, gamePlan);
    savedInstanceState.putSerializable(EXTRA_GAME_MODEL, game);
    savedInstanceState.putSerializable(invitesKey, invites);
  }

  @Override
  public void onStart() {
    super.onStart();

    // The receiver is registered only between onStart and onStop, so lastLocation updates only
    // while the activity is visible.
    registerReceiver(locationReceiver, locationFilter);
  }

  @Override
  public void onStop() {
    super.onStop();

    unregisterReceiver(locationReceiver);
  }

  @Override
  public void onAddPlayerRequested() {
    // The chosen player comes back through onAddPlayerResult.
    Intent addPlayer = new Intent(CreateGameActivity.this, AddPlayerActivity.class);
    addPlayerLauncher.launch(addPlayer);
  }

  private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      Location loc = intent.getParcelableExtra(LocationTracker.EXTRA_LOCATION);
      // Broadcasts without a location keep the previous fix.
      if (loc != null) {
        lastLocation = loc;
      }
    }
  };

  /**
   * For single click selection
   **/
  public void selectAlternateShot(View v) {
    // Unlike onScrambleConfigChanged, this leaves the next label unchanged.
    game.setScrambleConfig(ScrambleConfig.ALTERNATE);
    viewModel.updateItem(game);
  }

  /**
   * For single click selection
   **/
  public void selectBestAndWorstShot(View v) {
    game.setScrambleConfig(ScrambleConfig.BESTWORSTMIX);
    viewModel.updateItem(game);
  }

  /**
   * For single click selection
   **/
  public void selectBestShot(View v) {
    game.setScrambleConfig(ScrambleConfig.BEST);
    viewModel.updateItem(game);
  }

  /**
   * For single click selection
   **/
  public void selectIndividual(View v) {
    // Clears the scramble config as onGameModeChanged does, but neither toggles the scramble page
    // nor updates the label.
    game.setScrambleConfig(null);
    game.setGameMode(GameMode.INDIVIDUAL);

    viewModel.updateItem(game);

    logTeamSizeSelected(GameMode.INDIVIDUAL);
  }

  /**
   * For single click selection
   **/
  public void selectMatchPlay(View v) {
    // Unlike onScoreConfigChanged, this sets and logs the config without updating the label.
    game.setScoreConfig(ScoreConfig.MATCH_PLAY);
    viewModel.updateItem(game);

    logScoreConfigSelected(ScoreConfig.MATCH_PLAY);
  }

  /**
   * For single click selection
   **/
  public void selectScramble(View v) {
    // Sets scramble mode without choosing a scramble config, and leaves the pager's scramble page
    // as it is.
    game.setGameMode(GameMode.SCRAMBLE);

    viewModel.updateItem(game);

    logTeamSizeSelected(GameMode.SCRAMBLE);
  }

  /**
   * For single click selection
   **/
  public void selectSkins(View v) {
    game.setScoreConfig(ScoreConfig.SKINS);
    viewModel.updateItem(game);

    logScoreConfigSelected(ScoreConfig.SKINS);
  }

  /**
   * For single click selection
   **/
  public void selectThrows(View view) {
    game.setScoreConfig(ScoreConfig.THROWS);
    viewModel.updateItem(game);

    logScoreConfigSelected(ScoreConfig.THROWS);
  }

  /**
   * For single click selection
   **/
  public void selectWorstShot(View v) {
    game.setScrambleConfig(ScrambleConfig.WORST);
    viewModel.updateItem(game);
  }

  public void createGame() {

    // Logged before the game is stored, so failed attempts are counted too.
    this.analytics.logEvent("game_creation_complete", null);

    final CourseLayoutRepository courseLayoutRepository = new CourseLayoutRepository(this);
    // The layout is looked up again by the model's gid; if none is found, for example at -1, the
    // user is sent back to course search.
    NewCourseLayoutBox layout = courseLayoutRepository.findById(game.getLayoutGid());

    if (layout != null) {
      try {
        final GameRepository gameRepository = new GameRepository(this);

        // Links the new game to the plan's id when the game came from a plan, and to null
        // otherwise.
        final Long id = gameRepository.createGame(game, layout, (gamePlan != null) ? gamePlan.getId() : null);

        // Broadcast game created
        Intent gameIntent = new Intent(GameAlarmService.GAME_TRIGGER);
        // Tells GameAlarmService the id of the new game.
        gameIntent.putExtra(GameAlarmService.GAME_ID, id);
        sendBroadcast(gameIntent);

        // Open ready game intent
        Intent gameReady = ModernScoreInputActivity.newIntent(CreateGameActivity.this, id, false);
        startActivity(gameReady);

        Intent action = new Intent();
        action.putExtra(EXTRA_UPDATE, true);
        setResult(RESULT_OK, action);

        finish();
      } catch (Exception ex) {
        // On any exception, the error is logged, sent to Crashlytics and shown in a dialog; next
        // is re-enabled and progress hidden so the user can try again.
        Log.e(getClass().getName(), "Failed to create game", ex);
        // Firebase
        FirebaseCrashlytics.getInstance().recordException(ex);
        // Error message to user
        ErrorDialogs.showMessageDialog(this, getResources().getString(R.string.game_creation_failed),
            getResources().getString(R.string.cannot_complete_operation));

        nextButton.setEnabled(true);
        showProgressAsync(false);
      }
    } else {
      nextButton.setEnabled(true);
      showProgressAsync(false);

      // Only the model's gid is reset; the layoutGid field keeps its value until a new search
      // result arrives.
      game.setLayoutGid(-1L);
      openCourseSearch();
    }
  }

  /**
   * Disables next and shows progress before createGame, which runs on this thread and undoes both
   * steps when it fails or finds no layout.
   */
  protected void submitGame() {
    nextButton.setEnabled(false);
    showProgressAsync(true);

    createGame();
  }

  @Override
  public void onScoreConfigChanged(ScoreConfig config) {
    game.setScoreConfig(config);
    viewModel.updateItem(game);

    logScoreConfigSelected(config);

    // Subscribers see continue_text. Other users see create_game for any config except THROWS, and
    // continue_text for THROWS or null.
    if (subscriptionState.isActive()) {
      setNextLabel(false);
    } else {
      setNextLabel(game.getScoreConfig() != null && !game.getScoreConfig().equals(ScoreConfig.THROWS));
    }
  }
}
