/*
 * Shows and edits the visibility of the selected course layout as a private, group or official
 * choice. Each CourseModel from the shared view model is applied by checking a radio and setting
 * the matching description. The visibility is taken from the model, else from the stored layout,
 * else it defaults to official. Radio changes are reported to the listener as CourseVisibility
 * values, and Next is always enabled.
 */
package app.course2;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fi.pelmeza.data.CourseVisibility;
import fi.pelmeza.data.dash.CourseModel;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;

import fi.pelmeza.R;
import app.listener.CourseFragmentContract;

public class VisibilityFragment extends BaseEditCourseFragment implements CourseFragmentContract {

    private TextView visibilityText;

    private RadioGroup visibilityGroup;

    private RadioButton officialButton;

    /**
     * A null visibility selects the official radio, the same as OFFICIAL.
     */
    private void checkVisibilityRadio(CourseVisibility visibility) {
        if (visibility == null) {
            visibilityGroup.check(R.id.visibilityOfficialRadio);
        } else if (visibility.equals(CourseVisibility.PRIVATE)) {
            visibilityGroup.check(R.id.visibilityPrivateRadio);
        } else if (visibility.equals(CourseVisibility.GROUP)) {
            visibilityGroup.check(R.id.visibilityGroupRadio);
        } else if (visibility.equals(CourseVisibility.OFFICIAL)) {
            visibilityGroup.check(R.id.visibilityOfficialRadio);
        }
    }

    private void applyModel(CourseModel model) {
        layoutGid = model.getLayoutGid();
        locationGid = model.getLocationGId();
        if (model.getVisibility() != null) {
            checkVisibilityRadio(model.getVisibility());
            updateVisibilityText((model.getVisibility()));
        } else {
            // getById may return null, which falls through to the official default below.
            NewCourseLayoutBox layoutBox = layoutRepository.getById(model.getLayoutGid());
            if (layoutBox != null) {
                // valueOf needs the stored string to match a constant name exactly; otherwise it
                // throws IllegalArgumentException.
                CourseVisibility visibility =  CourseVisibility.valueOf(layoutBox.getVisibility());
                checkVisibilityRadio(visibility);
                updateVisibilityText(visibility);

                // A stored group or private layout cannot be switched to official from here, and
                // nothing in this class enables the button again.
                if (visibility.equals(CourseVisibility.GROUP) || visibility.equals(CourseVisibility.PRIVATE)) {
                    officialButton.setEnabled(false);
                }
            }  else {
                CourseVisibility visibility = CourseVisibility.OFFICIAL;
                checkVisibilityRadio(visibility);
                updateVisibilityText(visibility);
            }

        }
    }

    /**
     * Checks made by applyModel also reach this method when they change the selection, because
     * RadioGroup.check notifies the change listener. An id not listed here reports nothing.
     */
    private void onVisibilityChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.visibilityPrivateRadio) {
            listener.onVisibilityChanged((CourseVisibility.PRIVATE));
        } else if (checkedId == R.id.visibilityGroupRadio) {
            listener.onVisibilityChanged((CourseVisibility.GROUP));
        } else if (checkedId == R.id.visibilityOfficialRadio) {
            listener.onVisibilityChanged((CourseVisibility.OFFICIAL));
        }
    }

    public static VisibilityFragment newInstance() {
        return new VisibilityFragment();

    }

    /**
     * Null and OFFICIAL share the default text. invalidate requests a redraw after each change.
     */
    private void updateVisibilityText(CourseVisibility visibility) {
        Resources res = activity.getResources();

        if (visibility == null) {
            visibilityText.setText(res.getString(R.string.front_visibility_text_default));
            visibilityText.invalidate();
        } else if (visibility.equals(CourseVisibility.PRIVATE)) {
            visibilityText.setText(res.getString(R.string.front_visibility_text_private));
            visibilityText.invalidate();
        } else if (visibility.equals(CourseVisibility.GROUP)) {
            visibilityText.setText(res.getString(R.string.front_visibility_text_group));
            visibilityText.invalidate();
        } else if (visibility.equals(CourseVisibility.OFFICIAL)) {
            visibilityText.setText(res.getString(R.string.front_visibility_text_default));
            visibilityText.invalidate();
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

        View view = inflater.inflate(R.layout.fragment_visibility, container, false);

        visibilityText = view.findViewById(R.id.visibilityText);
        visibilityGroup = view.findViewById(R.id.visibilityRadio);
        // Kept as a separate field so applyModel can disable the official choice.
        officialButton = view.findViewById(R.id.visibilityOfficialRadio);

        // Registered before the radio listener, but LiveData delivers to the view lifecycle owner
        // only after it has started, which is after onCreateView returns.
        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), item -> {
            CourseModel model = (CourseModel) item;
            applyModel(model);
        });

        visibilityGroup.setOnCheckedChangeListener((group, checkedId) -> onVisibilityChecked(group, checkedId));

        return view;
    }

    @Override
    public Integer getTitleTextRes() {

        // Same title rule as the other edit pages: no location first, then an existing layout,
        // then the closed-layouts title.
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
        return true;
    }
}
