package app.course2;

import app.adapter.CourseListAdapter2;

import app.contract.CourseActionHandler;
import app.contract.CourseFragmentContract;

import app.common.MarkerFactory;
import app.prefs.UserSession;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.dash.CourseModel;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;

/**
 * Layout picking step. Row clicks are handed to the listener, and the step is always valid.
 */
public class CourseLayoutsFragment extends BaseEditCourseFragment implements CourseFragmentContract, CourseActionHandler {

    private RecyclerView recyclerView;
    private CourseListAdapter2 layoutAdapter;
    private LinearLayoutManager layoutManager;

    public static CourseLayoutsFragment newInstance() {
        return new CourseLayoutsFragment();
    }

    private void applyCourseModel(final CourseModel courseModel) {
        layoutGid = courseModel.getLayoutGid();
        locationGid = courseModel.getLocationGId();

        // The list is built only once a location is known; with locationGid -1 the list has no
        // adapter. Each model change creates a new adapter that replaces the previous one.
        if(locationGid != -1L) {
            layoutAdapter = new CourseListAdapter2(activity, this, MarkerFactory.isVirtualMapEnabled(activity), UserSession.getInstance(activity).isAdmin());
            recyclerView.setAdapter(layoutAdapter);
            recyclerView.setHasFixedSize(true);
            // Open and closed layouts are handed to the adapter as two separate lists.
            layoutAdapter.setItems(layoutRepository.findLayouts(courseModel.getOpenLayouts()), layoutRepository.findLayouts(courseModel.getClosedLayouts()));
            layoutAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Integer getTitleRes() {
        // a layout is already chosen, so the listener is told about it
        if (layoutGid != -1) {
            listener.onLayoutPreselected();
        }
        return R.string.sbch_edit_message;
    }

    @Nullable
    @Override
    public Integer getSubtitleRes() {
        return R.string.sbch_select_layout_subtitle;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isAllowedBack() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_course_layouts, container, false);
        recyclerView = rootView.findViewById(R.id.listView);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.P2(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        viewModel.getSelectedItem().f(getViewLifecycleOwner(), courseModel -> applyCourseModel((CourseModel) courseModel));
        return rootView;
    }

    @Override
    public void onLongClick(@NonNull NewCourseLayoutBox layout) {
        // A long click passes the row's local id, while a click passes the layout's gid.
        listener.onLayoutLongClicked(layout.getId());
    }

    @Override
    public void onClicked(@NonNull NewCourseLayoutBox layout) {
        listener.onLayoutClicked(layout.getLayoutGId());
    }

    @Override
    public void onLayoutIdSelected(long id) {
        listener.onLayoutIdSelected(id);
    }
}
