/*
 * Edits the course message step: the text field is filled from the shared CourseModel and every
 * edit is forwarded to listener.onMessageChanged. applyCourseModel also records the layout and
 * location ids that getTitleTextRes uses to pick the title.
 */
package app.course2;

import app.listener.CourseFragmentContract;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import fi.pelmeza.R;
import fi.pelmeza.data.dash.CourseModel;

public class CourseMessageFragment extends BaseEditCourseFragment implements CourseFragmentContract {

    private AppCompatEditText messageField;

    public static CourseMessageFragment newInstance() {
        return new CourseMessageFragment();
    }

    private void applyCourseModel(final CourseModel courseModel) {
        layoutGid = courseModel.getLayoutGid();
        locationGid = courseModel.getLocationGId();

        // A stored message fills the field; without one only the hint is set, so any text already
        // in the field stays.
        if(courseModel.getMessage() != null){
            messageField.setText(courseModel.getMessage());
        } else {
            messageField.setHint(R.string.sbch_course_edit_message_hint);
        }
    }

    @Override
    public Integer getTitleTextRes() {
        // The title depends on the ids: with no location (-1) it is the location title, with a
        // location and a layout the enter-message title, otherwise the edit title; for example
        // locationGid 5 with layoutGid -1 gives sbch_edit_message.
        if(locationGid == -1){
            return R.string.sbch_location_name_title;
        }

        if(layoutGid != -1){
            return R.string.sbch_enter_course_message;
        }

        return R.string.sbch_edit_message;
    }

    @Nullable
    @Override
    public Integer getNextButtonTextRes() {
        return null;
    }

    @Override
    public boolean isNextEnabled() {
        // The message is optional, so next is always enabled.
        return true;
    }

    @Override
    public boolean canProceed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_trip_layout_message, container, false);
        messageField = rootView.findViewById(R.id.trip_edittext_field);

        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), courseModel -> applyCourseModel((CourseModel) courseModel));

        messageField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Fires on every change once attached, including text set by applyCourseModel, so
                // listener also hears a restored message.
                listener.onMessageChanged(s);
            }
        });

        return rootView;
    }
}
