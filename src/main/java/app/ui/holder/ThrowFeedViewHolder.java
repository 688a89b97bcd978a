/*
 * Binds a feed entry for measured throws. It turns the entry's throws into ThrowModel objects,
 * finds the furthest distance and any description, then fills the title, date, distance and
 * picture. With exactly one throw a tap opens MeasureThrowActivity. Otherwise a tap opens
 * MeasureThrowListActivity with the whole list, newest first. Nothing is bound when the entry has
 * no measured throws.
 */
package app.ui.holder;

import app.common.AdapterViewUtils;
import app.common.DateUtils;
import app.common.GeoUtils;

import app.common.DistanceFormatter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import fi.pelmeza.MeasureThrowActivity;
import fi.pelmeza.MeasureThrowListActivity;
import fi.pelmeza.R;
import fi.pelmeza.data.dash.ThrowModel;
import fi.pelmeza.data.firebase.FirebaseFeedItem;
import fi.pelmeza.data.firebase.ThrowItem;
import fi.pelmeza.ui.component.FramedProfilePicView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

public class ThrowFeedViewHolder extends BaseHeaderHolder {

    private final Context context;

    private final FramedProfilePicView profilePic;
    private final TextView descriptionText;
    private final TextView dateText;
    private final TextView titleText;
    private final TextView detailText;
    private final TextView distanceText;

    public ThrowFeedViewHolder(final View itemView, Context context) {
        super(itemView);

        this.context = context;

        this.descriptionText = itemView.findViewById(R.id.descriptionText);
        this.dateText = itemView.findViewById(R.id.date);
        this.titleText = itemView.findViewById(R.id.throw_title);
        this.detailText = itemView.findViewById(R.id.detailText);
        this.distanceText = itemView.findViewById(R.id.distanceText);
        this.profilePic = itemView.findViewById(R.id.throw_profile_pic);
    }

    private Context getContext() {
        return context;
    }

    private void openThrow(ArrayList<ThrowModel> items, View view) {
        Intent intent = MeasureThrowActivity.newIntentForThrow(context, items.get(0));
        context.startActivity(intent);
    }

    private void openThrowList(ArrayList<ThrowModel> items, View view) {
        Intent intent = MeasureThrowListActivity.newIntentWithThrowModels(context, items);
        context.startActivity(intent);
    }

    public void bind(FirebaseFeedItem throwItem) {

        // Each level is null-checked before the map is read. A missing or empty map skips all
        // binding.
        if (throwItem.getMeasured_throws() != null && throwItem.getMeasured_throws().getItems() != null && throwItem.getMeasured_throws().getItems().size() > 0) {

            ArrayList<ThrowModel> throwItems = new ArrayList<>();
            String description = null;
            double furthestDistance = 0;
            // Iterating over the keys keeps each throw id for its ThrowModel. Null entries are
            // skipped.
            for (String throwId : throwItem.getMeasured_throws().getItems().keySet()) {
                ThrowItem item = throwItem.getMeasured_throws().getItems().get(throwId);
                if (item != null) {
                    // When several throws have descriptions, the one shown is the last met in the
                    // map's iteration order.
                    if (item.getDescription() != null) {
                        description = item.getDescription();
                    }
                    // Distance comes from each throw's start and end coordinates. The running
                    // maximum keeps the furthest one; for example, throws of 62 and 85 give 85.
                    double distance = GeoUtils.distanceBetween(
                            item.getStartLat(), item.getStartLng(),
                            item.getEndLat(), item.getEndLng()
                    );
                    if (distance > furthestDistance) {
                        furthestDistance = distance;
                    }
                    throwItems.add(new ThrowModel(item, throwItem.getMeasured_throws().getUser(), throwId));
                }
            }

            if (throwItems.size() > 1) {
                // Sorting dates in descending order puts the newest throw first in the list given
                // to the list screen.
                throwItems.sort(Comparator.comparing(ThrowModel::getDate).reversed());
            }

            if (description != null) {
                descriptionText.setText(description);
                descriptionText.setVisibility(View.VISIBLE);
            } else {
                descriptionText.setVisibility(View.GONE);
            }

            // sorting is passed to Date as milliseconds since the epoch. A null value leaves the
            // date view unchanged.
            if (throwItem.getSorting() != null) {
                Date sorting = new Date(throwItem.getSorting());
                dateText.setText(DateUtils.formatRelativeDate(context, sorting, false));
            }

            // One throw uses the singular title and hides the detail text. Otherwise the title
            // includes the throw count and the detail text is shown. Both cases show the furthest
            // distance in kilometres.
            if (throwItems.size() == 1) {
                titleText.setText(getContext().getString(R.string.measured_a_throw_created, AdapterViewUtils.firstNameOf(context, throwItem.getMeasured_throws().getUser())));
                distanceText.setText(DistanceFormatter.formatDistance(getContext(), furthestDistance, DistanceFormatter.DistanceUnit.KILOMETRE));
                itemView.setOnClickListener(g -> openThrow(throwItems, g));
                detailText.setVisibility(View.GONE);
            } else {
                titleText.setText(getContext().getString(R.string.measured_multiple_throws_created, AdapterViewUtils.firstNameOf(context, throwItem.getMeasured_throws().getUser()), throwItems.size()));
                distanceText.setText(DistanceFormatter.formatDistance(getContext(), furthestDistance, DistanceFormatter.DistanceUnit.KILOMETRE));
                itemView.setOnClickListener(g -> openThrowList(throwItems, g));
                detailText.setVisibility(View.VISIBLE);
            }
            // The picture and frame come from the user attached to the measured throws, not from
            // each throw.
            profilePic.setSingleProfileImage(throwItem.getMeasured_throws().getUser().getPic(), throwItem.getMeasured_throws().getUser().getFrame());
        }
    }
}
