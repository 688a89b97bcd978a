/*
 * WorkManager job that sends locally stored anonymous users to the server through
 * FriendsProcessor.addAnonymousUser. doWork passes an optional user id to uploadUsers, which
 * fetches just that user when one is given, or every pending anonymous player otherwise. The
 * repository is created lazily and shared with the status callback.
 */
package fi.pelmeza.service.upload;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.service.processor.FriendsProcessor;
import fi.pelmeza.service.processor.callback.UserUploadCallback;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.List;

import app.course.UserRepository;

public class AnonymousUserUploadWorker extends Worker {

  /**
   * Input-data key for a single local user id; when it is missing, getLong yields -1 and all
   * pending anonymous players are sent.
   */
  public static String ANONYMOUS_USER_ID = AnonymousUserUploadWorker.class.getName() + ".ANONYMOUS_USER_ID";
  private UserRepository userStore;

  public AnonymousUserUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
  }

  private void uploadUsers(long anonymousPlayerId) {
    initStore(getApplicationContext());
    List<UserBox> newAnonymousPlayers;
    if (anonymousPlayerId != -1) {
      newAnonymousPlayers = userStore.getNewAnonymousUserById(anonymousPlayerId);
    } else {
      newAnonymousPlayers = userStore.getPendingAnonymousPlayers();
    }
    if (newAnonymousPlayers.size() > 0) {
      for (UserBox user : newAnonymousPlayers) {
        // Stores UPLOADING before the request; the callback replaces it with UPTODATE on HTTP 200
        // or NEW on any other code.
        userStore.updateGStatus(user, "UPLOADING");
        try {
          // A thrown IOException or URISyntaxException is recorded and logged, and the loop moves
          // on to the next user.
          new FriendsProcessor(getApplicationContext()).addAnonymousUser(user, createUploadCallback());
        } catch (IOException | URISyntaxException e) {
          FirebaseCrashlytics.getInstance().recordException(e);
          Log.e(getClass().getName(), "Failed to upload anon user", e);
        }
      }
    }
  }

  private UserUploadCallback createUploadCallback() {
    return (status, user) -> {
      if (status == HttpURLConnection.HTTP_OK) {
        userStore.updateGStatus(user, "UPTODATE");
      } else {
        userStore.updateGStatus(user, "NEW");
      }
    };
  }

  private void initStore(Context context) {
    if (userStore == null) {
      userStore = new UserRepository(context);
    }
  }

  @NonNull
  @Override
  public Result doWork() {
    Data d = getInputData();
    uploadUsers(d.getLong(ANONYMOUS_USER_ID, -1));

    // Returns success whatever the upload results were.
    return Result.success();
  }
}
