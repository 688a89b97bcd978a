/*
 * Shows a bottom sheet with an arrow pointing from the user's position toward the next tee, plus
 * the distance to it. Location fixes arrive as broadcasts registered in onAttach, and each
 * accurate fix recomputes the shared bearing field. Rotation vector sensor events then turn the
 * arrow by that bearing minus the device azimuth. Setting bearing to null, after a poor fix, low
 * sensor accuracy or dismissal, leaves the arrow alone until the next accurate fix. Both onDismiss
 * and onDetach unregister the receiver, and onDetach also stops the sensor listener.
 */
package app.dialog;

import app.common.LocationTracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.dash.DashFairwayPointModel;

import app.common.DistanceFormatter;

public class CompassSheet extends BaseBottomSheetFragment implements SensorEventListener {

    /**
     * Argument keys are prefixed with the class name so they stay distinct inside the bundle.
     */
    public static final String ARG_NEXT_TEE_POSITION = CompassSheet.class.getSimpleName() + ".NEXT_TEE_POSITION";
    public static final String ARG_NEXT_TEE_NUMBER = CompassSheet.class.getSimpleName() + ".NEXT_TEE_NUMBER";
    public static final String ARG_CURRENT_LOCATION = CompassSheet.class.getSimpleName() + ".CURRENT_LOCATION";

    private final IntentFilter locationFilter = new IntentFilter(LocationTracker.LOCATION_ACTION);
    /**
     * Degrees east of true north from the user to the tee, as returned by Location.bearingTo, so
     * between -180 and 180; null means sensor events are ignored.
     */
    private Double bearing;
    private LatLng nextTeePosition;
    private Integer teeNumber;
    private Location currentLocation;
    private ImageView arrowView;
    private TextView distanceView;
    private TextView gpsAccuracyView;
    private TextView azimuthView;
    private SensorManager sensorManager;
    /**
     * Starts at 0, below SENSOR_STATUS_ACCURACY_MEDIUM, so sensor events show the no-accuracy
     * state until onAccuracyChanged reports a better value.
     */
    private int sensorAccuracy;
    private TextView hintView;
    /**
     * Reused buffers: a 3x3 rotation matrix stored row by row, and the azimuth, pitch and roll
     * angles in radians filled by SensorManager.getOrientation.
     */
    private float[] orientationAngles = new float[3];
    private float[] rotationMatrix = new float[9];

    private void updateDistance(Location currentLocation) {
        Location nextLocation = new Location(LocationManager.GPS_PROVIDER);
        nextLocation.setLatitude(nextTeePosition.latitude);
        nextLocation.setLongitude(nextTeePosition.longitude);

        // Only the bearing is stored here; the arrow turns on the next sensor event.
        bearing = Double.valueOf(currentLocation.bearingTo(nextLocation));

        double distance = currentLocation.distanceTo(nextLocation);
        // distanceTo gives meters, hence the METER unit; a null formatted result leaves the
        // previous text on screen.
        String formattedDistance = DistanceFormatter.formatDistance(activity, distance, DistanceFormatter.DistanceUnit.METER);
        if (formattedDistance != null) {
            distanceView.setText(formattedDistance);
        }
    }

    private void showNoLocation() {
        arrowView.setVisibility(View.GONE);
        arrowView.setAnimation(null);
        // With bearing null, onSensorChanged stops rotating the arrow until an accurate fix calls
        // updateDistance again.
        bearing = null;
        distanceView.setText("-");

        // Low sensor accuracy is checked first, so when both the sensor and the GPS fix are poor,
        // the accuracy hint is the one shown.
        if (sensorAccuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
            hintView.setText(R.string.compass_no_accuracy);
        } else {
            hintView.setText(R.string.compass_no_gps);
        }
    }

    private void updateArrow(double mAzimut) {
        if (hasCompass()) {
            azimuthView.setText("Azi:" + Math.round(mAzimut));
        }

        if (arrowView.getVisibility() == View.GONE) {
            arrowView.setVisibility(View.VISIBLE);
        }

        // The arrow angle is the tee bearing relative to where the device faces; the cast covers
        // the difference and the remainder keeps its sign. With a bearing of 10 and an azimuth of
        // 350 the result is -340, which draws the same as 20 degrees clockwise.
        float mAzimuth = (float) (bearing - mAzimut) % 360;

        arrowView.setRotation(mAzimuth);
    }

    // Debug readouts stay hidden
    private boolean hasCompass() {
        return false;
    }

    private DismissListener dismissListener;
    private CompassListener listener;

    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Location location = intent.getParcelableExtra(LocationTracker.EXTRA_LOCATION);
                DashFairwayPointModel nextFairwayPoint =
                        (DashFairwayPointModel) intent.getSerializableExtra(LocationTracker.EXTRA_DATA);
                if (location != null && nextFairwayPoint == null) {

                    // A fix is used only when its reported accuracy is under 35 meters; a fix with
                    // no accuracy value counts as unusable.
                    if (location.hasAccuracy() && location.getAccuracy() < 35f) {
                        updateDistance(location);
                        // Restores the tee hint, which showNoLocation may have replaced.
                        hintView.setText(getString(R.string.hex_compass_hint, teeNumber.toString()));
                    } else {
                        showNoLocation();
                    }


                    if (hasCompass()) {
                        if (location.hasAccuracy()) {
                            gpsAccuracyView.setText("GPS: " + location.getAccuracy());
                        } else {
                            gpsAccuracyView.setText("GPS: - ");
                        }
                    }

                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any ClassCastException from the activity or application cast is rethrown with a
            // message naming the context.
            activity = (Activity) context;
            analytics = ((UpsiApplication) activity.getApplication()).getAnalytics();
            activity.registerReceiver(locationReceiver, locationFilter);

        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement UpsiBottomSheet.");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        contentView = View.inflate(activity, R.layout.hex_compass_fragment, null);
        if (getArguments() != null) {
            nextTeePosition = getArguments().getParcelable(ARG_NEXT_TEE_POSITION);
            // The hint below calls teeNumber.toString(), so the sheet needs arguments; a missing
            // tee number key gives 0.
            teeNumber = getArguments().getInt(ARG_NEXT_TEE_NUMBER);
            currentLocation = getArguments().getParcelable(ARG_CURRENT_LOCATION);
        }

        arrowView = contentView.findViewById(R.id.arrow_view);
        distanceView = contentView.findViewById(R.id.distance_text);
        hintView = contentView.findViewById(R.id.hint_text);

        ConstraintLayout sensorView = contentView.findViewById(R.id.sensor_view);

        gpsAccuracyView = contentView.findViewById(R.id.gps_accuracy_view);
        azimuthView = contentView.findViewById(R.id.azimuth_view);
        if (hasCompass()) {
            sensorView.setVisibility(View.VISIBLE);
        } else {
            sensorView.setVisibility(View.GONE);
        }

        hintView.setText(getString(R.string.hex_compass_hint, teeNumber.toString()));

        // A fix passed in the arguments gives an immediate distance and bearing; otherwise the
        // arrow stays hidden until the first accurate broadcast.
        if (currentLocation != null) {
            updateDistance(currentLocation);
        } else {
            distanceView.setText(R.string.hex_loading_gps);
            arrowView.setVisibility(View.GONE);
        }

        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // The listener stays registered until onDetach.
        sensorManager.registerListener(this,
                sensor, SensorManager.SENSOR_DELAY_GAME);

        dialog.setContentView(contentView);

        // After setContentView, the content view's parent is the sheet container inside a
        // CoordinatorLayout, which holds the BottomSheetBehavior and the background color.
        final View view = (View) contentView.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (view).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        final View parent = (View) contentView.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);
        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(
                    bottomSheetCallback);
        }
        return dialog;
    }

    public void onDetach() {
        super.onDetach();

        // unregisterReceiver throws IllegalArgumentException when the receiver is no longer
        // registered, as after onDismiss has removed it; the exception is recorded instead of
        // raised.
        try {
            if (activity != null) {
                activity.unregisterReceiver(locationReceiver);
            }
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.getLocalizedMessage();
        }

        activity = null;
        analytics = null;

        // sensorManager is set only in onCreateDialog, hence the null check.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onSheetDismissed();
        }
        // The host drops the location fix unless it still shows the distance, and brings back
        // its next-tee view.
        if (listener != null) {
            listener.onLocationLost();
            listener.showNextTeeIfReady();
        }

        bearing = null;
        try {
            if (activity != null) {
                activity.unregisterReceiver(locationReceiver);
            }
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.getLocalizedMessage();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (bearing != null) {
            if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                // Below medium accuracy the arrow is hidden and bearing cleared, so later events
                // are ignored until a new accurate fix.
                if (sensorAccuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
                    showNoLocation();
                } else {
                    SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                    SensorManager.getOrientation(rotationMatrix, orientationAngles);
                    // getOrientation gives the azimuth in radians from -pi to pi; adding 360
                    // before the remainder maps it into 0 to 360, so -90 degrees becomes 270.
                    double azimuth = (Math.toDegrees(orientationAngles[0]) + 360) % 360;
                    updateArrow(azimuth);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Only the rotation vector's accuracy is kept, as it is the only sensor whose events are
        // used.
        if (sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            sensorAccuracy = accuracy;
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setListener(CompassListener listener) {
        this.listener = listener;
    }

    public interface DismissListener {
        void onSheetDismissed();
    }

    /**
     * When the sheet is dismissed and a listener is set, onLocationLost is called first, then
     * showNextTeeIfReady.
     */
    public interface CompassListener {
        void showNextTeeIfReady();
        void onLocationLost();
    }
}
