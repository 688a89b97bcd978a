/*
 * Edits the fairway list of a course layout and keeps the host listener told whether moving on is
 * allowed. The shared view model feeds each CourseModel into bindModel, which fills the
 * ScorecardAdapter from the model, from the stored layout, or with nothing. Adapter edits come
 * back through the ScorecardListener callbacks. These republish the list with a fresh
 * isNextEnabled result and refresh the count line. canProceed guards leaving the page behind a
 * discard dialog, and the confirmation is remembered until the next fairway change.
 */
package app.course2;

import fi.pelmeza.R;
import app.adapter.ScorecardAdapter;
import app.ui.holder.ReorderTouchCallback;

import app.common.CourseConverter;
import app.common.ScoreStatsUtil;

import app.course.CourseLayoutRepository;

import app.listener.CourseFragmentContract;
import app.listener.ScorecardListener;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.data.dash.CourseModel;
import fi.pelmeza.data.objectbox.FairwayBox;
import fi.pelmeza.data.objectbox.NewCourseBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.pojo.Fairway;

import java.util.ArrayList;

public class FairwaysFragment extends BaseEditCourseFragment implements ScorecardListener, CourseFragmentContract {

    private TextView fairwayCountText;

    private ScorecardAdapter fairwayAdapter;

    private LinearLayoutManager layoutManager;

    private AlertDialog discardDialog;

    private boolean discardConfirmed = false;

    /**
     * Converts a stored layout's fairways with a null count. This mirrors onFairwayCountSelected,
     * which passes a null layout and a count.
     */
    private ArrayList fairwaysOf(NewCourseLayoutBox layout) {
        return CourseConverter.createFairways(layout, null);
    }

    /**
     * Returns true as soon as any layout of the course has fairways that fairwaysDiffer finds
     * equal to the adapter's list. A missing course, or one with no layouts, gives false.
     */
    private boolean hasUnsavedLayouts() {
        NewCourseBox courseBox = courseRepository.findById(locationGid);

        if (courseBox != null) {
            for (NewCourseLayoutBox layoutBox : courseBox.getCourseLayoutBoxes()) {
                if (!fairwaysDiffer(layoutBox)) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isCurrentLayoutChanged() {

        // With no layout id, every list counts as changed.
        if (layoutGid == -1) {
            return true;
        } else {
            NewCourseLayoutBox layoutBox = layoutRepository.findById(layoutGid);
            return fairwaysDiffer(layoutBox);
        }
    }

    /**
     * Reports a difference when the adapter has no list or the sizes differ. Otherwise each
     * adapter fairway is compared only with the first stored fairway of the same number, and only
     * on par. For example, adapter pars {1:3, 2:4} against stored {1:3, 2:5} give true, and
     * against {1:3, 2:4} give false. An adapter number with no stored match counts as equal.
     */
    private boolean fairwaysDiffer(NewCourseLayoutBox layoutBox) {
        if (fairwayAdapter.getFairways() == null
                || fairwayAdapter.getFairways().size() != layoutBox.getFairways().size()) {
            return true;
        } else {
            for (Fairway newFairway : fairwayAdapter.getFairways()) {
                for (FairwayBox fairwayBox : layoutBox.getFairways()) {
                    if (newFairway.getNumber().equals(fairwayBox.getNumber())) {
                        if (!newFairway.getPar().equals(fairwayBox.getPar())) {
                            return true;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void onAddClicked(View view) {
        fairwayAdapter.addFairway();
    }

    private void bindModel(CourseModel model) {
        layoutGid = model.getLayoutGid();
        locationGid = model.getLocationGId();

        // Fairways carried by the model take priority and are editable only for a new layout. An
        // existing layout without model fairways is loaded from storage and shown read-only.
        // Otherwise the list is cleared.
        if (model.getFairways() != null) {

            fairwayAdapter.setEditable(layoutGid == -1L);
            fairwayAdapter.setFairways(model.getFairways());
        } else if (layoutGid != -1L) {
            ArrayList fairways = fairwaysOf(new CourseLayoutRepository(activity).findById(layoutGid));
            // setFairways runs first, so isNextEnabled sees the loaded fairways.
            fairwayAdapter.setFairways(fairways);
            listener.onFairwaysChanged(fairways, isNextEnabled());
            fairwayAdapter.setEditable(false);
        } else {
            fairwayAdapter.setFairways(null);
            fairwayAdapter.setEditable(false);
        }
        updateFairwayCount();
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        // Remembered so that the next canProceed call passes. onFairwaysChanged resets it after
        // any later edit.
        discardConfirmed = true;
        listener.onEditsCleared();
    }

    public static FairwaysFragment newInstance() {
        return new FairwaysFragment();
    }

    private void showDiscardDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.discard_changes_title);
        alertDialogBuilder.setMessage(R.string.discard_changes_msg);
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        alertDialogBuilder.setPositiveButton(R.string.discard, (dialog, which) -> onDiscardConfirmed(dialog, which));
        discardDialog = alertDialogBuilder.create();
        discardDialog.show();
    }

    private void updateFairwayCount() {
        if (fairwayAdapter.getFairways() != null) {
            fairwayCountText.setText(getResources()
                    .getString(R.string.layout_stats_text,
                            fairwayAdapter.getFairways().size(),
                            totalPar()));
        } else {
            fairwayCountText.setText(R.string.layout_none_fairways_message);
        }
    }

    @Override
    public Integer getTitleTextRes() {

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
    public void onFairwayCountSelected(int count) {
        // Builds the given number of fairways from scratch and advances straight to the next page,
        // with Next reported as enabled.
        ArrayList fairways = CourseConverter.createFairways(null, count);
        listener.onFairwaysChanged(fairways, true);
        listener.onPageNextRequested();
        updateFairwayCount();
    }

    @Override
    public boolean isNextEnabled() {

        if ((fairwayAdapter.getFairways() == null) ||
                fairwayAdapter.getFairways().size() == 0) {
            return false;
        }

        boolean fairwaysChanged = isCurrentLayoutChanged();

        // && binds tighter than ||, so this reads as (unsaved && !changed) || changed, which is
        // true when either condition holds. hasUnsavedLayouts is always evaluated first.
        return hasUnsavedLayouts() && !fairwaysChanged || fairwaysChanged;

    }

    @Override
    public void onFairwaysChanged(boolean jumpToEnd) {

        if (jumpToEnd) {
            layoutManager.scrollToPosition(fairwayAdapter.getItemCount() - 1);
        }

        listener.onFairwaysChanged(fairwayAdapter.getFairways(), isNextEnabled());
        discardConfirmed = false;
        updateFairwayCount();
    }

    /**
     * Sums the pars of the adapter's list; for example, pars 3, 3 and 4 give 10. It needs a
     * non-null list, which updateFairwayCount checks before calling it.
     */
    public int totalPar() {

        int total = 0;

        for (Fairway fairway : fairwayAdapter.getFairways()) {
            total += fairway.getPar();
        }

        return total;
    }

    @Override
    public boolean canProceed() {
        // While there are unsaved layouts and no confirmation yet, this shows the discard dialog
        // and returns false. After confirmation, or when nothing is unsaved, it returns true.
        boolean unsaved = hasUnsavedLayouts();

        if (!discardConfirmed && unsaved) {
            showDiscardDialog();
        }
        return !unsaved || discardConfirmed;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_fairways, container, false);
        fairwayCountText = view.findViewById(R.id.fairwayCountText);
        RecyclerView fairwayList = view.findViewById(R.id.fairwayList);

        layoutManager = new LinearLayoutManager(activity);
        fairwayList.setVerticalScrollBarEnabled(false);
        fairwayList.setLayoutManager(layoutManager);
        // The adapter must exist before the observer below is registered, because bindModel and
        // every count update read it.
        fairwayAdapter = new ScorecardAdapter(activity, this,
                ScoreStatsUtil.isFairwayDistanceShown(activity));
        fairwayList.setAdapter(fairwayAdapter);
        ReorderTouchCallback cb = new ReorderTouchCallback(fairwayAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(cb);
        helper.attachToRecyclerView(fairwayList);

        Button addButton = view.findViewById(R.id.addFairwayButton);
        addButton.setOnClickListener(this::onAddClicked);

        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), item -> {
            CourseModel model = (CourseModel) item;
            bindModel(model);
        });

        return view;
    }

    @Override
    public void onRefresh() {
        // Republishes the current list and Next state without changing either.
        listener.onFairwaysChanged(fairwayAdapter.getFairways(), isNextEnabled());
        updateFairwayCount();
    }
}
