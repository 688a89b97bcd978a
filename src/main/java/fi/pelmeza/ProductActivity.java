/*
 * Shows the store inventory for one disc product in a RecyclerView, picking the adapter and data
 * source from whichever extras started the activity: a udi (optionally with a product id), a
 * single serialized disc, or a list of discs. Inventory is requested asynchronously through
 * StoreWorker. The result comes back as a broadcast that inventoryReceiver only sees between
 * onStart and onStop, and a result code of -1 re-requests the inventory after 15 seconds. Cart
 * additions go through the shared cart singleton, refresh the toolbar count and set cartChanged.
 * That flag makes back navigation return RESULT_OK, and a successful checkout reported by a child
 * activity finishes this one and passes the status up.
 */
package fi.pelmeza;

import app.adapter.CartDataSource;
import app.adapter.DiscInventoryAdapter;
import app.adapter.DiscListAdapter;

import app.dialog.ErrorDialogs;

import app.controller.DiscCartController;

import app.listener.ActionListener;
import app.listener.CartListener;
import app.listener.InventoryListener;
import app.listener.SliderListener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import fi.pelmeza.data.MemoryBasedShoppingCartData;
import fi.pelmeza.data.MemoryBasedStoreData;
import fi.pelmeza.data.MemoryBasedWishlistData;
import fi.pelmeza.data.pojo.PapiAd;
import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.data.pojo.PapiInventory;
import fi.pelmeza.data.pojo.WeightGroup;
import fi.pelmeza.service.StoreWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProductActivity extends BaseProgressActivity implements DiscCartController, CartListener, SliderListener, ActionListener {
    public static final String UDI_EXTRA = ProductActivity.class.getSimpleName() + ".UDI";
    public static final String PRODUCT_ID_EXTRA = ProductActivity.class.getSimpleName() + ".PRODUCT_ID";
    public static final String DISC_EXTRA = ProductActivity.class.getSimpleName() + ".DISC";

    public static final String DISC_LIST_EXTRA = ProductActivity.class.getSimpleName() + ".DISC_LIST";
    public static final String INVENTORY_EXTRA = ProductActivity.class.getSimpleName() + ".INVENTORY";
    public static final String WEIGHT_GROUP_EXTRA = ProductActivity.class.getSimpleName() + ".WEIGHT_GROUP";
    public static final String DISABLE_LOOP_EXTRA = ProductActivity.class.getSimpleName() + ".DISABLE_LOOP";

    public static final String ECOMM_ANAL_PRODUCT_EXTRA = ProductActivity.class.getSimpleName() + ".ECOMM_ANAL_PRODUCT";


    private String udi; // udi for the disc to be shown
    private BigInteger productId;
    private PapiDisc disc;
    private PapiInventory inventory;
    private LinearLayoutManager layoutManager;

    private TextView cartCountView;

    private CartDataSource adapter;
    private Toolbar toolbar;

    private RecyclerView recyclerView;

    private MemoryBasedShoppingCartData shoppingCartData;

    private MemoryBasedStoreData storeData;
    private MemoryBasedWishlistData wishlistData;

    /**
     * Set by updateCartCount and read by onBackPressed to decide whether the caller gets
     * RESULT_OK.
     */
    private boolean cartChanged = false;

    /**
     * Only set from DISABLE_LOOP_EXTRA (see newIntentWithDisc); when true, the cart button returns
     * to the caller instead of opening another cart activity.
     */
    private boolean disableLoop = false;

    /**
     * Replaced by a fresh Timer on every scheduleInventoryRefresh, so at most one refresh task is
     * pending; cancelled in onDestroy.
     */
    private Timer refreshTimer = new Timer();
    /**
     * Elapsed-realtime timestamp of the last accepted cart click, used by openCart to ignore
     * repeat taps within one second.
     */
    private long lastClickTime = 0;

    public ProductActivity() {
        // className is inherited state; onCreate later assigns one of four view names depending on
        // which data source it finds.
        className = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SettingsPrefs prefs = SettingsPrefs.getInstance(this);
        final UpsiApplication upsiApplication = (UpsiApplication) getApplicationContext();
        // The theme is applied before setContentView so the layout inflates with it.
        this.setTheme(prefs.getThemeRes(upsiApplication.getDataRepository().isActive()));
        setContentView(R.layout.activity_product);

        // Must run before the cart count is set below, because it assigns cartCountView.
        setupToolbar();

        // Get reference to overall store data model (singleton)
        shoppingCartData = MemoryBasedShoppingCartData.getInstance();
        storeData = MemoryBasedStoreData.getInstance();
        wishlistData = MemoryBasedWishlistData.getInstance();

        cartCountView.setText(getString(R.string.cart_count, shoppingCartData.count()));

        // We take the udi from either the current instance, or
        // if this is the first time we build the activity instance,
        // which means that we have to get the udi from the intents creating the activity
        if (savedInstanceState == null) {
            // Extras are checked in a fixed precedence: udi with product id, then udi alone, then
            // a single disc (with its disableLoop flag), then a disc list; only the first match is
            // read.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey(UDI_EXTRA) &&
                        getIntent().getExtras().containsKey(PRODUCT_ID_EXTRA)) {
                    udi = getIntent().getExtras().getString(UDI_EXTRA);
                    productId = (BigInteger) getIntent().getExtras().getSerializable(PRODUCT_ID_EXTRA);
                } else if (getIntent().getExtras().containsKey(UDI_EXTRA)) {
                    udi = getIntent().getExtras().getString(UDI_EXTRA);
                } else if (getIntent().getExtras().containsKey(DISC_EXTRA)) {
                    disc = (PapiDisc) getIntent().getExtras().getSerializable(DISC_EXTRA);
                    disableLoop = getIntent().getExtras().getBoolean(DISABLE_LOOP_EXTRA, false);
                } else if (getIntent().getExtras().containsKey(DISC_LIST_EXTRA)) {
                    inventory = new PapiInventory((ArrayList) getIntent().getExtras().getSerializable(DISC_LIST_EXTRA));
                }
            }
        } else {
            // On re-creation all sources are restored from the saved bundle, so the same branch
            // below is taken as on first creation.
            udi = savedInstanceState.getString(UDI_EXTRA);
            productId = (BigInteger) savedInstanceState.getSerializable(PRODUCT_ID_EXTRA);
            disc = (PapiDisc) savedInstanceState.getSerializable(DISC_EXTRA);
            inventory = (PapiInventory) savedInstanceState.getSerializable(INVENTORY_EXTRA);
            disableLoop = savedInstanceState.getBoolean(DISABLE_LOOP_EXTRA);
        }

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // px = margin * densityDpi / DisplayMetrics.DENSITY_DEFAULT
        int margin = 40;
        // Converts a 40dp margin to pixels; e.g. densityDpi 480 with DENSITY_DEFAULT 160 gives 40
        // * 480 / 160 = 120 px, so on a 1080 px wide screen containerWidth becomes 960.
        int horizontalMargin = outMetrics.densityDpi * margin / DisplayMetrics.DENSITY_DEFAULT;
        int containerWidth = (int) outMetrics.widthPixels - horizontalMargin;

        Point windowSize = new Point();
        display.getSize(windowSize);

        int width = windowSize.x;
        // The udi branch always requests a fresh inventory and uses the inventory adapter,
        // initialised with the disc's wishlist status; a restored inventory is shown immediately
        // while the request runs.
        if (udi != null) {
            final boolean onWishlist = wishlistData.onWishlist(udi);
            className = "StoreDiscDetailsMultipleView";
            loadStoreInventory(udi, productId);
            // The activity is passed four times because it fills several listener roles for the
            // adapter; the last argument is the full window width rather than the margin-reduced
            // width.
            adapter = new DiscInventoryAdapter(this, this, this, this, onWishlist, containerWidth, containerWidth, width);
            if (inventory != null) {
                ((DiscInventoryAdapter) adapter).setInventory(inventory);
            }
        } else if (disc != null) {
            className = "StoreDiscDetailsIndividualView";
            // For a single disc, cached store data is tried first, and a network request is made
            // only when no filtered inventory is cached.
            inventory = storeData.getFilteredPapiInventory(disc);
            adapter = new DiscListAdapter(this, this, containerWidth, containerWidth, width);
            if (inventory != null) {
                ((DiscListAdapter) adapter).loadInventory(inventory);
            } else {
                loadStoreInventory(disc.getUdi(), null);
            }
        } else if (inventory != null) {
            // A disc list (from newIntentForGroup) is shown as-is and never triggers an inventory
            // request.
            className = "StoreDiscDetailsSingleView";
            adapter = new DiscListAdapter(this, this, containerWidth, containerWidth, width);
            ((DiscListAdapter) adapter).loadInventory(inventory);
        } else {
            className = "StoreDiscDetailsUnknownView";
        }

        recyclerView = findViewById(R.id.product_detail_view);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        recyclerView.setFocusableInTouchMode(true);
        // Registers this activity as the handler for offer taps, which arrive in onDiscSelected.
        adapter.onOfferSelected(this);
        recyclerView.setAdapter((RecyclerView.Adapter) adapter);
        recyclerView.setHasFixedSize(true);

        // Initial load of data
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // All four data sources plus disableLoop are saved, so onCreate can rebuild the same view
        // without the original intent.
        savedInstanceState.putString(UDI_EXTRA, udi);
        savedInstanceState.putSerializable(PRODUCT_ID_EXTRA, productId);
        savedInstanceState.putSerializable(DISC_EXTRA, disc);
        savedInstanceState.putSerializable(INVENTORY_EXTRA, inventory);
        savedInstanceState.putBoolean(DISABLE_LOOP_EXTRA, disableLoop);
    }

    /**
     * Carries only the udi, so the activity opens in the multi-disc inventory view without a
     * product id.
     */
    public static Intent newIntent(final Context packageContext, final PapiDisc disc) {
        final Intent intent = new Intent(packageContext, ProductActivity.class);
        intent.putExtra(UDI_EXTRA, disc.getUdi());
        return intent;
    }

    /**
     * Serializes the whole disc, selecting the single-disc branch of onCreate.
     */
    public static Intent newIntentWithDisc(final Context packageContext,
                                           final PapiDisc disc,
                                           final boolean disableLoop) {
        final Intent intent = new Intent(packageContext, ProductActivity.class);
        intent.putExtra(DISC_EXTRA, disc);
        intent.putExtra(DISABLE_LOOP_EXTRA, disableLoop);
        return intent;
    }

    /**
     * The disc list selects the list branch; the weight group is written alongside it.
     */
    public static Intent newIntentForGroup(final Context packageContext, final WeightGroup weightGroup, final ArrayList discs) {
        final Intent intent = new Intent(packageContext, ProductActivity.class);
        intent.putExtra(DISC_LIST_EXTRA, discs);
        intent.putExtra(WEIGHT_GROUP_EXTRA, weightGroup);
        return intent;
    }

    /**
     * Carries both udi and product id, which onCreate checks first and forwards with the inventory
     * request.
     */
    public static Intent newIntentWithProductId(final Context packageContext, final PapiDisc disc) {
        final Intent intent = new Intent(packageContext, ProductActivity.class);
        intent.putExtra(UDI_EXTRA, disc.getUdi());
        intent.putExtra(PRODUCT_ID_EXTRA, disc.getProductId());
        return intent;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Receivers are only registered while the activity is started, so results broadcast while
        // it is stopped are not delivered here.
        registerReceiver(inventoryReceiver, new IntentFilter(StoreWorker.GET_STORE_INVENTORY_REQUEST_RESULT));
        registerReceiver(promoteReceiver, new IntentFilter(StoreWorker.SET_PROMOTE_RESULT));
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(inventoryReceiver);
        unregisterReceiver(promoteReceiver);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending 15-second refresh from running against a destroyed activity.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onDestroy();
    }

    private void loadStoreInventory(String udi, BigInteger productId) {
        // Fire-and-forget request; the outcome arrives through inventoryReceiver.
        StoreWorker.getStoreInventory(this, udi, productId);
    }

    private static void cancelDialog(final DialogInterface dialogInterface, final int i) {
        dialogInterface.cancel();
    }

    private void promoteAd(final PapiAd papiAd, final DialogInterface dialogInterface, final int i) {
        // The outcome arrives through promoteReceiver.
        StoreWorker.setPromote(this, papiAd);
    }

    /**
     * Inventory refresh
     *
     * Receives the result of an inventory request and hands the new inventory
     * to the adapter. On a silent refresh result (-1) the refreshTimer is scheduled,
     * which runs loadStoreInventory(udi, productId) again to refresh the view.
     *
     * Only one refresh timer can be running. Every time we run the timer we cancel the
     * previous if there is one.
     */

    private final BroadcastReceiver inventoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A missing result code defaults to 0, which falls through to the error branch and is
            // passed to removeItem as 0.
            final int responseCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            // Whatever the code, the inventory is re-read from the shared store data, preferring
            // the udi over the disc.
            if (udi != null) {
                // Load the inventory related to the udi
                inventory = storeData.getPapiInventory(udi);
            } else if (disc != null) {
                // Load the inventory related to the disc
                inventory = storeData.getFilteredPapiInventory(disc);
            }
            // A 200 with data feeds whichever adapter type onCreate created; the instanceof checks
            // select the matching setter.
            if (responseCode == 200 && inventory != null && adapter instanceof DiscInventoryAdapter) {
                ((DiscInventoryAdapter) adapter).setInventory(inventory);
            } else if (responseCode == 200 && inventory != null && adapter instanceof DiscListAdapter) {
                ((DiscListAdapter) adapter).loadInventory(inventory);
            } else if (responseCode == 200 && inventory == null) {
                // No discs found for this udi
                adapter.removeItem(500);
                adapter.notifyDataSetChanged();
            } else if (responseCode != -1) {
                // Any other response code is passed on to the adapter as an error
                adapter.removeItem(responseCode);
                adapter.notifyDataSetChanged();
            } else {
                // responseCode == -1 is a silent refresh
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
                // Only the -1 result keeps polling, so a single -1 result leads to one more
                // request 15 seconds later.
                scheduleInventoryRefresh();
            }
        }
    };

    /**
     * Cancels any pending refresh before scheduling, keeping a single outstanding task. A new
     * Timer is required because java.util.Timer rejects scheduling after cancel.
     */
    private void scheduleInventoryRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        // runs the TimerTask once after 15 secs.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread; the work is moved to the UI
                // thread, where the activity fields and StoreWorker calls are handled.
                runOnUiThread(() -> {
                    if (refreshTimer != null) {
                        // The task is one-shot, so its timer thread is stopped once it fires.
                        refreshTimer.cancel();
                    }
                    // Uses the udi if present, otherwise the single disc's udi; a list-only view
                    // passes null.
                    loadStoreInventory(udi != null ? udi : (disc != null ? disc.getUdi() : null), productId);
                });
            }
        }, 15000);
    }

    /**
     * Promote
     */

    private final BroadcastReceiver promoteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final int responseCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            // 204 is the only accepted result; any other code, including the default 0, shows an
            // error dialog.
            if (responseCode != 204) {
                ErrorDialogs.createErrorDialog(ProductActivity.this, responseCode);
            }
        }
    };

    /**
     * Toolbar
     */

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        setSupportActionBar(toolbar);

        // Removes the stock title from the toolbar
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        final TextView toolbarText = toolbar.findViewById(R.id.toolbar_title);
        toolbarText.setText(R.string.discs);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // The count label is also the cart button.
        cartCountView = toolbar.findViewById(R.id.cart_image_view_container);
        cartCountView.setOnClickListener(this::openCart);
    }

    private void updateCartCount() {
        if (cartCountView != null && shoppingCartData != null) {
            cartCountView.setText(getString(R.string.cart_count, shoppingCartData.count()));
        }
        // Redrawing matters because isAvailable depends on the cart contents and feeds the
        // adapter's rows.
        cartChanged = true;
        adapter.notifyDataSetChanged();
    }

    private void onNavigationClick(final View view) {
        // Go back to list
        onBackPressed();
    }

    private void openCart(final View view) {
        // Taps within 1000 ms of the last accepted one are ignored; e.g. accepted at 5000 ms, then
        // 5600 ms is ignored and 6100 ms is accepted.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (disableLoop) {
            // Returns to the caller, which handles RESULT_OK without data as a cart change,
            // instead of stacking another cart.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // Request code 32300 is matched in onActivityResult.
            startActivityForResult(StoreCartActivity.createIntent(this), 32300);
        }
    }

    /**
     * Methods for implementing the different listeners
     */

    @Override
    public void showDiscInfo(int position) {
        // Show individual disc view
        if (udi != null) {
            // Start new activity
            final List discs = adapter.getItemsAt(position);
            // Opens a child ProductActivity holding only that position's discs (request 32101).
            // That child has no udi, so its own showDiscInfo only logs, which stops the nesting
            // after one level.
            startActivityForResult(ProductActivity.newIntentForGroup(this, adapter.getWeightGroup(), new ArrayList(discs)), 32101);
        } else {
            Log.i(this.getClass().getName(), "Dismissing reopening of single disc activity");
        }
    }

    @Override
    public void addToCart(PapiDisc disc) {

    }

    @Override
    public void addToCart(int position) {
        // Adds at most one disc from the row: once found is set, the short-circuit skips further
        // addToCart calls. E.g. with [A, B, C], if A is refused and B accepted, C is never tried.
        final List discs = adapter.getItemsAt(position);
        if (discs == null || discs.isEmpty()) {
            Log.w(this.getClass().getName(), "No discs found for requested position tag " + position);
        } else {
            PapiDisc found = null;
            Iterator iterator = discs.iterator();
            while (iterator.hasNext()) {
                final PapiDisc disc = (PapiDisc) iterator.next();
                boolean success = found == null && shoppingCartData.addToCart(disc);
                if (success) {
                    found = disc;
                }
            }

            if (found != null) {
                final UserSession uS = UserSession.getInstance(this);
                // The cart backup is saved after each successful add.
                uS.saveCartBackup(shoppingCartData.getCartBackup());
                updateCartCount();
                SettingsPrefs settingsPrefs = SettingsPrefs.getInstance(this);
                if (settingsPrefs.isNewMessageVibrate()) {
                    long[] pattern = new long[]{0, 20}; // Starts immediately, vibrates for 20 milliseconds
                    Vibrator vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrate != null) {
                        // Pattern {0, 20} with repeat index -1 vibrates once for 20 ms.
                        vibrate.vibrate(pattern, -1);
                    }
                }
                // Cancel the previous order
                if (shoppingCartData.getOrderId(found.getStoreInfo().getId()) != null) {
                    // Adding a disc cancels any existing order for that disc's store.
                    StoreWorker.setOrderCanceled(this, shoppingCartData.getOrderId(found.getStoreInfo().getId()));
                }
            } else {
                Log.w(this.getClass().getName(), "Failed to add any of " + discs.size() + " for requested position tag " + position + " to cart");
                // On failure the rows are redrawn so their availability reflects the current cart.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean isAvailable(int position) {
        // True when at least one disc at the position can still be added; an empty or missing row
        // gives false.
        final List discs = adapter.getItemsAt(position);
        if (discs == null || discs.isEmpty()) {
            Log.w(this.getClass().getName(), "No discs found for requested position tag " + position);
        } else {
            Iterator iterator = discs.iterator();
            while (iterator.hasNext()) {
                final PapiDisc disc = (PapiDisc) iterator.next();
                if (shoppingCartData.canBeAddedToCart(disc)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onSwitchedOn() {
        // Add product to wishlist as ALL
        StoreWorker.addToWishList(this, udi, "ALL");
    }

    @Override
    public void onSwitchedOff() {
        // Remove product from wishlist
        StoreWorker.removeFromWishList(this, wishlistData.getWishlist_id(udi));
    }

    @Override
    public void onDiscSelected(final PapiDisc disc) {
        // Show promotion dialog
        final PapiAd papiAd;
        if (adapter instanceof DiscListAdapter) {
            // Only the list views (single disc or disc list) include the product id in the
            // promotion; the inventory view sends the udi alone.
            papiAd = new PapiAd(false, disc.getUdi(), disc.getProductId(), null, null, true, null, null);
        } else {
            papiAd = new PapiAd(false, disc.getUdi(), null, null, null, true, null, null);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(R.string.set_promote_short_dialog_title);
        builder.setNegativeButton(getResources().getString(R.string.set_promote_dialog_negative_button), ProductActivity::cancelDialog);
        // Confirming sends the promote request; its result is handled by promoteReceiver.
        builder.setPositiveButton(getResources().getString(R.string.set_promote_dialog_positive_button), (dialogInterface, i) -> promoteAd(papiAd, dialogInterface, i));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onGroupSelected(Integer groupId) {
        // Groups are supported only by adapters implementing InventoryListener; others just log.
        if (adapter instanceof InventoryListener) {
            ((InventoryListener) adapter).toggleGroup(groupId);
            adapter.notifyDataSetChanged();
            // Get the position of the header
            int[] range = ((InventoryListener)adapter).getGroupRowRange(groupId);
            // Scrolls to the second element of the group's row range, after the toggle has been
            // applied and the rows redrawn.
            recyclerView.scrollToPosition(range[1]);
        } else {
            Log.w(this.getClass().getName(), "Adapter (" + adapter.getClass().getName()
                    + ") not implementing " + InventoryListener.class.getName()
                    + " required to support groups");
        }
    }

    /**
     * Weight groups
     */

    @Override
    public void onWeightGroupSelected(WeightGroup weightGroup) {
        // Weight-group filtering likewise requires an InventoryListener adapter.
        if (adapter instanceof InventoryListener) {
            ((InventoryListener) adapter).setWeightGroup(weightGroup);
            adapter.notifyDataSetChanged();
        } else {
            Log.w(this.getClass().getName(), "Adapter (" + adapter.getClass().getName()
                    + ") not implementing " + InventoryListener.class.getName()
                    + " required to support weight groups");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles both the cart (32300) and a child group view (32101).
        if (resultCode == Activity.RESULT_OK && (requestCode == 32300 || requestCode == 32101)) {
            if (data != null && data.getExtras() != null) {
                // ORDER_STATUS true propagates up and finishes; other extras are ignored.
                if (data.getBooleanExtra(StoreCartActivity.ORDER_STATUS, false)) {
                    // if returned data has information that checkout was successful
                    // finish this activity and pass the positive result on
                    final Intent intent = new Intent();
                    intent.putExtra(StoreCartActivity.ORDER_STATUS, true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } else {
                // Update cart count when add to cart
                updateCartCount();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK tells the caller to refresh its own cart state; otherwise no result is set.
        if (cartChanged) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            super.finish();
        }
        super.onBackPressed();
    }
}
