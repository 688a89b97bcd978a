/*
 * Header row that prompts an app update and opens the app's store listing when its link is tapped.
 * The constructor fetches the analytics instance from the application through the Activity
 * context. openStore debounces taps, logs an event, then tries the store app before falling back
 * to the store's web page.
 */
package app.ui.holder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.pojo.SystemMessage;

public class UpdateAppViewHolder extends BaseHeaderHolder {

    private final Context context;
    private final TextView linkView;

    private final FirebaseAnalytics analytics;

    private long lastClickTime = 0;

    public UpdateAppViewHolder(View view, Context context) {
        super(view);
        this.context = context;
        this.linkView = view.findViewById(R.id.updateAppLink);
        // The context must be an Activity whose application is the app's own Application subclass,
        // or these casts throw.
        analytics = ((UpsiApplication) ((Activity) getContext()).getApplication()).getAnalytics();
    }

    private Context getContext() {
        return context;
    }

    public void bind(SystemMessage systemMessage) {

        linkView.setOnClickListener(v -> openStore(v));
    }

    private void openStore(View v) {

        // Multiple click handler
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        // Log event
        analytics.logEvent("update_app_opened", null);

        Uri mUri = Uri.parse("market://details?id=fi.pelmeza");
        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
        // NO_HISTORY keeps the store activity out of the back stack once the user leaves it.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            getContext().startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app handles the market scheme, so the https store page is
            // opened instead, for example in a browser.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=fi.pelmeza")));
        }
    }
}
