/*
 * Asks for an email address in an AlertDialog and hands it to an EmailCallback, either to set or
 * change the account email or to start an account restore. The static factories pack the texts,
 * the analytics event and its detail bundle into the fragment arguments and attach a callback that
 * calls AccountWorker; onCreateDialog reads those arguments back, builds the view, and keeps the
 * submit button disabled until the trimmed input is a well-formed address that differs from the
 * one in UserSession. Submitting logs the event, if any, then calls the callback with the address
 * and the checkbox state.
 */
package app.dialog;

import app.listener.EmailCallback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.service.AccountWorker;

import app.prefs.UserSession;

public class EmailChangeDialog extends BaseDialogFragment {
    /**
     * Argument keys carry the class name as prefix; the factories write them and onCreateDialog
     * reads them back.
     */
    private static final String RESTORE_KEY = EmailChangeDialog.class.getName() + ".RESTORE";
    private static final String SUBMIT_EVENT_KEY = EmailChangeDialog.class.getName() + ".SUBMIT_EVENT";
    private static final String SUBMIT_EVENT_BUNDLE_KEY = EmailChangeDialog.class.getName() + ".SUBMIT_EVENT_BUNDLE";
    private static final String TITLE_KEY = EmailChangeDialog.class.getName() + ".TITLE";
    private static final String SUBTITLE1_KEY = EmailChangeDialog.class.getName() + ".SUBTITLE1";
    private static final String SUBTITLE2_KEY = EmailChangeDialog.class.getName() + ".SUBTITLE2";
    private static final String POSITIVE_BUTTON_KEY = EmailChangeDialog.class.getName() + ".POSITIVE_BUTTON_NAME";
    private static final String ADDITIONAL_CHECKBOX_TEXT_KEY = EmailChangeDialog.class.getName() + ".ADDITIONAL_CHECKBOX_TEXT";
    private static final String ADDITIONAL_CHECKBOX_DEFAULT_KEY = EmailChangeDialog.class.getName() + ".ADDITIONAL_CHECKBOX_DEFAULT";
    /**
     * Held only in this field, not in the arguments, and set by the factories; with no callback,
     * submitting just logs an error.
     */
    private EmailCallback emailListener;

    /**
     * Uses the email stored in UserSession, so a missing email yields the first-time texts.
     */
    public static EmailChangeDialog newChangeEmailDialog(Context context) {
        return newChangeEmailDialogFor(context, UserSession.getInstance(context).getEmail());
    }

    public static EmailChangeDialog newChangeEmailDialogFor(Context context, String email) {
        EmailChangeDialog dialog = new EmailChangeDialog();

        Bundle bundle = new Bundle();
        bundle.putBoolean(RESTORE_KEY, true);
        // Both branches log the same event name; only the event type in the detail bundle tells a
        // first-time entry from a change.
        if (email == null) {                                                                    //If no email exists, this is a first-time creation
            bundle.putString(SUBMIT_EVENT_KEY, "account_email_changed");                        //Log event
            Bundle eventBundle = new Bundle();                                                  //Event bundle
            eventBundle.putString("prof_ch_eventtype", "initalize");                            //Event type (for details)
            bundle.putBundle(SUBMIT_EVENT_BUNDLE_KEY, eventBundle);                             //Add bundle to change email event bundle key
        } else {
            bundle.putString(SUBMIT_EVENT_KEY, "account_email_changed");                        //Log event
            Bundle eventBundle = new Bundle();                                                  //Event bundle
            eventBundle.putString("prof_ch_eventtype", "change");                               //Event type (for details)
            bundle.putBundle(SUBMIT_EVENT_BUNDLE_KEY, eventBundle);
        }

        // A first entry gets two subtitles; a change gets only the second, with the current email
        // filled into the string.
        if (email == null) {                                                                    //If no email configured
            bundle.putString(TITLE_KEY, context.getString(R.string.enter_email_title));         //Title
            bundle.putString(SUBTITLE1_KEY, context.getString(R.string.enter_account_subtitle));        //Subtitle
            bundle.putString(SUBTITLE2_KEY, context.getString(R.string.enter_email_subtitle));          //Subtitle2
        } else {                                                                                //If email exists
            bundle.putString(TITLE_KEY, context.getString(R.string.change_email_title));         //Title
            bundle.putString(SUBTITLE2_KEY, context.getString(R.string.change_email_subtitle, email));  //Subtitle
        }
        // The callback captures the given context and ignores the checkbox state.
        dialog.setEmailListener(new EmailCallback() {
            @Override
            public void onEmailSet(String email, boolean isChecked) {
                AccountWorker.setAccountEmail(context, email);
            }
        });
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Builds the restore variant: a restore title and button label, no event detail bundle, and a
     * subtitle that names the stored email when UserSession has one.
     */
    public static EmailChangeDialog newRestoreAccountDialog(Context context) {
        EmailChangeDialog dialog = new EmailChangeDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(RESTORE_KEY, false);
        bundle.putString(SUBMIT_EVENT_KEY, "account_restore_started");
        bundle.putString(TITLE_KEY, context.getString(R.string.restore_account_title));
        UserSession userSession = UserSession.getInstance(context);
        if (userSession.getEmail() != null) {
            bundle.putString(SUBTITLE1_KEY, context.getString(R.string.restore_account_subtitle, userSession.getEmail()));
        } else {
            bundle.putString(SUBTITLE1_KEY, context.getString(R.string.restore_account_no_email_subtitle));
        }
        bundle.putString(POSITIVE_BUTTON_KEY, context.getString(R.string.general_restore));
        dialog.setEmailListener(new EmailCallback() {
            @Override
            public void onEmailSet(String email, boolean isChecked) {
                // The restore event is logged here as well as by the submit button, which logs the
                // same event name taken from the arguments.
                AccountWorker.restoreAccount(context, email);
                ((UpsiApplication) context.getApplicationContext()).getAnalytics().logEvent("account_restore_started", null);
            }
        });
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setEmailListener(EmailCallback emailListener) {
        this.emailListener = emailListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Each value may be null: a missing subtitle is hidden below, and a missing submit event
        // means nothing is logged on submit.
        final String submitEvent = getArguments().getString(SUBMIT_EVENT_KEY);                      //Get submit event string
        final Bundle submitEventBundle = getArguments().getBundle(SUBMIT_EVENT_BUNDLE_KEY);    //Get submit event bundle
        String title = getArguments().getString(TITLE_KEY);
        String subtitle1 = getArguments().getString(SUBTITLE1_KEY);
        String subtitle2 = getArguments().getString(SUBTITLE2_KEY);
        // Falls back to the general submit label when no button text was given, as in the change
        // dialog.
        String postiveButtonText = getArguments().getString(POSITIVE_BUTTON_KEY) != null ? getArguments().getString(POSITIVE_BUTTON_KEY) : getString(R.string.general_submit);
        String checkboxText = getArguments().getString(ADDITIONAL_CHECKBOX_TEXT_KEY);
        dialogBuilder = new AlertDialog.Builder(activity);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_fragment_enter_email, null);

        final EditText emailField = view.findViewById(R.id.emailField);
        // Marks the field as an email address for the platform's autofill.
        emailField.setAutofillHints(View.AUTOFILL_HINT_EMAIL_ADDRESS);
        final TextView tv_subtitle1 = view.findViewById(R.id.subtitle1);
        final TextView tv_subtitle2 = view.findViewById(R.id.subtitle2);

        final CheckBox checkBox = view.findViewById(R.id.emailCheckBox);
        // Without a text argument the checkbox is left as the layout defines it; its checked state
        // is still passed to the callback.
        if (checkboxText != null) {
            checkBox.setText(checkboxText);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(getArguments().getBoolean(ADDITIONAL_CHECKBOX_DEFAULT_KEY));
        }

        dialogBuilder.setView(view);
        // A null listener on cancel just lets the dialog close.
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        dialogBuilder.setTitle(title);                                                                         //Set title

        if (subtitle1 != null) {                                                                        //If subtitle 1 not null
            tv_subtitle1.setText(subtitle1);                                                            //Set text for subtitle 1
        } else {                                                                                        //Else
            tv_subtitle1.setVisibility(View.GONE);                                                      //first subtitle gone
        }
        if (subtitle2 != null) {                                                                        //Same for subtitle 2
            tv_subtitle2.setText(subtitle2);
        } else {
            tv_subtitle2.setVisibility(View.GONE);
        }

        // AlertDialog closes itself after this handler runs, so the callback is the only path the
        // address takes.
        dialogBuilder.setPositiveButton(postiveButtonText, new DialogInterface.OnClickListener() {       //Submit button: 'on click'
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Logging happens before the callback and whether or not a callback is set.
                if (submitEvent != null) {                              //If submit event is set
                    ((UpsiApplication) activity.getApplicationContext()).getAnalytics().logEvent(submitEvent, submitEventBundle);    //Log event
                }
                // Trimmed so stray spaces from the keyboard or autofill do not reach the callback.
                String email = emailField.getText().toString().trim();              //Given email as trimmed String
                if (emailListener != null) {                                        //If a listener for the entered email is set
                    emailListener.onEmailSet(email, checkBox.isChecked());          //Pass the given email
                } else {                                                            //If no listener is set
                    Log.e(getClass().getName(), "SetEmailListener not defined");    //Error: set email listener was not defined
                }
            }
        });


        dialog = dialogBuilder.create();                                  //Create the dialog
        // Read once here, but getEmail is called on every text change, so the comparison uses the
        // stored email at that moment.
        final UserSession userSession = UserSession.getInstance(activity);                              //Get user-session singleton
        emailField.addTextChangedListener(new TextWatcher() {                    //Add text changed listener
            @Override
            public void afterTextChanged(Editable s) {                               //After text changed event
                if (s.toString().trim().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +    //Matching proper email address
                        "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")                    //Regex for email pattern
                        && !s.toString().trim().equals(userSession.getEmail())) {               //If toString of Editable has proper email pattern
                    setButtonEnabled(dialog, DialogInterface.BUTTON_POSITIVE,               //and is not yet configured
                            R.color.app, true);                         //Enable positive button
                } else if (s.toString().trim().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +  //Email has proper pattern
                        "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")                        //Regex for email pattern
                        && s.toString().trim().equals(userSession.getEmail())) {                //and is already configured
                    setButtonEnabled(dialog, DialogInterface.BUTTON_POSITIVE,               //Still..
                            R.color.button_primary, false);             //...disable button
                    emailField.setError(getResources().getString(R.string.email_already_set_error));    //Reason: Email is already configured
                } else {                                                                    //If email format is wrong
                    setButtonEnabled(dialog, DialogInterface.BUTTON_POSITIVE,               //Still..
                            R.color.button_primary, false);             //...disable button
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//Disable positive button while text changes
                // Disabling before each edit means submit is only re-enabled if afterTextChanged
                // accepts the new text.
                setButtonEnabled(dialog, DialogInterface.BUTTON_POSITIVE, R.color.button_primary, false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Nothing on text changed
            }
        });
        // AlertDialog creates its buttons when shown, so show must run before setButtonEnabled can
        // reach them; the initial disable covers the empty field, since no text event has fired
        // yet.
        dialog.show();
        setButtonEnabled(dialog, DialogInterface.BUTTON_POSITIVE,                                //Disable positive button...
                R.color.button_primary, false);                                                 //...until email-id is entered
        setButtonEnabled(dialog, DialogInterface.BUTTON_NEGATIVE,                                //cancel button can be used...
                R.color.app, true);                                                             //at any time
        return dialog;
    }
}
