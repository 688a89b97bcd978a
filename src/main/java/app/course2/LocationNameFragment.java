/*
 * Asks for a name for a location with no stored course to compare against. The field is filled
 * from the shared CourseModel when it holds a location name, else only the hint is set, and every
 * edit reports the text and whether its trimmed form is non-empty to listener.
 */
package app.course2;

import app.listener.CourseFragmentContract;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import fi.pelmeza.R;
import fi.pelmeza.data.dash.CourseModel;

public class LocationNameFragment extends BaseEditCourseFragment implements CourseFragmentContract {

    private AppCompatEditText nameField;
    private TextView labelView;
    private TextView hintView;

    public static LocationNameFragment newInstance() {
        return new LocationNameFragment();
    }

    private void applyCourseModel(final CourseModel courseModel) {
        layoutGid = courseModel.getLayoutGid();
        locationGid = courseModel.getLocationGId();

        // Without a name only the hint is set, so text already typed stays in the field.
        if(courseModel.getLocationName() != null){
            nameField.setText(courseModel.getLocationName());
        } else {
            nameField.setHint(R.string.sbch_location_edit_name_hint);
        }
    }

    @Override
    public Integer getTitleTextRes() {
        // Same title resource as the map step.
        return R.string.sbch_location_name_title;
    }

    @Nullable
    @Override
    public Integer getNextButtonTextRes() {
        return null;
    }

    @Override
    public boolean isNextEnabled() {
        // The length here is taken after trimming, as in the watcher below. Passing also hides
        // the keyboard.
        if (nameField.getEditableText() != null && nameField.getEditableText().toString().trim().length() > 0) {
            hideKeyboard();
            return true;
        }
        return false;
    }

    @Override
    public boolean canProceed() {
        // The gate is isNextEnabled; canProceed never blocks.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Shares its layout file with CourseNameFragment, and the label and hint are set in code
        // here.
        View rootView = inflater.inflate(R.layout.fragment_trip_location_name, container, false);
        nameField = rootView.findViewById(R.id.trip_edittext_field);
        labelView = rootView.findViewById(R.id.name_fragment_label);
        hintView = rootView.findViewById(R.id.hintTextView);

        labelView.setText(R.string.sbch_course_name);
        hintView.setText(R.string.sbch_location_name_hint);

        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), courseModel -> applyCourseModel((CourseModel) courseModel));

        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // For example, "   " trims to empty and reports false, while " A " reports true.
                // Unlike isNextEnabled, this check leaves the keyboard open.
                boolean valid = nameField.getEditableText() != null && nameField.getEditableText().toString().trim().length() > 0;

                listener.onLocationNameChanged(s, valid);
            }
        });

        return rootView;
    }
}
