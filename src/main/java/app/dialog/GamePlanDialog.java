/*
 * Lists report reasons for a game plan in a RecyclerView and shows a thank-you toast once the list
 * reports completion. The plan comes from the "gameplan" Serializable argument, which must be set
 * before the fragment is created. ReportReasonAdapter receives this fragment as its
 * CourseActionListener and closes the dialog by calling onDismissed.
 */
package app.dialog;

import app.adapter.ReportReasonAdapter;

import app.listener.CourseActionListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.GamePlanWrapper;

public class GamePlanDialog extends BaseDialogFragment implements CourseActionListener {

    /**
     * dismissAllowingStateLoss lets this callback close the dialog even after the host has saved
     * its state, where a plain dismiss would throw.
     */
    @Override
    public void onDismissed() {
        Toast.makeText(getActivity(), R.string.report_course_thanks, Toast.LENGTH_LONG).show();
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View thisView = inflater.inflate(R.layout.fragment_course_list_new, container, false);
        LinearLayoutManager layoutManager;
        RecyclerView.Adapter adapter;
        RecyclerView recyclerView = thisView.findViewById(R.id.courseRecView);

        layoutManager = new LinearLayoutManager(activity);

        // The cast assumes the argument is a GamePlanWrapper. A missing arguments bundle throws
        // here.
        GamePlanWrapper gamePlan = (GamePlanWrapper) getArguments().getSerializable("gameplan");

        TextView title = thisView.findViewById(R.id.list_title);
        TextView subtitle = thisView.findViewById(R.id.list_subtitle);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.label_description);
        subtitle.setVisibility(View.VISIBLE);
        subtitle.setText(R.string.list_subtitle);

        adapter = new ReportReasonAdapter(this, activity, gamePlan);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return thisView;
    }
}
