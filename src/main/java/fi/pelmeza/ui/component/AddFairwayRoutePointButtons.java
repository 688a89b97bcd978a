/*
 * Horizontal pair of buttons for recording a fairway's tee (left) and basket (right) map points,
 * each with ready, loading and done looks. Callers drive the look through setButtonReady,
 * setButtonLoading and setButtonDone with a PointType. saveMarkedPoint and applyMarks keep the
 * teeMarked and basketMarked flags in step with a per-game JSON record in SharedPreferences, which
 * ScoreStatsUtil reads back. Tapping the container shows a warning dialog with a single confirm
 * button. Nothing in this class sets either flag back to false.
 */
package fi.pelmeza.ui.component;

import app.common.ScoreStatsUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import fi.pelmeza.R;

public class AddFairwayRoutePointButtons
        extends TwoButtonsHorizontal {

    /**
     * Set by markTee, read by getTeeMarked; basketMarked follows the same pattern with markBasket
     * and getBasketMarked.
     */
    private boolean teeMarked = false;
    private boolean basketMarked = false;
    /**
     * Field initialisers run after the superclass constructor returns, so these lookups rely on
     * TwoButtonsHorizontal's constructor having put the views in place.
     */
    private android.widget.ProgressBar leftSpinner = (android.widget.ProgressBar) findViewById(R.id.button_route_tee_loading_indicator);
    private android.widget.ProgressBar rightSpinner = (android.widget.ProgressBar) findViewById(R.id.button_route_basket_loading_indicator);
    private android.widget.TextView statusText =(android.widget.TextView) findViewById(R.id.button_route_status_text_view);
    private ConstraintLayout container = findViewById(R.id.buttons_component_container);

    public AddFairwayRoutePointButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        container.setVisibility(VISIBLE);
        statusText.setVisibility(VISIBLE);
        container.setOnClickListener(this::onContainerClick);
        // -1 is the ARGB int 0xFFFFFFFF, opaque white; the same value is used as the button text
        // colour below.
        setBackgroundColor(-1);
    };

    private void onContainerClick(View v) {
        showConfirmDialog();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The array is read as [tee, basket]. An array shorter than two leaves both flags untouched,
     * and a false entry never clears a flag already set. Only the flags change here; the button
     * look must be set separately.
     */
    public void applyMarks(long game_id, long fw_id) {
        boolean[] booleans = ScoreStatsUtil.getRecordedPoints(this.context, game_id, fw_id);

        if (booleans.length > 1) {
            boolean teeFlag = booleans[0];
            boolean basketFlag = booleans[1];
            if (teeFlag) { markTee(); }
            if (basketFlag) { markBasket(); }
        }
    }

    public void setRightButtonDone() {
        setRightButtonBackground(R.drawable.square_green_button_background);
        setRightButtonSpinnerVisibility(View.GONE);
        setRightButtonText(R.string.score_capture_point_basket_button_label_done);
        setButtonTextColor(-1);
        setRightButtonTextVisibility(View.VISIBLE);
        // Disabling the container makes a recorded point unclickable; setRightButtonReady enables
        // it again.
        this.rightButtonContainer.setEnabled(false);
        // Puts the check icon at the start edge, which is relative and so flips in right-to-left
        // layouts; the padding of 8 is in pixels.
        this.rightText.setCompoundDrawablesRelativeWithIntrinsicBounds(androidx.core.content.ContextCompat.getDrawable(this.context, R.drawable.ic_check_small), null,null,null);
        this.rightText.setCompoundDrawablePadding(8);
    }

    /**
     * Swaps the label for a spinner; setRightButtonDone hides the spinner and shows the label
     * again.
     */
    public void setRightButtonLoading() {
        setRightButtonBackground(R.drawable.square_green_button_background);
        this.rightButtonContainer.setEnabled(false);
        setRightButtonTextVisibility(View.GONE);
        setRightButtonSpinnerVisibility(View.VISIBLE);
    }

    public void setRightButtonReady() {
        setRightButtonBackground(R.drawable.square_accent_button_background);
        setRightButtonText(R.string.score_capture_point_basket_button_label_ready);
        setButtonTextColor(-1);
        this.rightButtonContainer.setEnabled(true);
    }

    public void markBasket() {
        this.basketMarked = true;
    }

    /**
     * Sets the in-memory flag, then merges the point into the stored record. The preferences key
     * is the game id as a string. Its value is a JSON object keyed by fairway id, and each inner
     * object maps the point type's string form to true. Example: game 12, fairway 5, tee and then
     * basket leaves {"5":{tee:true,basket:true}} under key "12". pt must be non-null, because its
     * toString is called unconditionally.
     */
    public void saveMarkedPoint(long game_id, long fairway_id, fi.pelmeza.data.PointType pt) {
        if (pt == fi.pelmeza.data.PointType.TEE) {
            markTee();
        } else if (pt == fi.pelmeza.data.PointType.BASKET) {
            markBasket();
        }

        try {
            final android.content.SharedPreferences shp =
                    this.context.getSharedPreferences(ScoreStatsUtil.recordedMapPointsPrefs, android.content.Context.MODE_PRIVATE);

            String json = shp.getString(String.valueOf(game_id), null);

            org.json.JSONObject obj;
            org.json.JSONObject fairway_obj;

            if (json != null) {
                // A corrupt stored string is replaced by an empty object, so the write below keeps
                // only this fairway's point and drops the game's other records.
                try {
                    obj = new org.json.JSONObject(json);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    obj = new org.json.JSONObject();
                }

                // Points already stored for the same fairway are kept; put adds or overwrites only
                // this point type.
                fairway_obj = obj.optJSONObject(String.valueOf(fairway_id));
                if (fairway_obj == null) { fairway_obj = new org.json.JSONObject(); }

            } else {
                fairway_obj = new org.json.JSONObject();
                obj = new org.json.JSONObject();
            }

            fairway_obj.put(pt.toString(), true);
            obj.put(String.valueOf(fairway_id), fairway_obj);

            android.content.SharedPreferences.Editor edit = shp.edit();
            edit.putString(String.valueOf(game_id), obj.toString());
            // apply writes to disk asynchronously but updates the in-memory preferences at once,
            // so a read right after sees the new value.
            edit.apply();
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Tee counterpart of setRightButtonDone, using the lighter green background.
     */
    public void setLeftButtonDone() {
        setLeftButtonBackground(R.drawable.square_green_lighter_button_background);
        setLeftButtonSpinnerVisibility(View.GONE);
        setLeftButtonText(R.string.score_capture_point_tee_button_label_done);
        setButtonTextColor(-1);
        setLeftButtonTextVisibility(View.VISIBLE);
        this.leftButtonContainer.setEnabled(false);
        this.leftText.setCompoundDrawablesRelativeWithIntrinsicBounds(androidx.core.content.ContextCompat.getDrawable(this.context, R.drawable.ic_check_small), null,null,null);
        this.leftText.setCompoundDrawablePadding(8);
    }

    /**
     * Tee counterpart of setRightButtonLoading; setLeftButtonDone brings the label back.
     */
    public void setLeftButtonLoading() {
        setLeftButtonBackground(R.drawable.square_green_lighter_button_background);
        this.leftButtonContainer.setEnabled(false);
        setLeftButtonTextVisibility(View.GONE);
        setLeftButtonSpinnerVisibility(View.VISIBLE);
    }

    public void setLeftButtonReady() {
        setLeftButtonBackground(R.drawable.square_accent_lighter_button_background);
        setLeftButtonText(R.string.score_capture_point_tee_button_label_ready);
        setButtonTextColor(-1);
        this.leftButtonContainer.setEnabled(true);
    }

    public void markTee() {
        this.teeMarked = true;
    }

    /**
     * The only button is confirm, and it just dismisses the dialog; nothing is recorded or undone.
     */
    public void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(R.string.score_capture_fairway_map_marking_warning)
                .setPositiveButton(R.string.dialog_confirm,
                        (dialog, which) -> dismissDialog(dialog, which));
        builder.create().show();
    }

    public boolean getBasketMarked() { return this.basketMarked; }

    public boolean getTeeMarked() { return this.teeMarked; }

    /**
     * Dispatches by point type: TEE goes to the left button and BASKET to the right; any other
     * value, including null, changes nothing. setButtonLoading and setButtonReady follow the same
     * rule.
     */
    public void setButtonDone(fi.pelmeza.data.PointType pt) {
        if (pt == fi.pelmeza.data.PointType.TEE) {
            setLeftButtonDone();
        } else if (pt == fi.pelmeza.data.PointType.BASKET) {
            setRightButtonDone();
        }
    }

    public void setButtonLoading(fi.pelmeza.data.PointType pt) {
        if (pt == fi.pelmeza.data.PointType.TEE) {
            setLeftButtonLoading();
        } else if (pt == fi.pelmeza.data.PointType.BASKET) {
            setRightButtonLoading();
        }
    }

    public void setButtonReady(fi.pelmeza.data.PointType pt) {
        if (pt == fi.pelmeza.data.PointType.TEE) {
            setLeftButtonReady();
        } else if (pt == fi.pelmeza.data.PointType.BASKET) {
            setRightButtonReady();
        }
    }

    /**
     * Thin setters used by the state methods; leftText and rightText are inherited from
     * TwoButtonsHorizontal.
     */
    public void setLeftButtonSpinnerVisibility(int visibility){
        this.leftSpinner.setVisibility(visibility);
    }

    public void setLeftButtonTextVisibility(int visibility){
        this.leftText.setVisibility(visibility);
    }

    public void setRightButtonSpinnerVisibility(int visibility){
        this.rightSpinner.setVisibility(visibility);
    }

    public void setRightButtonTextVisibility(int visibility){
        this.rightText.setVisibility(visibility);
    }

}
