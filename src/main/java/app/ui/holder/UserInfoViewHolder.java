/*
 * Binds a header row with an action button and a hint, both shown or hidden together. A tap,
 * debounced to one second, opens UserInfoActivity for the local user's own record and waits for
 * its result. If that record cannot be found, the exception is reported to Crashlytics and a toast
 * is shown.
 */
package app.ui.holder;

import app.course.UserRepository;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.R;
import fi.pelmeza.UserInfoActivity;
import fi.pelmeza.data.WrapperDataNotFoundException;

public class UserInfoViewHolder extends BaseHeaderHolder {

    private final Context context;

    private final Button actionButton;

    private final TextView hintView;

    /**
     * Elapsed-realtime timestamp of the last accepted tap, used for a one-second debounce.
     */
    private long lastClickTime = 0;

    public UserInfoViewHolder(View itemView, Context context){
        super(itemView);
        this.context = context;
        this.actionButton = itemView.findViewById(R.id.info_action_button);
        this.hintView = itemView.findViewById(R.id.user_help_text);
    }

    private Context getContext(){
        return context;
    }

    private void onActionClicked(View v){
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        UserRepository userRepo = new UserRepository(getContext());
        try{
            // getSelfUserBox throws WrapperDataNotFoundException when there is no own record, and
            // the catch below handles that. The context must be an Activity, and the result
            // returns under request code 27001.
            Intent intent = new Intent(UserInfoActivity.createIntentForUserBox(getContext(), userRepo.getSelfUserBox().getId(), null));
            ((Activity) getContext()).startActivityForResult(intent, 27001);
        } catch(WrapperDataNotFoundException ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
            Toast.makeText(getContext(), R.string.user_id_missing, Toast.LENGTH_LONG).show();
        }
    }

    public void bind(boolean showInfo){
        if(showInfo){
            actionButton.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
        }

        // The listener is attached even when the button is hidden. A GONE view cannot be tapped,
        // so it only acts while the row is shown.
        actionButton.setOnClickListener(v -> onActionClicked(v));
    }

}
