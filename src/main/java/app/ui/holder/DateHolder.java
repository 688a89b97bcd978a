/*
 * Binds one date row. It shows the date as relative text through DateUtils.formatRelativeDate and
 * forwards taps to the form listener. A tap on the text asks for the date picker, and a tap on the
 * action icon clears the date.
 */
package app.ui.holder;

import app.listener.GamePlanFormListener;

import app.common.DateUtils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fi.pelmeza.R;

import java.util.Date;

public class DateHolder extends BaseHolder2 {

    private TextView dateText;
    private ImageView actionIcon;
    private Context context;
    private GamePlanFormListener callbacks;

    public DateHolder(View view, Context context, GamePlanFormListener callbacks) {
        super(view);
        this.context = context;
        this.callbacks = callbacks;
        dateText = view.findViewById(R.id.fragment_game_date);
        actionIcon = view.findViewById(R.id.fragment_game_date_plus);
    }

    private Context getContext() {
        return context;
    }

    private void onRowClick(View view) {
        callbacks.onDatePickerClick();
    }

    private void onIconClick(View view) {
        callbacks.onDateCleared();
    }

    /**
     * Both click listeners are assigned again on every bind and replace any earlier ones. They
     * capture no date, so the listener alone decides what a picker tap or a clear means.
     */
    public void bind(Date datum) {
        dateText.setText(DateUtils.formatRelativeDate(getContext(), datum, false));
        dateText.setOnClickListener(view -> onRowClick(view));
        actionIcon.setOnClickListener(view -> onIconClick(view));
    }
}
