/*
 * Shows a disc's flight ratings in a nested grid whose column count equals the number of ratings
 * the disc has. Each bind builds a fresh GridLayoutManager and DiscStatAdapter, replacing whatever
 * a recycled holder held before, then hands the disc to the adapter.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DiscStatAdapter;
import fi.pelmeza.R;
import fi.pelmeza.data.pojo.PapiDisc;

public class FlightRatingHolder extends SimpleHolder2 {

    private Context context;

    private RecyclerView recyclerView;
    private DiscStatAdapter adapter;
    private LinearLayoutManager layoutManager;

    public FlightRatingHolder(@NonNull View view, Context context) {
        super(view);
        this.context = context;
        this.recyclerView = view.findViewById(R.id.listView);
    }

    private Context getContext() {
        return context;
    }

    // Number of flight ratings present, used as the grid's column count
    private Integer computeRatingCount(PapiDisc papiDisc) {

        // The count ranges from 0 to 4; for example, speed, glide and turn set with fade null
        // gives 3 columns.
        Integer count = 0;

        if (papiDisc.getFlight_speed() != null) {
            count++;
        }
        if (papiDisc.getFlight_glide() != null) {
            count++;
        }
        if (papiDisc.getFlight_turn() != null) {
            count++;
        }
        if (papiDisc.getFlight_fade() != null) {
            count++;
        }

        return count;
    }

    public void bind(PapiDisc papiDisc) {

        // GridLayoutManager accepts only a span count of at least one, so bind needs a disc with
        // at least one rating present.
        this.layoutManager = new GridLayoutManager(getContext(), computeRatingCount(papiDisc));
        this.layoutManager.setStackFromEnd(false);

        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);

        adapter = new DiscStatAdapter(context);
        recyclerView.setAdapter(adapter);


        adapter.addDisc(papiDisc);
        adapter.notifyDataSetChanged();
    }

}
