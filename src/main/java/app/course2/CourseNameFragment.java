/*
 * Edits the name of a course location and compares the entered name with the stored course found
 * for the location id. applyCourseModel loads that course into currentCourse, fills the field from
 * the model or from the stored name, and picks a hint for an existing or a new course.
 * isNextEnabled and the text watcher both count the name as changed only when the trimmed text is
 * non-empty and differs from currentCourse's name, and the watcher reports that flag to listener.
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
import fi.pelmeza.data.objectbox.NewCourseBox;

public class CourseNameFragment extends BaseEditCourseFragment implements CourseFragmentContract {

    /**
     * Baseline a new name is compared with, loaded for locationGid on each model emission.
     */
    private NewCourseBox currentCourse;
    private AppCompatEditText nameField;
    private TextView labelView;
    private TextView hintView;

    public static CourseNameFragment newInstance() {
        return new CourseNameFragment();
    }

    private void applyCourseModel(final CourseModel courseModel) {
        layoutGid = courseModel.getLayoutGid();
        locationGid = courseModel.getLocationGId();
        // The name fallback, isValid and the text watcher all read currentCourse, which stays
        // null when findById finds no course for locationGid.
        currentCourse = courseRepository.findById(locationGid);

        // A name already in the model wins and leaves the hint untouched. Only without it is the
        // stored name shown and the hint chosen: the existing-course hint needs locationGid set
        // and the repository to hold that course.
        if(courseModel.getLocationName() != null){
            nameField.setText(courseModel.getLocationName());
        } else {
            nameField.setText(currentCourse != null ? currentCourse.getName() : "");

            if(locationGid != -1 && courseRepository.courseExists(locationGid)) {
                hintView.setText(R.string.sbch_existing_course_hint);
            } else {
                hintView.setText(R.string.sbch_new_course_hint);
            }
        }
    }

    @Override
    public Integer getTitleTextRes() {
        return R.string.sbch_edit_course_name;
    }

    @Nullable
    @Override
    public Integer getNextButtonTextRes() {
        return null;
    }

    @Override
    public boolean isNextEnabled() {
        // For example, with stored name "Park" the field " Park " trims to the same string, so
        // next stays off, while "Park 2" enables it. Passing also hides the keyboard.
        if (nameField.getEditableText() != null && nameField.getEditableText().toString().trim().length() > 0 && (currentCourse == null || !currentCourse.getName().equals(nameField.getEditableText().toString().trim()))) {
            hideKeyboard();
            return true;
        }

        return false;
    }

    @Override
    public boolean canProceed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_trip_location_name, container, false);
        nameField = rootView.findViewById(R.id.trip_edittext_field);
        labelView = rootView.findViewById(R.id.name_fragment_label);
        hintView = rootView.findViewById(R.id.hintTextView);


        // The label is fixed here, while the hint text waits for applyCourseModel.
        labelView.setText(R.string.sbch_course_name);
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

                boolean hasChanges = false;
                if (nameField.getEditableText() != null) {
                    String compareString = nameField.getEditableText().toString().trim();
                    // Same rule as isNextEnabled, but without hiding the keyboard.
                    if (compareString.length() > 0 && (currentCourse == null || !currentCourse.getName().equals(compareString))) {
                        hasChanges = true;
                    }
                }

                listener.onLocationNameChanged(s, hasChanges);
            }
        });

        return rootView;
    }
}
