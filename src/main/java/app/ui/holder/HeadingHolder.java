/*
 * Binds the course list heading with fixed title and subtitle resources and makes the whole row
 * act as a button that reports onCreateLayoutClicked to the course listener.
 */
package app.ui.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.listener.CourseListener;
import fi.pelmeza.R;

public class HeadingHolder extends BaseActionHolder {

    private Context context;
    private CourseListener actions;

    private TextView titleView;
    private TextView subtitleView;

    public HeadingHolder(@NonNull View view, Context context, CourseListener actions) {
        super(view);
        this.context = context;
        this.actions = actions;
        this.titleView = view.findViewById(R.id.headingTitle);
        this.subtitleView = view.findViewById(R.id.headingSubtitle);
    }

    private Context getContext() {
        return context;
    }

    private void onButtonClick(View v) {
        actions.onCreateLayoutClicked();
    }

    public void bind() {
        Resources res = getContext().getResources();
        // getText keeps any styling in the string resources, unlike getString.
        titleView.setText(res.getText(R.string.courseHeadingTitle));
        subtitleView.setText(res.getText(R.string.courseHeadingSubtitle));
        // The listener sits on itemView, so a tap anywhere in the row counts, not just a tap on
        // the texts.
        itemView.setOnClickListener((View v) -> onButtonClick(v));
    }

}
