/*
 * Lists three report reasons for a game plan, each shown from a string resource id. Tapping a row
 * logs an analytics event, sends the report through GamePlanWorker for the plan passed to the
 * constructor, and tells the listener to dismiss. The reason list is fixed at construction, and
 * the click handler relies on its order. The analytics value comes from the row position, while
 * the reported label comes from the resource id.
 */
package app.adapter;

import app.listener.CourseActionListener;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.GamePlanWrapper;
import fi.pelmeza.service.GamePlanWorker;

import java.util.ArrayList;
import java.util.List;

public class ReportReasonAdapter extends RecyclerView.Adapter {

    private Context context;
    private CourseActionListener callback;
    /**
     * Resource ids of the reason strings, in display order spam, annoying, offensive.
     */
    private List<Integer> reasons;
    private GamePlanWrapper gamePlan;

    public ReportReasonAdapter(CourseActionListener listener, Context context, GamePlanWrapper gamePlan) {

        this.context = context;
        this.callback = listener;

        reasons = new ArrayList<>();
        this.gamePlan = gamePlan;
        reasons.add(0, R.string.reportReasonSpam);
        reasons.add(1, R.string.reportReasonAnnoying);
        reasons.add(2, R.string.reportReasonOffensive);
    }

    private String reasonLabel(Integer reason) {
        // reason is unboxed for the compare against the int resource constants; any id other than
        // these three gives null.
        if(reason == R.string.reportReasonSpam) {
            return "SPAM";
        } else if(reason == R.string.reportReasonAnnoying) {
            return "ANNOYING";
        } else if(reason == R.string.reportReasonOffensive) {
            return "OFFENSIVE";
        }
        return null;
    }

    @Override
    public int getItemCount() {

        return reasons.size();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((ReasonHolder) viewHolder, position);
    }

    public void bindHolder(ReasonHolder reasonHolder, int position) {

        reasonHolder.bind(position, reasons.get(position));
    }

    @NonNull
    @Override
    public ReasonHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_reason, parent, false);
        ReasonHolder reasonHolder = new ReasonHolder(view, context);
        reasonHolder.setIsRecyclable(false);
        return reasonHolder;
    }

    class ReasonHolder extends RecyclerView.ViewHolder {

        private Context context;
        private TextView reasonText;
        private TextView extraView;
        private TextView hintView;
        private ConstraintLayout container;
        private FirebaseAnalytics analytics;

        private ReasonHolder(View view, Context context) {
            super(view);

            this.context = context;

            reasonText = view.findViewById(R.id.reasonText);
            hintView = view.findViewById(R.id.hintView);
            extraView = view.findViewById(R.id.extraView);
            container = view.findViewById(R.id.reasonContainer);

            // The application object must be an UpsiApplication, since the analytics instance is
            // taken from it.
            analytics = ((UpsiApplication)getContext().getApplicationContext()).getAnalytics();
        }

        private Context getContext() {
            return context;
        }

        private void onReasonClicked(int position, int reason, View view) {

            Bundle bundle = new Bundle();

            // The logged value follows the position, so it matches the reported label only while
            // the constructor keeps the order spam, annoying, offensive; any position from 2 up
            // logs offensive.
            if(position == 0) {
                bundle.putString("report_reason", "spam");
            } else if(position == 1) {
                bundle.putString("report_reason", "annoying");
            } else {
                bundle.putString("report_reason", "offensive");
            }

            analytics.logEvent("report_gameplan", bundle);

            // Sends the reasonLabel of the resource id, so the offensive string id reports
            // OFFENSIVE, and only then tells the listener to dismiss.
            GamePlanWorker.reportGamePlan(getContext(), gamePlan.getId(), reasonLabel(reason), null);

            callback.onDismissed();
        }

        public void bind(int position, int reason) {

            Resources res = getContext().getResources();

            reasonText.setText(res.getString(reason));

            // Each bind sets a 24 pixel bottom padding and hides the hint and extra views, so the
            // row shows only the reason text.
            reasonText.setPadding(0, 0, 0, 24);
            hintView.setVisibility(View.GONE);
            extraView.setVisibility(View.GONE);

            // The lambda captures this row's position and resource id, so a tap reports the reason
            // that was shown when the row was bound.
            container.setOnClickListener(view -> onReasonClicked(position, reason, view));
        }
    }
}
