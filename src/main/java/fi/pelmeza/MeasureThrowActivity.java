/*
 * Lets the user measure a throw on a satellite map: mark a start point at the current GPS fix,
 * walk to the landing spot, mark it, and get the distance, which can be saved, deleted or shared
 * as an image. Location fixes arrive as broadcasts from LocationTracker and drive the live line,
 * the live distance and the accuracy indicator. Saving and deleting go through ThrowWorker, whose
 * results come back as broadcasts registered only between onStart and onStop. The shared state is
 * locationToMark (start), locationToMarkLast (landing), throwModel (an existing throw being
 * viewed) and throwSaved, and the measure button steps through them in that order. Marks restored
 * in onCreate are drawn only once the map has loaded, and the instance-state bundle carries marks,
 * ids and the saved flag across recreation.
 */
package fi.pelmeza;

import app.dialog.ErrorDialogs;

import app.common.DateUtils;
import app.common.GeoUtils;
import app.common.ImageLoader;
import app.common.LocationAlerts;
import app.common.LocationTracker;

import app.map.CameraPositionStore;

import app.course.CourseLayoutRepository;

import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import billing.BillingManager;

import app.common.DistanceFormatter;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.dash.ThrowBody;
import fi.pelmeza.data.dash.ThrowModel;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.service.ThrowWorker;
import fi.pelmeza.service.UpsiAbstractWorker;
import fi.pelmeza.ui.component.FramedProfilePicView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * statusView, layoutView, analytics, logEvent and the progress methods used below are not declared
 * here, so they are inherited through BaseProgressActivity.
 */
public class MeasureThrowActivity extends BaseProgressActivity implements OnMapReadyCallback {

    private MapView mapView = null;
    private GoogleMap map = null;
    /**
     * The MapView's own saved state, read back in onCreate and handed to mapView.onCreate; it is
     * null on a first launch.
     */
    private Bundle mapState;

    /**
     * Each key is the class simple name plus a suffix, e.g. "MeasureThrowActivity.THROW_POSITION",
     * and is used in the instance-state bundle.
     */
    private static final String 
            mapBundleKey = MeasureThrowActivity.class.getSimpleName() + ".MAP_BUNDLE",
            throwPositionKey = MeasureThrowActivity.class.getSimpleName() + ".THROW_POSITION",
            landingPositionKey = MeasureThrowActivity.class.getSimpleName() + ".LANDING_POSITION";
    /**
     * Serves both as the extra written by newIntentForThrow and as a state-bundle key; unlike the
     * other keys it has no dot, giving "MeasureThrowActivityTHROW_MODEL".
     */
    public static final String throwModelKey = MeasureThrowActivity.class.getSimpleName() + "THROW_MODEL";
    /**
     * Despite its name, courseNameKey stores the course id as a long, both in intents and in saved
     * state.
     */
    private static final String
            courseNameKey = MeasureThrowActivity.class.getSimpleName() + ".COURSE_NAME",
            fairwayNumberKey = MeasureThrowActivity.class.getSimpleName() + ".FAIRWAY_NUMBER",
            fairwayIdKey = MeasureThrowActivity.class.getSimpleName() + ".FAIRWAY_ID",
            throwSavedKey = MeasureThrowActivity.class.getSimpleName() + ".THROW_SAVED";

    /**
     * Assigned in onCreate from the application; isActive() decides whether the measure button
     * measures live or opens the purchase screen, and it also picks the theme and status texts.
     */
    private BillingManager appState;

    private TextView accuracyText, distanceText, statusText;
    private TextView actionText;
    private ConstraintLayout measureButton, snapshotLayout,
            saveButton, setupLayout, resultLayout;

    private Toolbar toolbar;
    private LocationTracker locationTracker;
    /**
     * These three filters are registered in onStart and unregistered in onStop, so fixes and
     * worker results are only handled while the activity is started.
     */
    private final IntentFilter locationFilter = new IntentFilter(LocationTracker.LOCATION_ACTION),
            addThrowFilter = new IntentFilter(ThrowWorker.ACTION_ADD_THROW_RESULT),
            removeThrowFilter = new IntentFilter(ThrowWorker.ACTION_REMOVE_THROW_RESULT);

    /**
     * Passed to LocationTracker as its update interval in seconds, both in onCreate and when
     * onResume has to recreate the tracker.
     */
    private int locationIntervalSeconds = 10;
    /**
     * locationToMark is the start point, locationToMarkLast the landing point and currentLocation
     * the newest fix. onResume clears currentLocation, so a tap right after resuming waits for a
     * fresh fix.
     */
    private Location locationToMark, locationToMarkLast, currentLocation;
    /**
     * A value of -1 means no course, because onCreate reads both ids with getLong and -1 as the
     * default; saveThrow and updateLocationLabel test for it.
     */
    private Long courseId, fairwayId;
    private Integer fairwayNumber;
    /**
     * A non-null value means an existing throw is shown: the save button becomes delete, the exit
     * prompt is skipped, and resetMeasurement also clears the course context.
     */
    private ThrowModel throwModel;
    /**
     * Holds whichever confirmation dialog was created last, so onPause can dismiss it if it is
     * still showing.
     */
    private AlertDialog dialog = null;

    /**
     * Set to true only when the add-throw broadcast reports 200. It is saved in instance state so
     * a recreated screen keeps the save button disabled and the OK result.
     */
    private boolean throwSaved = false;
    /**
     * locationLabel is derived by updateLocationLabel. routeColor is white for the satellite map
     * and black for terrain, and selectMapType switches it.
     */
    private String
            throwDescription,
            locationLabel,
            routeColor = "#FFFFFF";

    private int routeWidth = 15;
    private PolylineOptions routeOptions;
    private ImageView snapshotView, shareButton;

    /**
     * The camera jumps to the user only on the first fix after creation; later fixes leave it
     * alone unless a live measurement is running.
     */
    private boolean firstFix = true;

    /**
     * All three click handlers share this timestamp, so an accepted tap on any of them blocks taps
     * on the others for 1000 ms.
     */
    private long lastClickTime = 0;
    /**
     * Bound to the main looper; used to delay sharing after a map snapshot.
     */
    private final Handler mainHandler  = new Handler(Looper.getMainLooper());

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private final ActivityResultLauncher<Intent> iapLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onIapResult);

    /**
     * Starts a measurement at the given fix. Because locationToMarkLast is still null, each later
     * fix in locationReceiver redraws the live line from this point.
     */
    private void startThrowMeasuring(Location location) {
        locationToMark = location;
        markStartPoint(location);
        logEvent("throw_measuring_started");
    }

    /**
     * Ends the measurement. Once locationToMarkLast is set, locationReceiver stops redrawing the
     * live line, and showSavedThrow draws the final result.
     */
    private void endThrowMeasuring(Location location) {
        locationToMarkLast = location;
        showSavedThrow(location);
        logEvent("throw_measuring_ended");
    }

    /**
     * Asks before deleting the throw in throwModel; only the positive button deletes anything.
     */
    private void showDeleteConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_throw_dialog_title);
        builder.setMessage(R.string.delete_throw_dialog_message);

        builder.setNegativeButton(R.string.cancel, (di, i) -> dismissDialog(di, i));

        builder.setPositiveButton(R.string.general_discard, (di, i) -> deleteThrow(di, i));

        dialog = builder.create();
        dialog.show();
        // getButton only returns the buttons after show(), so the colours are applied after the
        // dialog is displayed.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.colorPlainButton));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.colorPlainButton));
    }

    private void hideShareButton() {
        shareButton.setVisibility(View.GONE);
    }

    private static void dismissDialog(DialogInterface di, int i) {
        di.dismiss();
    }

    /**
     * Sends the delete request and shows progress. removeThrowReceiver hides the progress and
     * finishes the screen on a 204, or shows an error for any other code.
     */
    private void deleteThrow(DialogInterface di, int i) {
        logEvent("throw_measurement_deleted");
        ThrowWorker.removeThrow(this, throwModel.getId());
        showProgressAsync(true);
    }

    /**
     * Acts only on RESULT_OK while appState reports active. It then restarts the activity with the
     * same intent, so the original extras (throw or fairway) are kept, and without a transition
     * animation.
     */
    private void onIapResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (appState.isActive()) { // Only when premium is active
                statusText.setText(R.string.measure_status_dynamic);
                distanceText.setText(R.string.fairway_measure_dynamic);
                // Restart activity to reload data
                Intent intent = getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                startActivity(intent);
            }
        }
    }

    /**
     * Cancel handler for the discard dialog; it closes the dialog and leaves the measurement as it
     * is.
     */
    private static void dismissDiscardDialog(DialogInterface di, int i) {
        di.dismiss();
    }

    /**
     * Positive button of the discard dialog: throws away the unsaved measurement.
     */
    private void confirmDiscardThrow(DialogInterface di, int i) {
        resetMeasurement();
    }

    /**
     * Steps through the measurement when appState is active: the first accepted tap marks the
     * start, the second marks the landing, and the third resets, asking first if an unsaved result
     * would be lost. Example: start is null → startThrowMeasuring(currentLocation); start set and
     * landing null → endThrowMeasuring; both set → reset.
     */
    private void onMeasureButtonClick(View v) {
        // Taps less than 1000 ms after the last accepted tap are ignored; e.g. a second tap 400 ms
        // later does nothing, and lastClickTime is only updated for taps that get through.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        if (appState.isActive()) {
            // With no fix yet the tap only restarts the tracker and marks nothing; the user has to
            // tap again once a location has arrived.
            if (locationToMark == null) {
                // no start marker (measure start) -> show marker
                if (currentLocation != null) {
                    startThrowMeasuring(currentLocation);
                } else {
                    locationTracker.start2();
                }
            } else if (locationToMarkLast == null) {
                if (currentLocation != null) {
                    endThrowMeasuring(currentLocation);
                } else {
                    locationTracker.start2();
                }
            } else {
                // The discard prompt appears only for a new, unsaved result (save visible and
                // enabled, no throwModel). After a successful save the button is disabled, so the
                // reset happens without asking.
                if (saveButton.getVisibility() == View.VISIBLE && saveButton.isEnabled() &&
                        throwModel == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.discard_throw_dialog_title);
                    builder.setMessage(R.string.discard_throw_dialog_message);

                    builder.setNegativeButton(R.string.cancel, (di, i) -> dismissDiscardDialog(di, i));

                    builder.setPositiveButton(R.string.general_discard, (di, i) -> confirmDiscardThrow(di, i));

                    dialog = builder.create();
                    dialog.show();
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(getResources().getColor(R.color.colorPlainButton));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(getResources().getColor(R.color.colorPlainButton));
                } else {
                    resetMeasurement();
                }
            }
        } else { // Show IAP
            // When not active, viewing an existing throw resets to a blank measurement; otherwise
            // the purchase screen opens and its result goes to onIapResult.
            if (throwModel != null) {
                resetMeasurement();
            } else {
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("iap_source", "measurethrow");
                analytics.logEvent("iap_options_viewed", analyticsBundle);
                Intent intent = IAPActivity.createIntent(this);
                iapLauncher.launch(intent);
            }
        }
    }

    /**
     * Shares the 1000 ms tap guard. The same button deletes when an existing throw is shown and
     * saves a new measurement otherwise.
     */
    private void onSaveButtonClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        // Delete
        if (throwModel != null) {
            showDeleteConfirmDialog();
        } else {
            saveThrow();
        }
    }

    /**
     * Runs once the map has loaded, and draws marks that were set before the map was ready, either
     * restored from saved state or filled in by loadThrow in onCreate.
     */
    private void onMapLoaded() {
        if (locationToMark != null) {
            markStartPoint(locationToMark);
        }

        if (locationToMarkLast != null) {
            showSavedThrow(locationToMarkLast);
        }
    }

    /**
     * Cancel handler for the exit dialog; it closes the dialog and stays on the screen.
     */
    private static void dismissExitDialog(DialogInterface di, int i) {
        di.dismiss();
    }

    /**
     * Leaving from the exit dialog drops the unsaved measurement before finishing.
     */
    private void confirmExitThrow(DialogInterface di, int i) {
        resetMeasurement();
        finish();
    }

    private void onShareClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        sharePicture();
    }

    /**
     * Sends the toolbar back arrow through onBackPressed, so it gets the same exit confirmation.
     */
    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Shares snapshotLayout, the result card overlay, rather than the live map. The view is drawn
     * to a bitmap and JPEG-compressed at quality 70. It is written to a "tmp_<millis>.jpg" file in
     * the app's external files dir and exposed through a FileProvider URI with authority
     * packageName + ".provider". A null capture or an IOException ends without sharing; the
     * exception is logged and reported to Crashlytics.
     */
    private void sharePicture() {
        // Get a bitmap of the layout and share that instead of the map view
        Bitmap viewCapture = ImageLoader.captureView(snapshotLayout);

        if (viewCapture != null) {
            // Save captured image to a temp file and share that
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                viewCapture.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
                byte[] byteArray = bytes.toByteArray();

                // Write to the app's external files dir
                File f = new File(getExternalFilesDir(null), "tmp_" + (new Date().getTime()) + ".jpg");
                // Opened with append=false, so a file of the same name is overwritten;
                // try-with-resources closes it even if the write throws.
                try (FileOutputStream fo = new FileOutputStream(f, false)) {
                    fo.write(byteArray);
                }

                // Send intent to share with native dialog
                Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() +
                        ".provider", f);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                // Add data to the intent, the receiving app will decide what to do with it.
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                logEvent("throw_measurement_shared");

                // Share picture and construct menu
                Intent shareChooser = Intent.createChooser(shareIntent, getResources().getString(R.string.share));
                // Each activity that can handle the chooser gets read and write permission on the
                // content URI; without this grant the receiving app could not open the file.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareChooser, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resInfo : resInfoList) {
                    String packageName = resInfo.activityInfo.packageName;
                    grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                startActivity(shareChooser);
            } catch (IOException e) {
                Log.e(getClass().getName(), "Share picture error", e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Wraps sharePicture so the delayed callback always touches views on the UI thread.
     */
    private void sharePictureOnUiThread() {
        runOnUiThread(this::sharePicture);
    }

    /**
     * Receives the bitmap from map.snapshot; a null bitmap ends the chain without sharing. The
     * bitmap is rotated 90 degrees into snapshotView, and sharing waits 500 ms so the ImageView
     * has drawn it before captureView reads snapshotLayout.
     */
    private void onSnapshotTaken(Bitmap bitmap) {
        if (bitmap != null) {
            // Map snapshot is always rotated by 90 degrees
            snapshotView.setImageBitmap(ImageLoader.rotate(bitmap, 90));

            // Share after a short delay
            mainHandler.postDelayed(this::sharePictureOnUiThread, 500);
        }
    }

    /**
     * A throw's description always wins. Otherwise the label is built from the course layout when
     * the course id is valid and a fairway number is known. Example: location "Park" and layout
     * "Park" on fairway 5 gives "Park #5", while layout "Main" gives "Park - Main #5". If neither
     * case applies, the label keeps its previous value, and a null label hides the location texts.
     */
    private void updateLocationLabel() {
        if (throwDescription != null) {
            locationLabel = throwDescription;
        } else if (courseId != null && courseId != -1 && fairwayNumber != null) {
            CourseLayoutRepository courseLayoutRepository = new CourseLayoutRepository(this);
            NewCourseLayoutBox courseLayoutBox = courseLayoutRepository.findById(courseId);
            if (courseLayoutBox.getLocationName().equals(courseLayoutBox.getName())) {
                locationLabel = courseLayoutBox.getLocationName() + " #" + fairwayNumber;
            } else {
                locationLabel = courseLayoutBox.getLocationName() + " - " + courseLayoutBox.getName() + " #" + fairwayNumber;
            }
        }
    }

    /**
     * Rebuilds the start and landing points from the stored coordinates with provider "gps". Only
     * latitude and longitude are set, so these Locations carry no accuracy or bearing. Drawing
     * waits for onMapLoaded.
     */
    private void loadThrow(ThrowModel throwModel) {
        if (throwModel.getDescription() != null) {
            throwDescription = throwModel.getDescription();
            updateLocationLabel();
        }

        locationToMark = new Location("gps");
        locationToMark.setLatitude(throwModel.getStart_lat());
        locationToMark.setLongitude(throwModel.getStart_lng());

        locationToMarkLast = new Location("gps");
        locationToMarkLast.setLatitude(throwModel.getEnd_lat());
        locationToMarkLast.setLongitude(throwModel.getEnd_lng());
    }

    /**
     * Opens an empty measurement with no course, fairway or existing throw.
     */
    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, MeasureThrowActivity.class);
    }

    /**
     * Passes the throw as a Serializable extra under throwModelKey; onCreate reads it back and
     * shows it as a finished result.
     */
    public static Intent newIntentForThrow(Context packageContext, ThrowModel throwModel) {
        Intent intent = new Intent(packageContext, MeasureThrowActivity.class);
        intent.putExtra(throwModelKey, throwModel);
        return intent;
    }

    /**
     * The course id goes under courseNameKey. Values stored as null are read back in onCreate with
     * getLong default -1 and getInt default 0.
     */
    public static Intent newIntentForFairway(Context packageContext, Long courseId, Long fairwayId,
                                             Integer fairwayNumber) {
        Intent intent = new Intent(packageContext, MeasureThrowActivity.class);
        intent.putExtra(courseNameKey, courseId);
        intent.putExtra(fairwayIdKey, fairwayId);
        intent.putExtra(fairwayNumberKey, fairwayNumber);
        return intent;
    }

    /**
     * Returns the screen to a blank setup. Course, fairway and label are cleared only when an
     * existing throw was shown, so a new measurement on a fairway keeps its fairway for the next
     * one. map must already be set. Without fine-location permission it returns after map.clear()
     * and skips the camera move.
     */
    private void resetMeasurement() {
        logEvent("throw_measuring_reset");

        locationToMark = null;
        locationToMarkLast = null;
        throwSaved = false;
        if (throwModel != null) {
            courseId = null;
            fairwayId = null;
            fairwayNumber = null;
            throwModel = null;
            throwDescription = null;
            locationLabel = null;
        }
        // Gestures may have been disabled while showing a result
        map.getUiSettings().setAllGesturesEnabled(true);
        updateStatusForState();
        setupLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        hideShareButton();
        saveButton.setVisibility(View.GONE);
        map.clear();
        // showSavedThrow turns the my-location dot off for new measurements; here it is turned
        // back on, but only if permission is held.
        if (!map.isMyLocationEnabled()) {
            if (ContextCompat.checkSelfPermission(MeasureThrowActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
            } else {
                return;
            }
        }
        if (currentLocation != null) {
            // Move camera to current zoom and position
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()))
                    .zoom(18)
                    .bearing(0)
                    .tilt(0)
                    .build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Does nothing unless both points are set. A course id of -1 is sent as null, and the fairway
     * id is sent only with a valid course. Coordinates are narrowed to float: near 60 degrees
     * latitude a float step is 2^-18 ≈ 3.8e-6 degrees, about 0.4 m.
     */
    private void saveThrow() {
        logEvent("throw_measurement_saved");

        if (locationToMark != null && locationToMarkLast != null) {
            ThrowBody body =
                    new ThrowBody(
                            courseId != null && courseId != -1 ? courseId.intValue() : null,
                            courseId != null && fairwayId != null && courseId != -1 ? fairwayId.intValue() : null,
                            (float) locationToMark.getLatitude(),
                            (float) locationToMark.getLongitude(),
                            (float) locationToMarkLast.getLatitude(),
                            (float) locationToMarkLast.getLongitude()
                    );
            // The worker reports back through addThrowReceiver, which hides the progress shown
            // here.
            ThrowWorker.addThrow(this, body);
            showProgressAsync(true);
        }
    }

    /**
     * Asked when leaving with an unsaved result; "discard" resets and finishes, "cancel" stays.
     */
    private void showExitConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.exit_throw_dialog_title);
        builder.setMessage(R.string.exit_throw_dialog_message);

        builder.setNegativeButton(R.string.cancel, (di, i) -> dismissExitDialog(di, i));
        builder.setPositiveButton(R.string.general_discard, (di, i) -> confirmExitThrow(di, i));

        dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.colorPlainButton));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.colorPlainButton));
    }

    /**
     * Draws the final result from locationToMark to markLocation and fills two sets of views: the
     * on-screen result card and the snapshot overlay used for sharing. For a new measurement it
     * first hides the my-location dot, and without fine-location permission it returns before
     * drawing anything. The card shows the throw owner for an existing throw, while the snapshot
     * always shows the session user.
     */
    private void showSavedThrow(Location markLocation) {
        if (throwModel == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(false);
            } else {
                return;
            }
        }

        UserSession userSession = UserSession.getInstance(this);
        Date date = new Date();
        // An existing throw uses its own date string parsed as an offset date-time; a new
        // measurement uses the current time.
        if (throwModel != null && throwModel.getDate() != null) {
            date = DateUtils.parseOffsetDateTime(throwModel.getDate());
        }

        TextView userNameText = findViewById(R.id.throw_userdata_name_text);
        FramedProfilePicView profilePicFramedView = findViewById(R.id.throw_userdata_image);
        TextView dateText = findViewById(R.id.throw_userdata_date_text);

        if (throwModel != null) {
            userNameText.setText(getString(R.string.result_throw_person,
                    throwModel.getUser().getScreenname(), ""));
            profilePicFramedView.setSingleProfileImage(throwModel.getUser().getPic(),
                    throwModel.getUser().getFrame());
        } else {
            userNameText.setText(getString(R.string.result_throw_person,
                    userSession.getFirstName(), userSession.getLastName()));
            profilePicFramedView.setSingleProfileImage(userSession.getProfilePic(),
                    userSession.getProfileFrame());
        }
        dateText.setText(DateUtils.formatDateTime(this, date));
        TextView distanceResultText = findViewById(R.id.throw_measure_result_distance_text);
        TextView locationNameText = findViewById(R.id.throw_measure_result_location_text);

        TextView userNameTextSnapshot = findViewById(R.id.throw_userdata_name_text_snapshot);
        userNameTextSnapshot.setText(getString(R.string.result_throw_person,
                userSession.getFirstName(), userSession.getLastName()));

        TextView distanceResultTextSnapshot = findViewById(R.id.throw_measure_distance_text_snapshot);

        TextView dateTextSnapshot = findViewById(R.id.throw_userdata_date_text_snapshot);
        dateTextSnapshot.setText(DateUtils.formatDateTime(this, date));

        FramedProfilePicView profilePicFramedViewSnapshot = findViewById(R.id.profile_picture);
        profilePicFramedViewSnapshot.setSingleProfileImage(userSession.getProfilePic(),
                        userSession.getProfileFrame());

        TextView locationNameTextSnapshot = findViewById(R.id.throw_measure_result_location_text_snapshot);

        setupLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        // Without a label, both location lines are hidden rather than left empty.
        if (locationLabel != null) {
            locationNameText.setText(getString(R.string.result_throw_measure_location, locationLabel));
            locationNameTextSnapshot.setText(getString(R.string.result_throw_measure_location,
                    locationLabel));
        } else {
            locationNameText.setVisibility(View.GONE);
            locationNameTextSnapshot.setVisibility(View.GONE);
        }

        // The landing marker icon; its rotation is the bearing from start to landing, so it points
        // along the throw.
        BitmapDescriptor flickIcon = BitmapDescriptorFactory.fromBitmap(ImageLoader.loadDrawable(this,
                R.drawable.ic_flick_map_marker).getBitmap());

        LatLng markPosition = new LatLng(markLocation.getLatitude(), markLocation.getLongitude());
        routeOptions = GeoUtils.buildRoute(
                new LatLng(locationToMark.getLatitude(), locationToMark.getLongitude()),
                markPosition,
                routeWidth,
                routeColor);
        map.addPolyline(routeOptions);

        // Add map marker to map
        MarkerOptions markerOptionsLast = new MarkerOptions()
                .position(markPosition)
                .icon(flickIcon)
                .rotation((float) (GeoUtils.bearing(locationToMark, markLocation)))
                .anchor(0.5f, 0.9f)
                .flat(true);
        map.addMarker(markerOptionsLast);

        statusText.setText(R.string.result_status);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(locationToMark.getLatitude(), locationToMark.getLongitude()));
        builder.include(new LatLng(markLocation.getLatitude(), markLocation.getLongitude()));
        // The padding is 12% of the map height using integer division first. Example: a height of
        // 1850 px gives 18 * 12 = 216 px, and any height under 100 px gives 0.
        int padding = (mapView.getHeight() / 100) * 12; // offset from edges of the map in pixels
        final CameraUpdate camUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);

        // The first 10 ms step fits both points in view. onFinish then zooms out by 0.5, turns the
        // map so the throw direction points up, and locks gestures. If the animation is cancelled,
        // none of that happens and gestures stay enabled.
        map.animateCamera(camUpdate, 10, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                // Zoom out slightly
                CameraPosition camPos = new CameraPosition.Builder()
                        .zoom(map.getCameraPosition().zoom - 0.5f)
                        .target(map.getCameraPosition().target)
                        .bearing((float) GeoUtils.bearing(locationToMark, markLocation))
                        .build();
                map.animateCamera(CameraUpdateFactory.newCameraPosition(camPos));
                map.getUiSettings().setAllGesturesEnabled(false);
            }

            @Override
            public void onCancel() {
            }
        });
        // Results under 0.001 km (1 m) show "-" and no share button; e.g. 0.0008 km would display
        // "-".
        double distanceKm = GeoUtils.distanceBetween(locationToMark, markLocation);
        if (distanceKm >= 0.001) {
            distanceResultText.setText(DistanceFormatter.format(this, distanceKm, DistanceFormatter.DistanceUnit.KILOMETRE));
            distanceResultTextSnapshot.setText(DistanceFormatter.format(this, distanceKm, DistanceFormatter.DistanceUnit.KILOMETRE));
            showShareButton();

            // For an existing throw, the delete button shows only when the throw's user id equals
            // the session user id; otherwise it is hidden.
            if (throwModel != null) {
                if (throwModel.getUser() != null &&
                        throwModel.getUser().getId() != null &&
                        throwModel.getUser().getId().equals(userSession.getUserId())) {
                    saveButton.setVisibility(View.VISIBLE);
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setVisibility(View.GONE);
                }
                statusText.setText(R.string.result_status_throw);
                actionText.setText(getResources().getText(R.string.measure_distance_reset));
            } else {
                // After recreation, a throw saved earlier still sets RESULT_OK and shows the
                // disabled "saved" state. Otherwise the save button is offered.
                if (throwSaved) {
                    // Set result before any other operation
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    saveButton.setVisibility(View.VISIBLE);
                    saveButton.setEnabled(false);
                    actionText.setText(R.string.measure_throw_saved);
                    statusText.setText(R.string.result_status_throw);
                } else {
                    saveButton.setVisibility(View.VISIBLE);
                    saveButton.setEnabled(true);
                    actionText.setText(getResources().getText(R.string.result_save));
                }
            }
        } else {
            distanceResultText.setText("-");
            distanceResultTextSnapshot.setText("-");
        }
    }

    /**
     * Does nothing unless appState is active. Once both points are marked, the button stays
     * enabled whatever the accuracy so a reset is always possible, and the accuracy text is left
     * as it was. Example: 4 m shows "good", 8 m "almost good", 20 m "poor" in orange, and 35 m
     * "bad" in red with the button disabled. A fix with no accuracy also disables it.
     */
    private void updateAccuracyStatus(Location location) {
        if (appState.isActive()) {
            accuracyText.setVisibility(View.VISIBLE);

            if (locationToMark != null && locationToMarkLast != null) {
                measureButton.setEnabled(true);
                statusText.setAlpha(1f);
            } else {
                if (location.hasAccuracy()) {
                    if (location.getAccuracy() < 6) {
                        measureButton.setEnabled(true);
                        statusText.setAlpha(1f);
                        accuracyText.setText(R.string.location_status_good);
                        accuracyText.setTextColor(Color.parseColor("#000000"));
                    } else if (location.getAccuracy() < 10) {
                        measureButton.setEnabled(true);
                        statusText.setAlpha(1f);
                        accuracyText.setText(R.string.location_status_almost_good);
                        accuracyText.setTextColor(Color.parseColor("#000000"));
                    } else if (location.getAccuracy() < 30) {
                        measureButton.setEnabled(true);
                        statusText.setAlpha(1f);
                        accuracyText.setText(R.string.location_status_poor);
                        accuracyText.setTextColor(Color.parseColor("#fe9401"));
                    } else {
                        measureButton.setEnabled(false);
                        statusText.setAlpha(0.7f);
                        accuracyText.setText(R.string.location_status_bad);
                        accuracyText.setTextColor(Color.parseColor("#fe0001"));
                    }
                } else {
                    measureButton.setEnabled(false);
                    statusText.setAlpha(0.7f);
                    accuracyText.setText(R.string.location_status_waiting);
                    accuracyText.setTextColor(Color.parseColor("#fe0001"));
                }
            }
        }
    }

    /**
     * Sets the live texts when appState is active and the fixed texts otherwise; in the inactive
     * case the accuracy line is hidden.
     */
    private void updateStatusForState() {
        if (appState.isActive()) {
            statusText.setText(R.string.measure_status_dynamic);
            distanceText.setText(R.string.fairway_measure_dynamic);
        } else {
            statusText.setText(R.string.measure_throw_status_fixed);
            distanceText.setText(R.string.fairway_measure_fixed);
            // Hide location accuracy status
            accuracyText.setVisibility(View.GONE);
        }
    }

    /**
     * Places the start marker, rotated by the fix's own bearing, which Location reports as 0 when
     * it has none. The camera is centred north-up and untilted at zoom 18.
     */
    private void markStartPoint(Location location) {
        statusText.setText(R.string.measure_status_marked);
        distanceText.setText(this.getResources().getString(R.string.live_distance_none));

        BitmapDescriptor flickIcon = BitmapDescriptorFactory.fromBitmap(ImageLoader.loadDrawable(this,
                R.drawable.ic_flick_user_marker).getBitmap());

        LatLng throwPosition = new LatLng(location.getLatitude(), location.getLongitude());
        // Add map marker to map
        MarkerOptions markerOptions = new MarkerOptions()
                .position(throwPosition)
                .icon(flickIcon)
                .rotation(location.getBearing())
                .anchor(0.5f, 0.5f)
                .flat(true);
        map.addMarker(markerOptions);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(throwPosition)
                .zoom(18)
                .bearing(0)
                .tilt(0)
                .build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Makes the toolbar share button visible, sets its icon and sends its taps to onShareClick,
     * which applies the shared tap guard.
     */
    private void showShareButton() {
        shareButton.setVisibility(View.VISIBLE);
        shareButton = toolbar.findViewById(R.id.upsi_profile_share_button);
        shareButton.setImageDrawable(ContextCompat.getDrawable(MeasureThrowActivity.this, R.drawable.ic_share_white));
        shareButton.setOnClickListener(this::onShareClick);
    }

    /**
     * Must run before hideShareButton, which relies on the shareButton reference looked up here.
     */
    private void setupToolbar() {
        // Inflate toolbar
        toolbar = findViewById(R.id.upsi_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_navigation_back_white);

        // Set toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Toolbar title
        TextView toolbarTitleText = toolbar.findViewById(R.id.upsi_profile_username_text);
        toolbarTitleText.setText(R.string.measure_throw_title);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        shareButton = toolbar.findViewById(R.id.upsi_profile_share_button);
    }

    /**
     * Starts the snapshot chain: map.snapshot calls onSnapshotTaken, which schedules the share.
     */
    private void takeSnapshot() {
        map.snapshot(MeasureThrowActivity.this::onSnapshotTaken);
    }

    /**
     * Asks for confirmation only when a new, unsaved result with a landing point is on screen; in
     * every other case it simply goes back.
     */
    @Override
    public void onBackPressed() {
        if (saveButton.getVisibility() == View.VISIBLE && saveButton.isEnabled() &&
                locationToMarkLast != null && throwModel == null) {
            showExitConfirmDialog();
        } else if (throwModel != null) {
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The theme is set before setContentView. activity_base_progress is then inflated and added as
     * extra content, and the map and all controls are looked up in that inflated view v. First
     * launches read intent extras, while recreations read the saved bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpsiApplication application = (UpsiApplication) getApplicationContext();
        BillingManager repository = application.getDataRepository();

        SettingsPrefs prefs = SettingsPrefs.getInstance(this);
        // The theme depends on the purchase state at creation; a later change takes effect only
        // through the restart in onIapResult.
        setTheme(prefs.getThemeRes(repository.isActive()));

        setContentView(R.layout.activity_measure_throw);
        // Inflate contents
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup parentLayout = findViewById(android.R.id.content);
        View v = inflater.inflate(R.layout.activity_base_progress, parentLayout, false);
        addContentView(v, v.getLayoutParams());
        statusView = findViewById(R.id.activity_progress_status);
        layoutView = v.findViewById(R.id.activity_progress);

        if(savedInstanceState == null) {
            // Fair throw view
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // getInt returns 0 and getLong returns -1 when a key is missing, so any extras at
                // all turn these fields non-null. The -1 checks then mean "no course".
                fairwayNumber = extras.getInt(fairwayNumberKey);
                courseId = extras.getLong(courseNameKey, -1);
                fairwayId = extras.getLong(fairwayIdKey, -1);
                // Null when the screen was opened with newIntent or newIntentForFairway.
                throwModel = (ThrowModel) extras.getSerializable(throwModelKey);
            }
        } else {
            // Points are restored here, but drawing waits for onMapLoaded because map is still
            // null at this stage.
            mapState = savedInstanceState.getBundle(mapBundleKey);
            locationToMarkLast = savedInstanceState.getParcelable(landingPositionKey);
            locationToMark = savedInstanceState.getParcelable(throwPositionKey);

            // Fair throw view
            fairwayNumber = savedInstanceState.getInt(fairwayNumberKey);
            courseId = savedInstanceState.getLong(courseNameKey, -1);
            fairwayId = savedInstanceState.getLong(fairwayIdKey, -1);
            throwModel = (ThrowModel) savedInstanceState.getSerializable(throwModelKey);
            throwSaved = savedInstanceState.getBoolean(throwSavedKey, false);
        }

        // Runs after the ids and description are loaded; loadThrow below may run it again with the
        // throw's description.
        updateLocationLabel();

        locationTracker = new LocationTracker(this, LocationRequest.PRIORITY_HIGH_ACCURACY, locationIntervalSeconds, true);
        mapView = v.findViewById(R.id.map_view);
        mapView.onCreate(mapState);
        mapView.getMapAsync(this);
        setupToolbar();
        hideShareButton();
        setProgressImmediate(false);

        appState = ((UpsiApplication) getApplicationContext()).getDataRepository();

        distanceText = v.findViewById(R.id.throw_measure_distance_text);
        accuracyText = v.findViewById(R.id.throw_measure_location_text);
        measureButton = v.findViewById(R.id.throw_measure_start_marker);
        saveButton = v.findViewById(R.id.throw_measure_save_marker);
        actionText = v.findViewById(R.id.upsi_measure_action_text);
        snapshotLayout = v.findViewById(R.id.upsi_map_container_thumbnail);
        setupLayout = v.findViewById(R.id.upsi_map_container_setup);
        resultLayout = v.findViewById(R.id.upsi_map_container_result);
        setupLayout.setVisibility(View.VISIBLE);
        snapshotView = v.findViewById(R.id.throw_measure_snapshot);
        statusText = v.findViewById(R.id.throw_measure_status_text);

        measureButton.setOnClickListener(this::onMeasureButtonClick);

        saveButton.setOnClickListener(this::onSaveButtonClick);

        locationTracker.start2();
        if (currentLocation != null) { // If exist, update status with it
            updateAccuracyStatus(currentLocation);
        }
        // Refresh purchase status
        appState.refreshPurchases();
        // Viewing an existing throw fills in both points now, and onMapLoaded draws them later.
        if (throwModel != null) {
            loadThrow(throwModel);
            statusText.setText(R.string.result_status_saved);
        } else {
            updateStatusForState();
            if (throwSaved) {
                statusText.setText(R.string.result_status_saved);
            }
        }
    }

    @Override
    public void onDestroy() {
        // MapView requires its host to forward lifecycle calls; onCreate, onStart, onResume,
        // onPause, onStop, onSaveInstanceState, onLowMemory and onDestroy all do so here.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * The my-location layer is enabled only if permission is already held; otherwise it is enabled
     * later in onRequestPermissionsResult or resetMeasurement. The satellite type matches the
     * initial white route colour. A camera position kept by CameraPositionStore, if any, is
     * applied without animation.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }

        map.getUiSettings().setRotateGesturesEnabled(true);
        map.getUiSettings().setTiltGesturesEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        CameraPositionStore pref = new CameraPositionStore(this);
        CameraPosition position = pref.getCameraPosition();
        if (position != null) {
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(position);
            map.moveCamera(update);
        }

        googleMap.setOnMapLoadedCallback(this::onMapLoaded);
    }

    /**
     * The home item uses the same unsaved-result check as onBackPressed; returning true consumes
     * the event so the dialog decides.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (saveButton.getVisibility() == View.VISIBLE && saveButton.isEnabled() &&
                        locationToMarkLast != null && throwModel == null) {
                    showExitConfirmDialog();
                    return true;
                }
                break;
            }
            default:
                break;
        }

        if (throwModel != null) {
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops location updates while paused and dismisses any open dialog before the activity window
     * goes away.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        if (locationTracker != null) {
            locationTracker.stop();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 102 is the location permission request. On a grant, the map's location
            // layer and the tracker are restarted.
            case 102: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    logEvent("permission_location_accepted");
                    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) { // Double check
                        if (map != null) {
                            map.setMyLocationEnabled(true);
                        }
                    }
                    locationTracker.start2();
                } else {
                    logEvent("permission_location_declined");
                }
            } break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * The tracker is recreated only if it is missing, then restarted; clearing currentLocation
     * makes taps wait for a fresh fix.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        currentLocation = null;
        if (locationTracker == null) {
            locationTracker = new LocationTracker(this, LocationRequest.PRIORITY_HIGH_ACCURACY, locationIntervalSeconds, true);
        }
        locationTracker.start2();
    }

    /**
     * The map's state goes in a nested bundle under mapBundleKey. Only non-null fields are
     * written, so missing ones come back in onCreate as the getLong and getInt defaults (-1 and
     * 0).
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Bundle mapViewBundle = outState.getBundle(MeasureThrowActivity.mapBundleKey);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MeasureThrowActivity.mapBundleKey, mapViewBundle);
        }

        if (mapView != null) {
            mapView.onSaveInstanceState(mapViewBundle);
        }
        if (locationToMark != null) {
            outState.putParcelable(throwPositionKey, locationToMark);
        }
        if (locationToMarkLast != null) {
            outState.putParcelable(landingPositionKey, locationToMarkLast);
        }
        if (courseId != null) {
            outState.putLong(courseNameKey, courseId);
        }
        if (fairwayId != null) {
            outState.putLong(fairwayIdKey, fairwayId);
        }
        if (fairwayNumber != null) {
            outState.putInt(fairwayNumberKey, fairwayNumber);
        }
        if (throwModel != null) {
            outState.putSerializable(throwModelKey, throwModel);
        }
        outState.putBoolean(throwSavedKey, throwSaved);
    }

    /**
     * Receivers are active only from here to onStop, so a worker result that arrives while the
     * activity is stopped is not handled by this screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();

        registerReceiver(locationReceiver, locationFilter);
        registerReceiver(addThrowReceiver, addThrowFilter);
        registerReceiver(removeThrowReceiver, removeThrowFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();

        // Each unregister matches a register in onStart.
        unregisterReceiver(addThrowReceiver);
        unregisterReceiver(removeThrowReceiver);
        unregisterReceiver(locationReceiver);
    }

    /**
     * Switches between terrain and satellite and leaves any other map type as it is. If a route
     * exists, it is drawn again in the new colour over the existing line.
     */
    public void selectMapType(View v) {
        logEvent("throwdistance_maptypechanged");
        if (map.getMapType() == GoogleMap.MAP_TYPE_TERRAIN) {
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            routeColor =  "#FFFFFF";
        } else if (map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            routeColor = "#000000";
        }
        if (locationToMark != null && routeOptions != null && map != null) {
            routeOptions.color(Color.parseColor(routeColor));
            map.addPolyline(routeOptions);
        }
    }

    /**
     * A result code of 200 means the throw was added: RESULT_OK is set for the caller, the save
     * button is disabled and throwSaved is set. Any other code, including the 0 default, shows an
     * error.
     */
    private final BroadcastReceiver addThrowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            showProgressAsync(false);

            if (resultCode == 200) {
                Intent returnIntent = new Intent();
                MeasureThrowActivity.this.setResult(Activity.RESULT_OK, returnIntent);
                saveButton.setEnabled(false);
                actionText.setText(R.string.measure_throw_saved);
                statusText.setText(R.string.result_status_throw);
                // Mark throw as saved
                throwSaved = true;
            } else {
                ErrorDialogs.showError(MeasureThrowActivity.this, resultCode);
            }
        }
    };

    /**
     * A result code of 204 means the throw was deleted: the screen returns RESULT_OK and finishes.
     * Any other code shows an error and stays.
     */
    private final BroadcastReceiver removeThrowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            showProgressAsync(false);

            if (resultCode == 204) {
                Intent returnIntent = new Intent();
                MeasureThrowActivity.this.setResult(Activity.RESULT_OK, returnIntent);
                finish();
            } else {
                ErrorDialogs.showError(MeasureThrowActivity.this, resultCode);
            }
        }
    };

    /**
     * Every fix updates currentLocation and the accuracy status, and also redraws the live line
     * while a measurement is running. A broadcast without a location only shows or hides the
     * location-services alert.
     */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location lastLocation = intent.getParcelableExtra(LocationTracker.EXTRA_LOCATION);
            boolean isServiceDisabled = intent.getBooleanExtra(LocationTracker.EXTRA_SERVICE_DISABLED, false);

            if (lastLocation != null) {
                currentLocation = lastLocation;

                if (firstFix && throwModel == null && map != null) { // Do not move map on activate if throw detail view
                    // Origo position -> move camera to current position
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()))
                            .zoom(18)
                            .bearing(0)
                            .tilt(0)
                            .build();
                    map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    firstFix = false;
                }

                // Make sure first location was already marked before starting live map
                if (locationToMark != null && locationToMarkLast == null && map != null) {
                    // The map is cleared and redrawn on every fix, so only one start marker and
                    // one live line are ever on screen.
                    map.clear();

                    double distanceKm = GeoUtils.distanceBetween(
                            locationToMark,
                            currentLocation);
                    // A distance of exactly 0 km shows the "none" text instead of a formatted
                    // zero.
                    if (distanceKm > 0) {
                        distanceText.setText(getResources()
                                .getString(R.string.live_distance_km_dynamic,
                                        DistanceFormatter.format(MeasureThrowActivity.this,
                                                        distanceKm,
                                                        DistanceFormatter.DistanceUnit.KILOMETRE)));
                    } else {
                        distanceText.setText(R.string.live_distance_none);
                    }

                    LatLng liveLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                    LatLng payLocation = new LatLng(locationToMark.getLatitude(), locationToMark.getLongitude());
                    BitmapDescriptor flickIcon = BitmapDescriptorFactory.fromBitmap(ImageLoader.loadDrawable(MeasureThrowActivity.this,
                            R.drawable.ic_flick_user_marker).getBitmap());

                    // Add map marker to map
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(payLocation)
                            .icon(flickIcon)
                            .rotation((float) (GeoUtils.bearing(locationToMark, currentLocation)))
                            .anchor(0.5f, 0.5f)
                            .flat(true);
                    map.addMarker(markerOptions);

                    // The route is kept in routeOptions so selectMapType can redraw it in another
                    // colour.
                    routeOptions = GeoUtils.buildRoute(payLocation, liveLocation, routeWidth, routeColor);

                    map.addPolyline(routeOptions);

                    // Move camera to current zoom and position
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(liveLocation)
                            .zoom(18)
                            .bearing((float) (GeoUtils.bearing(locationToMark, currentLocation)))
                            .tilt(0)
                            .build();
                    // The camera follows the live position with the map turned so the
                    // start-to-current direction points up.
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

                // Runs for every fix, whether or not a measurement is in progress.
                updateAccuracyStatus(currentLocation);// Also, update accuracy status
            } else if (mapView != null) {
                // Without a location, the extra flag decides whether the alert is shown or
                // dismissed; nothing happens if mapView does not exist.
                if (isServiceDisabled) {
                    LocationAlerts.showLocationAlert(MeasureThrowActivity.this, mapView);
                } else {
                    LocationAlerts.dismissLocationAlert(MeasureThrowActivity.this, mapView);
                }
            }
        }
    };
}
