/*
 * Runs as a WorkManager job that pulls the course catalogue from the server in pages of 100, saves
 * it locally, then refreshes layout metadata, and announces each outcome through app broadcasts.
 * startCourseDownloadWork enqueues one named unique job whose input flags can ask doWork to wipe
 * the local database first. doWork chooses between a full download and an incremental one using
 * the course-map flag and timestamp kept in UserSession. downloadAllCourses,
 * downloadChangedCourses and downloadLayoutMetadata write those UserSession values only when they
 * finish, so a failed or partial run makes the next run repeat the same request. The settings
 * field must be assigned in doWork before clearDatabase runs.
 */
package fi.pelmeza.service;

import app.common.DateUtils;
import app.common.GameSyncUtil;
import app.course.CourseLayoutRepository;
import app.course.CourseRepository;
import app.course.FairwayRepository;
import app.course.GameRepository;
import app.course.PlayerRepository;
import app.course.RoutePointRepository;
import app.course.ScoreRepository;
import app.notification.NotificationType;
import app.prefs.UserSession;

import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.service.processor.CourseProcessor;
import fi.pelmeza.service.processor.ServerAccessException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;

/**
 * Service for downloading course data from server and storing them in database
 */
public class CourseDownloadWorker extends Worker {

    /**
     * Unique work name used by every start request, so the ExistingWorkPolicy passed in decides
     * what happens to a job already enqueued under it.
     */
    public static String COURSE_DOWNLOAD_WORK_NAME = "course-download";

    /**
     * Action sent with no extras when doWork reaches its outer catch, for example on cancellation
     * between course pages.
     */
    public static String COURSE_WORKER_FAILED_BROADCAST = CourseDownloadWorker.class.getSimpleName() + ".COURSE_WORKER_FAILED_BROADCAST";
    /**
     * Action for the incremental download result; it carries EXTRA_RESULT_SUCCESS, plus
     * EXTRA_RESULT_CODE on failure.
     */
    public static String COURSE_LIST_CHANGED_BROADCAST = CourseDownloadWorker.class.getSimpleName() + ".COURSE_LIST_CHANGED_BROADCAST";
    /**
     * Action for the full download result, with the same extras as the incremental one.
     */
    public static String COURSE_LIST_ALL_BROADCAST = CourseDownloadWorker.class.getSimpleName() + ".COURSE_LIST_ALL_BROADCAST";
    /**
     * Failure code: -2 when the server answered with no list, otherwise the ServerAccessException
     * code.
     */
    public static String EXTRA_RESULT_CODE = CourseDownloadWorker.class.getSimpleName() + ".EXTRA_RESULT_CODE";
    public static String EXTRA_RESULT_SUCCESS = CourseDownloadWorker.class.getSimpleName() + ".EXTRA_RESULT_SUCCESS";
    /**
     * Action for the layout metadata result, with the same success and code extras.
     */
    public static String LAYOUT_METADATA_BROADCAST = CourseDownloadWorker.class.getSimpleName() + ".LAYOUT_METADATA_BROADCAST";

    /**
     * Input key for the clearing request; startCourseDownloadWork always writes both this key and
     * the force key.
     */
    public static String CLEAR_DATABASE_INPUT_DATA_KEY = CourseDownloadWorker.class.getSimpleName() + ".CLEAR_DATABASE";
    public static String FORCE_CLEARING_DATA_KEY = CourseDownloadWorker.class.getSimpleName() + ".FORCE_CLEARING";

    /**
     * Page size for course requests; a page shorter than this is taken as the last one.
     */
    public static final Integer DOWNLOAD_LIMIT = 100;

    /**
     * Assigned at the start of doWork and read by clearDatabase, so clearDatabase depends on that
     * assignment having happened.
     */
    private UserSession settings;

    private final int notificationId = 123123123;
    /**
     * In minutes: metadata is fetched again only when its last update is older than this, and 720
     * minutes is 12 hours.
     */
    private final int metadataMaxAge = 720;

    private final CourseProcessor courseProcessor;
    private final CourseRepository courseSaver;
    private final CourseLayoutRepository layoutSaver;

    /**
     * With existing work if any, keep it
     */
    public static void startCourseDownloadWork(Context context) {
        // KEEP leaves an unfinished job with the same name in place and drops this request, and
        // neither flag asks for clearing.
        startCourseDownloadWork(context, ExistingWorkPolicy.KEEP);
    }

    public static void startCourseDownloadWork(Context context, ExistingWorkPolicy existingWorkPolicy) {
        startCourseDownloadWork(context, existingWorkPolicy, false, false);
    }

    /**
     * If clearDatabase is given as true, clearing the database will be attempted
     * if either the sync is complete or forceClearing is given as true
     */
    public static void startCourseDownloadWork(Context context, ExistingWorkPolicy existingWorkPolicy, boolean clearDatabase, boolean forceClearing) {

        // Both flags are always stored, so the default for the force key in doWork applies only to
        // requests built elsewhere.
        final Data inputData = new Data.Builder().putBoolean(CLEAR_DATABASE_INPUT_DATA_KEY, clearDatabase).putBoolean(FORCE_CLEARING_DATA_KEY, forceClearing).build();

        final OneTimeWorkRequest downloadRequest =
                new OneTimeWorkRequest.Builder(CourseDownloadWorker.class)
                        .setInputData(inputData)
                        .build();

        WorkManager
                .getInstance(context)
                .beginUniqueWork(COURSE_DOWNLOAD_WORK_NAME, existingWorkPolicy, downloadRequest)
                .enqueue();
    }

    /**
     * Creates the processor and the course and layout repositories that the download steps and
     * clearDatabase share for this run.
     */
    public CourseDownloadWorker(@NonNull Context context, @NonNull WorkerParameters params) throws IOException, URISyntaxException {
        super(context, params);
        courseProcessor = new CourseProcessor(context);
        courseSaver = new CourseRepository(context);
        layoutSaver = new CourseLayoutRepository(context);
    }

    /**
     * Builds the notification passed to setForegroundAsync. The application context is cast to
     * UpsiApplication, and the notification uses the id of the SERVICE channel returned by it.
     * Priority 2 is NotificationCompat.PRIORITY_MAX.
     */
    private ForegroundInfo createForegroundInfo() {
        Context context = getApplicationContext();
        UpsiApplication application = (UpsiApplication) context;
        NotificationChannel channel = application.createNotificationChannel(NotificationType.SERVICE);

        Notification notification = new NotificationCompat.Builder(getApplicationContext(), channel.getId())
                .setContentTitle(getApplicationContext().getString(R.string.service_name))
                .setSmallIcon(R.drawable.ic_launcher)
                .setPriority(2)
                .setAutoCancel(true)
                .build();

        return new ForegroundInfo(notificationId, notification);
    }

    /**
     * Logs the failure code and broadcasts it together with a false success flag.
     */
    private void broadcastChangedCoursesFailed(int errorCode) {
        Log.d(getClass().getName(), "Downloaded changed courses failed: " + errorCode);
        Intent intent = new Intent(COURSE_LIST_CHANGED_BROADCAST);
        intent.putExtra(EXTRA_RESULT_CODE, errorCode);
        intent.putExtra(EXTRA_RESULT_SUCCESS, false);
        getApplicationContext().sendBroadcast(intent);
    }

    private void broadcastChangedCoursesSucceeded() {
        Intent intent = new Intent(COURSE_LIST_CHANGED_BROADCAST);
        intent.putExtra(EXTRA_RESULT_SUCCESS, true);
        getApplicationContext().sendBroadcast(intent);
    }

    private void broadcastLayoutMetadataFailed(int errorCode) {
        Log.d(getClass().getName(), "Downloaded course metadata failed: " + errorCode);
        Intent intent = new Intent(LAYOUT_METADATA_BROADCAST);
        intent.putExtra(EXTRA_RESULT_CODE, errorCode);
        intent.putExtra(EXTRA_RESULT_SUCCESS, false);
        getApplicationContext().sendBroadcast(intent);
    }

    private void broadcastLayoutMetadataSucceeded() {
        Intent intent = new Intent(LAYOUT_METADATA_BROADCAST);
        intent.putExtra(EXTRA_RESULT_SUCCESS, true);
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Download all courses
     */
    private boolean downloadAllCourses() throws Exception {
        boolean done = false;
        int page = 1;

        while (!done) {
            List courses = courseProcessor.getCourseList(page, DOWNLOAD_LIMIT);
            if (courses != null) {
                if (!courses.isEmpty()) {
                    courseSaver.saveAll(courses);
                }
                if (courses.size() < DOWNLOAD_LIMIT) {
                    done = true;
                } else {
                    page++;
                }
            } else {
                Log.w(getClass().getName(), "Failed to get all courses page " + page);
                break;
            }

            // Checked after each page is saved, so pages stored before cancellation stay in the
            // database. This plain RuntimeException is not caught by the network handlers in
            // doWork and ends in its outer catch.
            if (isStopped()) {
                throw new RuntimeException("Download was cancelled");
            }
        }

        // Only a complete pass marks the course map as downloaded and sets both timestamps to the
        // same moment.
        if (done) {
            Date now = new Date();
            UserSession settings = UserSession.getInstance(getApplicationContext());
            settings.setCourseMapDownload(true);
            settings.setCourseMapLastUpdated(now);
            settings.setCourseMapLastChecked(now);
        }

        return done;
    }

    /**
     * Downloads courses changed since given time
     */
    private boolean downloadChangedCourses(String changedSince) throws Exception {
        boolean done = false;
        int page = 1;
        boolean savedCourse = false;

        while (!done) {
            List courses = courseProcessor.getChangedCourses(changedSince, page, DOWNLOAD_LIMIT);
            if (courses != null) {
                if (!courses.isEmpty()) {
                    savedCourse = true;
                    courseSaver.saveAll(courses);
                }
                if (courses.size() < DOWNLOAD_LIMIT) {
                    done = true;
                } else {
                    page++;
                }
            } else {
                Log.w(getClass().getName(), "Failed to get changed courses page " + page);
                break;
            }

            if (isStopped()) {
                throw new RuntimeException("Download was cancelled");
            }
        }

        if (done) {
            Date now = new Date();
            UserSession settings = UserSession.getInstance(getApplicationContext());
            // Last-updated moves forward only when at least one course changed, while last-checked
            // records every complete pass. The next incremental request therefore still starts
            // from the last real change.
            if (savedCourse) {
                settings.setCourseMapLastUpdated(now);
            }
            settings.setCourseMapLastChecked(now);
        }

        return done;
    }

    /**
     * Downloads layout metadata changed since given time
     */
    private boolean downloadLayoutMetadata(String changedSince) throws Exception {
        boolean done = false;

        List layouts = courseProcessor.getLayoutMetadata(changedSince);
        if (layouts != null) {
            if (!layouts.isEmpty()) {
                layoutSaver.updateMetadata(layouts);
            }

            done = true;
        }

        if (done) {
            Date now = new Date();
            UserSession settings = UserSession.getInstance(getApplicationContext());
            settings.setMetadataUpdated(now);
        }

        return done;
    }

    /**
     * Clear the whole database
     */
    private void clearDatabase() {
        GameRepository gameSaver = new GameRepository(getApplicationContext());
        RoutePointRepository routePointSaver = new RoutePointRepository(getApplicationContext());
        FairwayRepository fairwaySaver = new FairwayRepository(getApplicationContext());
        ScoreRepository scoreSaver = new ScoreRepository(getApplicationContext());
        PlayerRepository playerSaver = new PlayerRepository(getApplicationContext());

        settings.setCourseMapDownload(false);
        settings.setCourseMapLastUpdated(null);
        settings.setCourseMapLastChecked(null);
        settings.setMetadataUpdated(null);

        scoreSaver.removeAll();
        playerSaver.clearAll();
        gameSaver.clearAllGames();
        routePointSaver.clearAll();
        fairwaySaver.clearFairways();
        layoutSaver.clearAll();
        courseSaver.clearAll();
    }

    @SuppressLint("WrongConstant")
    private void broadcastWorkerFailed() {
        Intent intent = new Intent(COURSE_WORKER_FAILED_BROADCAST);
        getApplicationContext().sendBroadcast(intent);
    }

    private void broadcastAllCoursesFailed(int errorCode) {
        Log.d(getClass().getName(), "Broadcasting downloading all courses failed: " + errorCode);
        Intent intent = new Intent(COURSE_LIST_ALL_BROADCAST);
        intent.putExtra(EXTRA_RESULT_CODE, errorCode);
        intent.putExtra(EXTRA_RESULT_SUCCESS, false);
        getApplicationContext().sendBroadcast(intent);
    }

    private void broadcastAllCoursesSucceeded() {
        Intent intent = new Intent(COURSE_LIST_ALL_BROADCAST);
        intent.putExtra(EXTRA_RESULT_SUCCESS, true);
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Only delegates; cancellation is noticed through the isStopped checks between course pages.
     */
    @Override
    public void onStopped() {
        super.onStopped();
    }

    @NonNull
    @Override
    public Result doWork() {
        // Mark the Worker as important
        setForegroundAsync(createForegroundInfo());

        // Kept in the field so that clearDatabase, called just below, can use it.
        settings = UserSession.getInstance(getApplicationContext());
        boolean allOk = true;
        // Stays true when the metadata step is skipped, so a skipped refresh does not turn the
        // result into failure.
        boolean allok2 = true;

        // True when no course map is marked downloaded but game sync is complete; this triggers a
        // clearing attempt even without the input flag.
        boolean listChangedCourses = !settings.isCourseMapDownload() && GameSyncUtil.isSyncComplete(getApplicationContext());
        Data inputData = getInputData();
        boolean clearDatabase = inputData.getBoolean(CLEAR_DATABASE_INPUT_DATA_KEY, false);
        if (listChangedCourses || clearDatabase) {
            Log.d(getClass().getSimpleName(), "Requested database clearing: " + listChangedCourses + "/" + clearDatabase);
            // If the key is missing, the default is listChangedCourses. In that automatic case
            // syncComplete is already true, so clearing goes ahead anyway.
            boolean forceClearing = inputData.getBoolean(FORCE_CLEARING_DATA_KEY, listChangedCourses);
            boolean syncComplete = GameSyncUtil.isSyncComplete(getApplicationContext());
            // Clearing runs when sync is complete or it is forced. Otherwise the local data stays
            // and the download below runs against it.
            if (syncComplete || forceClearing) {
                Log.d(getClass().getSimpleName(), "Database clearing done as it's safe " + syncComplete + " or forced " + forceClearing);
                clearDatabase();
            } else {
                Log.i(getClass().getSimpleName(), "Database clearing NOT done as it's NOT safe " + syncComplete + " AND NOT forced " + forceClearing);
            }
        }

        // Read after any clearing, so a cleared database yields null here and selects the full
        // download.
        String lastCourseMapUpdate = settings.getCourseMapLastUpdatedString();

        try {
            // A full download runs when the course map was never completed or no last-updated
            // string exists; otherwise only changes since that time are fetched.
            if (!settings.isCourseMapDownload() || lastCourseMapUpdate == null) {
                // download all courses
                try {
                    allOk = downloadAllCourses();
                    if (allOk) {
                        broadcastAllCoursesSucceeded();
                    } else {
                        // -2 marks a page that came back null, as opposed to a thrown exception.
                        broadcastAllCoursesFailed(-2);
                    }
                } catch (ServerAccessException e) {
                    allOk = false;
                    // Failures with the NO_CONNECTION reason are not logged as errors or sent to
                    // Crashlytics; every other reason is.
                    if (e.getReason() != ServerAccessException.ErrorReason.NO_CONNECTION) {
                        Log.e(getClass().getSimpleName(), "Failed to list all courses", e);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    broadcastAllCoursesFailed(e.getCode());
                } catch (UnknownHostException | SocketTimeoutException e) {
                    allOk = false;
                    // DNS and timeout errors are mapped to the code of a NO_CONNECTION
                    // ServerAccessException, so receivers get the same code for every offline
                    // case.
                    broadcastAllCoursesFailed(new ServerAccessException(ServerAccessException.ErrorReason.NO_CONNECTION, -1).getCode());
                }
            } else {
                // download updates
                try {
                    allOk = downloadChangedCourses(lastCourseMapUpdate);
                    if (allOk) {
                        broadcastChangedCoursesSucceeded();
                    } else {
                        broadcastChangedCoursesFailed(-2);
                    }
                } catch (ServerAccessException e) {
                    allOk = false;
                    if (e.getReason() != ServerAccessException.ErrorReason.NO_CONNECTION) {
                        Log.e(getClass().getSimpleName(), "Failed to list changed courses", e);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    broadcastChangedCoursesFailed(e.getCode());
                } catch (UnknownHostException | SocketTimeoutException e) {
                    allOk = false;
                    broadcastChangedCoursesFailed(new ServerAccessException(ServerAccessException.ErrorReason.NO_CONNECTION, -1).getCode());
                }
            }
            // The metadata refresh runs only after the course step succeeded, and only when the
            // session has a full name.
            if (allOk) {
                if (settings.hasFullName()) {
                    Date metadataUpdated = settings.getMetadataUpdated();
                    String metadataUpdatedString = settings.getMetadataUpdatedString();

                    // Example: a last update at 08:00 gives a cutoff of 20:00, so a run at 19:00
                    // skips the fetch and one at 20:01 fetches. A null time always fetches.
                    if (metadataUpdated == null || new Date().after(DateUtils.addMinutes(metadataUpdated, metadataMaxAge))) {
                        try {
                            allok2 = downloadLayoutMetadata(metadataUpdatedString);
                            if (allok2) {
                                broadcastLayoutMetadataSucceeded();
                            } else {
                                broadcastLayoutMetadataFailed(-2);
                            }
                        } catch (ServerAccessException se) {
                            allok2 = false;
                            if (se.getReason() != ServerAccessException.ErrorReason.NO_CONNECTION) {
                                Log.e(getClass().getSimpleName(), "Failed to get course metadata", se);
                                FirebaseCrashlytics.getInstance().recordException(se);
                            }
                            broadcastLayoutMetadataFailed(se.getCode());
                        } catch (UnknownHostException | SocketTimeoutException e) {
                            allok2 = false;
                            broadcastLayoutMetadataFailed(new ServerAccessException(ServerAccessException.ErrorReason.NO_CONNECTION, -1).getCode());
                        }
                    } else {
                        Log.d(getClass().getSimpleName(), "Layout metadata loading skipped, last updated : " + metadataUpdatedString);
                    }
                }
            }

        } catch (Exception e) {
            // Handles anything the step handlers let through, such as the cancellation
            // RuntimeException. In that case only COURSE_WORKER_FAILED_BROADCAST is sent, not a
            // step broadcast.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getSimpleName(), e.toString());
            broadcastWorkerFailed();
            return Result.failure();
        }
        // Success needs the course step to succeed and the metadata step to succeed or be skipped.
        // A failure result ends the work without a retry.
        return allOk && allok2 ? Result.success() : Result.failure();
    }
}
