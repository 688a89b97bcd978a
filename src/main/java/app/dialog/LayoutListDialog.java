/*
 * Shows a list of course layouts in a RecyclerView through CourseLayoutAdapter2. The layouts come
 * from the layoutsKey Serializable argument and the calling screen's name from activityKey, and
 * both are handed to the adapter unchanged. The adapter gets this fragment as its
 * CourseActionListener and closes the dialog through onDismissed.
 */
package app.dialog;

import app.adapter.CourseLayoutAdapter2;

import app.listener.CourseActionListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import fi.pelmeza.R;

public class LayoutListDialog extends BaseDialogFragment implements CourseActionListener {

    /**
     * Candidate values for the activityKey argument that name the calling screen. This class only
     * passes the value on.
     */
    public static String layoutActivityKey = LayoutListDialog.class.getSimpleName() + ".LAYOUT_ACTIVITY";
    public static String searchActivityKey = LayoutListDialog.class.getSimpleName() + ".SEARCH_ACTIVITY";
    public static String gameActivityKey = LayoutListDialog.class.getSimpleName() + ".GAME_ACTIVITY";
    public static String activityKey = LayoutListDialog.class.getSimpleName() + ".ACTIVITY";

    public static String layoutsKey = LayoutListDialog.class.getSimpleName() + ".LAYOUTS";
    /**
     * Closes without a state check, so the adapter can call it at any point in the lifecycle.
     */
    @Override
    public void onDismissed() {
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View thisView = inflater.inflate(R.layout.fragment_course_list_new, container, false);

        // This local takes the fragment's current activity and shadows the base class's activity
        // field for this method.
        final FragmentActivity activity = getActivity();
        // Raw ArrayList, so no element type is checked here. A missing arguments bundle throws.
        final ArrayList layouts = (ArrayList) getArguments().getSerializable(layoutsKey);
        final String sourceActivity = getArguments().getString(activityKey);
        LinearLayoutManager fLayoutManager;
        RecyclerView.Adapter fAdapter;
        RecyclerView fRecyclerView = thisView.findViewById(R.id.courseRecView);
        fLayoutManager = new LinearLayoutManager(activity);

        fAdapter = new CourseLayoutAdapter2(this, activity, layouts, sourceActivity);
        fRecyclerView.setLayoutManager(fLayoutManager);
        fRecyclerView.setAdapter(fAdapter);
        fAdapter.notifyDataSetChanged();


        return thisView;
    }
}
