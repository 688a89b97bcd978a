/*
 * Lets the user pick a future date, and with type 1 also a time, then hands the result to the host
 * activity through OnDateTimePickedListener. onCreateView reads the type and optional start date
 * from the arguments, seeds the pickers and records the moment of creation; the done button then
 * either reveals a hidden time picker or checks the picked value against that moment.
 */
package app.dialog;

import app.common.DateUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import fi.pelmeza.R;

import java.util.Calendar;
import java.util.Date;

/*
	Date picker dialog fragment
	Parameters: EXTRA_DATE_KEY		Sets initial candidate value of date
				EXTRA_DIALOG_TYPE_KEY	Type 1 also picks the time, type 2 picks the date only
 */


public class DateTimePickerDialog extends BaseDialogFragment {

    public static final String EXTRA_DATE_KEY = DateTimePickerDialog.class.getName() + ".EXTRA_DATE";
    public static final String EXTRA_DIALOG_TYPE_KEY = DateTimePickerDialog.class.getName() + ".EXTRA_DIALOG_TYPE";
    private OnDateTimePickedListener listener;
    private int dialogType;
    private TimePicker timePicker;
    private DatePicker datePicker;

    /**
     * With a hidden time picker, the first tap only swaps the date picker for the time picker.
     * Otherwise the candidate must be strictly later than the creation moment, else a toast
     * explains the rejection and the dialog stays open; with type 2 the time picker is null, so
     * one tap decides.
     */
    private void onDoneClicked(Date now, View v) {

        Date candidate = new Date(DateUtils.fromPickers(datePicker, timePicker).getTime());

        if (timePicker != null && timePicker.getVisibility() == View.GONE) {
            datePicker.setVisibility(View.GONE);
            timePicker.setVisibility(View.VISIBLE);
        } else {
            if (candidate.after(now)) {
                listener.onDateTimePicked(candidate);
                this.dismissAllowingStateLoss();
            } else if (dialogType == 1) {
                Toast.makeText(activity, R.string.future_only_date_error, Toast.LENGTH_LONG).show();
            } else if (dialogType == 2) {
                Toast.makeText(activity, R.string.future_only_dateTime_error, Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onAttach(Context activity) {

        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            // Keep the host as listener so we can send events to it
            listener = (OnDateTimePickedListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement OnTimePickedListener.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_date_time_picker, container, false);

        if (getArguments() == null) {
            dismiss();
        }

        dialogType = getArguments().getInt(EXTRA_DIALOG_TYPE_KEY);
        Date initialDate = (Date) getArguments().getSerializable(EXTRA_DATE_KEY);

        listener = (OnDateTimePickedListener) activity;

        Button doneButton = v.findViewById(R.id.done_button);

        if (dialogType == 1) {
            timePicker = v.findViewById(R.id.time_picker);
            timePicker.cancelLongPress();
            if (DateFormat.is24HourFormat(activity)) {
                timePicker.setIs24HourView(true);
            }
        }

        datePicker = v.findViewById(R.id.date_picker);
        // Dates before today cannot be picked here; earlier times on today are still rejected by
        // the check in onDoneClicked.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        datePicker.cancelLongPress();

        Calendar c = Calendar.getInstance();
        // Captured once and passed to every tap, so the cutoff is the moment the view was built,
        // not the moment of the tap.
        Date now = new Date();

        if (initialDate != null) {
            c.setTime(initialDate);

            datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(
                    Calendar.DAY_OF_MONTH));
            if (timePicker != null) {
                timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
                timePicker.setMinute(c.get(Calendar.MINUTE));
            }
        } else {
            // Without a start date only the time picker is seeded, from the result of
            // DateUtils.addHours with the current time and 1, with the minutes reset to 0; the
            // date picker keeps its default.
            c.setTime(DateUtils.addHours(new Date(), 1, true));
            if (timePicker != null) {
                timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
                timePicker.setMinute(0);
            }
        }

        doneButton.setOnClickListener(v1 -> DateTimePickerDialog.this.onDoneClicked(now, v1));

        return v;
    }

    public interface OnDateTimePickedListener {
        void onDateTimePicked(Date date);
    }
}
