/*
 * Receives Firebase Cloud Messaging pushes and hands each data-only message to the first
 * NotificationProcessor in a fixed list whose matches accepts its data map. Messages from topics,
 * with no sender or with no matching processor are dismissed and reported to Crashlytics. Any
 * exception while matching or processing is caught and reported, so it does not leave the service.
 * On a new token, registration is queued only when a session id is present.
 */
package fi.pelmeza.service;

import android.util.Log;

import app.prefs.UserSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fi.pelmeza.service.processor.CourseNotificationProcessor;
import fi.pelmeza.service.processor.FriendRequestNotificationProcessor;
import fi.pelmeza.service.processor.GameNotificationProcessor;
import fi.pelmeza.service.processor.GamePlanNotificationProcessor;
import fi.pelmeza.service.processor.MessageNotificationProcessor;
import fi.pelmeza.service.processor.NotificationProcessor;

import java.util.Map;

public class NotificationListenerService extends FirebaseMessagingService {
    /**
     * Order matters: the loop stops at the first processor whose matches returns true, so an
     * earlier entry wins over later ones that would also match.
     */
    private NotificationProcessor[] processors = new NotificationProcessor[] {
            new GameNotificationProcessor(),
            new MessageNotificationProcessor(),
            new FriendRequestNotificationProcessor(),
            new GamePlanNotificationProcessor(),
            new CourseNotificationProcessor()
    };

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages for which getNotification() returns non-null are dropped without logging.
        if (remoteMessage.getNotification() == null) {
            String from = remoteMessage.getFrom();
            Map<String, String> dataelements = remoteMessage.getData();

            try {
                // Topic messages and messages with a null sender skip all processors.
                if (from != null && !from.startsWith("/topics/")) {
                    NotificationProcessor processor = null;
                    for (NotificationProcessor notificationProcessor : processors) {
                        if (notificationProcessor.matches(dataelements)) {
                            processor = notificationProcessor;
                            break;
                        }
                    }
                    if (processor != null) {
                        processor.process(from, dataelements, this);
                    } else {
                        // The category is read only for the log and the report. A missing category
                        // shows as null in the log and as not_set in the report.
                        Log.w(getClass().getName(), "Unsupported notification category " + dataelements.get("category") + " - notification dismissed");
                        Object cat = dataelements.get("category");
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Unsupported notification - unknown"
                                + "category " + (cat != null ? cat.toString() : "not_set")));
                    }
                } else {
                    Log.w(getClass().getName(), "Unsupported notification from " + from + " - notification dismissed");
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Unsupported notification - unknown" + "from"));
                }
            } catch (Exception e) {
                Log.w(getClass().getName(), "Exception while handling notification [" + from + ", " + dataelements + "]", e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        UserSession session = UserSession.getInstance(this);
        // Without a session id the new token is not sent.
        if (session.getSessionId() != null) {
            NotificationRegistrationWorker.createWorker(this, s);
        }
    }
}
