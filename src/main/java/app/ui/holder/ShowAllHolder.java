/*
 * Row holder with no data to display; bind only attaches the tap handler, so the row stays inert
 * until bind runs.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.listener.CourseListener;

/**
 * A tap anywhere on this row calls onRemoveFavoriteRequested.
 */
public class ShowAllHolder extends BaseActionHolder {

    private Context context;
    private CourseListener actions;

    public ShowAllHolder(@NonNull View view, Context context, CourseListener actions) {
        super(view);
        this.context = context;
        this.actions = actions;
    }

    private void onItemClick(View v) {
        actions.onRemoveFavoriteRequested();
    }

    public void bind() {
        // Set on itemView so that the whole row, not one child view, receives the tap.
        itemView.setOnClickListener(v -> onItemClick(v));
    }
}
