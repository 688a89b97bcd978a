/*
 * Lists a disc's flight numbers as stat rows, one row per value present. addDisc turns a disc
 * record into DiscStat entries appended to the stats list, and each row binds a DiscStatHolder
 * inflated from the disc layout.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.holder.DiscStatHolders;

import fi.pelmeza.R;
import fi.pelmeza.data.DiscStat;
import fi.pelmeza.data.pojo.PapiDisc;

import java.util.ArrayList;
import java.util.List;

public class DiscStatAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order; nothing here removes entries, so the list only grows.
     */
    private List stats;

    private Context context;

    public DiscStatAdapter(Context context) {
        this.context = context;
        this.stats = new ArrayList();
    }

    @Override
    public int getItemCount() {
        return this.stats.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStat((DiscStatHolders.BaseStatHolder) holder, position);
    }

    public void bindStat(DiscStatHolders.BaseStatHolder holder, int position) {
        holder.setIsRecyclable(false);

        DiscStat statItem = ((DiscStat) this.stats.get(position));

        DiscStatHolders.DiscStatHolder statHolder =
            (DiscStatHolders.DiscStatHolder) holder;

        // The flag is true for every row but the last: with four stats, positions 0 to 2 pass true
        // and position 3 passes false.
        statHolder.bind(statItem, (position < this.stats.size() - 1));
    }

    @Override
    public DiscStatHolders.BaseStatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
            LayoutInflater.from(parent.getContext())
            .inflate(
                R.layout.list_disc_layout_view, parent, false
            );

        return new DiscStatHolders.DiscStatHolder(view, context);
    }

    /**
     * Appends up to four stats in the fixed order speed, glide, turn, fade, skipping any null
     * value, so a disc with no turn value yields three rows. Repeated calls add to what is already
     * listed, and no change notification is raised here.
     */
    public void addDisc(PapiDisc discData) {
        if (discData.getFlight_speed() != null) {
            this.stats.add(
                    new DiscStat(
                            DiscStat.StatType.SPEED,
                            discData.getFlight_speed()
                    )
            );
        }

        if (discData.getFlight_glide() != null) {
            this.stats.add(
                    new DiscStat(
                            DiscStat.StatType.GLIDE,
                            discData.getFlight_glide()
                    )
            );
        }

        if (discData.getFlight_turn() != null) {
            this.stats.add(
                    new DiscStat(
                            DiscStat.StatType.TURN,
                            discData.getFlight_turn()
                    )
            );
        }

        if (discData.getFlight_fade() != null) {
            this.stats.add(
                    new DiscStat(
                            DiscStat.StatType.FADE,
                            discData.getFlight_fade()
                    )
            );
        }
    }
}
