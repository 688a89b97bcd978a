/*
 * Lists the closed layouts of the selected course and forwards the user's choices to the host
 * listener. Once the view exists, it observes the shared view model. Each emitted CourseModel
 * rebuilds the list adapter, stores the model's closed layouts through the layout repository, and
 * shows the saved result together with the current game. Opening, selecting and virtual-map
 * actions from the adapter are passed to the listener with no further handling.
 */
package app.course2;

import app.listener.CourseActionHandler;
import app.listener.CourseFragmentContract;

import fi.pelmeza.R;
import app.adapter.CourseAdapter;
import app.common.MarkerFactory;
import app.course.GameRepository;
import app.prefs.UserSession;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.data.dash.CourseModel;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;

public class ClosedLayoutsFragment extends BaseEditCourseFragment
        implements CourseFragmentContract, CourseActionHandler {

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private CourseAdapter adapter;

    /**
     * Each emission replaces the adapter, so no rows from an earlier model remain. When
     * locationGid is -1L, the list is left as it was.
     */
    private void bindModel(CourseModel model) {

        layoutGid = model.getLayoutGid();
        locationGid = model.getLocationGId();

        if (locationGid != -1L) {
            adapter = new CourseAdapter(activity, this, MarkerFactory.isVirtualMapEnabled(activity),
                    UserSession.getInstance(activity).isAdmin());
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);

            // Shows the value returned by saveAll, after the closed layouts have been stored.
            adapter.setCourses(layoutRepository.saveAll(model.getClosedLayouts()));
            GameRepository gameRepository = new GameRepository(activity);
            adapter.setGameBox(gameRepository.findCurrentGame());
            adapter.notifyDataSetChanged();
        }
    }

    public static ClosedLayoutsFragment newInstance() {
        return new ClosedLayoutsFragment();
    }

    @Override
    public Integer getTitleTextRes() {
        return R.string.course_closed_layouts_toolbar_title;
    }

    @Override
    public Integer getNextButtonTextRes() {
        return R.string.course_closed_layouts_toolbar_subtitle;
    }

    @Override
    public void onOpenLayout(NewCourseLayoutBox layout) {
        // Passes the layout's global id, whereas onOpenVirtualMap passes the box's own id.
        listener.openLayout(layout.getLayoutGId());
    }

    @Override
    public boolean isNextEnabled() {
        return true;
    }

    @Override
    public void onSelectLayout(long id) {
        listener.onLayoutChosen(id);
    }

    @Override
    public boolean canProceed() {
        return true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_closed_course_layouts, container, false);

        recyclerView = view.findViewById(R.id.courseList);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setStackFromEnd(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // Observing with the view lifecycle owner stops delivery once the view is destroyed.
        // recyclerView is assigned just above, before any model can arrive.
        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), item -> {

            CourseModel model = (CourseModel) item;
            bindModel(model);

        });

        return view;
    }

    @Override
    public void onOpenVirtualMap(NewCourseLayoutBox layoutBox) {
        listener.openVirtualMap(layoutBox.getId());
    }
}
