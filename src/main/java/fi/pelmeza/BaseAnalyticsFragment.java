/*
 * Lets fragments log analytics events through the app-wide analytics instance, which comes from
 * the host activity's application. onAttach caches the host activity and that instance, and
 * onDetach clears both. If the cache is empty, each logging helper fetches the instance again from
 * the host, so the helpers work only while attached. onStop empties the pending task queue.
 */
package fi.pelmeza;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BaseAnalyticsFragment extends Fragment {
    public Activity hostActivity;
    private FirebaseAnalytics analytics;
    protected View rootView;
    private boolean resumed = false;
    private final Queue pendingTasks = new ConcurrentLinkedQueue();

    protected void logEventWithParam(final String eventName, String paramName, String paramValue) {
        // Refetched after onDetach cleared it, which still needs hostActivity, so a call after
        // detach fails with a NullPointerException.
        if (analytics == null) {
            analytics = ((UpsiApplication) hostActivity.getApplication()).getAnalytics();
        }
        final Bundle bundle = new Bundle();
        // If either the name or the value is null, the event is logged with an empty bundle
        // instead of failing.
        if (paramName != null && paramValue != null) {
            bundle.putString(paramName, paramValue);
        }
        analytics.logEvent(eventName, bundle);
    }


    protected void logEventWithBundle(final String eventName, Bundle bundle) {
        if (analytics == null) {
            analytics = ((UpsiApplication) hostActivity.getApplication()).getAnalytics();
        }
        analytics.logEvent(eventName, bundle);
    }

    protected void logEvent(String eventName) {
        if (analytics == null) {
            analytics = ((UpsiApplication) hostActivity.getApplication()).getAnalytics();
        }
        analytics.logEvent(eventName, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so attaching to any other kind of context throws
        // ClassCastException.
        hostActivity = (Activity) context;
        analytics = ((UpsiApplication) hostActivity.getApplication()).getAnalytics();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
        analytics = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        pendingTasks.clear();
    }
}
