/*
 * Lists a group's discs, taken from the intent or saved state, in a sortable adapter, and finishes
 * at once when the list is missing or empty. Tapping a disc opens ProductActivity by udi (request
 * 32100), and the toolbar count opens the cart (request 32300); each action has its own one-second
 * debounce. A RESULT_OK without data from either child marks the cart as changed and refreshes the
 * count and rows. ORDER_STATUS true finishes this screen and passes the status up. Back navigation
 * returns RESULT_OK only when the cart changed.
 */
package fi.pelmeza;

import app.adapter.SortableDiscAdapter;

import app.listener.DiscListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.SettingsPrefs;

import fi.pelmeza.data.MemoryBasedShoppingCartData;
import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.data.pojo.PapiGroupCategories;

import java.util.ArrayList;

public class ProductListActivity extends BaseProgressActivity implements DiscListener {

    public static final String GROUP_EXTRA = ProductListActivity.class.getSimpleName() + ".GROUP";

    public static final String DISCS_EXTRA = ProductListActivity.class.getSimpleName() + ".DISCS";

    public static final String CART_CHANGED_EXTRA = ProductListActivity.class.getSimpleName() + ".CART_CHANGED";

    private MemoryBasedShoppingCartData shoppingCartData;

    private ArrayList<PapiDisc> discs;
    private PapiGroupCategories groupCategories;

    private Toolbar toolbar;

    private SortableDiscAdapter adapter;
    private TextView cartCountView;

    private LinearLayoutManager layoutManager;

    private long lastClickTime = 0;
    /**
     * Set when a child reports a cart change and restored from saved state, so the caller still
     * receives RESULT_OK after re-creation.
     */
    private boolean cartChanged = false;
    /**
     * Separate from lastClickTime, so a cart tap does not block a disc tap and vice versa.
     */
    private long lastDiscClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SettingsPrefs prefs = SettingsPrefs.getInstance(this);
        final UpsiApplication upsiApplication = (UpsiApplication) getApplicationContext();
        this.setTheme(prefs.getThemeRes(upsiApplication.getDataRepository().isActive()));
        setContentView(R.layout.activity_product_list);

        // Get reference to overall store data model (singleton)
        shoppingCartData = MemoryBasedShoppingCartData.getInstance();

        if (savedInstanceState == null) {
            if (getIntent().getExtras() != null ){
                discs = (ArrayList<PapiDisc>) getIntent().getExtras().getSerializable(DISCS_EXTRA);
                groupCategories = (PapiGroupCategories) getIntent().getExtras().getSerializable(GROUP_EXTRA);
            }
        } else {
            discs = (ArrayList<PapiDisc>) savedInstanceState.getSerializable(DISCS_EXTRA);
            groupCategories = (PapiGroupCategories) savedInstanceState.getSerializable(GROUP_EXTRA);
            // cartChanged is only read from saved state, since a fresh launch starts unchanged.
            cartChanged = savedInstanceState.getBoolean(CART_CHANGED_EXTRA);
        }

        // The toolbar is set up only on this path because it reads discs.get(0); an empty or
        // absent list finishes without building the UI.
        if (discs != null && discs.size() > 0) {
            RecyclerView recyclerView = findViewById(R.id.product_list_view);
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setStackFromEnd(false);
            recyclerView.setVerticalScrollBarEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            recyclerView.setFocusableInTouchMode(true);
            adapter = new SortableDiscAdapter(this, discs, groupCategories, this);
            recyclerView.setAdapter(adapter);
            setupToolbar();
        } else {
            finish();
        }
    }

    public static Intent newIntent(final Context packageContext, final ArrayList<PapiDisc> discs, PapiGroupCategories groupCategories) {
        final Intent intent = new Intent(packageContext, ProductListActivity.class);
        intent.putExtra(DISCS_EXTRA, discs);
        intent.putExtra(GROUP_EXTRA, groupCategories);
        return intent;
    }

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
        // Title combines the first disc's manufacturer with the group name.
        toolbarText.setText(discs.get(0).getManufacturer() + " - " + groupCategories.getName());
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        cartCountView = toolbar.findViewById(R.id.cart_image_view_container);
        // Called after cartCountView is assigned, since updateCartCount skips a null view.
        updateCartCount();
        cartCountView.setOnClickListener(this::openCart);
    }

    private void updateCartCount() {
        if (cartCountView != null && shoppingCartData != null) {
            cartCountView.setText(getString(R.string.cart_count, shoppingCartData.count()));
        }
    }

    private void onNavigationClick(final View view) {
        onBackPressed();
    }

    private void openCart(final View view) {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        startActivityForResult(StoreCartActivity.createIntent(this), 32300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 32100 comes from onDiscSelected and 32300 from openCart.
        if (resultCode == Activity.RESULT_OK && (requestCode == 32100 || requestCode == 32300)) {
            if (data != null && data.getExtras() != null) {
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
                // ProductActivity returns RESULT_OK with no data when its cart changed, so this
                // screen records the change and redraws its rows.
                cartChanged = true;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDiscSelected(PapiDisc disc, int position) {
        // Taps within 1000 ms of the last accepted disc tap are ignored, e.g. accepted at 2000 ms,
        // then 2500 ms is ignored.
        if ((SystemClock.elapsedRealtime() - lastDiscClickTime) < 1000) {
            return;
        }
        lastDiscClickTime = SystemClock.elapsedRealtime();
        startActivityForResult(ProductActivity.newIntent(this, disc), 32100);
    }


    @Override
    public void onBackPressed() {
        if (cartChanged) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            super.finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // State is saved only when the list was shown. The discs are taken from the adapter's
        // getDiscs rather than the original field.
        if (adapter != null) {
            savedInstanceState.putSerializable(DISCS_EXTRA, adapter.getDiscs());
            savedInstanceState.putSerializable(GROUP_EXTRA, groupCategories);
            savedInstanceState.putBoolean(CART_CHANGED_EXTRA, cartChanged);
        }
    }
}
