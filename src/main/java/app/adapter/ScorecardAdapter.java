/*
 * Edits a course's list of Fairway holes. Each fairway gets one HoleViewHolder row, and a trailing
 * ButtonViewHolder row asks the listener for 9, 12, 18 or 20 holes. It implements ReorderListener,
 * so rows can be moved or removed through moveItem and removeItem. Par is changed with each row's
 * own buttons and kept within 1 to 9. Changes refresh the list and report to ScorecardListener
 * through onFairwaysChanged or onRefresh. getFairways returns the adapter's own list object, so
 * callers work on the same instance.
 */
package app.adapter;

import app.listener.ScorecardListener;
import app.listener.ReorderListener;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.Fairway;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import app.common.DistanceFormatter;

public class ScorecardAdapter extends RecyclerView.Adapter implements ReorderListener {
    private ScorecardListener listener;
    private Context context;
    /**
     * This is an untyped list of Fairway items. setFairways can make it null, which getItemCount
     * and getItemViewType handle by showing only the button row.
     */
    private ArrayList fairways;
    /**
     * This flag is handed to each HoleViewHolder when it is created.
     */
    private boolean showDistance;
    private boolean editable;

    public ScorecardAdapter(Context context, ScorecardListener listener, boolean showDistance) {
        this.context = context;
        this.listener = listener;
        if (this.fairways == null) {
            this.fairways = new ArrayList();
        }

        this.showDistance = showDistance;
    }

    public int getItemCount() {
        // The extra row is the button row; with a null list, that row is the only one.
        return this.fairways != null ? this.fairways.size() + 1 : 1;
    }

    /**
     * Type 10 is a hole and type 11 is the button row. Example with 3 fairways: positions 0 to 2
     * give type 10, and position 3 gives type 11.
     */
    public int getItemViewType(int position) {
        if (this.fairways == null) {
            return 11;
        } else {
            return position < this.fairways.size() ? 10 : 11;
        }
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder.getItemViewType() == 10) {
            HoleViewHolder holeViewHolder = (HoleViewHolder) viewHolder;
            holeViewHolder.setIsRecyclable(false);
            // The hole number passed in is the layout position plus 1, so the label follows the
            // current order rather than the fairway's stored number.
            holeViewHolder.bind(holeViewHolder.getLayoutPosition() + 1, (Fairway) this.fairways.get(i), this.editable);
        } else if (viewHolder.getItemViewType() == 11) {
            ButtonViewHolder buttonViewHolder = (ButtonViewHolder) viewHolder;
            buttonViewHolder.setIsRecyclable(false);
            buttonViewHolder.bindClicks();
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("ViewHolder not found with ");
            stringBuilder.append(viewHolder.getItemViewType());
        }

    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == 10) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_course_hole, viewGroup, false);
            return new HoleViewHolder(view, this.context, showDistance);
        } else if (i == 11) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_course_hole_add, viewGroup, false);
            return new ButtonViewHolder(view, this.context);
        } else {
            throw new RuntimeException("There is no type that matches the type " + i);
        }
    }

    @Override
    public void removeItem(int itemPosition) {
        // The last remaining fairway is never removed. The refresh and the listener call still
        // run, so the row is redrawn either way.
        if (this.fairways.size() > 1) {
            this.fairways.remove(itemPosition);
        }

        this.notifyDataSetChanged();
        this.listener.onFairwaysChanged(false);
    }

    @Override
    public void refresh() {
        this.notifyDataSetChanged();
    }

    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        // A target at or past the list size would be the button row, so such a move is ignored.
        // True is returned in every case.
        if (toPosition < this.fairways.size()) {
            int i;
            if (fromPosition < toPosition) {
                // Adjacent swaps shift every hole in between by one. Example: moving 0 to 2 swaps
                // (0,1) and then (1,2), turning A, B, C into B, C, A.
                for(i = fromPosition; i < toPosition; ++i) {
                    Collections.swap(this.fairways, i, i + 1);
                }
            } else {
                for(i = fromPosition; i > toPosition; --i) {
                    Collections.swap(this.fairways, i, i - 1);
                }
            }

            this.notifyItemMoved(fromPosition, toPosition);
            this.listener.onRefresh();
        }

        return true;
    }

    public void addFairway() {
        if (this.fairways == null) {
            this.fairways = new ArrayList();
        }

        // Holes are capped at 50. Each new hole gets par 3 and the next number; example: with 18
        // holes, the new one is number 19.
        if (this.fairways.size() < 50) {
            Fairway fairway = new Fairway();
            fairway.setPar(3);
            fairway.setNumber(this.fairways.size() + 1);
            this.fairways.add(fairway);
            this.notifyDataSetChanged();
            this.listener.onFairwaysChanged(true);
        }

    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Fairway> getFairways() {
        return this.fairways;
    }

    public void setFairways(ArrayList fairways) {
        this.fairways = fairways;
        this.notifyDataSetChanged();
    }

    /**
     * This does not refresh; the change shows on the next bind.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private class HoleViewHolder extends RecyclerView.ViewHolder {
        private TextView holeLabel;
        private TextView parLabel;
        private TextView holeNumberText;
        private TextView distanceText;
        private TextView increaseButton;
        private TextView decreaseButton;
        private Context context;
        private boolean showDistance;

        private HoleViewHolder(View itemView, Context context, boolean showDistance) {
            super(itemView);
            this.context = context;
            this.holeLabel = itemView.findViewById(R.id.fairway_hole_label);
            this.parLabel = itemView.findViewById(R.id.fairway_par_label);
            this.holeNumberText = itemView.findViewById(R.id.fairway_hole_number);
            this.increaseButton = itemView.findViewById(R.id.fairway_increase);
            this.decreaseButton = itemView.findViewById(R.id.fairway_decrease);
            this.distanceText = itemView.findViewById(R.id.fairway_distance);
            this.showDistance = showDistance;
        }

        private Context getContext() {
            return this.context;
        }

        /**
         * holePosition is 1-based, so the list index is holePosition - 1. Par is raised by one
         * only while it is below 9.
         */
        private void increasePar(int holePosition, Fairway fairway, View view) {
            if (((Fairway)ScorecardAdapter.this.fairways.get(holePosition - 1)).getPar() < 9) {
                ((Fairway)ScorecardAdapter.this.fairways.get(holePosition - 1)).setPar(fairway.getPar() + 1);
                ScorecardAdapter.this.notifyDataSetChanged();
                ScorecardAdapter.this.listener.onFairwaysChanged(false);
            }

        }

        /**
         * Par is lowered by one only while it is above 1.
         */
        private void decreasePar(int holePosition, Fairway fairway, View view) {
            if (((Fairway)ScorecardAdapter.this.fairways.get(holePosition - 1)).getPar() > 1) {
                ((Fairway)ScorecardAdapter.this.fairways.get(holePosition - 1)).setPar(fairway.getPar() - 1);
                ScorecardAdapter.this.notifyDataSetChanged();
                ScorecardAdapter.this.listener.onFairwaysChanged(false);
            }

        }

        /**
         * In edit mode, the hole number and the distance are hidden. Saved fairways, which have an
         * id, go through the labelled block. Fairways with no id hide both views.
         */
        public void bind(int holePosition, Fairway fairway, boolean editable) {
            Resources resources = this.getContext().getResources();
            this.holeLabel.setText(resources.getString(R.string.course_hole_full, new Object[]{holePosition}));
            this.parLabel.setText(resources.getString(R.string.course_par_full, new Object[]{fairway.getPar()}));
            if (editable) {
                this.holeNumberText.setVisibility(View.GONE);
                this.distanceText.setVisibility(View.GONE);
            } else if (fairway.getId() != null) {
                // Hole number and distance are only shown while the par is unchanged
                details: {
                    if (fairway.getNumber() == holePosition) {
                        if (Objects.equals(fairway.getOriginalPar(), fairway.getPar())) {
                            this.holeNumberText.setVisibility(View.VISIBLE);
                            this.holeNumberText.setText(resources.getString(R.string.dash_hole, new Object[]{fairway.getNumber()}));
                        } else {
                            this.holeNumberText.setVisibility(View.GONE);
                            this.distanceText.setVisibility(View.GONE);
                            // Leaving the labelled block skips the distance handling once both
                            // views are hidden.
                            break details;
                        }
                    } else if (Objects.equals(fairway.getOriginalPar(), fairway.getPar())) {
                        this.holeNumberText.setVisibility(View.VISIBLE);
                        this.holeNumberText.setText(resources.getString(R.string.dash_hole, new Object[]{fairway.getNumber()}));
                    } else {
                        this.holeNumberText.setVisibility(View.GONE);
                        this.distanceText.setVisibility(View.GONE);
                        break details;
                    }

                    // A measured distance is preferred. Otherwise the calculated distance is shown
                    // with the approximate-distance string. Both are formatted in meters.
                    if(showDistance) {
                        if (fairway.getDistance() != null) {
                            distanceText.setVisibility(View.VISIBLE);
                            distanceText.setText(DistanceFormatter.format(getContext(), fairway.getDistance(), DistanceFormatter.DistanceUnit.METER));
                        } else if(fairway.getDistance_calc() != null) {
                            distanceText.setVisibility(View.VISIBLE);
                            distanceText.setText(resources.getString(R.string.distance_approx,
                                DistanceFormatter.format(getContext(), fairway.getDistance_calc(), DistanceFormatter.DistanceUnit.METER)));
                        } else {
                            distanceText.setVisibility(View.GONE);
                        }
                    } else {
                        distanceText.setVisibility(View.GONE);
                    }
                }
            } else {
                this.holeNumberText.setVisibility(View.GONE);
                this.distanceText.setVisibility(View.GONE);
            }

            // The listeners are replaced on each bind, so they capture this row's position and
            // fairway.
            this.increaseButton.setOnClickListener((view) -> {
                this.increasePar(holePosition, fairway, view);
            });
            this.decreaseButton.setOnClickListener((view) -> {
                this.decreasePar(holePosition, fairway, view);
            });
        }
    }

    /**
     * Each button only reports a hole count to the listener; this adapter does not build those
     * fairways itself.
     */
    private class ButtonViewHolder extends RecyclerView.ViewHolder {
        private Button nineButton;
        private Button twelveButton;
        private Button eighteenButton;
        private Button twentyButton;
        private Context context;

        private ButtonViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.nineButton = itemView.findViewById(R.id.course_par_nine);
            this.twelveButton = itemView.findViewById(R.id.course_par_twelve);
            this.eighteenButton = itemView.findViewById(R.id.course_par_eighteen);
            this.twentyButton = itemView.findViewById(R.id.course_par_twenty);
        }

        private void selectPar9(View view) {
            ScorecardAdapter.this.listener.onFairwayCountSelected(9);
        }

        private void selectPar12(View view) {
            ScorecardAdapter.this.listener.onFairwayCountSelected(12);
        }

        private void selectPar18(View view) {
            ScorecardAdapter.this.listener.onFairwayCountSelected(18);
        }

        private void selectPar20(View view) {
            ScorecardAdapter.this.listener.onFairwayCountSelected(20);
        }

        public void bindClicks() {
            this.nineButton.setOnClickListener((view) -> {
                this.selectPar9(view);
            });
            this.twelveButton.setOnClickListener((view) -> {
                this.selectPar12(view);
            });
            this.eighteenButton.setOnClickListener((view) -> {
                this.selectPar18(view);
            });
            this.twentyButton.setOnClickListener((view) -> {
                this.selectPar20(view);
            });
        }
    }
}
