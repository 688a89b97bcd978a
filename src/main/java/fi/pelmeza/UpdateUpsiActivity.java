/*
 * Gates the app behind an update: on create it asks AccountWorker for account data and waits for
 * that worker's broadcast, listening only between onStart and onStop. When a broadcast arrives and
 * the session no longer requires an update and the database store exists, it starts course
 * downloads, opens MainActivity and finishes. Tapping the button, the text or the card opens the
 * app's store listing and closes this screen.
 */
package fi.pelmeza;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import fi.pelmeza.service.AccountWorker;
import fi.pelmeza.service.CourseDownloadWorker;

import io.objectbox.BoxStore;

import app.prefs.UserSession;

public class UpdateUpsiActivity extends BaseProgressActivity {

    private final IntentFilter downloadFilter = new IntentFilter(AccountWorker.REQUEST_DOWNLOAD_USER_DATA);

    private final BroadcastReceiver downloadReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    UserSession userSession = UserSession.getInstance(UpdateUpsiActivity.this);
                    BoxStore boxStore = ((UpsiApplication) getApplicationContext()).getBoxStore();
                    // Both conditions are checked on each broadcast. If an update is still
                    // required or no store exists, the screen stays as it is.
                    if (!userSession.isUpdateRequired() && boxStore!=null) {
                        CourseDownloadWorker.startCourseDownloadWork(UpdateUpsiActivity.this);
                        Intent intentToMainPage = new Intent(UpdateUpsiActivity.this, MainActivity.class);
                        startActivity(intentToMainPage);
                        finish();
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_upsi);
        findViewById(R.id.app_update_button).setOnClickListener(this::onUpdateButtonClick);
        findViewById(R.id.app_update_text).setOnClickListener(this::onUpdateTextClick);
        findViewById(R.id.update_card).setOnClickListener(this::onUpdateCardClick);
        AccountWorker.getAccountData(this);

    }

    private void onUpdateButtonClick(View v) {
        openPlayStore();
    }
    private void onUpdateTextClick(View v) {
        openPlayStore();
    }
    private void onUpdateCardClick(View v) {
        openPlayStore();
    }

    private void openPlayStore() {
        final String appPackageName = getPackageName();
        try {
            // The app-store scheme is tried first, with the web listing as a fallback when no app
            // handles it. The screen finishes in either case.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver(downloadReceiver, downloadFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(downloadReceiver);
    }

}
