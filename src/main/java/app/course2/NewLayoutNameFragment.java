/*
 * Collects a name for a new layout. Every edit is reported to listener as valid, with no length or
 * duplicate check, and isNextEnabled() always passes after hiding the keyboard. The observed
 * course supplies the gids that choose the title and, when present, a name to prefill.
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

public class NewLayoutNameFragment extends BaseEditCourseFragment implements CourseFragmentContract {
    private TextView titleView;
    private TextView statusView;
    private AppCompatEditText nameInput;

    public static NewLayoutNameFragment newInstance() {
        return new NewLayoutNameFragment();
    }


    @Nullable @Override public View onCreateView(LayoutInflater inflater,
                                                 @Nullable ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_edit_course_layout_name2, container, false);
        nameInput = root.findViewById(R.id.nameInput);
        titleView = root.findViewById(R.id.titleView);
        statusView = root.findViewById(R.id.statusLabel);
        titleView.setText(R.string.new_course_layout_name);
        statusView.setText(R.string.new_course_layout_name_header);
        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), item -> bindCourse((CourseModel)item));

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                                                    int after) {
            }
            @Override public void afterTextChanged(Editable s) {
                listener.onLayoutNameChanged(s, true);
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        return root;
    }

    /**
     * Checks the gids in order: no location (-1) gives the location title whatever layoutGid is;
     * with a location, an existing layout (not -1) gives the edit title; otherwise the layout name
     * title. Example: locationGid 5 with layoutGid -1 gives new_course_layout_name_title.
     */
    @Nullable @Override public Integer getTitleTextRes() {
        if (locationGid == -1) {
            return R.string.new_course_create_location_title;
        } else if (layoutGid != -1) {
            return R.string.edit_course_name;
        } else {
            return R.string.new_course_layout_name_title;
        }
    }

    @Nullable @Override public Integer getNextButtonTextRes() {
        return null;
    }

    @Override public boolean isNextEnabled() {
        hideKeyboard();
        return true;
    }

    @Override public boolean canProceed() {
        return true;
    }

    /**
     * Stores the gids that getTitleTextRes reads, then prefills the name carried by the course;
     * without one it leaves the text as it is and only sets the hint.
     */
    private void bindCourse(CourseModel course) {
        layoutGid = course.getLayoutGid();
        locationGid = course.getLocationGId();

        if (course.getLayoutName() != null) {
            nameInput.setText(course.getLayoutName());
        } else {
            nameInput.setHint(R.string.new_course_layout_name_hint);
        }
    }
}
