/*
 * Profile page inside a ViewPager that shows a menu list and answers its callbacks by opening
 * screens, links, dialogs and billing flows. While started, it listens for five app broadcasts
 * (purchase and validation results, product details, friend-code checks, profile and friend
 * updates) and refreshes MenuAdapter from BillingManager data. Result launchers are registered in
 * onAttach and released in onDetach. Receivers are registered in onStart and unregistered in
 * onStop, so each pair must stay matched. Most menu actions share lastClickTime to drop repeat
 * taps within one second.
 */
package app.feed;

import billing.BillingManager;

import app.adapter.MenuAdapter;

import app.dialog.AccountNameDialog;
import app.dialog.ErrorDialogs;
import app.dialog.FriendDialog;
import app.dialog.RestoreDialog;
import app.dialog.UpsiBottomSheet;

import app.listener.ActionCallbacks;
import app.listener.FeedActions;

import app.common.LocationAlerts;
import app.common.ProfilePhotoUploader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.activity.result.contract.ActivityResultContracts;

import fi.pelmeza.BaseAnalyticsFragment;
import fi.pelmeza.FriendListActivity;
import fi.pelmeza.IAPActivity;
import fi.pelmeza.MeasureThrowListActivity;
import fi.pelmeza.R;
import fi.pelmeza.SettingsActivity;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.UpsiWebView;
import fi.pelmeza.UserInfoActivity;
import fi.pelmeza.data.WrapperDataNotFoundException;
import fi.pelmeza.data.pojo.IAPValidate;
import fi.pelmeza.data.pojo.SimpleFriend;
import fi.pelmeza.service.AccountWorker;
import fi.pelmeza.service.FriendWorker;
import fi.pelmeza.service.InAppPurchaseWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.io.FileNotFoundException;
import java.util.Timer;
import java.util.TimerTask;

import app.course.UserRepository;

public class ProfileFragment extends BaseAnalyticsFragment
    implements ActionCallbacks, FeedActions {

  private ViewPager viewPager;
  private Activity activity;
  private MenuAdapter adapter;
  private UpsiBottomSheet dialog;
  private FriendDialog friendDialog;
  private RestoreDialog premiumDialog;
  private ActivityResultLauncher iapLauncher;
  private ActivityResultLauncher subscriptionLauncher;
  private ActivityResultLauncher settingsLauncher;
  private BillingManager userData;
  /**
   * onStart pairs this filter with iapResultReceiver, not with purchaseReceiver.
   */
  private final IntentFilter purchaseFilter = new IntentFilter(InAppPurchaseWorker.
      GET_PURCHASES_REQUEST_RESULT);
  /**
   * Paired with friendReceiver in onStart.
   */
  private final IntentFilter validationFilter = new IntentFilter(FriendWorker.VALIDATE_COMBINATION);

  /**
   * Handles product validation results. Code 200 logs completion and refreshes the menu, -1
   * retries through scheduleValidation, and any other code logs a failure event.
   */
  private final BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      int responseCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
      IAPValidate product = (IAPValidate) intent.getSerializableExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);
      // Without product data no event can be built, so the result is ignored whatever its code.
      if (product == null) {
        return;
      }
      if (responseCode == 200) {
        Bundle bundle = new Bundle();
        bundle.putString("product", product.getGoogle_product_id());
        bundle.putString("offer", product.getOrder_id());
        logEventWithBundle("iap_purchase_complete", bundle);
        // The adapter is created in onCreateView after userData is set, so a non-null adapter also
        // guarantees userData.
        if (isAdded() && adapter != null) {
          adapter.setData(
              userData.getFirstBlackProducts(), userData.getStoredPurchases());
        }
      } else if (responseCode == -1) {
        ProfileFragment.this.scheduleValidation(product);
      } else {
        Bundle bundle = new Bundle();
        bundle.putString("product", product.getGoogle_product_id());
        bundle.putString("offer", product.getOrder_id());
        logEventWithBundle("iap_purchase_failed", bundle);
      }
    }
  };
  // Time of the last handled click; taps within a second of it are ignored
  private long lastClickTime = 0;
  /**
   * Shows the outcome of a friend-code check. 200 opens a dialog for the found user, 400 opens one
   * holding the entered code, 404 shows a not-found error, and anything else goes to the generic
   * error dialog.
   */
  private final BroadcastReceiver friendReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      int responseCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);

      final SimpleFriend friend = (SimpleFriend) intent.getSerializableExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);
      final String validateCode = intent.getStringExtra(FriendWorker.EXTRA_RESULT_VALIDATE_CODE);

      // Results that arrive after detach, before the view exists or during removal are dropped,
      // because the dialogs need the activity and a fragment manager.
      if (activity == null
          || !isAdded()
          || adapter == null
          || isRemoving()) {
        return;
      }
      if (responseCode == 200) {
        friendDialog = FriendDialog.newInstanceForUser(friend);
        if (!friendDialog.isAdded()) {
          friendDialog.show(getParentFragmentManager(), friendDialog.getTag());
        }
      } else if (responseCode == 400) {
        friendDialog = FriendDialog.newInstanceWithCode(validateCode);
        if (!friendDialog.isAdded()) {
          friendDialog.show(getParentFragmentManager(), friendDialog.getTag());
        }
      } else if (responseCode == 404) {
        ErrorDialogs.showDialog(
            activity,
            R.string.error_title_check_code,
            R.string.get_profile_not_found
        );
      } else {
        ErrorDialogs.showError(activity, responseCode);
      }
    }
  };
  /**
   * Held in a field so a new retry can cancel a pending one. scheduleValidation replaces it each
   * time.
   */
  private Timer validateTimer = new Timer();
  /**
   * Reloads menu items on any action in createActionFilter.
   */
  private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (adapter != null) {
        adapter.reloadItems();
      }
    }
  };
  /**
   * Refreshes the menu when product details arrive with result code 0. A missing extra reads as
   * -1, so such a broadcast is ignored.
   */
  private final BroadcastReceiver userDataReceiver = new BroadcastReceiver() {
    private void refreshAdapter() {
      if (isAdded() && adapter != null) {
        adapter.setData(userData.getFirstBlackProducts(), userData.getStoredPurchases());
      }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      if (
          intent.getIntExtra(BillingManager.EXTRA_RESULT_CODE, -1)
              == 0
      ) {
        // Goes through activity, which is non-null while the receiver is registered between
        // onStart and onStop.
        activity.runOnUiThread(this::refreshAdapter);
      }
    }
  };
  /**
   * Treats both -1 and 200 as results worth showing, and only refreshes when the adapter exists.
   */
  private final BroadcastReceiver iapResultReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      int responseCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
      if ((responseCode == -1 || responseCode == 200) && isAdded() && adapter != null) {
        adapter.setData(userData.getFirstBlackProducts(), userData.getStoredPurchases());
      }
    }
  };

  /**
   * Attaches an empty arguments bundle.
   */
  public static ProfileFragment newInstance() {
    ProfileFragment fragment = new ProfileFragment();

    Bundle bundle = new Bundle();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Builds a fresh filter for the four actions that make the menu reload, one of them a literal
   * action string.
   */
  private IntentFilter createActionFilter() {
    IntentFilter updateFilter = new IntentFilter();
    updateFilter.addAction(UserRepository.UPDATE_PROFILE_ACTION);
    updateFilter.addAction("UpdateFriendIntent.FRIENDS_UPDATE");
    updateFilter.addAction(FriendWorker.GET_LIST_FRIENDS_REQUEST_RESULT);
    updateFilter.addAction(AccountWorker.REQUEST_DOWNLOAD_USER_DATA);
    return updateFilter;
  }

  /**
   * Only successful results are handled. Code 100 comes from pickImage, 1777 means a camera
   * capture was saved, and 1778 carries a bitmap in the extras under "data".
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      ProfilePhotoUploader helper = new ProfilePhotoUploader(activity);
      if (requestCode == 100) {
        if (data == null || data.getData() == null) {
          Log.e(getClass().getName(),
                "Error handling image: Photo selected OK but data null - dismissing");
        } else {
          try {
            // If the picked stream cannot be opened, the exception is recorded and the uri is
            // handed to the uploader instead of a bitmap.
            Bitmap bitmap = BitmapFactory.decodeStream(
                activity
                    .getContentResolver()
                    .openInputStream(data.getData())
            );
            helper.updateFromBitmap(bitmap);
          } catch (FileNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            helper.onImageUriPicked(data.getData());
          }
        }
      } else if (requestCode == 1777) {
        helper.onCameraImageCaptured();
      } else if (requestCode == 1778) {
        Bundle extras = data.getExtras();
        if (extras != null) {
          Bitmap bitmap = (Bitmap) extras.getParcelable("data");
          if (bitmap != null) {
            helper.updateFromBitmap(bitmap);
          }
        }
      }
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // The host must be an Activity or this cast throws. The reference is kept until onDetach
    // clears it.
    activity = (Activity) context;
    // The result API requires registration before the fragment reaches the created state, which is
    // why all three launchers are set up here.
    iapLauncher =
        registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onIapResult
        );
    subscriptionLauncher =
        registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            ProfileFragment.this::onSubscriptionResult
        );
    // Settings results are read and then discarded.
    settingsLauncher =
        registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            ProfileFragment::onSettingsResult
        );
  }

  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
  ) {
    // The container is cast to ViewPager, and handleBackPressed relies on it. Without a container no
    // view is built.
    if (container == null) {
      return null;
    }

    // handleBackPressed reads the current page from this pager.
    viewPager = (ViewPager) container;
    // attachToRoot is false because the pager adds the page view itself.
    View view = inflater.inflate(R.layout.fragment_profile, container, false);

    RecyclerView menu = view.findViewById(R.id.item_profile);

    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
    layoutManager.setStackFromEnd(false);
    menu.setVerticalScrollBarEnabled(false);
    menu.setLayoutManager(layoutManager);

    // userData must be set before the adapter so the receivers can rely on the order noted above.
    userData = ((UpsiApplication) activity.getApplicationContext()).getDataRepository();
    adapter = new MenuAdapter(activity, this);
    menu.setAdapter(adapter);
    menu.setHasFixedSize(true);
    adapter.reloadItems();

    // Both lists must be present before setData. Until then the menu shows only what reloadItems
    // produced, and a later broadcast fills it in.
    if (userData.getFirstBlackProducts() != null && userData.getStoredPurchases() != null) {
      adapter.setData(
          userData.getFirstBlackProducts(), userData.getStoredPurchases());
    }

    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // Clearing activity makes friendReceiver's guard drop late results.
    this.activity = null;
    if (iapLauncher != null) {
      iapLauncher.unregister();
    }
    if (subscriptionLauncher != null) {
      subscriptionLauncher.unregister();
    }
    if (settingsLauncher != null) {
      settingsLauncher.unregister();
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults
  ) {
    // Request 120 opens the image picker when the first permission was granted. Otherwise a denial
    // message is shown, but only if the view still exists.
    switch (requestCode) {
      case 120 -> {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          pickImage();
        } else {
          if (getView() != null) {
            LocationAlerts.showPermissionDenied(activity, getView());
          }
        }
      }
      default -> super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    registerAppReceiver(iapResultReceiver, purchaseFilter);
    registerAppReceiver(refreshReceiver, createActionFilter());
    registerAppReceiver(userDataReceiver, new IntentFilter(BillingManager.BROADCAST_PRODUCT_DETAILS));
    registerAppReceiver(friendReceiver, validationFilter);
    registerAppReceiver(purchaseReceiver,
        new IntentFilter(InAppPurchaseWorker.VALIDATE_PRODUCT_REQUEST_RESULT));
    // The adapter stays null when onCreateView returned no view, and then this refresh is skipped.
    if (adapter != null) {
      adapter.reloadItems();
      if (userData.getFirstBlackProducts() != null && userData.getStoredPurchases() != null) {
        adapter.setData(
            userData.getFirstBlackProducts(), userData.getStoredPurchases());
      }
    }
  }

  private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    // The flag exists from API 33. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
    if (Build.VERSION.SDK_INT >= 33) {
      activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      activity.registerReceiver(receiver, filter);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Every receiver registered in onStart is unregistered here. Unregistering one that was never
    // registered throws IllegalArgumentException, so the two lists must stay in step.
    activity.unregisterReceiver(purchaseReceiver);
    activity.unregisterReceiver(iapResultReceiver);
    activity.unregisterReceiver(refreshReceiver);
    activity.unregisterReceiver(userDataReceiver);
    activity.unregisterReceiver(friendReceiver);
    // The state may already be saved by this point, and a plain dismiss would then throw.
    if (friendDialog != null && friendDialog.isAdded()) {
      friendDialog.dismissAllowingStateLoss();
    }
  }

  private void onIapResult(ActivityResult result) {
    // A successful purchase screen result only redraws existing items. New data arrives through
    // the receivers.
    if (result.getResultCode() == Activity.RESULT_OK && isAdded()) {
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  }

  private void onSubscriptionResult(ActivityResult result) {
  }

  private static void onSettingsResult(ActivityResult result) {
    int ignored = result.getResultCode();
  }

  @Override
  public void showBottomSheet() {
    // Dismissing the previous sheet keeps at most one on screen.
    if (dialog != null && dialog.isAdded()) {
      dialog.dismiss();
    }
    dialog = new UpsiBottomSheet();
    dialog.show(getChildFragmentManager(), dialog.getTag());
  }

  // Retries validating the purchase after ten seconds
  private void scheduleValidation(IAPValidate product) {
    // A cancelled Timer cannot schedule again, so each retry cancels the old one and creates a new
    // one. This leaves only the latest retry pending.
    if (validateTimer != null) {
      validateTimer.cancel();
    }
    validateTimer = new Timer();
    validateTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        // The task runs on the timer's own thread, so the validation call is posted to the UI
        // thread.
        ProfileFragment.this.activity.runOnUiThread(
            () -> validatePurchase(product));
      }

      private void validatePurchase(IAPValidate product) {
        // Cancelling from inside the one-shot task ends the timer thread once this run finishes.
        if (validateTimer != null) {
          validateTimer.cancel();
        }
        InAppPurchaseWorker.validatePurchase(ProfileFragment.this.activity, product);
      }
    }, 10 * 1000);
  }

  private void pickImage() {
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setType("image/*");
    // setAction replaces ACTION_PICK, so the intent is sent as GET_CONTENT with an image type.
    intent.setAction(Intent.ACTION_GET_CONTENT);
    // If no app can handle the intent, nothing happens.
    if (intent.resolveActivity(activity.getPackageManager()) != null) {
      // Whichever fragment or activity starts the picker receives request code 100.
      if (getParentFragment() != null) {
        getParentFragment().startActivityForResult(intent, 100);
      } else {
        activity.startActivityForResult(
            Intent.createChooser(intent, getString(R.string.setting_photo_select)), 100);
      }
    }
  }

  @Override
  public void openFriends() {
    // elapsedRealtime never goes backwards. With lastClickTime at 5000, a tap at 5800 is dropped
    // and one at 6000 passes.
    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
      return;
    }
    lastClickTime = SystemClock.elapsedRealtime();
    // Asks for the friend list before the list screen opens.
    FriendWorker.getListFriends(activity);

    Intent intent = new Intent(activity, FriendListActivity.class);
    activity.startActivity(intent);
  }

  @Override
  public boolean handleBackPressed() {
    // Returns true on every page except index 2. viewPager is set only in onCreateView, so a view
    // must already exist.
    return viewPager.getCurrentItem() != 2;
  }

  @Override
  public void showRatingDialog() {
    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
      return;
    }
    lastClickTime = SystemClock.elapsedRealtime();
    // A new dialog is built on each call, replacing the field's earlier value.
    friendDialog = new FriendDialog();
    if (isAdded() && adapter != null && !friendDialog.isAdded()) {
      friendDialog.show(getChildFragmentManager(), friendDialog.getTag());
    }
  }

  @Override
  public void openUpsiAndFriends() {
    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
      return;
    }
    lastClickTime = SystemClock.elapsedRealtime();
    logEvent("cc_upsiandfriends");
    UpsiWebView.openInBrowser(activity, getResources()
        .getString(R.string.common_url_upsi_friends));
  }

  @Override
  public void openInstagram() {
    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
      return;
    }
    lastClickTime = SystemClock.elapsedRealtime();
    logEvent("some_instagram");
    UpsiWebView.openInBrowser(activity, getResources().getString(R.string.common_url_some_instagram));
  }

  @Override
  public void openTikTok() {
    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
      return;
    }
    lastClickTime = SystemClock.elapsedRealtime();
    logEvent("some_tiktok");
    UpsiWebView.openInBrowser(activity, getResources().getString(R.string.common_url_some_tiktok));
  }

  @Override
  public void openFacebook() {
    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
      return;
    }
    lastClickTime = SystemClock.elapsedRealtime();
    logEvent("some_facebook");
    UpsiWebView.openInBrowser(activity, getResources().getString(R.string.common_url_some_facebook));
  }

  @Override
  public void openSettings() {
    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
      return;
    }
    lastClickTime = SystemClock.elapsedRealtime();
    logEvent("settings_opened");

    Intent intent = new Intent(getContext(), SettingsActivity.class);
    // Uses the launcher registered in onAttach, which is released in onDetach.
    settingsLauncher.launch(intent);
  }

  @Override
  public void openRateApp() {
    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
      return;
    }
    lastClickTime = SystemClock.elapsedRealtime();
    logEvent("rate_app_opened");

    UpsiWebView.openInBrowser(activity, "https://play.google.com/store/apps/details?id=YOUR_APP_ID");
  }

  @Override
  public void openUserInfo() {
    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
      return;
    }
    lastClickTime = SystemClock.elapsedRealtime();
    // getSelfUserBox can throw WrapperDataNotFoundException. In that case the error is recorded
    // and a toast is shown instead of the screen.
    UserRepository repository = new UserRepository(activity);
    try {
      Intent intent = new Intent(
          UserInfoActivity.createIntentForUserBox(
              getContext(),
              repository.getSelfUserBox().getId(),
              null));
      // Started from the activity, so the result for 27001 goes to the activity rather than to
      // onActivityResult here.
      activity.startActivityForResult(intent, 27001);
    } catch (WrapperDataNotFoundException e) {
      FirebaseCrashlytics.getInstance().recordException(e);
      Toast.makeText(getContext(), R.string.common_you_have_not_downloaded_profile, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void openSubscriptionEditing() {
    // Unlike most menu actions, this one has no tap throttle.
    logEventWithParam("subscription_editing_started", "subs_source", "profile");
    userData.openSubscriptionManagement(activity, subscriptionLauncher);
  }

  @Override
  public void openMeasureList() {
    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
      return;
    }
    lastClickTime = SystemClock.elapsedRealtime();
    Intent intent = MeasureThrowListActivity.newIntent(activity);
    activity.startActivity(intent);
  }

  @Override
  public void showPremiumDialog(boolean isRestore) {
    if (premiumDialog != null && premiumDialog.isAdded()) {
      premiumDialog.dismiss();
    }
    // Any open instance was dismissed above, so only one premium dialog is shown at a time.
    premiumDialog = new RestoreDialog();

    Bundle bundle = new Bundle();
    // Tells the dialog whether it runs in restore mode.
    bundle.putBoolean(RestoreDialog.restoreKey, isRestore);
    premiumDialog.setArguments(bundle);

    premiumDialog.show(getChildFragmentManager(), premiumDialog.getTag());
  }

  @Override
  public void openIap() {
    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
      return;
    }
    lastClickTime = SystemClock.elapsedRealtime();
    Bundle bundle = new Bundle();
    bundle.putString("iap_source", "profile");
    logEventWithBundle("iap_options_viewed", bundle);

    // The outcome comes back through onIapResult.
    Intent intent = IAPActivity.createIntent(getContext());
    iapLauncher.launch(intent);
  }

  @Override
  public void openMessenger() {
    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
      return;
    }
    lastClickTime = SystemClock.elapsedRealtime();
    logEvent("cc_messenger");
    UpsiWebView.openInBrowser(activity, getResources().getString(R.string.common_url_upsi_messenger));
  }

  @Override
  public void showInfoDialog() {
    // Only the title resource is given. The other two arguments are null.
    AccountNameDialog infoDialog =
        AccountNameDialog.newInstance(R.string.setting_title_alias_info, null, null);

    infoDialog.show(getChildFragmentManager(), infoDialog.getTag());
  }

  @Override
  public void sendEmail() {
    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
      return;
    }
    lastClickTime = SystemClock.elapsedRealtime();
    logEvent("cc_email");

    // If no app handles the mail link, startActivity throws ActivityNotFoundException and a toast
    // is shown instead.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:help@support.example"));
    try {
      startActivity(intent);
    } catch (android.content.ActivityNotFoundException e) {
      FirebaseCrashlytics.getInstance().recordException(e);
      Toast.makeText(getContext(), R.string.common_cant_start_app, Toast.LENGTH_LONG).show();
    }
  }
}
