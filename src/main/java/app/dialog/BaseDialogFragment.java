/*
 * Base class for alert-style dialog fragments that holds the host activity while attached, plus
 * builder and dialog fields for subclasses.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
	
	protected static Integer dialogTheme;
	protected static int dialogCount;
  protected Activity activity;
  protected AlertDialog.Builder dialogBuilder;
  protected AlertDialog dialog;

  public void setButtonEnabled(
      AlertDialog dialog, int button, Integer colorId, boolean enabled) {
    dialog.getButton(button).setEnabled(enabled);
    // A null colorId only toggles enabled state and leaves the button's text colour as it was.
    if (colorId != null) {
      dialog.getButton(button).setTextColor(getContext().getResources().getColor(colorId));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    activity = (Activity) context;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    activity = null;
  }
}
