/*
 * Lets the user enter an account activation token, or take one from the last segment of an opening
 * URI, and passes it to AccountWorker, then waits for the result broadcast. combineMode is set
 * once at creation from whether UserSession already holds a user ID. It selects which analytics
 * event names are sent and, on success, whether old session data and the Firebase sign-in are
 * cleared first. resultReceiver is registered in onStart and unregistered in onStop. Code 200
 * starts the data-loading workers and returns to MainActivity; any other code restores the form
 * view and builds an error dialog.
 */
package fi.pelmeza;

import app.dialog.ErrorDialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.service.AccountWorker;
import fi.pelmeza.service.CourseDownloadWorker;
import fi.pelmeza.service.InAppPurchaseWorker;
import fi.pelmeza.service.StatisticsWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import app.prefs.UserSession;

public class AccountRestoreActivity extends BaseFirebaseActivity {
	
    /**
     * Key used both for the Intent extra naming the calling activity and for the saved-state
     * bundle; its value is the simple class name followed by ".EXTRA_ACTIVITY".
     */
    public static final String EXTRA_ACTIVITY = AccountRestoreActivity.class.getSimpleName() +
                                                 ".EXTRA_ACTIVITY";
	/**
	 * Matches only the activation-result action broadcast for AccountWorker requests.
	 */
	private final IntentFilter activationFilter = new IntentFilter(AccountWorker.REQUEST_ACTIVATE_ACCOUNT);
    /**
     * dialog holds the leave confirmation and errorDialog the latest result error; onPause
     * dismisses whichever is showing.
     */
    private AlertDialog dialog, errorDialog;
    private EditText tokenInput;
    /**
     * True when a user ID already existed as the screen opened, so activation combines with an
     * existing account rather than starting fresh.
     */
    private boolean combineMode;
    /**
     * Tag of the opening activity, compared with RestoreSessionActivity.TAG when the user confirms
     * leaving; null when no extra or saved value exists.
     */
    private String sourceActivity;
	
	
	
	//<editor-fold desc="******** ACTIVITY LIFECYCLE **********************************************************">
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		UpsiApplication app = (UpsiApplication) getApplicationContext();
		
		// Without a loaded ObjectBox store the screen cannot run, so the failure is recorded to
		// Crashlytics and the activity finishes before any layout is set.
		if (app.getBoxStore() == null) {
			Exception ex = new Exception(getClass().getSimpleName() + " Failed to load " +
			                             "ObjectBox");
			FirebaseCrashlytics.getInstance().recordException(ex);
			finish();
			
		} else { // initialize activity
			
			setContentView(R.layout.activity_restore_account);
            
            // Computed once per creation; later session changes do not update it.
            combineMode = UserSession.getInstance(this).getUserId() != null;
			
			Uri data = getIntent().getData();
			
			// check if accessed by uri
			if(data != null && data.getLastPathSegment() != null) {
				// pass auth activation code immediately
				activateToken(data.getLastPathSegment());
				sendFirebaseAnalyticOnlyEvent("launched_link");
			}
			
			// try restore saved state
            if(savedInstanceState != null) {
	            sourceActivity = savedInstanceState.getString(EXTRA_ACTIVITY);
            } else {
				if (getIntent().getExtras() != null) {
					sourceActivity = getIntent().getExtras().getString(EXTRA_ACTIVITY);
				}
            }
			
			tokenInput = findViewById(R.id.tokenInputView);
			tokenInput.clearFocus();
            
            if (combineMode) {
	            sendFirebaseAnalyticOnlyEvent("account_combine_started");
            } else {
	            sendFirebaseAnalyticOnlyEvent("account_activation_started");
            }
			// add button listener
			findViewById(R.id.restoreBtn).setOnClickListener(this::onSubmitClicked);
			
			// add IME key listener
			tokenInput.setOnEditorActionListener(this::onEditorAction);
		}
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
        
        if (errorDialog != null && errorDialog.isShowing()) {
	        errorDialog.dismiss();
        }
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
        
        super.onSaveInstanceState(outState);
        
        // save the calling activity
        outState.putString(EXTRA_ACTIVITY, sourceActivity);
    }
	
    /**
     * Back does not leave directly: it builds a confirmation whose positive button calls
     * onLeaveDialogConfirmed, while cancel just closes it.
     */
    @Override
    public void onBackPressed() {
		
		// let's see if user wants to quit
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		// inflate requested layout
		View layout = getLayoutInflater().inflate(R.layout.dialog_confirm_leave, null);
		builder.setView(layout);
		builder.setNegativeButton(R.string.label_cancel, null);
		builder.setPositiveButton(R.string.label_back, this::onLeaveDialogConfirmed);
		// create dialog
		dialog = builder.create();
		
		// show dialog if activity hasn't died
		if(!isFinishing()) {
			dialog.show();
		}
    }
    //</editor-fold>

    /**
     * Read text from input and validate length
     * then try to activate account with token.
     */
    private void submitToken() {
        // Surrounding whitespace is removed before checking, so "  ab  " counts as two characters.
        String token = tokenInput.getEditableText().toString().trim();
        if (token.isEmpty()) {
            tokenInput.setError(getString(R.string.empty_field_error));
            tokenInput.requestFocus();
        } else if (token.length() < 5) {
            tokenInput.setError(getString(R.string.label_invalid_value));
            tokenInput.requestFocus();
        } else {
	
	        // if showing input keyboard
	        if (getCurrentFocus() != null) {
		
		        // hide it
		        InputMethodManager hidekeysInput =
				        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        hidekeysInput.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	        }
            activateToken(token);
        }
    }
	
	@Override
	public void onStart() {
		
		super.onStart();
		// Paired with unregisterReceiver in onStop, so activation results are handled here only
		// while the activity is started.
		registerReceiver(resultReceiver, activationFilter);
    }
	
	/**
	 * Accepts an action ID equal to the restore button's view ID or the IME Next action; returning
	 * true consumes the event, false leaves other actions to the system.
	 */
	private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		if (actionId == R.id.restoreBtn || actionId == EditorInfo.IME_ACTION_NEXT) {
			submitToken();
			return true;
		}
		return false;
	}
	
	@Override
	public void onStop() {
		
		super.onStop();
		unregisterReceiver(resultReceiver);
	}
	
	private void activateToken(String token) {
		
		// Switches to the loading child before the worker request; only a non-200 result switches
		// back.
		setLoading(true);
		AccountWorker.activateAccount(this, token);
	}
	
	/**
	 * Switches only when the current child differs from the requested state, so repeated calls are
	 * no-ops: show=true on child 0 moves to child 1, a second show=true does nothing.
	 */
	private void setLoading(boolean show) {
		
		ViewSwitcher viewSwitcher = findViewById(R.id.viewSwitcher);
		if (viewSwitcher.getCurrentView().equals(viewSwitcher.getChildAt(0)) && show) {
			viewSwitcher.showNext();
		} else if (viewSwitcher.getCurrentView().equals(viewSwitcher.getChildAt(1)) && !show) {
			viewSwitcher.showPrevious();
		}
	}
	
	/**
	 * Maps the result code: 404 invalid, 406 expired, 409 failed, -1 a generic dialog from
	 * ErrorDialogs.createErrorDialog, and every other value, including a missing extra read as 0,
	 * the general activation error.
	 */
	private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			int response =
					intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
			// On success the loading child stays visible, since onActivationSuccess ends by
			// leaving this screen.
			if (response == 200) {
				// we seem to have been successful - try to fetch FirebaseAuth
				onActivationSuccess();
			} else {
				setLoading(false);
				if (response == 404) {
					showInvalidError(context);
				} else if (response == 406) {
					showExpiredError(context);
				} else if (response == 409) {
					showFailedError(context);
				} else if (response == -1) {
					errorDialog = ErrorDialogs.createErrorDialog(context, response);
				} else {
					showActivationError(context, response);
				}
			}
		}
	};
    
    /**
     * Each show*Error helper sends an event name chosen by combineMode and keeps the dialog from
     * ErrorDialogs.createDialog in errorDialog so onPause can dismiss it; this 409 case uses the
     * same event names as showActivationError but a different tip string.
     */
    private void showFailedError(Context context) {
	
        if (combineMode) {
	        sendFirebaseAnalyticOnlyEvent("account_combine_failed");
        } else {
	        sendFirebaseAnalyticOnlyEvent("account_activation_failed");
        }
	    errorDialog = ErrorDialogs.createDialog(context, R.string.app_name,
	                                            R.string.label_use_discord_support_tip);
    }
    
    /**
     * Used for result code 406.
     */
    private void showExpiredError(Context context) {
	    
	    if (combineMode) {
		    sendFirebaseAnalyticOnlyEvent("account_combine_expired");
	    } else {
		    sendFirebaseAnalyticOnlyEvent("account_activation_expired");
	    }
	    errorDialog = ErrorDialogs.createDialog(context, R.string.app_name,
	                                            R.string.error_reason_link_expired);
    }
    
    /**
     * Used for result code 404; shows the same tip string as showFailedError.
     */
    private void showInvalidError(Context context) {
	    
	    if (combineMode) {
		    sendFirebaseAnalyticOnlyEvent("account_combine_invalid");
	    } else {
		    sendFirebaseAnalyticOnlyEvent("account_activation_invalid");
	    }
	    errorDialog = ErrorDialogs.createDialog(context, R.string.app_name,
	                                            R.string.label_use_discord_support_tip);
    }
    
    
    /**
     * Fallback for every code not matched in resultReceiver; result is not used in the dialog or
     * event.
     */
    private void showActivationError(Context context, int result) {
	    
	    if (combineMode) {
		    sendFirebaseAnalyticOnlyEvent("account_combine_failed");
	    } else {
		    sendFirebaseAnalyticOnlyEvent("account_activation_failed");
	    }
	    errorDialog = ErrorDialogs.createDialog(context, R.string.app_name,
	                                            R.string.label_use_support_tip);
    }
	
	/**
	 * In combine mode the course map download flag, metadata update and user stats are cleared
	 * first; Firebase is signed out and authenticated again only if a user is currently signed in,
	 * otherwise no new authentication request is made here.
	 */
	private void onActivationSuccess() {
		
		if (combineMode) {
			// reset user session data
			UserSession userSession = UserSession.getInstance(AccountRestoreActivity.this);
			userSession.setCourseMapDownload(false);
			userSession.setMetadataUpdated(null);
			userSession.setUserStats(null);
			// sign out before reauthenticate - remove old account credentials
			FirebaseAuth firebaseAuth = ((UpsiApplication) getApplicationContext()).getFirebaseAuth();
			if (firebaseAuth.getCurrentUser() != null) {
				firebaseAuth.signOut();
				AccountWorker.getFirebaseAuth(this);
			}
			sendFirebaseAnalyticOnlyEvent("account_combine_complete");
		} else {
			// try to authenticate with FirebaseAuth
			AccountWorker.getFirebaseAuth(this);
			sendFirebaseAnalyticOnlyEvent("account_activation_complete");
		}
		
		// start services to load user data
		InAppPurchaseWorker.getProducts(this);
		InAppPurchaseWorker.getPurchases(this);
		StatisticsWorker.getStatistics(this);
		CourseDownloadWorker.startCourseDownloadWork(this);
		
		returnToMain();
	}
	
	/**
	 * NEW_TASK with CLEAR_TASK empties the task so MainActivity becomes its root, and finish()
	 * also ends this activity.
	 */
	private void returnToMain() {
        // returning to main
        Intent i = new Intent(this, MainActivity.class);
        // don't stack activities, we finish() as well
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }
    
    //<editor-fold desc="******** HANDLERS FOR BUTTON CLICK EVENTS ************************************">
	
	private void onSubmitClicked(View view) {
		
        submitToken();
    }
    
    /**
     * When RestoreSessionActivity opened this screen, finishing returns to it; any other or
     * unknown opener leads to a fresh MainActivity task.
     */
    private void onLeaveDialogConfirmed(DialogInterface dialog, int which) {
	    
	    // if came from the restore session page
	    if (sourceActivity != null && sourceActivity.equals(RestoreSessionActivity.TAG)) {
		    // return to restore page
		    finish();
	    } else {
		    // return to main page
		    returnToMain();
	    }
    }
    //</editor-fold>
}
