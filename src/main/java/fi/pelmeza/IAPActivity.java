/*
 * Shows subscription offers and runs purchases through the billing manager taken from the
 * application, and through a worker whose results come back as broadcasts. onCreate requests an
 * available offer when an offer body with a token was passed. It then either requests products or,
 * if products already exist, refreshes purchases after 300 ms. The six receivers registered in
 * onStart and unregistered in onStop answer those requests, plus offer-code and purchase
 * validation, and rebuild or update the OfferAdapter. customOffer and orderComplete survive
 * recreation through saved instance state. lastClickTime throttles taps, and one shared timer
 * drives the delayed retries.
 */
package fi.pelmeza;

import app.adapter.OfferAdapter;

import app.dialog.ErrorDialogs;
import app.dialog.MessageDialog;

import app.listener.CourseActionListener;
import app.listener.Dismissible;

import app.common.ScoreStatsUtil;

import billing.BillingManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.google.android.material.textfield.TextInputEditText;

import fi.pelmeza.data.dash.IAPOfferBody;
import fi.pelmeza.data.pojo.IAPCustomOffer;
import fi.pelmeza.data.pojo.IAPProduct;
import fi.pelmeza.data.pojo.IAPValidate;
import fi.pelmeza.service.InAppPurchaseWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

import app.course.PurchaseRepository;

public class IAPActivity extends BaseProgressActivity implements Dismissible, CourseActionListener {
	/**
	 * Each key is prefixed with the simple class name, e.g. "IAPActivity.EXTRA_OFFER_BODY", so it
	 * cannot clash with another activity's extra keys.
	 */
	public static final String PRODUCT_KEY = IAPActivity.class.getSimpleName() + ".PRODUCT";
	public static final String OFFER_BODY_EXTRA = IAPActivity.class.getSimpleName() + ".EXTRA_OFFER_BODY";
	public static final String CUSTOM_OFFER_EXTRA = IAPActivity.class.getSimpleName() + ".EXTRA_CUSTOM_OFFER";
	public static final String ORDER_COMPLETE_EXTRA = IAPActivity.class.getSimpleName() + ".EXTRA_ORDER_COMPLETE";

	/**
	 * Compares with the product details id on the left, so a null product_id in the offer gives
	 * false instead of a match.
	 */
	private static boolean matchesProduct(IAPCustomOffer offer, ProductDetails p) {
		return p.getProductId().equals(offer.getProduct_id());
	}

	/**
	 * Both conditions must hold: the offer id must equal the custom offer identifier and the offer
	 * must carry the "custom-code-offer" tag.
	 */
	private static boolean matchesOfferCode(IAPCustomOffer offer, ProductDetails.SubscriptionOfferDetails d) {
		return offer.getOffer_identifier().equals(d.getOfferId()) && d.getOfferTags().contains("custom-code-offer");
	}

	private Toolbar toolbar;
	/**
	 * Assigned in onCreate from the application's data repository and used by every receiver, so
	 * it must be set before any broadcast arrives.
	 */
	private BillingManager iapPresenter;
	/**
	 * Holds the last dialog built by showErrorDialog; productDetailsReceiver dismisses it when
	 * product details later load successfully.
	 */
	private MessageDialog progressDialog;
	private RecyclerView offerRecycler;
	private OfferAdapter offerAdapter;
	private LinearLayoutManager layoutManager;
	/**
	 * Set by offerReceiver or offerCodeReceiver and restored from saved state; while it is null,
	 * productDetailsReceiver shows the general offer list.
	 */
	private IAPCustomOffer customOffer;
	/**
	 * Cleared whenever productsReceiver schedules a retry, so the delayed task sends a products
	 * request only while none is recorded.
	 */
	private Long productsRequestId;

	/**
	 * One timer serves both the purchase-validation retry and the product-reload retry, so
	 * scheduling either one cancels whichever task is still pending.
	 */
	private Timer timer = new Timer();

	/**
	 * Bound to the main looper so refreshRunnable runs on the UI thread; its pending post is
	 * removed in onStop.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Becomes true only after a purchase validates with code 200; it is passed to each new
	 * OfferAdapter and saved across recreation.
	 */
	private boolean orderComplete = false;

	/**
	 * Shared by onPurchaseRequested and showOfferCodeInput, so a tap on either is ignored within
	 * 1000 ms of the last accepted tap on the other.
	 */
	private long lastClickTime = 0;

	private final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			iapPresenter.refreshPurchases();
		}
	};

	/**
	 * The code is trimmed before sending, so " ABC " is validated as "ABC". The progress shown
	 * here is hidden by offerCodeReceiver when the result arrives.
	 */
	private void onOfferCodeConfirmed(TextInputEditText codeText, DialogInterface dialog, int which) {
		String code = codeText.getText().toString();
		showProgressAsync(true);
		InAppPurchaseWorker.validateOfferCode(this, code.trim());
		dialog.dismiss();
	}

	private static void onOfferCodeCancelled(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	public static Intent createIntent(Context context) {
		return new Intent(context, IAPActivity.class);
	}

	public static Intent createIntentWithOffer(Context context, IAPOfferBody offerBody) {
		Intent intent = new Intent(context, IAPActivity.class);
		intent.putExtra(OFFER_BODY_EXTRA, offerBody);
		return intent;
	}

	/**
	 * Retries validation 5000 ms later. Any pending task on the shared timer is cancelled first,
	 * including a product reload. Each -1 reply to a validation schedules another attempt, so
	 * retries repeat every 5 s for as long as that reply comes back.
	 */
	private void scheduleValidation(IAPValidate iapValidate) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			// Cancels the timer after its single task fires so its thread ends, then sends the
			// validation request again.
			private void validatePurchase(IAPValidate iapValidate) {
				if (timer != null) {
					timer.cancel();
				}
				InAppPurchaseWorker.validatePurchase(IAPActivity.this, iapValidate);
			}

			@Override
			public void run() {
				// TimerTask runs on the timer's own thread; the call is moved to the UI thread
				// before it touches the activity.
				runOnUiThread(() -> validatePurchase(iapValidate));
			}
		}, 5000);
	}

	private void onNoOffers() {
	}

	/**
	 * Returns early and leaves the progress visible when no product details have been queried, so
	 * a later call (e.g. from productDetailsReceiver) must show them. Each successful call builds
	 * a new adapter; a null customOffer shows the general offers.
	 */
	private void showOffers(IAPCustomOffer customOffer) {
		if (iapPresenter.getQueriedPurchases() == null) {
			return;
		}
		if (iapPresenter.getQueriedPurchases().isEmpty()) {
			return;
		}

		offerAdapter = new OfferAdapter(
			this,
			this,
			orderComplete,
			iapPresenter.getQueriedPurchases(),
			customOffer,
			ScoreStatsUtil.isPuttingStatsShown(this),
			ScoreStatsUtil.isFairwayDistanceShown(this)
		);
		offerRecycler.setAdapter(offerAdapter);
		showProgressAsync(false);
	}

	/**
	 * The default action bar title is hidden and a custom TextView in the toolbar carries the
	 * title; the back arrow goes through onBackPressed.
	 */
	private void setupToolbar() {
		toolbar = findViewById(R.id.iap_toolbar);
		toolbar.setNavigationIcon(R.drawable.arrow_back);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		TextView title = toolbar.findViewById(R.id.iap_title);
		title.setText(R.string.ab_sub_offers_title);
		toolbar.setNavigationOnClickListener(View -> onNavigationClicked(View));
	}

	/**
	 * Code 7 shows the subscription-needed message and code 1 only hides progress. Each listed
	 * code picks a title and text resource; code 3 also sets the flag to close the activity on
	 * dismiss. Unlisted codes go to ErrorDialogs.createDialog.
	 */
	private void showErrorDialog(int errorCode) {
		if (errorCode == 7) {
			showProgressAsync(false);
			ErrorDialogs.showMessageDialog(
				this,
				getResources().getString(R.string.iap_sub_ended_title),
				getResources().getString(R.string.iap_subscription_needed)
			);
			return;
		}

		// Only hide the progress, no dialog
		if (errorCode == 1) {
			showProgressAsync(false);
			return;
		}

		showProgressAsync(false);
		progressDialog = new MessageDialog();
		Bundle args = new Bundle();
		switch (errorCode) {
			case 6:
				args.putInt(MessageDialog.titleKey, R.string.billing_error_unspecified_title);
				args.putInt(MessageDialog.textKey, R.string.billing_error_unspecified);
				break;
			case 3:
				args.putInt(MessageDialog.titleKey, R.string.billing_error_unavailable_title);
				args.putInt(MessageDialog.textKey, R.string.billing_error_unavailable);
				args.putBoolean(MessageDialog.closeActivityOnDismissKey, true);
				break;
			case 4:
				args.putInt(MessageDialog.titleKey, R.string.billing_error_item_na_title);
				args.putInt(MessageDialog.textKey, R.string.billing_error_item_na);
				break;
			case 5:
				args.putInt(MessageDialog.titleKey, R.string.billing_error_developer_title);
				args.putInt(MessageDialog.textKey, R.string.billing_error_developer);
				break;
			case -2:
				args.putInt(MessageDialog.titleKey, R.string.billing_error_not_supported_title);
				args.putInt(MessageDialog.textKey, R.string.billing_error_not_supported);
				break;
			case -1:
				args.putInt(MessageDialog.titleKey, R.string.billing_error_internal_title);
				args.putInt(MessageDialog.textKey, R.string.billing_error_internal);
				break;
			case 2:
				args.putInt(MessageDialog.titleKey, R.string.billing_error_product_title);
				args.putInt(MessageDialog.textKey, R.string.billing_error_product);
				break;
			case 12:
				args.putInt(MessageDialog.titleKey, R.string.billing_error_app_update_required_title);
				args.putInt(MessageDialog.textKey, R.string.billing_error_app_update_required);
				break;
			default:
				ErrorDialogs.createDialog(this, null, errorCode);
				break;
		}
		progressDialog.setArguments(args);
		FragmentManager fm = getSupportFragmentManager();
		// Checks that the fragment isn't already added before showing it.
		if (!progressDialog.isAdded()) {
			progressDialog.show(fm, progressDialog.getTag());
		}
	}

	/**
	 * Positive button states can only be set after show(), because getButton returns the buttons
	 * only once the dialog is shown.
	 */
	private void showOfferCodeDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater layoutInflater = getLayoutInflater();
		@SuppressLint("InflateParams")
		View dialogView = layoutInflater.inflate(R.layout.dialog_offer_code, null);
		TextInputEditText codeText = dialogView.findViewById(R.id.offer_input_code);
		dialogBuilder.setView(dialogView);
		dialogBuilder.setTitle(R.string.offer_code_validation_dialog_header);
		dialogBuilder.setMessage(R.string.offer_code_validation_dialog_message);
		dialogBuilder.setPositiveButton(R.string.use_offer, (d, w) -> onOfferCodeConfirmed(codeText, d, w));
		dialogBuilder.setNegativeButton(R.string.cancel, (d, w) -> onOfferCodeCancelled(d, w));
		final AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();
		// The positive button starts disabled because the input is empty.
		setDialogButtonState(alertDialog, DialogInterface.BUTTON_POSITIVE, R.color.col_text_disabled, false);
		setDialogButtonState(alertDialog, DialogInterface.BUTTON_NEGATIVE, R.color.col_text_primary, true);
		codeText.addTextChangedListener(
			new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// Every edit first disables the button; afterTextChanged then decides the
					// final state.
					setDialogButtonState(alertDialog, DialogInterface.BUTTON_POSITIVE, R.color.col_text_disabled, false);
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Whitespace-only input keeps the button disabled, matching the trim in
					// onOfferCodeConfirmed; e.g. "  " stays disabled, " A" enables it.
					if (s.toString().trim().isEmpty()) {
						setDialogButtonState(alertDialog, DialogInterface.BUTTON_POSITIVE, R.color.col_text_disabled, false);
					} else {
						setDialogButtonState(alertDialog, DialogInterface.BUTTON_POSITIVE, R.color.col_text_primary, true);
					}
				}
			}
		);
	}

	/**
	 * Starts the billing flow only when PurchaseRepository reports the "upsi_black" subscription
	 * as expired and the billing manager holds a valid product for the id. Otherwise it shows the
	 * subscription-needed message. It logs iap_purchase_started with the product and offer ids;
	 * receivers hide the progress later.
	 */
	@Override
	public void onPurchaseRequested(ProductDetails product, ProductDetails.SubscriptionOfferDetails offerDetail) {
		// avoid quick actions
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();

		if (new PurchaseRepository(this).isSubscriptionExpired("upsi_black")) {
			if (iapPresenter.hasValidProduct(product.getProductId())) {
				showProgressAsync(true);
				Bundle b = new Bundle();
				b.putString("product", product.getProductId());
				b.putString("offer", offerDetail.getOfferId());
				analytics.logEvent("iap_purchase_started", b);
				iapPresenter.launchPurchaseFlow(this, product, offerDetail);
			} else {
				ErrorDialogs.showMessageDialog(
					this,
					getResources().getString(R.string.iap_sub_ended_title),
					getResources().getString(R.string.iap_subscription_needed)
				);
			}
		} else {
			// Inform user
			ErrorDialogs.showMessageDialog(
				this,
				getResources().getString(R.string.iap_sub_ended_title),
				getResources().getString(R.string.iap_subscription_needed)
			);
		}
	}

	@Override
	public void onDismissed() {
		finish();
	}

	/**
	 * A null textColor changes only the enabled state; otherwise the color resource is resolved
	 * through getResources().getColor.
	 */
	public void setDialogButtonState(AlertDialog dialog, int button, Integer textColor, boolean isEnabled) {
		dialog.getButton(button).setEnabled(isEnabled);
		if (textColor != null) {
			dialog.getButton(button).setTextColor(getResources().getColor(textColor));
		}
	}

	private void onNavigationClicked(View View) {
		onBackPressed();
	}

	@Override
	public void close() {
		finish();
	}

	/**
	 * Opens the legal page in the in-app web view with a fixed address and subtitle.
	 */
	@Override
	public void openLegalPage() {
		Intent webIntent = new Intent(this, UpsiWebView.class);
		webIntent.putExtra(UpsiWebView.URL_EXTRA, "https://www.vendor.example/legal");
		webIntent.putExtra(UpsiWebView.SUBTITLE_EXTRA, "vendor.example");
		startActivity(webIntent);
	}

	@Override
	public void showOfferCodeInput() {
		// avoid quick actions
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();

		showOfferCodeDialog();
	}

	// ---------------------- Listeners ----------------------

	private final BroadcastReceiver offerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras default to 0. A 200 with a non-zero offer id looks up and shows the
			// custom offer. 503 or 404 fall back to the general offers, and -1 goes to onNoOffers.
			// Anything else, including a 200 with offer id 0, shows an error dialog.
			int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
			int offerId = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA, 0);

			new StringBuilder("IAP - offer received ").append(resultCode);

			if (resultCode == 200 && offerId != 0) {
				customOffer = iapPresenter.getCustomOffer(offerId);
				showOffers(customOffer);
			} else if (resultCode == 503 || resultCode == 404) {
				showOffers(null);
			} else if (resultCode == -1) {
				onNoOffers();
			} else {
				ErrorDialogs.createErrorDialog(IAPActivity.this, resultCode);
			}
		}
	};

	private final BroadcastReceiver offerCodeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing success extra counts as failure. A null or non-redeemable offer shows the
			// invalid-code message with the entered code. Otherwise the adapter is narrowed to the
			// matching product and offer. On failure the code defaults to -100 when absent.
			boolean success = intent.getBooleanExtra(UpsiAbstractWorker.EXTRA_RESULT_SUCCESS, false);
			if (success) {
				IAPCustomOffer offerResult = (IAPCustomOffer) intent.getSerializableExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);
				String offerCode = intent.getStringExtra(UpsiAbstractWorker.EXTRA_INPUT_DATA);
				if (offerResult == null || !offerResult.isRedeemable()) {
					showProgressAsync(false);
					ErrorDialogs.showMessageDialog(
						IAPActivity.this,
						getResources().getString(R.string.offer_code_invalid_title),
						getResources().getString(R.string.offer_code_invalid, offerCode)
					);
					return;
				}

				customOffer = offerResult;
				HashMap<ProductDetails, ProductDetails.SubscriptionOfferDetails> offer = findOfferMap(customOffer);
				// findOfferMap returns either null or a map with exactly one entry, so this
				// rejects offers with no matching product or tagged offer.
				if (offer == null || offer.keySet().size() != 1) {
					showProgressAsync(false);
					ErrorDialogs.showMessageDialog(
						IAPActivity.this,
						getResources().getString(R.string.offer_code_invalid),
						getResources().getString(R.string.offer_code_invalid, offerCode)
					);
					return;
				}
				for (Map.Entry<ProductDetails, ProductDetails.SubscriptionOfferDetails> entry : offer.entrySet()) {
					offerAdapter.showSingleOffer(entry.getKey(), entry.getValue());
				}
				showProgressAsync(false);
				offerAdapter.notifyDataSetChanged();
			} else {
				showProgressAsync(false);
				ErrorDialogs.createErrorDialog(IAPActivity.this, intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, -100));
			}
		}
	};

	private final BroadcastReceiver validateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without validate data are ignored. On 200 it marks the order complete,
			// updates the adapter, sets RESULT_OK for the caller and logs the product id and order
			// id. On -1 it retries in 5 s with progress still shown. Other codes log a failure and
			// show an error.
			int responseCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
			IAPValidate validateData = (IAPValidate) intent.getSerializableExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);
			if (validateData != null) {
				if (responseCode == 200) {
					showProgressAsync(false);
					Intent responseIntent = new Intent();
					orderComplete = true;
					offerAdapter.markRedeemed();
					IAPActivity.this.setResult(Activity.RESULT_OK, responseIntent);
					// track purchase
					Bundle b = new Bundle();
					b.putString("product", validateData.getGoogle_product_id());
					b.putString("offer", validateData.getOrder_id());
					analytics.logEvent("iap_purchase_complete", b);
				} else if (responseCode == -1) {
					scheduleValidation(validateData);
				} else {
					Bundle b = new Bundle();
					b.putString("product", validateData.getGoogle_product_id());
					b.putString("offer", validateData.getOrder_id());
					analytics.logEvent("iap_purchase_failed", b);
					showProgressAsync(false);
					ErrorDialogs.createErrorDialog(IAPActivity.this, responseCode);
				}
			}
		}
	};

	private final BroadcastReceiver productDetailsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing code defaults to -1, which goes to showErrorDialog. On 0 it dismisses any
			// earlier error dialog and shows the general offers unless a custom offer is already
			// set.
			int resultCode = intent.getIntExtra(BillingManager.EXTRA_RESULT_CODE, -1);
			new StringBuilder("IAP - productDetailsFromGoogleReceiver code ").append(resultCode);

			if (resultCode == 0) {
				if (progressDialog != null && progressDialog.isAdded()) {
					progressDialog.dismiss();
				}
				if (customOffer == null) {
					showOffers(null);
				}
			} else {
				showErrorDialog(resultCode);
			}
		}
	};

	private final BroadcastReceiver productsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing code defaults to 0 and falls into the showError branch. On -1 it shows the
			// dialog mapped to code 12 and schedules one products request after 15 s. A 200 needs
			// no action here.
			int responseCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);

			if (responseCode == -1) {
				showErrorDialog(12);
				if (timer != null) {
					timer.cancel();
					productsRequestId = null;
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {

					private void loadProducts() {
						if (timer != null) {
							timer.cancel();
						}
						// getProducts is skipped if an id was already recorded, so overlapping
						// tasks cannot send a second request.
						if (productsRequestId == null) {
							productsRequestId = InAppPurchaseWorker.getProducts(IAPActivity.this);
						}
					}

					@Override
					public void run() {
						runOnUiThread(this::loadProducts);
					}
				}, 15 * 1000);
			} else if (responseCode != 200) {
				ErrorDialogs.showError(IAPActivity.this, responseCode);
			}
		}
	};

	private final BroadcastReceiver errorReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without extras, or with a code of 0 or none, are ignored; code 7
			// re-queries subscriptions instead of showing a dialog.
			if (intent.getExtras() == null) {
				return;
			}

			int responseCode = intent.getExtras().getInt(BillingManager.EXTRA_RESULT_CODE, 0);
			if (responseCode != 0) {
				if (responseCode == 7) {
					iapPresenter.querySubscriptions();
				} else {
					showErrorDialog(responseCode);
				}
			}
		}
	};

	// ---------------------- Lifecycle ----------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the inflated layouts use it.
		setTheme(R.style.UpsiTheme_IAP);

		setContentView(R.layout.activity_iap);
		// content_base is inflated against the content frame only for its layout params, without
		// attaching, then added over activity_iap and hidden.
		View v = getLayoutInflater().inflate(R.layout.content_base, findViewById(android.R.id.content), false);
		addContentView(v, v.getLayoutParams());
		v.setVisibility(View.GONE);

		// statusView and layoutView are fields inherited from BaseProgressActivity, filled here
		// from both layouts.
		statusView = findViewById(R.id.state_view);
		layoutView = v.findViewById(R.id.layout_view);

		setupToolbar();

		// Progress shows at once; showOffers or an error path hides it.
		setProgressImmediate(true);

		offerRecycler = v.findViewById(R.id.iap_ofr_recycler);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setStackFromEnd(false);
		offerRecycler.setLayoutManager(layoutManager);
		offerRecycler.setItemAnimator(null);

		iapPresenter = ((UpsiApplication) getApplicationContext()).getDataRepository();

		// On first launch only, an offer body with a token triggers the request answered by
		// offerReceiver. On recreation the saved offer is shown again if still redeemable, and
		// orderComplete is restored.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				IAPOfferBody offerBody = (IAPOfferBody) extras.getSerializable(OFFER_BODY_EXTRA);
				if (offerBody != null && offerBody.getToken() != null) {
					InAppPurchaseWorker.getAvailableOffer(this, offerBody);
				}
			}
		} else {
			customOffer = (IAPCustomOffer) savedInstanceState.getSerializable(CUSTOM_OFFER_EXTRA);
			orderComplete = savedInstanceState.getBoolean(ORDER_COMPLETE_EXTRA, false);
			if (customOffer != null && customOffer.isRedeemable()) {
				showOffers(customOffer);
			}
		}

		// refresh purchases if any exist, otherwise get new products
		List<IAPProduct> products = iapPresenter.getBlackProducts();
		// Null or empty products trigger a products request; otherwise purchases are refreshed
		// after 300 ms.
		if (products == null || products.isEmpty()) {
			InAppPurchaseWorker.getProducts(this);
		} else {
			handler.postDelayed(refreshRunnable, 300);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves customOffer and orderComplete so onCreate can restore them on recreation.
		outState.putSerializable(CUSTOM_OFFER_EXTRA, customOffer);
		outState.putBoolean(ORDER_COMPLETE_EXTRA, orderComplete);
	}

	@Override
	public void onStart() {
		super.onStart();
		// RECEIVER_NOT_EXPORTED limits these to broadcasts from this app; broadcasts sent while
		// the activity is stopped are missed.
		registerReceiver(validateReceiver, new IntentFilter(InAppPurchaseWorker.VALIDATE_PRODUCT_REQUEST_RESULT), Context.RECEIVER_NOT_EXPORTED);
		registerReceiver(errorReceiver, new IntentFilter(BillingManager.BROADCAST_GOOGLE_BILLING_RESULT), Context.RECEIVER_NOT_EXPORTED);
		registerReceiver(productDetailsReceiver, new IntentFilter(BillingManager.BROADCAST_PRODUCT_DETAILS), Context.RECEIVER_NOT_EXPORTED);
		registerReceiver(productsReceiver, new IntentFilter(InAppPurchaseWorker.GET_PRODUCTS_REQUEST_RESULT), Context.RECEIVER_NOT_EXPORTED);
		registerReceiver(offerReceiver, new IntentFilter(InAppPurchaseWorker.GET_AVAILABLE_OFFER_REQUEST_RESULT), Context.RECEIVER_NOT_EXPORTED);
		registerReceiver(offerCodeReceiver, new IntentFilter(InAppPurchaseWorker.VALIDATE_OFFER_CODE_REQUEST_RESULT), Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterReceiver(validateReceiver);
		unregisterReceiver(errorReceiver);
		unregisterReceiver(productsReceiver);
		unregisterReceiver(productDetailsReceiver);
		unregisterReceiver(offerReceiver);
		unregisterReceiver(offerCodeReceiver);
		// The pending refresh is dropped and not reposted in onStart, so stopping within 300 ms of
		// onCreate skips it.
		handler.removeCallbacks(refreshRunnable);
	}

	/**
	 * Takes the first queried product whose id matches, then its first tagged offer with the
	 * matching id. It returns a one-entry map, or null when either search finds nothing.
	 */
	private HashMap<ProductDetails, ProductDetails.SubscriptionOfferDetails> findOfferMap(IAPCustomOffer offer) {
		Optional<ProductDetails> currentProduct = iapPresenter.getQueriedPurchases().stream().filter(p -> matchesProduct(offer, p)).findFirst();
		if (currentProduct.isPresent()) {
			ProductDetails product = currentProduct.get();
			Optional<ProductDetails.SubscriptionOfferDetails> currentOffer = product.getSubscriptionOfferDetails().stream().filter(d -> matchesOfferCode(offer, d)).findFirst();
			if (currentOffer.isPresent()) {
				ProductDetails.SubscriptionOfferDetails offerDetail = currentOffer.get();
				HashMap<ProductDetails, ProductDetails.SubscriptionOfferDetails> offerMap = new HashMap<>();
				offerMap.put(product, offerDetail);
				return offerMap;
			}
		}
		return null;
	}
}
