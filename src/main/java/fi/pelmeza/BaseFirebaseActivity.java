/*
 * Gives subclasses a shared analytics handle taken from the application in onCreate, plus two
 * helpers that log a named event. The helpers fetch the handle again if it is still null, so they
 * also work before onCreate has run. The application object must be an UpsiApplication or the cast
 * fails.
 */
package fi.pelmeza;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

// Base class for activities that use firebase analytics events.
public abstract class BaseFirebaseActivity extends Activity  {

    protected FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseAnalytics = ((UpsiApplication) getApplication()).getAnalytics();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void sendFirebaseAnalyticEvent(String event, String key, String value) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = ((UpsiApplication) getApplication()).getAnalytics();
        }
        Bundle bundle = new Bundle();
        // The parameter is added only when both key and value are present; otherwise the event is
        // logged with an empty bundle.
        if (key != null && value != null) {
            bundle.putString(key, value);
        }
        firebaseAnalytics.logEvent(event, bundle);
    }

    protected void sendFirebaseAnalyticOnlyEvent(String event) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = ((UpsiApplication) getApplication()).getAnalytics();
        }
        firebaseAnalytics.logEvent(event, null);
    }
}
