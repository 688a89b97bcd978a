/*
 * Edits the name of a layout that may already exist, reporting each change to listener together
 * with whether the name may be saved. The course observed from viewModel loads the stored layout
 * by layoutGid and prefills the input. From then on, a name is valid only when, once trimmed, it
 * is non-empty and differs from the stored layout's name; the text watcher and isNextEnabled()
 * apply the same rule.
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
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;

public class ExistingLayoutNameFragment extends BaseEditCourseFragment implements CourseFragmentContract {
    private TextView titleView;
    private TextView statusView;
    private AppCompatEditText nameInput;
    /**
     * Stored layout for layoutGid, or null when none is found; with null, any non-empty name is
     * accepted.
     */
    private NewCourseLayoutBox layout;

    public static ExistingLayoutNameFragment newInstance() {
        return new ExistingLayoutNameFragment();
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
        nameInput.setHint(R.string.new_course_layout_name_hint);
        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), item -> bindCourse((CourseModel)item));

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                                                    int after) {
            }
            // Example: with a stored name of North, typing " North " trims to North, matches, and
            // is reported as not enabled, while "North 2" is enabled.
            @Override public void afterTextChanged(Editable s) {
                Editable name = nameInput.getEditableText();
                boolean enabled = false;
                if (name != null) {
                    String trimmedName = nameInput.getEditableText().toString().trim();
                    if (trimmedName.length() > 0 && (layout == null || !layout.getName().equals(trimmedName))) {
                        enabled = true;
                    }
                }
                // Passes the untrimmed text; only the flag reflects trimming.
                listener.onLayoutNameChanged(s, enabled);
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        return root;
    }

    @Nullable @Override public Integer getTitleTextRes() {
        return R.string.edit_course_name;
    }

    @Nullable @Override public Integer getNextButtonTextRes() {
        return null;
    }

    /**
     * Repeats the watcher's rule on the current text and hides the keyboard only when the rule
     * passes.
     */
    @Override public boolean isNextEnabled() {
        if (nameInput.getEditableText() != null && nameInput.getEditableText().toString().trim().length() > 0 && (layout == null || !layout.getName().equals(nameInput.getEditableText().toString().trim()))) {
            hideKeyboard();
            return true;
        } else {
            return false;
        }
    }

    @Override public boolean canProceed() {
        return true;
    }

    /**
     * A name carried by the course wins over the stored layout's name; the status label is set
     * only when no name is carried.
     */
    private void bindCourse(CourseModel course) {
        layoutGid = course.getLayoutGid();
        locationGid = course.getLocationGId();
        layout = layoutRepository.findById(layoutGid);

        if (course.getLayoutName() != null) {
            nameInput.setText(course.getLayoutName());
        } else {
            // The input is empty when no layout is stored; the "exists" header needs both a valid
            // gid and a stored layout.
            nameInput.setText(layout != null ? layout.getName() : "");
            if (layoutGid != -1 && layoutRepository.layoutExists(layoutGid)) {
                statusView.setText(R.string.edit_layout_name_header_exists);
            } else {
                statusView.setText(R.string.edit_layout_name_header);
            }
        }
    }
}
