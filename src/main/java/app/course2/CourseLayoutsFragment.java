/*
 * Shows the open and closed layouts of the chosen course location in a vertical list and passes
 * list actions back to the hosting listener. onCreateView sets up the RecyclerView and subscribes
 * to the shared view model. Each emitted CourseModel goes through applyCourseModel, which records
 * the layout and location ids and, when a location is set, builds a fresh adapter, stores both
 * layout lists through layoutRepository and hands the results to it. The three CourseActionHandler
 * callbacks forward the tapped layout's id to listener, and this step never blocks proceeding.
 */
package app.course2;

import app.adapter.CourseListAdapter2;

import app.listener.CourseActionHandler;
import app.listener.CourseFragmentContract;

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

public class CourseLayoutsFragment extends BaseEditCourseFragment implements CourseFragmentContract, CourseActionHandler {

    private RecyclerView recyclerView;
    private CourseListAdapter2 layoutAdapter;
    private LinearLayoutManager layoutManager;

    public static CourseLayoutsFragment newInstance() {
        return new CourseLayoutsFragment();
    }

    /**
     * A location id of -1L means no location: the list then keeps whatever adapter it had, or none
     * on the first emission. Each emission with a location replaces the adapter, so state held by
     * the old adapter does not carry over.
     */
    private void applyCourseModel(final CourseModel courseModel) {
        layoutGid = courseModel.getLayoutGid();
        locationGid = courseModel.getLocationGId();

        if(locationGid != -1L) {
            layoutAdapter = new CourseListAdapter2(activity, this, MarkerFactory.isVirtualMapEnabled(activity), UserSession.getInstance(activity).isAdmin());
            recyclerView.setAdapter(layoutAdapter);
            recyclerView.setHasFixedSize(true);
            // Both lists pass through layoutRepository.saveAll before display, so every emission
            // also writes them to the store, and the adapter gets what saveAll returns rather than
            // the model's own lists.
            layoutAdapter.setItems(layoutRepository.saveAll(courseModel.getOpenLayouts()), layoutRepository.saveAll(courseModel.getClosedLayouts()));
            layoutAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Integer getTitleTextRes() {
        // a layout is already chosen, so the listener is told about it
        if (layoutGid != -1) {
            listener.resetLayout();
        }
        return R.string.sbch_edit_message;
    }

    @Nullable
    @Override
    public Integer getNextButtonTextRes() {
        // Unlike the other steps, this one gives the next button its own label.
        return R.string.sbch_select_layout_subtitle;
    }

    /**
     * Choosing a layout is optional, so next is always enabled.
     */
    @Override
    public boolean isNextEnabled() {
        return true;
    }

    @Override
    public boolean canProceed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_course_layouts, container, false);
        recyclerView = rootView.findViewById(R.id.listView);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setStackFromEnd(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), courseModel -> applyCourseModel((CourseModel) courseModel));
        return rootView;
    }

    @Override
    public void onOpenVirtualMap(@NonNull NewCourseLayoutBox layout) {
        // Uses the box's local id (getId), while onOpenLayout below forwards its global layout id
        // (getLayoutGId); these are two different ids of the same box.
        listener.openVirtualMap(layout.getId());
    }

    @Override
    public void onOpenLayout(@NonNull NewCourseLayoutBox layout) {
        listener.onLayoutChosen(layout.getLayoutGId());
    }

    @Override
    public void onSelectLayout(long id) {
        // The id arrives from the adapter as is and is forwarded unchanged.
        listener.onGameLayoutSelected(id);
    }
}
