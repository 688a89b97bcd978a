/*
 * Shows the disc store in a RecyclerView with a search field and keeps it in step with
 * StoreWorker's results. Store, cart and wishlist data come from in-memory singletons. onResume
 * asks the worker for the store or the wishlist when they are missing or stale. The worker's
 * result broadcast then shows the store, shows a no-connection state and retries after 15 seconds,
 * or shows an error. Typing in the search field starts a 600 ms timer that filters the store's
 * discs on the UI thread. One Timer field serves both the search delay and the store retry. The
 * scroll position saved in listState is restored on each notifyDataSetChanged.
 */
package app.feed;

import app.adapter.StoreAdapter;

import app.listener.CartListener;
import app.listener.DiscListener;
import app.listener.RefreshTarget;
import app.listener.FeedActions;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import fi.pelmeza.BuildConfig;
import fi.pelmeza.ProductActivity;
import fi.pelmeza.R;
import fi.pelmeza.StoreCartActivity;
import fi.pelmeza.data.MemoryBasedShoppingCartData;
import fi.pelmeza.data.MemoryBasedStoreData;
import fi.pelmeza.data.MemoryBasedWishlistData;
import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.data.pojo.PapiGroup;
import fi.pelmeza.data.pojo.PapiStore;
import fi.pelmeza.data.pojo.WeightGroup;
import fi.pelmeza.service.StoreWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StoreFragment extends Fragment implements FeedActions, RefreshTarget, CartListener, DiscListener {

    /**
     * Bundle key that keeps the search text across recreation.
     */
    private static final String SEARCH_WORD_KEY = StoreFragment.class.getName() + ".SEARCH_WORD";
    private Activity activity;
    private MemoryBasedStoreData storeData;
    private MemoryBasedShoppingCartData cartData;
    private RecyclerView recyclerView;
    private FrameLayout emptyView;
    private AppCompatEditText searchField;
    // TODO rework
    private StoreAdapter storeAdapter;
    private LinearLayoutManager layoutManager;
    private PapiStore storeFront;
    /**
     * Shared by the search delay and the store retry. Scheduling either one replaces this
     * reference, and scheduling a retry cancels a pending search.
     */
    private Timer searchTimer;
    /**
     * Debounce timestamp shared by addToCart and onDiscSelected, so a tap on either blocks both
     * for 1000 ms.
     */
    private long lastClickTime = 0;
    /**
     * List scroll state, saved before showing search results and restored by notifyDataSetChanged.
     */
    private Parcelable listState;
    private ViewPager viewPager;

    private final BroadcastReceiver storeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0, which lands in the error branch.
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (resultCode == 200) {
                showStore();
            } else if (resultCode == -1) {
                storeAdapter.showNoConnection();
                storeAdapter.notifyDataSetChanged();
                scheduleStoreRefresh();
            } else {
                storeAdapter.showError(resultCode);
                storeAdapter.notifyDataSetChanged();
            }
        }
    };

    public StoreFragment() {
        // Required empty public constructor
    }

    public static StoreFragment newInstance() {
        StoreFragment fragment = new StoreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Schedules store refresh in 15 seconds
     */
    private void scheduleStoreRefresh() {
        // Cancels whatever the shared timer currently holds, including a pending search filter.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Hops from the timer thread to the UI thread. fetchStore checks isAdded so
                // nothing is requested once the fragment has left its activity.
                if (activity != null) {
                    activity.runOnUiThread(() -> fetchStore());
                }
            }

            private void fetchStore() {
                if (isAdded()) {
                    // cancel all future searches
                    if (searchTimer != null) {
                        searchTimer.cancel();
                    }
                    // request store now
                    StoreWorker.getStore(activity);
                }
            }
        }, 15000); // Retry "waiting time" for store receiving after network failure, 15 seconds
    }

    /**
     * A null or blank search, or a store without discs, clears the results and restores the saved
     * scroll position. Otherwise it saves the position and shows the matches from the top. For
     * example, a search of two spaces trims to length 0 and clears.
     */
    private void filterDiscs(String search) {
        if (storeFront != null && storeFront.getDiscs() != null && search != null && search.trim().length() > 0) {
            List<PapiDisc> searchResults = storeFront.findDiscs(search);
            storeAdapter.setSearchResults(searchResults);
            saveListState();
        } else {
            storeAdapter.setSearchResults(null);
            notifyDataSetChanged();
        }
    }

    private void showStore() {
        storeFront = storeData.getStoreFront();

        // The store is shown only when both discs and groups are present; otherwise another fetch
        // is scheduled in 15 seconds.
        if (storeFront != null && storeFront.getDiscs() != null && storeFront.getGroups() != null) {
            storeAdapter.updateStore(storeFront, cartData.count());

            if (BuildConfig.DEBUG)
                Log.i(StoreFragment.class.getSimpleName(), "Store set, groups "
                        + storeFront.getGroups().size() + " discs " + storeFront.getDiscs().size());

            storeAdapter.notifyDataSetChanged();
            // Hides the placeholder once the store is shown. Nothing here makes it visible again.
            emptyView.setVisibility(View.GONE);
        } else {
            scheduleStoreRefresh();
        }
    }

    private void refreshStoreIfNeeded() {
        // Fetches when nothing is shown yet or when the in-memory store reports that it needs
        // updating.
        if (storeFront == null || storeData.storeFrontNeedUpdate()) {
            // request store update
            StoreWorker.getStore(activity);
        }
    }

    private void refreshWishlistIfNeeded() {
        MemoryBasedWishlistData wishlistData = MemoryBasedWishlistData.getInstance();
        // A null update time means the wishlist was never loaded. Once it is set, the wishlist is
        // not fetched again here.
        if (wishlistData.getUpdated() == null) {
            // request wishlist update
            StoreWorker.getWishList(activity);
        }
    }

    @Override
    public void addToCart(PapiDisc disc) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Started from the fragment with request code 32100, so the result comes to this
        // fragment's onActivityResult.
        Intent intent = ProductActivity.newIntentWithProductId(getContext(), disc);
        startActivityForResult(intent, 32100);
    }

    @Override
    public boolean handleBackPressed() {
        // Only on pager page index 4 does back close open search results. With no results open it
        // returns false, and on any other page it returns true.
        if (viewPager.getCurrentItem() == 4) {
            // if search results are showing, hide them
            if (storeAdapter.hasSearchResults()) {
                filterDiscs(null);
                searchField.setText(null);
                return true;
            }

            return false;
        }
        return true;
    }

    /**
     * Weight group selection needs no handling in this screen.
     */
    @Override
    public void onWeightGroupSelected(WeightGroup weightGroup) {

    }

    @Override
    public void onDiscSelected(PapiDisc disc, int price) {
        // check that we aren't receiving double clicking
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        Intent intent = ProductActivity.newIntent(getContext(), disc);
        // Unlike addToCart, this starts from the host activity, so the result goes to the
        // activity's onActivityResult.
        getActivity().startActivityForResult(intent, 32100);
    }

    /**
     * Restores listState after every data change, so the list returns to the position saved before
     * a search.
     */
    @Override
    public void notifyDataSetChanged() {
        storeAdapter.notifyDataSetChanged();
        if (listState != null) {
            layoutManager.onRestoreInstanceState(listState);
        }
    }

    // FIXME - onActivityResult is deprecated
    /**
     * Use when starting Activity for result,
     * this will be called when receiving activity result.
     *
     * @param requestCode request code
     * @param resultCode result code
     * @param data return data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cart-related results with no extras only refresh the cart count. A completed order also
        // clears the search, reselects the group and resets the scroll.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 32200
                    || requestCode == 32300
                    || requestCode == 32100) {

                // The null checks cover results that arrive before onCreateView has set these
                // fields.
                if (data == null || data.getExtras() == null) {
                    if (storeAdapter != null && cartData != null) {
                        storeAdapter.setCartCount(cartData.count());
                    }
                } else if (data.getBooleanExtra(StoreCartActivity.ORDER_STATUS, false)) {
                    storeAdapter.setCartCount(cartData.count());
                    // clear search text and filter
                    searchField.setText(null);
                    filterDiscs(null);
                    // reselect group
                    storeAdapter.reselectGroup();
                    saveListState();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        if (container == null) {
            return null;
        }
        // The cast requires this fragment to live inside a ViewPager.
        viewPager = (ViewPager) container;

        cartData = MemoryBasedShoppingCartData.getInstance();
        storeData = MemoryBasedStoreData.getInstance();
        View view = inflater.inflate(R.layout.frag_store, container, false);
        recyclerView = view.findViewById(R.id.disc_grid);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setStackFromEnd(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        searchField = view.findViewById(R.id.search_field);
        emptyView = view.findViewById(R.id.emptyview);

        // The screen width in pixels is passed to the adapter.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        storeAdapter = new StoreAdapter(activity, width, this, this, this);
        recyclerView.setAdapter(storeAdapter);

        // was something written to search view
        if (savedInstanceState != null) {
            // The text is restored before the TextWatcher is added below, so restoring it does not
            // start a search.
            searchField.setText(savedInstanceState.getString(SEARCH_WORD_KEY));
        }

        // Shows the cached store at once when it is already loaded and current.
        if (storeData.storeInitAndUpdated()) {
            showStore();
        }

        searchField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(final Editable editable) {
                // Replaces the shared timer; onTextChanged has already cancelled the previous one.
                searchTimer = new Timer();
                // Fires 600 ms after the last edit, because each keystroke first cancels the
                // earlier timer in onTextChanged.
                searchTimer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // switch back to UI thread only when there is something to search
                                final String busSearchString = editable.toString().toLowerCase().trim();
                                // An empty string schedules nothing, so deleting all the text does
                                // not clear the current results.
                                if (busSearchString.length() > 0 && activity != null) {
                                    activity
                                            .runOnUiThread(() -> filterDiscs(busSearchString));
                                }
                            }

                            private void filterDiscs(String busSearchString) {
                                if (isAdded()) {
                                    // TODO should be in storeAdapter
                                    StoreFragment.this.filterDiscs(busSearchString);
                                }
                            }
                        },
                        300 * 2); // This is for waiting user typing to end

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // cancel the pending search while the user is still typing
                if (searchTimer != null) {
                    searchTimer.cancel();
                }
            }
        });

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshStoreIfNeeded();
        refreshWishlistIfNeeded();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the search text so onCreateView can restore it.
        super.onSaveInstanceState(outState);
        if (searchField != null && searchField.getText() != null) {
            outState.putString(SEARCH_WORD_KEY, searchField.getText().toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so results broadcast while the fragment is stopped are not received.
        activity.registerReceiver(storeReceiver, new IntentFilter(StoreWorker.GET_STORE_REQUEST_RESULT));
    }

    @Override
    public void onStop() {
        super.onStop();
        activity.unregisterReceiver(storeReceiver);
    }

    /**
     * Saves the scroll position, then jumps to the top so the new content is shown from its start.
     */
    public void saveListState() {
        // save information on store list scrolling position
        listState = layoutManager.onSaveInstanceState();
        storeAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    @Override // hide or show discs when group is selected from store front
    public void onGroupSelected(Integer groupPosition) {
        // Toggles the group's discs in the adapter, then scrolls to the second of the two
        // positions the adapter returns.
        PapiGroup group = storeAdapter.toggleGroupSelection(groupPosition);
        int[] scrollPositionArray = storeAdapter.getGroupPositions(groupPosition);
        // show new positions in store list, scroll in validated position
        if (BuildConfig.DEBUG)
            Log.i(this.getClass().getSimpleName(),
                    "Group "
                            + group
                            + " at position "
                            + groupPosition
                            + " selected, scrolling to item position "
                            + scrollPositionArray[0] + ", " + scrollPositionArray[1]);
        storeAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(scrollPositionArray[1]);
    }
}
