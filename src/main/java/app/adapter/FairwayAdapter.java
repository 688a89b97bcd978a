/*
 * Lists fairways with their number, par and an optional distance in a RecyclerView. The adapter
 * creates one FairwayViewHolder per row and passes the showDistance flag to bind. The holder
 * chooses which distance to show and how to hide a missing one. Admins also get a tap that opens a
 * dialog with the fairway's details.
 */
package app.adapter;

import app.dialog.ErrorDialogs;
import app.prefs.UserSession;
import app.common.DistanceFormatter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.Fairway;

import java.util.List;

public class FairwayAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Must be non-null, since getItemCount calls size on it. Elements are cast to Fairway when
     * bound.
     */
    private List fairways;
    boolean showDistance;
    boolean invisibleWhenEmpty;

    public FairwayAdapter(Context context, List fairways, boolean showDistance, boolean invisibleWhenEmpty) {
        this.context = context;
        this.fairways = fairways;
        this.showDistance = showDistance;
        this.invisibleWhenEmpty = invisibleWhenEmpty;
    }

    @Override
    public int getItemCount() {
        return fairways.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFairway((FairwayViewHolder) holder, position);
    }

    public void bindFairway(FairwayViewHolder viewHolder, int position) {
        Fairway fairway = (Fairway) (fairways.get(position));
        viewHolder.bind(showDistance, fairway);
    }

    @Override
    public FairwayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View fairwayView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fairway_item, parent, false);
         FairwayViewHolder viewHolder = new FairwayViewHolder(fairwayView, context, invisibleWhenEmpty);
         // Holders are not reused across rows, so the click listener set in bind stays with its
         // own row.
         viewHolder.setIsRecyclable(false);
         return viewHolder;

    }

    public static class FairwayViewHolder extends RecyclerView.ViewHolder {
        private TextView numberText;
        private TextView parText;
        private TextView distanceText;
        private Context context;
        private boolean invisibleWhenEmpty;
        private boolean clickable;

        private FairwayViewHolder(View itemView, Context context, boolean invisibleWhenEmpty) {
            super(itemView);
            this.context = context;
            this.invisibleWhenEmpty = invisibleWhenEmpty;
            numberText = itemView.findViewById(R.id.fairwayNumberId);
            parText = itemView.findViewById(R.id.fairwayParId);
            distanceText = itemView.findViewById(R.id.fairwayDistanceId);
            // Read once when the holder is created, so a change of admin status affects only rows
            // created afterwards.
            clickable = UserSession.getInstance(context).isAdmin();
        }

        private Context getContext() {
            return context;
        }

        private void showDetails(Fairway fairway, View view) {
            // Uses number and par as the dialog title, and id, stored distance and calculated
            // distance as the message.
            ErrorDialogs.showMessageDialog(context, "Number: " + fairway.getNumber() + " Par: " + fairway.getPar(), "Id " + fairway.getId() + " - Distance " + fairway.getDistance() + " - Distance calc " + fairway.getDistance_calc());
        }

        public void bind(boolean showDistance, Fairway fairway) {
            Resources resources = getContext().getResources();
            if (clickable) {
                itemView.setOnClickListener((View view) -> showDetails(fairway, view));
            }
            numberText.setText(resources.getString(R.string.format_fairway_number, fairway.getNumber()));
            parText.setText(resources.getString(R.string.format_fairway_par, fairway.getPar()));
            // The stored distance takes precedence over the calculated one. For example, a fairway
            // with only a calculated distance shows it formatted in meters inside the
            // calculated-distance string. With neither value, INVISIBLE keeps the space the text
            // would take, while GONE removes it from the layout.
            if (showDistance) {
                if (fairway.getDistance() != null) {
                    distanceText.setVisibility(View.VISIBLE);
                    distanceText.setText(DistanceFormatter.format(getContext(), fairway.getDistance(), DistanceFormatter.DistanceUnit.METER));
                } else if (fairway.getDistance_calc() != null) {
                    distanceText.setVisibility(View.VISIBLE);
                    distanceText.setText(resources.getString(R.string.format_calculated_distance, DistanceFormatter.format(getContext(), fairway.getDistance_calc(), DistanceFormatter.DistanceUnit.METER)));
                } else if (invisibleWhenEmpty) {
                    distanceText.setVisibility(View.INVISIBLE);
                } else {
                    distanceText.setVisibility(View.GONE);
                }
            } else {
                // Turning distance off hides the text even when a value exists.
                distanceText.setVisibility(View.GONE);
            }
        }
    }
}
