/*
 * Shows the signed-in user's feed in a RecyclerView backed by DashboardAdapter. It reads the
 * user's list of feed ids from Firebase Realtime Database, loads each referenced entry, and keeps
 * the results in feedItems, which goes back to the adapter after every change. Child listeners on
 * the id list and on each entry keep the list current. A listener on the connection flag switches
 * to locally built game items while offline. Broadcast receivers, registered only between onStart
 * and onStop, bring weather, forecast, location, offer and statistics results into the same
 * adapter, and the action button either starts a round or opens the user's running game.
 */
package app.feed;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.adapter.DashboardAdapter;

import app.common.AccountReceiver;

import app.common.ConnectivityChecker;
import app.common.DateUtils;
import app.common.LocationTracker;

import app.course.CourseRepository;
import app.course.GameRepository;
import app.course.UserRepository;

import app.dialog.AccountNameDialog;
import app.dialog.ErrorDialogs;

import app.prefs.UserSession;

import app.listener.FeedActionListener;
import app.listener.FeedActions;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fi.pelmeza.CreateGameActivity;
import fi.pelmeza.GameDataActivity;
import fi.pelmeza.IAPActivity;
import fi.pelmeza.ModernScoreInputActivity;
import fi.pelmeza.R;
import fi.pelmeza.SearchCourseActivity;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.MemoryBasedWeatherData;
import fi.pelmeza.data.dash.IAPOfferBody;
import fi.pelmeza.data.firebase.FeedItem;
import fi.pelmeza.data.firebase.FirebaseFeedItem;
import fi.pelmeza.data.firebase.FirebaseGame;
import fi.pelmeza.data.firebase.FirebaseGamePlan;
import fi.pelmeza.data.firebase.FirebasePurchaseItem;
import fi.pelmeza.data.firebase.FirebaseThrowItem;
import fi.pelmeza.data.firebase.PlayerItem;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.NewCourseBox;
import fi.pelmeza.data.pojo.SystemMessage;
import fi.pelmeza.data.pojo.weather.BaseWeather;
import fi.pelmeza.data.pojo.weather.CurrentWeather;
import fi.pelmeza.service.AccountWorker;
import fi.pelmeza.service.InAppPurchaseWorker;
import fi.pelmeza.service.StatisticsWorker;
import fi.pelmeza.service.UpsiAbstractWorker;
import fi.pelmeza.service.WeatherWorker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the feed screen and as the callback object passed to the DashboardAdapter constructor;
 * the open and back-press methods at the end are the entry points the adapter and host call.
 */
public class FeedFragment extends Fragment implements FeedActions, FeedActionListener {
    private ViewPager tabPager;
    private Activity activity;
    private DashboardAdapter feedAdapter;
    private LocationTracker locationHelper;
    private Button actionButton;
    private FirebaseDatabase database;
    /**
     * Raw list that in practice holds only FirebaseFeedItem objects and is cast at each loop; it
     * is recreated in onCreateView and passed whole to feedAdapter.setFeedItems after each insert,
     * update, re-sort or removal.
     */
    private ArrayList feedItems;
    private LinearLayoutManager layoutManager;
    /**
     * Most recent fix from locationReceiver, handed to the adapter by showWeather; it stays null
     * until the first location broadcast.
     */
    private Location lastLocation;
    private FirebaseAuth auth;

    /**
     * Runs the 3 s delayed connection-status updates and the auth retry loop on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DatabaseReference connectedRef;
    private ValueEventListener connectedListener;
    /**
     * Keyed by "user-" + uid for the id list or by a feed entry id, so keepChildListener can swap
     * a listener for a reloaded entry and onDestroyView can remove them all.
     */
    private final Map<String, Pair<Query, ChildEventListener>> childListeners = new HashMap<>();
    /**
     * Last value seen on the connection flag; applyFeedStatus does nothing while this is true.
     */
    private boolean connected;
    /**
     * Non-null while an auth refresh is pending, so a retry loop schedules only one;
     * ensureUserLoaded sets it back to null once a signed-in user is found.
     */
    private Timer retryTimer;
    /**
     * Both launchers are registered in onAttach and unregistered in onDetach.
     */
    private ActivityResultLauncher subscriptionLauncher;
    private ActivityResultLauncher iapLauncher;

    /**
     * One filter per receiver below; iapOfferFilter pairs with scoreReceiver, and all six are
     * registered in onStart and dropped in onStop.
     */
    private final IntentFilter dataFilter = new IntentFilter(UserRepository.UPDATE_PROFILE_ACTION);
    private final IntentFilter weatherFilter = new IntentFilter(WeatherWorker.WEATHER_REQUEST_RESULT);
    private final IntentFilter forecastFilter = new IntentFilter(WeatherWorker.FORECAST_REQUEST_RESULT);
    private final IntentFilter locationFilter = new IntentFilter(LocationTracker.LOCATION_ACTION);
    private final IntentFilter iapOfferFilter = new IntentFilter(InAppPurchaseWorker.GET_AVAILABLE_OFFER_REQUEST_RESULT);
    private final IntentFilter statisticsFilter = new IntentFilter(StatisticsWorker.STATISTICS_REQUEST_RESULT);

    /**
     * Hands over an empty arguments bundle; nothing in this class reads arguments.
     */
    public static FeedFragment newInstance() {
        FeedFragment fragment = new FeedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    //<editor-fold desc="Location">
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        // Ignores fixes until onCreateView has created the adapter; a fix is kept for showWeather
        // and passed on so updateWeatherForLocation can decide whether new weather must be
        // fetched.
        public void onReceive(Context context, Intent intent) {
            Location l = intent.getParcelableExtra(LocationTracker.EXTRA_LOCATION);
            if (l != null && feedAdapter != null) {
                lastLocation = l;
                updateWeatherForLocation(l);
            }
        }
    };
    //</editor-fold>

    //<editor-fold desc="User data">
    private final BroadcastReceiver dataChangedReceiver = new BroadcastReceiver() {
        // Rebinds every row on a profile update, since profile data may appear in any row; the
        // adapter check drops broadcasts that arrive before the view exists.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(UserRepository.UPDATE_PROFILE_ACTION) && feedAdapter != null) {
                feedAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Receives the result of InAppPurchaseWorker.getAvailableOffer, which loadFeedItem starts.
     * Missing extras default to 0, so only an explicit 200 code with a nonzero data int reaches
     * loadOffer.
     */
    private final BroadcastReceiver scoreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            int resultData = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA, 0);
            if (resultCode == 200 && resultData != 0) {
                feedAdapter.loadOffer(resultData);
                feedAdapter.notifyDataSetChanged();
            }
        }
    };
    //</editor-fold>

    //<editor-fold desc="Weather">
    private final BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
        // The intent only carries the status; the weather itself is read from the
        // MemoryBasedWeatherData cache for the favourite course or the last position, which need
        // not be the place the request was made for.
        @Override
        public void onReceive(Context context, Intent intent) {
            int statusCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if ((statusCode == 200 && feedAdapter != null)) {
                showWeather(getLastCourseLatLng());
            }
        }
    };

    /**
     * Same path as the weather receiver, so either result arriving alone redraws the weather row
     * with whatever is cached.
     */
    private final BroadcastReceiver forecastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int statusCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if ((statusCode == 200 && feedAdapter != null)) {
                showWeather(getLastCourseLatLng());
            }
        }
    };
    //</editor-fold>

    //<editor-fold desc="Statistics">
    private final BroadcastReceiver statisticsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int statusCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            // Statistics are taken from UserSession, not from the intent.
            if ((statusCode == 200 && feedAdapter != null)) {
                UserSession userSession = UserSession.getInstance(activity);
                feedAdapter.setPersonalStatistics(userSession.getUserStats());
            } else {
                // Any other status, including a missing code read as 0, opens an error dialog, and
                // this branch also runs when the adapter is null.
                ErrorDialogs.createErrorDialog(activity, statusCode);
            }
        }
    };
    //</editor-fold>

    //<editor-fold desc="Firebase">
    private void startConnectionListener() {
        // ".info/connected" is the database client's own connection flag; it fires with true or
        // false as the client connects or disconnects.
        connectedRef = database.getReference(".info/connected");
        connectedListener = connectedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w(this.getClass().getName(), "Firebase Listener was cancelled");
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getValue returns a Boolean that is unboxed into the field here.
                connected = dataSnapshot.getValue(Boolean.class);
                // When back online, the locally built game items are cleared and the offline state
                // is turned off; when offline, the device network state at this moment is passed
                // to a delayed status update.
                if (connected) {
                    feedAdapter.clearGameItems();
                    feedAdapter.setOffline(false);
                } else {
                    scheduleStatusUpdate(ConnectivityChecker.isConnected(activity));
                }
            }
        });
    }

    /**
     * Reads feed/<id> once to build the item, then keeps a child listener on the same path that
     * patches single fields. An entry with a null id is skipped entirely.
     */
    private void loadFeedItem(FeedItem item) {
        if (item.getId() != null) {
            Query query = database.getReference("feed")
                    .child(item.getId());
            // Asks the client to keep this path synced in its local cache, so later reads can be
            // served from it.
            query.keepSynced(true);
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The value of getKey() selects the item type. Keys containing purchase-upsiblack
                    // or measurethrow get their own types. All other entries are added only when
                    // they have an id and either a game or a game plan.
                    if (dataSnapshot.getKey() != null && dataSnapshot.getKey().contains("purchase-upsiblack")) {
                        FirebasePurchaseItem purchase = dataSnapshot.getValue(FirebasePurchaseItem.class);
                        if (purchase != null) {
                            // An offer is requested only when the coupon is available, the token
                            // and user are present and no custom offer is stored for that user id;
                            // the answer comes back through scoreReceiver. The long user id is
                            // cast to int.
                            if (activity != null && purchase.isCouponAvailable()) {
                                if (purchase.getOfferToken() != null && purchase.getUser() != null) {
                                    IAPOfferBody body = new IAPOfferBody(purchase.getOfferToken(),
                                            (int)purchase.getUser().getUserId());
                                    if (((UpsiApplication) activity.getApplicationContext())
                                            .getDataRepository().getCustomOffer((int) purchase.getUser().getUserId()) == null) {
                                        InAppPurchaseWorker.getAvailableOffer(activity, body);
                                    }
                                }
                            }
                            // The purchase item is added to the feed whether or not an offer was
                            // requested, using the sorting value from the user's id list.
                            FirebaseFeedItem feedItem = new FirebaseFeedItem();
                            feedItem.setPurchaseItem(purchase);
                            feedItem.setId(dataSnapshot.getKey());
                            feedItem.setSorting(item.getSorting());
                            addFeedItem(feedItem);
                        }
                    } else if (dataSnapshot.getKey() != null && dataSnapshot.getKey().contains("measurethrow")) {
                        FirebaseThrowItem throwItem = dataSnapshot.getValue(FirebaseThrowItem.class);
                        // Throw entries without items are not shown.
                        if (throwItem != null && throwItem.getItems() != null) {
                            FirebaseFeedItem feedItem = new FirebaseFeedItem();
                            feedItem.setMeasured_throws(throwItem);
                            feedItem.setId(dataSnapshot.getKey());
                            feedItem.setSorting(item.getSorting());
                            addFeedItem(feedItem);
                        }
                    } else {
                        FirebaseFeedItem feedItem = dataSnapshot.getValue(FirebaseFeedItem.class);

                        // Both alternatives need a non-null item with an id; it passes with a
                        // game, a game plan or both.
                        if ((feedItem != null && feedItem.getId() != null && feedItem.getGame() != null) ||
                                (feedItem != null && feedItem.getId() != null && feedItem.getGamePlan() != null)) {
                            feedItem.setSorting(item.getSorting());
                            addFeedItem(feedItem);
                            // Only game and game-plan entries refresh the action button here,
                            // since only they can make the user's active game appear.
                            updateActionButton();
                        }
                    }
                }
            });

            // onChildAdded, onChildChanged and onChildRemoved pass the snapshot with this entry's id to
            // updateFeedField. onChildMoved does nothing, and only onChildAdded also recomputes the
            // action button. A reload of the entry replaces its earlier listener.
            keepChildListener(item.getId(), query, query.addChildEventListener(new ChildEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    updateFeedField(item.getId(), dataSnapshot);
                    updateActionButton();
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    updateFeedField(item.getId(), dataSnapshot);
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    updateFeedField(item.getId(), dataSnapshot);
                }
            }));
        }
    }

    /**
     * Adds or updates a feed item unless its game is already stored locally: a game is looked up
     * by remote gid, or by local id when the gid is null, and a match means nothing changes.
     * Nothing happens once detached.
     */
    private void addFeedItem(FirebaseFeedItem item) {
        if (activity != null && isAdded()) {
            GameRepository gameRepository = new GameRepository(activity);
            GameBox box = null;

            if (item.getGame() != null) {
                if (item.getGame().getId() != null) {
                    box = gameRepository.findGameByGid(item.getGame().getId());
                } else if (item.getGame().getLocalId() != null) {
                    box = gameRepository.getGameById(item.getGame().getLocalId());
                }
            }
            // Items without a game always arrive here, because no lookup is made for them.
            if (box == null) { // not found
                // contains uses FirebaseFeedItem.equals, while the loop below matches by id, and
                // the matched object is updated in place rather than replaced.
                if (feedItems.contains(item)) {
                    for (FirebaseFeedItem feedItem: (ArrayList<FirebaseFeedItem>) feedItems) {
                        if (feedItem.getId().equals(item.getId())) {
                            feedItem.setGame(item.getGame());
                            feedItem.setGamePlan(item.getGamePlan());
                            feedItem.setSorting(item.getSorting());
                            feedItem.setMessages(item.getMessages());
                            feedAdapter.setFeedItems(feedItems);
                            break;
                        }
                    }
                } else {
                    // An active game keeps index 0. Example for an ended game with sorting 30 and
                    // a list [active 50, ended 40, ended 10]: the active item counts, i=1; 40 is
                    // not below 30, i=2; 10 is below 30, so it breaks and inserts at 2, between 40
                    // and 10.
                    int i = 0;
                    // ended games and other items go after active games and newer items
                    if (item.getGame() == null || item.getGame().getEnded() != null) {
                        // Items with a null sorting are skipped without counting, and a new item
                        // with a null sorting leaves i at 0.
                        for (FirebaseFeedItem feedItem: (ArrayList<FirebaseFeedItem>) feedItems) {
                            if (feedItem.getSorting() != null && item.getSorting() != null) {
                                if ((feedItem.getGame() == null || feedItem.getGame().getEnded() != null) &&
                                        feedItem.getSorting() < item.getSorting()) {
                                    break;
                                }
                                i++;
                            }
                        }
                    }
                    feedItems.add(i, item);
                    feedAdapter.setFeedItems(feedItems);
                }
            }
        }
    }

    /**
     * Keeps a child listener until the view is destroyed. A listener kept under the same key
     * before is removed.
     */
    private void keepChildListener(String key, Query query, ChildEventListener listener) {
        // Map.put returns the pair it replaced, so the old listener is detached only after the new
        // one is stored.
        Pair<Query, ChildEventListener> previous = childListeners.put(key, new Pair<>(query, listener));
        if (previous != null) {
            previous.first.removeEventListener(previous.second);
        }
    }

    /**
     * Reads the user's id list ordered by value and limited to the 30 entries with the highest
     * values; each value is a Long sorting key. Every entry is then loaded through loadFeedItem.
     */
    private void loadUserFeed(String uid) {
        final List<FeedItem> items = new ArrayList<>();
        Query query = database.getReference("user")
                .child("user-" + uid)
                .orderByValue().limitToLast(30);
        // Keeps this list in the local cache too, like each feed entry.
        query.keepSynced(true);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The node is read as a map from feed id to sorting value, and null when the user
                // has no entries.
                HashMap<String, Long> feeds = (HashMap<String,Long>) dataSnapshot.getValue();
                if (feeds != null) {
                    for (String key : feeds.keySet()) {
                        // Entries with an empty key are dropped before any loads start.
                        if (!key.isEmpty()) {
                            items.add(new FeedItem(key, feeds.get(key)));
                        }
                    }
                    // Sorting descending makes the newest entries requested first, but each load
                    // finishes on its own, so addFeedItem still chooses the final position.
                    items.sort((o1, o2) -> Long.compare(o2.getSorting(), o1.getSorting()));
                    for (FeedItem feedItem: items) {
                        loadFeedItem(feedItem);
                    }
                }
            }
        });

        // onChildChanged reloads the entry, onChildMoved updates its sorting and onChildRemoved removes
        // it. onChildAdded does nothing: the single value event above loads the existing entries.
        keepChildListener("user-" + uid, query, query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // A changed sorting value reloads the whole entry; because loadFeedItem keys its
                // listener by the same id, the earlier listener for that entry is replaced.
                FeedItem item = new FeedItem(dataSnapshot.getKey(), (Long) dataSnapshot.getValue());
                loadFeedItem(item);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                // A move carries the entry's new sorting value, so only the order changes and
                // nothing is reloaded.
                updateFeedSorting(dataSnapshot.getKey(), (Long) dataSnapshot.getValue());
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // The button is recomputed because the removed entry may have been the user's
                // active game.
                removeFeedItem(dataSnapshot.getKey());
                updateActionButton();
            }
        }));
    }

    /**
     * Orders active games (a game without an ended value) before everything else, and within each
     * group by sorting descending. Example: lhs ended, rhs active gives 1, so rhs comes first; two
     * active games with sortings 20 and 50 put 50 first. Sorting must be non-null, because the
     * Long values are unboxed to double for the compare.
     */
    private static int compareFeedItems(FirebaseFeedItem lhs, FirebaseFeedItem rhs) {
        if (lhs.getGame() != null && rhs.getGame() != null && lhs.getGame().getEnded() == null && rhs.getGame().getEnded() == null) {
            return Double.compare(rhs.getSorting(), lhs.getSorting());
        } else if (lhs.getGame() != null && rhs.getGame() != null && lhs.getGame().getEnded() != null && rhs.getGame().getEnded() == null) {
            return 1;
        } else if (lhs.getGame() != null && rhs.getGame() != null && lhs.getGame().getEnded() == null && rhs.getGame().getEnded() != null) {
            return -1;
        } else if (rhs.getGame() != null && rhs.getGame().getEnded() == null) {
            return 1;
        } else if (lhs.getGame() != null && lhs.getGame().getEnded() == null) {
            return -1;
        } else {
            return Double.compare(rhs.getSorting(), lhs.getSorting());
        }
    }

    /**
     * Used only by updateFeedSorting; inserts go through addFeedItem's index search instead.
     */
    private void sortFeedItems() {
        feedItems.sort((Comparator<FirebaseFeedItem>) FeedFragment::compareFeedItems);
    }
    //</editor-fold>

    //<editor-fold desc="UI">
    private boolean isActiveGameOfUser(FirebaseFeedItem item) {
        // True only for a game without an ended value in which some player has the session user's
        // id; game.players must be non-null.
        FirebaseGame game = item.getGame();
        if (game == null) {
            return false;
        }
        if (game.getEnded() != null) {
            return false;
        }
        UserSession user = UserSession.getInstance(activity);
        return game.players.values().stream().anyMatch(p-> isPlayerOfUser(user, p));
    }

    /**
     * A player without a userId never matches.
     */
    private static boolean isPlayerOfUser(UserSession user, PlayerItem p) {
        return p.userId != null && p.userId.equals(user.getUserId());
    }

    /**
     * Takes the first match in list order, and null when the user has no active game in the feed.
     */
    private FirebaseFeedItem findActiveGameItem() {
        return (FirebaseFeedItem) feedItems.stream().filter(item -> isActiveGameOfUser((FirebaseFeedItem) item)).findFirst().orElse(null);
    }

    /**
     * True only when there are no games waiting for deletion, no current local game and no
     * friends; such a user gets the first-time hint and no offline status updates.
     */
    private boolean isNoGameState() {
        UserRepository userRepository = new UserRepository(activity);
        GameRepository gameRepository = new GameRepository(activity);
        GameBox box = gameRepository.findCurrentGame();
        int games = gameRepository.countDeletingGames();
        return games <= 0 && box == null && userRepository.countFriends() <= 0;
    }

    /**
     * Replaces both listener and label each time, so the button always reflects the current
     * feedItems.
     */
    private void updateActionButton() {
        FirebaseFeedItem item = findActiveGameItem();
        if (item == null) {
            actionButton.setOnClickListener(this::onEmptyClick);
            actionButton.setText(R.string.new_round);
        } else {
            actionButton.setOnClickListener((view)->onGameButtonClick(item, view));
            actionButton.setText(R.string.open_score);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Utility">
    private LatLng getLastCourseLatLng() {
        // Uses the favourite course's coordinates when that course is stored locally, else the
        // last weather position, and null when neither exists.
        UserSession userSession = UserSession.getInstance(activity);
        CourseRepository courseRepository = new CourseRepository(activity);
        NewCourseBox course = courseRepository.findById(userSession.getFavoriteCourseGid());
        if (course != null) {
            return course.getLatLng();
        } else {
            return MemoryBasedWeatherData.getInstance().getLastPosition();
        }
    }

    /**
     * Draws the weather row from the cache for latLng; a null latLng or an empty cache leaves the
     * view as it is.
     */
    private void showWeather(LatLng latLng) {
        // The value taken from layoutManager.onSaveInstanceState() before notifyDataSetChanged is given to j1
        // onRestoreInstanceState afterwards; keep that pair around any adapter change added here. Nothing is shown unless
        // weather is cached for latLng.
        Parcelable parcelable = layoutManager.onSaveInstanceState();
        MemoryBasedWeatherData instance = MemoryBasedWeatherData.getInstance();
        if (latLng != null) {
            CurrentWeather weather = instance.getWeather(latLng);
            if (weather != null) {
                feedAdapter.setLocation(lastLocation);
                feedAdapter.setWeather(weather, instance.getForecasts(latLng));
                feedAdapter.notifyDataSetChanged();
                layoutManager.onRestoreInstanceState(parcelable);
            }
        }
    }

    /**
     * Logs the start, then opens the current local game if there is one. Otherwise a user with a
     * full name goes to game creation under request code 27400, and a user without one gets the
     * name dialog with the create-game target.
     */
    private void startNewRound() {
        UpsiApplication application = (UpsiApplication)activity.getApplication();
        FirebaseAnalytics fbAnalytics = application.getAnalytics();
        fbAnalytics.logEvent("start_round_from_feed", null);
        GameRepository gameRepository = new GameRepository(activity);
        GameBox activeGame = gameRepository.findCurrentGame();
        if (activeGame == null) {
            UserSession user = UserSession.getInstance(activity);
            if (user.hasFullName()) {
                startActivityForResult(CreateGameActivity.createIntentFromFeed(activity), 27400);
            } else {
                AccountNameDialog dialog = AccountNameDialog.newInstanceWithPrompt(R.string.create_auth_account, R.string.create_auth_account_full,
                        AccountReceiver.TARGET_CREATE_GAME, null);
                dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), dialog.getTag());
            }
        } else {
            openGameScore(activeGame);
        }
    }

    /**
     * Refuses a missing or ended game or one in a DELETING or DELETE status with a toast, and
     * refreshes the button because the feed item that led here may be stale. Otherwise the score
     * screen opens under request code 27000, whose result onActivityResult reads. getGStatus must
     * be non-null.
     */
    private void openGameScore(GameBox game) {
        if (game == null || game.getEnded() != null
                || game.getGStatus().equals("DELETING") || game.getGStatus().equals("DELETE")) {
            Toast.makeText(activity, R.string.game_not_found,
                    Toast.LENGTH_LONG).show();
            updateActionButton();
        } else {
            startActivityForResult(ModernScoreInputActivity.newIntent(activity, game.getId(), false),
                    27000);
        }
    }

    /**
     * Looks the game up by its remote gid, as stored on the feed item.
     */
    private void openGameById(Integer gid) {
        GameRepository gameRepository = new GameRepository(activity);
        GameBox game = gameRepository.findGameByGid(gid);
        openGameScore(game);
    }
    //</editor-fold>

    //<editor-fold desc="Listeners">
    private void scheduleStatusUpdate(boolean isConnected) {
        // Only while the view exists and the user has something to show; the status is applied 3 s
        // later from the state captured now.
        if (feedAdapter != null && isAdded() != false && !isNoGameState()) {
            handler.postDelayed(()-> applyFeedStatusOnUiThread(isConnected), 3000L);
        }
    }

    /**
     * Reached from the handler on the main thread, then wraps the reload in runOnUiThread; the
     * activity check stops the retry loop once detached.
     */
    private void ensureLoadedOnUiThread() {
        if (activity != null) {
            activity.runOnUiThread(this::reloadIfAdded);
        }
    }

    private void applyFeedStatusOnUiThread(boolean isConnected) {
        if (activity != null) {
            activity.runOnUiThread(()->applyFeedStatus(isConnected));
        }
    }
    //</editor-fold>

    //<editor-fold desc="Callbacks">
    @Override
    public void onAttach(Context context) {
        // registerForActivityResult has to be called before the fragment is created, which is why
        // the launchers are set up here and not when they are used.
        super.onAttach(context);
        activity = (Activity) context;
        // Subscription results are discarded, while IAP results go to onGameCreated.
        subscriptionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), FeedFragment::ignoreResult);
        iapLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onGameCreated);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container, no view or Firebase listener is set up. The container is cast to
        // ViewPager, which handleBackPressed reads.
        if (container == null) {
            return null;
        }
        // The database, auth, item list and adapter are all set up before showWeather and
        // ensureUserLoaded run, since those and the receivers rely on them.
        tabPager = ((ViewPager) container);
        database = ((UpsiApplication) activity.getApplicationContext()).getFirebaseDatabase();
        auth = ((UpsiApplication) activity.getApplicationContext()).getFirebaseAuth();
        feedItems = new ArrayList<>();
        // The tracker is only started from refreshWeather when no position is known.
        locationHelper = new LocationTracker(activity, 102);
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        actionButton = view.findViewById(R.id.action_button);
        layoutManager = new LinearLayoutManager(activity);
        // Starts the list at the top rather than the bottom.
        layoutManager.setStackFromEnd(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        // set a LinearLayoutManager to handle Android
        // RecyclerView behavior
        recyclerView.setLayoutManager(layoutManager);
        // No item animator, so the frequent full rebinds don't animate.
        recyclerView.setItemAnimator(null);

        feedAdapter = new DashboardAdapter(activity, this);
        recyclerView.setAdapter(feedAdapter);
        recyclerView.setHasFixedSize(true);
        // Initial handler; updateActionButton replaces it once an item or a removal comes in.
        actionButton.setOnClickListener(this::onButtonClick);
        UserSession userSession = UserSession.getInstance(activity);
        // Puts the update notice into the adapter when the session reports a newer version.
        if (userSession.isUpdateAvailable()) {
            SystemMessage message = new SystemMessage();
            message.setType("UPDATE_AVAILABLE");
            feedAdapter.setSystemMessage(message);
        }
        // Shows any weather already cached before new data is requested.
        showWeather(getLastCourseLatLng());

        // Starts the feed load, or the retry loop when no user is signed in yet.
        ensureUserLoaded();

        return view;
    }

    @Override
    public void onDestroyView() {
        // The connection listener is removed separately, in onPause.
        super.onDestroyView();
        // The child listeners added for this view stop here; the next view adds its own.
        for (Pair<Query, ChildEventListener> registration : childListeners.values()) {
            registration.first.removeEventListener(registration.second);
        }
        childListeners.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the activity lets the timer task and retry loop detect that the fragment is
        // gone.
        activity = null;
        // Each launcher is unregistered when present.
        if (subscriptionLauncher != null) {
            subscriptionLauncher.unregister();
        }
        if (iapLauncher != null) {
            iapLauncher.unregister();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each of these six registrations is matched by an unregister in onStop; a receiver left
        // out of either list would be registered twice or unregistered while not registered.
        activity.registerReceiver(dataChangedReceiver, dataFilter);
        activity.registerReceiver(weatherReceiver, weatherFilter);
        activity.registerReceiver(forecastReceiver, forecastFilter);
        activity.registerReceiver(locationReceiver, locationFilter);
        activity.registerReceiver(scoreReceiver, iapOfferFilter);
        activity.registerReceiver(statisticsReceiver, statisticsFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the connection listener while paused and clears it, so onResume or
        // ensureUserLoaded can tell it must be restarted.
        if (connectedRef != null) {
            if (connectedListener != null) {
                connectedRef.removeEventListener(connectedListener);
                connectedListener = null;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        activity.unregisterReceiver(dataChangedReceiver);
        activity.unregisterReceiver(weatherReceiver);
        activity.unregisterReceiver(forecastReceiver);
        activity.unregisterReceiver(locationReceiver);
        activity.unregisterReceiver(scoreReceiver);
        activity.unregisterReceiver(statisticsReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the first-time hint when there is no session, no signed-in user, or an empty feed
        // with no game state. A signed-in user also gets the connection listener back and a
        // weather refresh.
        if (UserSession.getInstance(activity).getSessionId() != null) {
            if (auth.getCurrentUser() != null) {
                if (connectedListener == null) {
                    startConnectionListener();
                }
                // With neither a favourite course nor a last position, this starts location
                // tracking.
                refreshWeather(getLastCourseLatLng());

                if (feedItems.size() == 0 && isNoGameState()) {
                    feedAdapter.showFirstTimeHint();
                }
            } else {
                feedAdapter.showFirstTimeHint();
            }
        } else {
            feedAdapter.showFirstTimeHint();
        }
    }
    //</editor-fold>

    //<editor-fold desc="Button handlers">
    private void onGameButtonClick(FirebaseFeedItem item, View view) {
        // The feed item's game id is the remote gid, so the game is looked up by gid.
        openGameById(item.getGame().getId());
    }

    /**
     * Listener set by updateActionButton when the user has no active game in the feed.
     */
    private void onEmptyClick(View view) {
        startNewRound();
    }

    /**
     * Initial listener from onCreateView; it behaves like onEmptyClick until updateActionButton
     * replaces it.
     */
    private void onButtonClick(View view) {
        startNewRound();
    }
    //</editor-fold>

    //<editor-fold desc="Updates">
    private void updateFeedField(String kid, DataSnapshot dataSnapshot) {
        // The same save and restore pair as in showWeather surrounds the adapter update.
        Parcelable parcelable = layoutManager.onSaveInstanceState();

        // The child key names the changed field and kid is the feed entry id; keys outside these
        // five are ignored, yet the scroll position is restored in every case.
        if (dataSnapshot.getKey() != null) {
            switch (dataSnapshot.getKey()) {
                case "game":
                    FirebaseGame game = dataSnapshot.getValue(FirebaseGame.class);
                    feedAdapter.updateFeedItem(dataSnapshot.getKey(), kid, game);
                    break;
                case "measured_throws":
                    FirebaseThrowItem throwItem = dataSnapshot.getValue(FirebaseThrowItem.class);
                    feedAdapter.updateFeedItem(dataSnapshot.getKey(), kid, throwItem);
                    break;
                case "messages":
                    Integer messages = dataSnapshot.getValue(Integer.class);
                    feedAdapter.updateFeedItem(dataSnapshot.getKey(), kid, messages);
                    break;
                case "gamePlan":
                    FirebaseGamePlan gamePlan = dataSnapshot.getValue(FirebaseGamePlan.class);
                    feedAdapter.updateFeedItem(dataSnapshot.getKey(), kid, gamePlan);
                    break;
                case "purchase-upsiblack":
                    FirebasePurchaseItem purchaseItem = dataSnapshot.getValue(FirebasePurchaseItem.class);
                    feedAdapter.updateFeedItem(dataSnapshot.getKey(), kid, purchaseItem);
                    break;
            }
        }
        layoutManager.onRestoreInstanceState(parcelable);
    }

    /**
     * Stores the new sorting on the item with this id and then re-sorts the whole list with
     * compareFeedItems; an unknown id still triggers the re-sort.
     */
    public void updateFeedSorting(String kid, Long sorting) {
        if (feedAdapter != null && isAdded()) {
            for (FirebaseFeedItem item: (ArrayList<FirebaseFeedItem>) feedItems) {
                if (item.getId().equals(kid)) {
                    item.setSorting(sorting);
                    break;
                }
            }
            sortFeedItems();
            feedAdapter.setFeedItems(feedItems);
        }
    }

    /**
     * Removes only the first item with this id, then rebinds; nothing happens while detached.
     */
    public void removeFeedItem(String id) {
        if (feedAdapter != null && isAdded()) {
            for (Iterator<FirebaseFeedItem> iterator = feedItems.iterator(); iterator.hasNext(); ) {
                FirebaseFeedItem item = iterator.next();
                if (item.getId().equals(id)) {
                    iterator.remove();
                    break;
                }
            }
            feedAdapter.setFeedItems(feedItems);
        }
    }

    /**
     * Runs 3 s after a disconnect and does nothing if the client reconnected meanwhile. The
     * offline state and the locally built game items both use the network state captured when the
     * update was scheduled.
     */
    private void applyFeedStatus(boolean isConnected) {
        if (isAdded() && connected == false) {
            feedAdapter.setOffline(!isConnected);
            GameRepository gameRepository = new GameRepository(activity);
            feedAdapter.setGameItems(gameRepository.buildFirebaseFeed(!isConnected));
        }
    }

    /**
     * With a signed-in user this loads the feed and starts the connection listener if needed.
     * Without one it calls itself again every 3 s through ensureLoadedOnUiThread and reloadIfAdded
     * until a user appears or the fragment is detached, and schedules a single auth refresh 30 s
     * later.
     */
    private void ensureUserLoaded() {
        if (auth.getCurrentUser() != null) {
            retryTimer = null;
            loadUserFeed(auth.getCurrentUser().getUid());
            if (connectedListener == null) {
                startConnectionListener();
            }
        } else {
            // retry loading, and request Firebase auth after 30 s
            handler.postDelayed(this::ensureLoadedOnUiThread, 3000L);
            // A second retry round finds the timer set and does not schedule another refresh.
            if (retryTimer == null) {
                retryTimer = new Timer();
                retryTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer thread, so it moves to the UI thread and skips the
                        // call if the fragment has been detached.
                        if (activity != null) {
                            activity.runOnUiThread(this::refreshFirebaseAuth);
                        }
                    }

                    private void refreshFirebaseAuth() {
                        if (isAdded()) {
                            UserSession userSession = UserSession.getInstance(activity);
                            // An auth refresh is only requested for a user with a session id.
                            if (userSession.getSessionId() != null) {
                                AccountWorker.getFirebaseAuth(activity);
                            }
                        }
                    }
                }, 30000L);
            }
        }
    }

    /**
     * Stops the retry loop once the fragment is detached.
     */
    private void reloadIfAdded() {
        if (isAdded()) {
            ensureUserLoaded();
        }
    }

    /**
     * With a favourite course, weather is fetched for it only when no cached weather with an
     * update time exists; otherwise the time one hour after that update is only logged. Without a
     * favourite, the first fix becomes the last position and is fetched. Later fixes fetch again
     * when the cached weather is over an hour old or the fix is more than 1000 m from the
     * weather's location.
     */
    private void updateWeatherForLocation(Location location) {
        UserSession user = UserSession.getInstance(activity);
        MemoryBasedWeatherData weather = MemoryBasedWeatherData.getInstance();
        CourseRepository courseRepository = new CourseRepository(activity);
        NewCourseBox box = courseRepository.findById(user.getFavoriteCourseGid());
        Date weatherTime = null;
        if (box != null) {
            BaseWeather baseWeather = weather.getWeather(new LatLng(box.getLatitude(), box.getLongitude()));
            if (baseWeather != null && baseWeather.getUpdated() != null) {
                weatherTime = DateUtils.addHours(baseWeather.getUpdated(), 1, false);
            }
            if (weatherTime == null) {
                // The Location only carries coordinates to WeatherWorker; the provider name is
                // just required by the constructor.
                Location l = new Location(LocationManager.GPS_PROVIDER);
                l.setLatitude(box.getLatitude());
                l.setLongitude(box.getLongitude());
                WeatherWorker.getCurrent(activity, l);
                WeatherWorker.getForecast(activity, l);
            } else {
                Log.i("Feed", "Weather updated last time " + weatherTime + " for " + box.getName());
            }
        } else {
            if (weather.getLastPosition() == null) {
                weather.setLastPosition(location);
                WeatherWorker.getCurrent(activity, location);
                WeatherWorker.getForecast(activity, location);
            } else {
                // When nothing is cached for the last position, nothing is fetched here.
                BaseWeather baseWeather = weather.getWeather(MemoryBasedWeatherData.getInstance().getLastPosition());
                Date now = new Date();
                if (baseWeather != null && baseWeather.getUpdated() != null) {
                    weatherTime = DateUtils.addHours(baseWeather.getUpdated(), 1, false);
                    // The distance is rounded before comparing: 1000.4 m rounds to 1000 and
                    // fetches nothing, 1000.6 m rounds to 1001 and fetches.
                    if (now.after(weatherTime) || Math.round(location.distanceTo(baseWeather.getLocation())) > 1000) {
                        weather.setLastPosition(location);
                        WeatherWorker.getCurrent(activity, location);
                        WeatherWorker.getForecast(activity, location);
                    }
                }
            }
        }
    }

    /**
     * The parameter shadows the lastLocation field. Weather is fetched when nothing is cached or
     * the cached weather is over an hour old; otherwise the cache is shown.
     */
    private void refreshWeather(LatLng lastLocation) {
        if (lastLocation != null) {
            Date weatherTime = null;
            BaseWeather baseWeather = MemoryBasedWeatherData.getInstance().getWeather(lastLocation);
            if (baseWeather != null && baseWeather.getUpdated() != null) {
                weatherTime = DateUtils.addHours(baseWeather.getUpdated(), 1, false);
            }
            // Example: weather updated at 10:00 is fetched again after 11:00, and shown from the
            // cache until then.
            if (weatherTime == null || new Date().after(weatherTime)) {
                // no forecast, or it is outdated
                Location l = new Location(LocationManager.GPS_PROVIDER);
                // Copies the LatLng into a Location, since WeatherWorker takes a Location.
                l.setLatitude(lastLocation.latitude);
                l.setLongitude(lastLocation.longitude);
                WeatherWorker.getCurrent(activity, l);
                WeatherWorker.getForecast(activity, l);
            } else {
                // forecast has been updated recently
                showWeather(lastLocation);
            }
        } else {
            // Calls locationHelper.start2; fixes come back as LocationTracker.LOCATION_ACTION
            // broadcasts to locationReceiver.
            locationHelper.start2();
        }
    }

    /**
     * Result callback for subscriptionLauncher; the outcome is not used.
     */
    private static void ignoreResult(ActivityResult activityResult) {
    }

    /**
     * Result callback for iapLauncher; on RESULT_OK every row is rebound.
     */
    private void onGameCreated(ActivityResult activityResult) {
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            if (feedAdapter != null) {
                feedAdapter.notifyDataSetChanged();
            }
        }
    }
    //</editor-fold>

    @Override
    public boolean handleBackPressed() {
        // Returns true whenever the pager shows any page but the first, and false on the first
        // page.
        return tabPager.getCurrentItem() != 0;
    }

    /**
     * Logs the start with source "feed", then gives subscriptionLauncher to the data repository,
     * which opens subscription management; the result ends in ignoreResult.
     */
    @Override
    public void openSubscriptionEditing() {
        FirebaseAnalytics firebaseAnalytics = ((UpsiApplication)((Activity)getContext()).getApplication()).getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("subs_source", "feed");
        firebaseAnalytics.logEvent("subscription_editing_started", bundle);

        ((UpsiApplication) ((Activity) activity).getApplicationContext())
                .getDataRepository().openSubscriptionManagement(activity, subscriptionLauncher);
    }

    /**
     * Logs the view with source "feed" and opens the IAP screen through iapLauncher, so the result
     * reaches onGameCreated.
     */
    @Override
    public void openIapOptions() {
        FirebaseAnalytics firebaseAnalytics = ((UpsiApplication)((Activity)getContext()).getApplication()).getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("iap_source", "feed");
        firebaseAnalytics.logEvent("iap_options_viewed", bundle);

        Intent intent = IAPActivity.createIntent(activity);
        iapLauncher.launch(intent);
    }

    /**
     * Same as openIapOptions, but logged with source "feed_offer" and the offer body passed on to
     * the IAP screen.
     */
    @Override
    public void openIapOffer(IAPOfferBody body) {
        FirebaseAnalytics firebaseAnalytics = ((UpsiApplication)((Activity)getContext()).getApplication()).getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("iap_source", "feed_offer");
        firebaseAnalytics.logEvent("iap_options_viewed", bundle);

        Intent intent = IAPActivity.createIntentWithOffer(activity, body);
        iapLauncher.launch(intent);
    }

    /**
     * Results of startActivityForResult calls. For 24000 and 27000 a returned gid removes the
     * first item with that game id, and -1 means none. A RESULT_OK result is expected to carry an
     * intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int gid;
        switch (requestCode) {
            case 24000:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();

                    if (extras != null) {
                        gid = extras.getInt(GameDataActivity.EXTRA_DELETE_GID, -1);
                        if (gid != -1) {
                            Log.i("Feed", "Remote game " + gid + " deleted");
                            for (Iterator<FirebaseFeedItem> iterator = feedItems.iterator(); iterator.hasNext(); ) {
                                FirebaseFeedItem item = iterator.next();
                                // The gid is autoboxed, so the Integer game id is compared by
                                // value.
                                if (item.getGame() != null && item.getGame().getId() != null && item.getGame().getId().equals(gid)) {
                                    iterator.remove();
                                    break;
                                }
                            }
                            feedAdapter.setFeedItems(feedItems);
                        }
                    }
                }
                break;
            case 27000:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();

                    if (extras != null) {
                        gid = extras.getInt(ModernScoreInputActivity.EXTRA_DELETE_GID_KEY, -1);
                        if (gid != -1) {
                            Log.i("Feed", "Remote game " + gid + " deleted");
                            for (Iterator<FirebaseFeedItem> iterator = feedItems.iterator(); iterator.hasNext(); ) {
                                FirebaseFeedItem item = iterator.next();
                                if (item.getGame() != null && item.getGame().getId() != null && item.getGame().getId().equals(gid)) {
                                    iterator.remove();
                                    break;
                                }
                            }
                            feedAdapter.setFeedItems(feedItems);
                        }
                    }
                }
                break;
            case 26002:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // A selected course becomes the favourite and its weather is refreshed.
                        // The removal flag resets the favourite to -1 and refreshes with the last
                        // position. Both can apply in one result: selection runs first, removal
                        // last.
                        boolean removeLocation = extras.getBoolean(SearchCourseActivity.removeFavoriteExtra);
                        long selectedId = extras.getLong(SearchCourseActivity.selectedLocationExtra, -1);
                        if (selectedId != -1) {
                            UserSession.getInstance(activity).setFavoriteCourseGid(selectedId);
                            refreshWeather(getLastCourseLatLng());
                            FirebaseAnalytics firebaseAnalytics = ((UpsiApplication)activity.getApplication()).getAnalytics();
                            Bundle bundle = new Bundle();
                            bundle.putString("weather_selection_source", "course");
                            firebaseAnalytics.logEvent("weather_location_selected", bundle);
                        }
                        if (removeLocation) {
                            UserSession.getInstance(activity).setFavoriteCourseGid(-1);
                            if (MemoryBasedWeatherData.getInstance().getLastPosition() != null) {
                                refreshWeather(MemoryBasedWeatherData.getInstance().getLastPosition());
                            }
                            FirebaseAnalytics firebaseAnalytics = ((UpsiApplication)activity.getApplication()).getAnalytics();
                            Bundle bundle = new Bundle();
                            bundle.putString("weather_selection_source", "location");
                            firebaseAnalytics.logEvent("weather_location_selected", bundle);
                        }
                    }

                }
                break;
        }
    }
}
