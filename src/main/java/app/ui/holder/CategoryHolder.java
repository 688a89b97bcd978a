/*
 * Binds one category row showing its name and disc count, and opens the product list for that
 * category on tap. bind chooses between singular and plural count text, and between an enabled row
 * and a dimmed, non-clickable one. onCategoryClick debounces taps with the lastClickTime field,
 * which lives as long as the holder, before starting the product list activity for a result.
 */
package app.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import fi.pelmeza.ProductListActivity;
import fi.pelmeza.R;
import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.data.pojo.PapiGroupCategories;

import java.util.ArrayList;

import app.listener.CartListener;

public class CategoryHolder extends BaseHolder {

    private long lastClickTime = 0;

    private Context context;
    private CartListener actions;

    private View rootView;

    private TextView nameView;
    private TextView countView;
    private ConstraintLayout container;

    public CategoryHolder(View view, Context context, CartListener actions) {
        super(view);

        this.context = context;
        this.actions = actions;
        this.rootView = view;

        this.nameView = view.findViewById(R.id.categoryName);
        this.countView = view.findViewById(R.id.categoryCount);
        this.container = view.findViewById(R.id.categoryContainer);
    }

    private Context getContext() {
        return context;
    }

    public void bind(ArrayList<PapiDisc> discs, PapiGroupCategories category) {

        nameView.setText(category.getName());

        // Only more than one disc takes the plural string, so zero and one both use the singular
        // format; for example, 0 discs gives the singular text with 0.
        if (discs.size() > 1) {
            countView.setText(getContext().getResources().getString(R.string.categoryDiscCount, discs.size()));
        } else {
            countView.setText(getContext().getResources().getString(R.string.categoryDisc, discs.size()));
        }

        // Holders are recycled, so the empty case must clear any earlier listener and
        // clickability; in the other branch, setOnClickListener makes the view clickable again.
        if (discs.size() == 0) {
            container.setAlpha(0.7f);
            container.setOnClickListener(null);
            container.setClickable(false);
        } else {
            container.setAlpha(1f);
            container.setOnClickListener(v -> onCategoryClick(discs, category, v));
        }
    }

    private void onCategoryClick(ArrayList<PapiDisc> discs, PapiGroupCategories category, View v) {

        // Multiple click handler
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        // The time is updated only on an accepted tap, so taps at 5000 ms and 5400 ms start one
        // activity, and a tap at 6000 ms starts the next.
        lastClickTime = SystemClock.elapsedRealtime();

        // The cast requires the context to be an Activity; the result returns to that Activity
        // under request code 32200.
        Intent intent = ProductListActivity.newIntent(getContext(), discs, category);
        ((Activity) getContext()).startActivityForResult(intent, 32200);
    }
}
