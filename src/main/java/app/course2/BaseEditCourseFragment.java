/*
 * Holds the state and lifecycle wiring shared by the course-editing fragments in this package.
 * onAttach keeps the host both as the Activity and as the EditCourseFragmentListener. onCreate
 * then builds the two repositories from that Activity and fetches the CourseViewModel scoped to
 * the Activity, so sibling fragments observe the same selected item. Subclasses fill locationGid
 * and layoutGid from that item, and -1L means none.
 */
package app.course2;

import app.listener.EditCourseFragmentListener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import fi.pelmeza.data.CourseViewModel;

import app.course.CourseLayoutRepository;
import app.course.CourseRepository;

public class BaseEditCourseFragment extends Fragment {

    protected EditCourseFragmentListener listener;

    protected CourseViewModel viewModel;

    protected CourseLayoutRepository layoutRepository;

    protected CourseRepository courseRepository;

    protected Activity activity;

    protected long locationGid;

    protected long layoutGid;

    protected long lastClickTime = 0L;

    /**
     * Only usable between onAttach and onDetach, because activity is null outside that span. When
     * no view has focus there is nothing to hide.
     */
    protected void hideKeyboard() {
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that is not an Activity fails here with a plain ClassCastException. Only the
        // listener cast below is rewrapped with a clearer message.
        activity = (Activity) context;
        try {
            listener = (EditCourseFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement EditCourseFragmentListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having run first, so that activity is already set when the
        // repositories are built.
        layoutRepository = new CourseLayoutRepository(this.activity);
        courseRepository = new CourseRepository(this.activity);
        viewModel = new ViewModelProvider(requireActivity()).get(CourseViewModel.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}
