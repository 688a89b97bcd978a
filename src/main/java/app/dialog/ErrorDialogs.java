/*
 * Builds error alert dialogs with a single OK button, from HTTP-style status codes or from string
 * resources. The create* path returns the shown dialog, and the show* path returns nothing. Both
 * paths resolve a title and a message, then build and show a dialog only while the shared static
 * flag is false. The flag is set after show and cleared only by the OK and cancel handlers. While
 * it is set, every further request is dropped.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;

import fi.pelmeza.R;

public abstract class ErrorDialogs {

  /**
   * Shared by both paths, so a dialog from either one blocks the other until it is confirmed or
   * cancelled.
   */
  private static boolean dialogShowing = false;

  public static AlertDialog createErrorDialog(Context context, int statusCode) {

    // Here only -1 maps to the no-connection message; -2 falls through to the generic branch
    // below.
    if (statusCode == -1) {

      return createDialog(
          context, R.string.errortitle_unexpected, R.string.errormessage_no_connection);
    } else if (statusCode == 503 || statusCode == 502) {

      return createDialog(
          context, R.string.errortitle_unexpected, R.string.errormessage_server_error);
    } else {

      // Generic case: for a code such as 404, the message is errormessage_http formatted with 404
      // under the errortitle_http title.
      String titlePlaceHolder = context.getResources().getString(R.string.errortitle_http);
      String errorMessage =
          context.getResources().getString(R.string.errormessage_http, statusCode);
      return createMessageDialog(context, titlePlaceHolder, errorMessage);
    }
  }

  public static AlertDialog createDialog(
      Context context, Integer titleResourceId, Integer messageResourceId) {

    // A null title resource falls back to errortitle_http; a null message resource leaves the
    // dialog without a message.
    if (titleResourceId == null) {
      titleResourceId = (R.string.errortitle_http);
    }

    String title = context.getResources().getString(titleResourceId);

    String message = null;
    if (messageResourceId != null) {
      message = context.getResources().getString(messageResourceId);
    }

    return createMessageDialog(context, title, message);
  }

  private static AlertDialog createMessageDialog(Context context, String title, String message) {
    Builder builder = new Builder(context);

    // A null title falls back to errortitle_unexpected so the dialog always has a heading.
    if (title == null) {
      title = context.getResources().getString(R.string.errortitle_unexpected);
    }

    builder.setTitle(title).setPositiveButton(R.string.all_ok, (d, ok) -> onCreateDialogOk(d, ok));

    if (message != null) {
      builder.setMessage(message);
    }
    builder.setOnCancelListener(cancel -> onCreateDialogCancel(cancel));

    // If a dialog is already up, nothing is shown and null is returned, so callers must handle
    // null.
    if (!dialogShowing) {
      AlertDialog dialog = builder.create();
      // Outside touches do not close this dialog, so only OK or a back-press cancel can close it,
      // and both reset the flag.
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
      // AlertDialog creates its buttons during show(), so the colour can only be applied after
      // that call.
      dialog
          .getButton(DialogInterface.BUTTON_POSITIVE)
          .setTextColor(context.getResources().getColor(R.color.colorAccent));
      dialogShowing = true;
      return dialog;
    } else {
      return null;
    }
  }

  private static void onCreateDialogOk(DialogInterface dialog, int ok) {
    dialog.dismiss();
    // Cleared after dismiss so the next error request can show a dialog.
    dialogShowing = false;
  }

  private static void onCreateDialogCancel(DialogInterface dialog) {
    dialogShowing = false;
  }

  public static void showError(Context context, int statusCode) {

    // Both -1 and -2 map to the no-connection message here.
    if (statusCode == -1 || statusCode == -2) {
      showDialog(
          context, R.string.errortitle_unexpected, R.string.errormessage_no_connection);
    } else if (statusCode == 503 || statusCode == 502) {

      showDialog(
          context, R.string.errortitle_unexpected, R.string.errormessage_server_error);
    } else {

      String titlePlaceHolder = context.getResources().getString(R.string.errortitle_http);
      String errorMessage =
          context.getResources().getString(R.string.errormessage_http, statusCode);
      showMessageDialog(context, titlePlaceHolder, errorMessage);
    }
  }

  public static void showDialog(
      Context context, Integer titleResourceId, Integer messageResourceId) {

    if (titleResourceId == null) {
      titleResourceId = (R.string.errortitle_http);
    }

    String title = context.getResources().getString(titleResourceId);

    String message = null;
    if (messageResourceId != null) {
      message = context.getResources().getString(messageResourceId);
    }

    showMessageDialog(context, title, message);
  }

  /**
   * Outside touches keep their default here, and a cancel from one still resets the flag through
   * the cancel listener.
   */
  public static void showMessageDialog(Context context, String title, String message) {
    Builder builder = new Builder(context);

    if (title == null) {
      title = context.getResources().getString(R.string.errortitle_unexpected);
    }

    builder.setMessage(message).setTitle(title)
    .setPositiveButton(R.string.all_ok, (d, ok) -> onMessageDialogOk(d, ok));

    if (message != null) {
      builder.setMessage(message);
    }

    builder.setOnCancelListener(cancel -> onMessageDialogCancel(cancel));

    // A request made while a dialog is showing is dropped silently.
    if (!dialogShowing) {
      AlertDialog dialog = builder.create();
      dialog.show();
      dialog
          .getButton(DialogInterface.BUTTON_POSITIVE)
          .setTextColor(context.getResources().getColor(R.color.colorAccent));
      dialogShowing = true;
    }
  }

  private static void onMessageDialogOk(DialogInterface dialog, int ok) {
    dialog.dismiss();
    dialogShowing = false;
  }

  private static void onMessageDialogCancel(DialogInterface dialog) {
    dialogShowing = false;
  }
}
