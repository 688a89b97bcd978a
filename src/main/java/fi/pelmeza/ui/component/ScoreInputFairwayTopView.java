/*
 * Header strip for one fairway during score input: it shows hole number and par, for common holes
 * a pitch distance and an elevation hint, and a basket area whose content depends on location and
 * availability. setFairway stores the basket, current tee, next tee and scores flag and fills the
 * static texts. setDistanceToBasket later combines the stored basket with a device Location to
 * compute and show a live distance. Of the public show methods, every one but showBasketKnown
 * clears the cached distanceToBasket that hasDistanceToBasket and isDistanceVisible read.
 */
package fi.pelmeza.ui.component;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import app.common.DistanceFormatter;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.FairwayBox;

import geo.SphericalGeo;

public class ScoreInputFairwayTopView extends ConstraintLayout {

    private TextView holeNumberText;
    private TextView parText;
    private TextView distanceText;

    private TextView distanceLabel;
    private ImageView basketIcon;

    private ImageView checkIcon;

    private TextView elevationText;
    private ImageView elevationIcon;

    /**
     * Basket position from the last setFairway call; when null, setDistanceToBasket takes its
     * hiding branch.
     */
    private LatLng basket;
    private LatLng currentTee;
    private Integer currentTeeNumber;
    /**
     * Last computed distance in meters, or null. It is set only by setDistanceToBasket and cleared
     * by clearDistance, by the no-basket, low-battery and locked states, and by a distance update
     * that lacks a basket or location.
     */
    public Double distanceToBasket;

    private LatLng nextTee;
    private Integer nextTeeNumber;

    /**
     * Public, and also written by setFairwayHaveScores; isFairwayHaveScores and canShowNextTee
     * both return it.
     */
    public boolean fairwayHaveScores;

    private FairwayBox currentFairwayBox;


    public ScoreInputFairwayTopView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflate layout
        inflate(context, R.layout.score_input_fairway_top_view_v3, this);

        holeNumberText = findViewById(R.id.holeNumberText);
        parText = findViewById(R.id.parText);
        distanceText = findViewById(R.id.distanceText);

        distanceLabel = findViewById(R.id.distanceLabel);
        basketIcon = findViewById(R.id.basketIcon);

        elevationText = findViewById(R.id.elevationText);
        elevationIcon = findViewById(R.id.elevationIcon);

        checkIcon = findViewById(R.id.checkIcon);
    }

    /**
     * Hides both views when elevation is null. Otherwise the sign picks the arrow rotation: 0
     * gives 180 degrees, a positive value 135 and a negative value 225. The calculated flag picks
     * the string variant, and the value, e.g. 4, is passed to formatDistance with the METER unit
     * to fill the string's placeholder.
     */
    private void showElevation(ImageView imageView, TextView textView, Integer elevation, boolean calculated) {
        if (elevation == null) {
            textView.setVisibility(GONE);
            imageView.setVisibility(GONE);
        } else {
            int resId = R.string.field_input_top_view_elevation_flat;
            int rotation = 180;
            if (elevation == 0) {
                resId = calculated ? R.string.field_input_top_view_elevation_calculated_flat : R.string.field_input_top_view_elevation_flat;
                rotation = 180;
            } else if (elevation > 0) {
                resId = calculated ? R.string.field_input_top_view_elevation_uphill_calculated : R.string.field_input_top_view_elevation_uphill;
                rotation = 135;
            } else {
                resId = calculated ? R.string.field_input_top_view_elevation_calculated_flat : R.string.field_input_top_view_elevation_flat;
                rotation = 225;
            }
            String elevationString = getResources().getString(
                    resId,
                    DistanceFormatter.formatDistance(getContext(), elevation, DistanceFormatter.DistanceUnit.METER)
            );
            imageView.setRotation(rotation);
            textView.setText(elevationString);
            textView.setVisibility(VISIBLE);
            imageView.setVisibility(VISIBLE);
        }
    }

    public boolean hasDistanceToBasket() {
        return distanceToBasket != null;
    }

    /**
     * Hides the whole basket area and drops the cached distance, unlike the show methods, which
     * all keep the basket icon visible.
     */
    public void clearDistance() {
        distanceLabel.setVisibility(GONE);
        basketIcon.setVisibility(GONE);
        checkIcon.setVisibility(GONE);
        distanceToBasket = null;
    }

    public boolean isFairwayHaveScores() {
        return fairwayHaveScores;
    }

    /**
     * fairwayBox must be non-null because its number is read at once; basket may be null, which
     * later blocks any live distance. Only the hole, par, distance and elevation texts change
     * here. The basket area keeps its previous state until setDistanceToBasket or a show method is
     * called, and that call must come after this one to use the new basket.
     */
    public void setFairway(boolean commonHole, FairwayBox fairwayBox, LatLng tee, LatLng basket, LatLng nextTee, Integer nextTeeNumber, boolean fairwayHaveScores) {

        this.basket = basket;
        currentTee = tee;
        currentTeeNumber = fairwayBox.getNumber();
        this.nextTee = nextTee;
        this.nextTeeNumber = nextTeeNumber;
        this.fairwayHaveScores = fairwayHaveScores;

        this.currentFairwayBox = fairwayBox;

        holeNumberText.setText(getResources().getString(
                R.string.field_input_top_view_fairway,
                fairwayBox.getNumber()
        ));

        parText.setText(getResources().getString(
                R.string.field_input_top_view_par,
                fairwayBox.getPar()
        ));

        // Only common holes show pitch distance and elevation; for any other hole all three views
        // are hidden.
        if (commonHole) {

            // A measured distance wins over a calculated one; the calculated value is wrapped in
            // the field_input_top_view_calculated string.
            if (fairwayBox.getDistance() != null) { // Pitch distance of common hole
                distanceText.setVisibility(VISIBLE);
                distanceText.setText(DistanceFormatter.formatDistance(
                        getContext(),
                        fairwayBox.getDistance(),
                        DistanceFormatter.DistanceUnit.METER
                ));
            } else if (fairwayBox.getDistance_calc() != null) { // Pitch distance of common hole, calculated
                distanceText.setVisibility(VISIBLE);
                distanceText.setText(getResources().getString(
                        R.string.field_input_top_view_calculated,
                        DistanceFormatter.formatDistance(
                                getContext(),
                                fairwayBox.getDistance_calc(),
                                DistanceFormatter.DistanceUnit.METER
                        )));
            } else {
                distanceText.setVisibility(GONE);
            }

            Integer elevation = fairwayBox.getElevation();
            Integer elevationCalculated = fairwayBox.getElevation_calc();

            // Elevation follows the same order: the measured value first, then the calculated
            // value with the calculated flag set, otherwise both views are hidden.
            if (elevation != null) {
                showElevation(elevationIcon, elevationText, elevation, false);
            } else if (elevationCalculated != null) {
                showElevation(elevationIcon, elevationText, elevationCalculated, true);
            } else {
                elevationText.setVisibility(GONE);
                elevationIcon.setVisibility(GONE);
            }
        }
        else {
            distanceText.setVisibility(GONE);
            elevationText.setVisibility(GONE);
            elevationIcon.setVisibility(GONE);
        }

    }

    /**
     * Basket position unknown: the label shows the basket text beside the empty basket icon, and
     * the check icon is hidden.
     */
    public void showNoBasketLocation() {
        checkIcon.setVisibility(GONE);
        distanceLabel.setVisibility(VISIBLE);
        distanceToBasket = null;
        distanceLabel.setText(R.string.field_input_top_view_basket);
        basketIcon.setVisibility(VISIBLE);
        basketIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_basket_empty));
    }

    /**
     * Leaves distanceToBasket as it was, so hasDistanceToBasket may still return true while
     * isDistanceVisible returns false because the label is hidden.
     */
    public void showBasketKnown() {
        distanceLabel.setVisibility(GONE);
        basketIcon.setVisibility(VISIBLE);
        basketIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_primitive_basket));
        checkIcon.setVisibility(VISIBLE);
    }

    /**
     * Battery saving stops GPS, so only the battery icon is shown and the cached distance is
     * cleared.
     */
    public void showLowBattery() {
        checkIcon.setVisibility(GONE);
        distanceLabel.setVisibility(GONE);
        distanceToBasket = null;
        basketIcon.setVisibility(VISIBLE);
        basketIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.baseline_battery_saver_24));
    }

    /**
     * The distance to the basket is a premium feature: a lock and the premium label take its
     * place, and the cached distance is cleared.
     */
    public void showDistanceLocked() {
        checkIcon.setVisibility(GONE);
        distanceToBasket = null;
        distanceLabel.setVisibility(VISIBLE);
        distanceLabel.setText(R.string.txt_subscription_premium);
        basketIcon.setVisibility(VISIBLE);
        basketIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.baseline_lock_24));
    }

    /**
     * True while a live distance to the basket is on screen.
     */
    public boolean isDistanceVisible() {
        return distanceToBasket != null && distanceLabel.getVisibility() == VISIBLE;
    }

    /**
     * The way to the next tee is offered once the current fairway has scores.
     */
    public boolean canShowNextTee() {
        return fairwayHaveScores;
    }

    public FairwayBox getCurrentFairwayBox() {
        return currentFairwayBox;
    }

    public LatLng getCurrentTee() {
        return currentTee;
    }

    public Integer getCurrentTeeNumber() {
        return currentTeeNumber;
    }

    public LatLng getNextTee() {
        return nextTee;
    }

    public Integer getNextTeeNumber() {
        return nextTeeNumber;
    }

    /**
     * Needs both a stored basket and a location. With both, SphericalGeo.distanceMeters measures
     * from the location's latitude and longitude to the basket, and the result is cached and shown
     * with the basket icon; e.g. 42.0 is passed to formatDistance in METER units. Without either
     * one, the basket area is hidden and the cache cleared, which is the same end state as
     * clearDistance.
     */
    public void setDistanceToBasket(Location lastLocation) {
        if (basket != null && lastLocation != null) {
            checkIcon.setVisibility(GONE);

            distanceToBasket = SphericalGeo.distanceMeters(
                    new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),
                    basket
            );
            distanceLabel.setVisibility(VISIBLE);
            distanceLabel.setText(DistanceFormatter.formatDistance(getContext(), distanceToBasket, DistanceFormatter.DistanceUnit.METER));
            basketIcon.setVisibility(VISIBLE);
            basketIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_primitive_basket));
        }
        else {
            distanceLabel.setVisibility(GONE);
            basketIcon.setVisibility(GONE);
            checkIcon.setVisibility(GONE);

            distanceToBasket = null;
        }
    }

    public void setFairwayHaveScores(boolean fairwayHaveScores) {
        this.fairwayHaveScores = fairwayHaveScores;
    }

}
