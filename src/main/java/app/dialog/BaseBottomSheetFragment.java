/*
 * Base class for bottom-sheet dialogs that keeps the host activity, the application's analytics
 * instance and an access flag. On attach it fills all three from the UpsiApplication and its data
 * repository, and on detach it clears them. Subclasses log events through two helpers, which
 * reload analytics if it is null. Those helpers read the activity, so they must be called between
 * onAttach and onDetach. Subclasses can register the shared callback so the fragment is dismissed
 * when the sheet is swiped away.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import fi.pelmeza.UpsiApplication;

public class BaseBottomSheetFragment extends BottomSheetDialogFragment {

  protected View contentView;
  protected BottomSheetDialog dialog;
  protected Activity activity;
  protected FirebaseAnalytics analytics;
  protected boolean userHasAccess;

  /**
   * Subclasses attach this to the sheet's behavior; it ignores slide progress and reacts only to
   * the hidden state.
   */
  protected BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
      new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {

          if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            // Dismissing here removes the fragment once the sheet is dragged fully hidden, instead
            // of leaving an invisible dialog attached.
            dismiss();
          }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {}
      };

  protected void logEventWithParam(String event, String key, String value) {
    if (analytics == null) {
      analytics = ((UpsiApplication) activity.getApplication()).getAnalytics();
    }
    Bundle params = new Bundle();
    // Both key and value must be non-null to add the parameter; for example,
    // logEventWithParam("open", null, "x") logs "open" with an empty bundle.
    if (key != null && value != null) {
      params.putString(key, value);
    }

    analytics.logEvent(event, params);
  }

  protected void logEvent(String event) {
    if (analytics == null) {
      analytics = ((UpsiApplication) activity.getApplication()).getAnalytics();
    }
    analytics.logEvent(event, null);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both casts can throw, the context to Activity and its application to UpsiApplication; either
    // failure is rethrown as a ClassCastException that includes the context.
    try {
      activity = (Activity) context;
      UpsiApplication application = (UpsiApplication) activity.getApplication();
      analytics = application.getAnalytics();
      userHasAccess = application.getDataRepository().hasAnyAccess();
    } catch (ClassCastException e) {
      throw new ClassCastException(context + " must implement UpsiBottomSheet.");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    activity = null;
    analytics = null;
    // Resetting to false means a reattached fragment reads access afresh in onAttach rather than
    // reusing a stale value.
    userHasAccess = false;
  }
}
