package fi.pelmeza;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.StoreFragment;
import app.prefs.UserSession;

import billing.BillingManager;

import com.android.billingclient.api.BillingClient;

import fi.pelmeza.data.MemoryBasedShoppingCartData;
import fi.pelmeza.data.MemoryBasedStoreData;
import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.host.Backend;
import fi.pelmeza.service.AccountWorker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Premium subscription and disc store jobs. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    @Rule
    public Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();
    private UserSession session;

    @Before
    public void signIn() {
        session = UserSession.getInstance(app);
        AccountWorker.createAccount(app, "Pat", "Player", null, null);
        Backend.await(() -> session.getUserId() != null);
    }

    private String call(String method, String path, String json) throws Exception {
        retrofit2.Retrofit r = api.ApiClientProvider.getSessionRetrofit(app);
        okhttp3.RequestBody body = json == null ? null : okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"), json);
        try (okhttp3.Response res = r.callFactory().newCall(new okhttp3.Request.Builder()
                .url(r.baseUrl().resolve(path)).method(method, body).build()).execute()) {
            assertTrue(res.code() + "", res.isSuccessful());
            return res.body().string();
        }
    }

    private static void tap(View view) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 8000);
    }

    static TextView findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Both views are shown, have a size, and their boxes in the window do not overlap. */
    static void assertShownApart(View a, View b) {
        android.graphics.Rect ra = box(a), rb = box(b);
        assertTrue(a.isShown() && b.isShown() && !ra.isEmpty() && !rb.isEmpty());
        assertFalse(ra + " " + rb, android.graphics.Rect.intersects(ra, rb));
    }

    static android.graphics.Rect box(View v) {
        int[] p = new int[2];
        v.getLocationInWindow(p);
        return new android.graphics.Rect(p[0], p[1], p[0] + v.getWidth(), p[1] + v.getHeight());
    }

    private PapiDisc storeDisc() {
        fi.pelmeza.service.StoreWorker.getStore(app);
        Backend.await(() -> MemoryBasedStoreData.getInstance().getStoreFront() != null);
        return MemoryBasedStoreData.getInstance().getStoreFront().getDiscs().get(0);
    }

    @Test
    public void storeTab_showsStoreFrontAndOpensCategory() {
        session.setLocationCountryCode("FI");
        AccountWorker.getAccountData(app);
        Backend.await(session::isStoreVisible);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra(MainActivity.SELECTED_FRAGMENT_EXTRA, 4)).setup().get();
        Backend.await(() -> MemoryBasedStoreData.getInstance().getStoreFront() != null);
        StoreFragment fragment = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoreFragment) fragment = (StoreFragment) f;
        }
        assertNotNull(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.disc_grid);
        Backend.await(() -> { // the store front shows once its result reaches the tab
            layout(list);
            return findText(list, "Free delivery on orders over 50") != null;
        });
        tap(((ViewGroup) findText(list, "Drivers").getParent()).getChildAt(0));
        layout(list);
        tap((View) findText(list, "Distance").getParent());
        Intent next = Backend.started(main, ProductListActivity.class);
        assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
    }

    private static final String PLAY_PRODUCT = "{\"productId\":\"upsi_black_12m\",\"type\":\"subs\",\"title\":\"Black\","
            + "\"subscriptionOfferDetails\":[{\"basePlanId\":\"yearly\",\"offerIdToken\":\"t-base\",\"offerTags\":[],"
            + "\"pricingPhases\":[{\"billingPeriod\":\"P1Y\",\"formattedPrice\":\"29,99 €\",\"priceAmountMicros\":29990000,"
            + "\"priceCurrencyCode\":\"EUR\",\"recurrenceMode\":1}]},"
            + "{\"basePlanId\":\"yearly\",\"offerId\":\"spring-code\",\"offerIdToken\":\"t-spring\",\"offerTags\":[\"custom-code-offer\"],"
            + "\"pricingPhases\":[{\"billingPeriod\":\"P1Y\",\"formattedPrice\":\"19,99 €\",\"priceAmountMicros\":19990000,"
            + "\"priceCurrencyCode\":\"EUR\",\"recurrenceMode\":2,\"billingCycleCount\":1},{\"billingPeriod\":\"P1Y\",\"formattedPrice\":\"29,99 €\","
            + "\"priceAmountMicros\":29990000,\"priceCurrencyCode\":\"EUR\",\"recurrenceMode\":1}]}]}";

    @Test
    public void premiumOffers_offerCodeShowsItsOfferAndPlayFlowStaysUnpaid() {
        BillingClient.setProductDetailsForTests(app, PLAY_PRODUCT);
        IAPActivity iap = Robolectric.buildActivity(IAPActivity.class, IAPActivity.createIntent(app)).setup().get();
        RecyclerView offers = iap.findViewById(R.id.iap_ofr_recycler);
        Backend.await(() -> offers.getAdapter() != null);
        layout(offers);
        tap(offers.findViewById(R.id.actionButton));
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.offer_input_code)).setText(" spring ");
        android.util.TypedValue surface = new android.util.TypedValue(); // Cancel and the typed code read on the dialog
        dialog.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, surface, true);
        for (TextView word : new TextView[]{dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE), dialog.findViewById(R.id.offer_input_code)}) {
            assertTrue(Math.abs(android.graphics.Color.luminance(word.getCurrentTextColor()) - android.graphics.Color.luminance(surface.data)) > 0.4f);
        }
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> {
            layout(offers);
            return findText(offers, "19,99") != null;
        });
        // Laid out in the window again: the offer row with its price is on the first screen.
        Backend.await(offers::isShown);
        offers.requestLayout();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView price = findText(offers, "19,99");
        assertTrue(price != null && price.getGlobalVisibleRect(new android.graphics.Rect()));
        assertShownApart(price, findText(offers, "More"));
        BillingManager billing = ((UpsiApplication) app).getDataRepository();
        iap.onPurchaseRequested(billing.getQueriedPurchases().get(0), billing.getQueriedPurchases().get(0).getSubscriptionOfferDetails().get(1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(billing.isActive());
    }

    @Test
    public void offerCode_expiredCodeIsRejectedWithItsMessage() {
        BillingClient.setProductDetailsForTests(app, PLAY_PRODUCT);
        IAPActivity iap = Robolectric.buildActivity(IAPActivity.class, IAPActivity.createIntent(app)).setup().get();
        RecyclerView offers = iap.findViewById(R.id.iap_ofr_recycler);
        Backend.await(() -> offers.getAdapter() != null);
        layout(offers);
        tap(offers.findViewById(R.id.actionButton));
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.offer_input_code)).setText("OLDCODE");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != dialog);
        TextView message = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("The code OLDCODE is not valid.", message.getText().toString());
        layout(offers);
        assertEquals(null, findText(offers, "19,99"));
    }

    @Test
    public void premiumSync_pendingValidationIsSentAgainOnStart() throws Exception {
        new app.course.IapValidateRepository(app).saveValidate(new fi.pelmeza.data.pojo.IAPValidate("tok-9", "upsi_black_1m", "GPA.9"));
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        BillingManager billing = ((UpsiApplication) app).getDataRepository();
        Backend.await(billing::isActive);
        Backend.await(() -> new app.course.IapValidateRepository(app).getAllValidates().isEmpty());
        assertTrue(call("GET", "/rest/iap/purchases", null).contains("tok-9"));
    }

    @Test
    public void product_addToCartAndWishlist() throws Exception {
        PapiDisc disc = storeDisc();
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class, ProductActivity.newIntent(app, disc)).setup().get();
        RecyclerView rows = product.findViewById(R.id.product_detail_view);
        Backend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        layout(rows);
        assertShownApart((View) findText(rows, "160–170 g").getParent(), (View) findText(rows, "Over 170 g").getParent());
        tap((View) findText(rows, "Star").getParent().getParent());
        layout(rows);
        assertEquals("Add to cart", ((TextView) rows.findViewById(R.id.action)).getText().toString());
        tap(rows.findViewById(R.id.action));
        assertEquals(1, MemoryBasedShoppingCartData.getInstance().count());
        assertNotNull(session.getCartBackup());
        product.onSwitchedOn();
        Backend.await(() -> { try { return call("GET", "/v2/shop/wishlist", null).contains(disc.getUdi()); } catch (Exception e) { throw new AssertionError(e); } });
    }

    @Test
    public void cartCheckout_paysInWebViewAndMarksOrderPaid() throws Exception {
        PapiDisc disc = storeDisc();
        MemoryBasedShoppingCartData.getInstance().clear();
        assertTrue(MemoryBasedShoppingCartData.getInstance().addToCart(disc));
        StoreCartActivity cart = Robolectric.buildActivity(StoreCartActivity.class, StoreCartActivity.createIntent(app)).setup().get();
        RecyclerView rows = cart.findViewById(R.id.cards);
        layout(rows);
        assertNotNull(findText(rows, "Comet Driver"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        cart.onStoreClick(0);
        WebView web = cart.findViewById(R.id.web_view);
        Backend.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/v2/shop/pay/"));
        shadowOf(web).getWebViewClient().onPageFinished(web, url + "/complete");
        Backend.await(() -> { try { return call("GET", "/v2/shop/inventory?udi=" + disc.getUdi(), null).contains("\"quantity\":4"); } catch (Exception e) { throw new AssertionError(e); } });
    }
}
