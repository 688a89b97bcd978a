/*
 * Lets the user view, set or clear the closing date of the selected course. Each CourseModel from
 * the shared view model sets the ids and closingDate, and shows or hides the date row. Tapping the
 * date opens a DateTimePickerDialog seeded with that date. Flipping the toggle reports either a
 * cleared date or a default one to the listener. The Next button is enabled only while the course
 * is still open.
 */
package app.course2;

import app.dialog.DateTimePickerDialog;

import fi.pelmeza.R;
import app.common.DateUtils;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import fi.pelmeza.data.dash.CourseModel;

import java.util.Date;

import app.listener.CourseFragmentContract;

public class ClosingDateFragment extends BaseEditCourseFragment implements CourseFragmentContract {

    private ConstraintLayout closingDateLayout;

    private SwitchCompat closingToggle;

    private TextView closingDateText;

    private Date closingDate;

    /**
     * Open means there is no closing date, or the closing date is not before now. A date equal to
     * the current instant still counts as open.
     */
    private boolean isOpen() {
        Date current = new Date();
        return closingDate == null || !closingDate.before(current);
    }

    private void bindModel(CourseModel model) {

        layoutGid = model.getLayoutGid();
        locationGid = model.getLocationGId();
        closingDate = model.getClosingDate();

        if (model.getClosingDate() != null) {
            closingDateText.setText(
                    DateFormat.getDateFormat(activity).format(model.getClosingDate()));

            closingDateLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row's space in the layout.
            closingDateLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void onDateClicked(View view) {
        showDatePicker();
    }

    private void onToggleChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked clears the date. Unchecked proposes a date 240 hours, that is ten days, after
        // now. The fragment only informs the listener here; closingDate itself is changed only by
        // bindModel.
        if (isChecked) {
            listener.onClosingDateCleared();
        } else {
            Date defaultClosingDate = DateUtils.addHours(
                    new Date(),
                    240,
                    true);
            listener.onClosingDateChosen(defaultClosingDate);
        }
    }

    public static ClosingDateFragment newInstance() {
        return new ClosingDateFragment();
    }

    private void showDatePicker() {
        //Use elapsed real time to prevent multiple clicks
        int minInterval = 1000;
        // Debounces taps: a second call within 1000 ms of the previous one, for example 400 ms
        // later, returns without opening a dialog.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < minInterval){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        DateTimePickerDialog datePickerDialog = new DateTimePickerDialog();

        //Pass current closing date if user wants to modify it
        Bundle bundle = new Bundle();
        bundle.putInt(DateTimePickerDialog.EXTRA_DIALOG_TYPE_KEY,
                2);

        // With no closing date, the dialog receives no date argument.
        if (closingDate != null) {
            bundle.putSerializable(DateTimePickerDialog.EXTRA_DATE_KEY,
                    closingDate);
        }
        datePickerDialog.setArguments(bundle);
        FragmentManager fragmentManager = getChildFragmentManager();

        if (!datePickerDialog.isAdded()) {
            datePickerDialog.show(fragmentManager, datePickerDialog.getTag());
        }
    }

    @Override
    public boolean canProceed() {
        return true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_closing_date, container, false);

        closingDateText = view.findViewById(R.id.closing_date_text);
        closingToggle = view.findViewById(R.id.closing_date_toggle_btn);
        closingDateLayout = view.findViewById(R.id.closing_date_group);

        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), item -> {
            CourseModel model = (CourseModel) item;
            bindModel(model);
        });

        closingDateText.setOnClickListener(this::onDateClicked);

        closingToggle.setOnCheckedChangeListener((buttonView, isChecked) ->
            onToggleChanged(buttonView, isChecked));

        return view;
    }

    @Override
    public Integer getTitleTextRes() {

        // Checked in this order: no location gives the new-course title, an existing layout gives
        // the modify title, and anything else gives the closed-layouts title. Both ids come from
        // the latest bound model.
        if(locationGid == -1L) {
            return R.string.form_new_course_toolbar_title;
        } else if(layoutGid != -1L){
            return R.string.form_modify_layout_toolbar_title;
        } else {
            return R.string.course_closed_layouts_toolbar_title;
        }

    }

    @Override
    public Integer getNextButtonTextRes() {
        return null;
    }

    @Override
    public boolean isNextEnabled() {
        return isOpen();
    }
}
