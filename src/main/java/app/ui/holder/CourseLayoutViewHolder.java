/*
 * Fills a course layout row with its name, a visibility and date line, a holes and par line, an
 * optional debug line and an optional second icon. Callers use bindWithGame or bindNoGame, which
 * set the action button's text, enabled state and background and then call bindDetails for the
 * shared fields and click listeners. The three click handlers share lastClickTime. A tap on any of
 * the first icon, the second icon or the action button within 1000 ms of the last accepted tap is
 * dropped.
 */
package app.ui.holder;

import app.listener.CourseActionHandler;

import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import fi.pelmeza.R;
import fi.pelmeza.data.CourseVisibility;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;

public class CourseLayoutViewHolder extends BaseHolder {

    private Context context;
    private CourseActionHandler listener;

    private TextView nameView;
    private TextView dateView;
    private TextView parView;
    private TextView lengthView;
    private Button actionButton;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private TextView debugView;
    private final boolean showSecondIcon;
    private final boolean debugMode;
    /**
     * Time of the last accepted tap on any of the row's three clickable views, from
     * SystemClock.elapsedRealtime.
     */
    private long lastClickTime = 0;

    public CourseLayoutViewHolder(View itemView, Context context, CourseActionHandler listener, boolean showSecondIcon, boolean debugMode) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        nameView = itemView.findViewById(R.id.layoutNameTextView);
        lengthView = itemView.findViewById(R.id.lengthTextView);
        actionButton = itemView.findViewById(R.id.actionButton);
        dateView = itemView.findViewById(R.id.dateTextView);
        parView = itemView.findViewById(R.id.parTextView);
        firstIcon = itemView.findViewById(R.id.firstIconView);
        secondIcon = itemView.findViewById(R.id.secondIconView);
        debugView = itemView.findViewById(R.id.debugTextView);
        this.showSecondIcon = showSecondIcon;
        this.debugMode = debugMode;
    }

    /**
     * Builds the R.string.text_visibility_date text. A visibility that matches none of the three
     * known values leaves an empty label. The created date takes precedence over the changed date,
     * and both null leave the date empty.
     */
    private String formatVisibilityAndDate(NewCourseLayoutBox layout) {

        String visibility = "";
        String changedOrCreated = "";

        // layout.getVisibility() must not be null, since equals is called on it.
        if(layout.getVisibility().equals(CourseVisibility.PRIVATE.toString())) {
            visibility = getContext().getString(R.string.text_private);
        }
        else if(layout.getVisibility().equals(CourseVisibility.GROUP.toString())) {
            visibility = getContext().getString(R.string.text_group);
        }
        else if(layout.getVisibility().equals(CourseVisibility.OFFICIAL.toString())) {
            visibility = getContext().getString(R.string.text_public);
        }

        if(layout.getCreated() != null) {
            changedOrCreated = DateFormat.getDateFormat(getContext()).format(layout.getCreated());
        } else if(layout.getChanged() != null) {
            changedOrCreated = DateFormat.getDateFormat(getContext()).format(layout.getChanged());
        }

        return getContext().getString(R.string.text_visibility_date, visibility, changedOrCreated);
    }

    private Context getContext() {
        return context;
    }

    private void onOpenClick(NewCourseLayoutBox layout, View view) {
        // ignore repeated clicks within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Only accepted taps update the time, so rejected taps do not extend the window. Example:
        // taps at 0, 600 and 1100 ms; the first and third are accepted.
        lastClickTime = SystemClock.elapsedRealtime();
        listener.onOpenLayout(layout);
    }

    private void onSecondIconClick(NewCourseLayoutBox layout, View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        listener.onOpenVirtualMap(layout);
    }

    private void onActionClick(NewCourseLayoutBox layout, View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Passes only the layout's layout GId to the listener, not the layout itself.
        listener.onSelectLayout(layout.getLayoutGId());
    }

    private void bindDetails(NewCourseLayoutBox layout) {

        // The debug line shows VM as 1 or 0 for virtual map availability, and only the changed
        // date, with "-" when it is null.
        if(debugMode) {
            int available = 0;
            if(layout.isMeta_virtual_map_available()) {
                available = 1;
            }
            String changedOrCreated = "-";
            if(layout.getChanged() != null) {
                changedOrCreated = DateFormat.getDateFormat(getContext()).format(layout.getChanged());
            }
            debugView.setText("ID: " + layout.getGId() + " P:" + layout.getPopularity() + " VM:" + available + " PoP:" + layout.getPace_of_play()  + " - C:" + changedOrCreated);
            debugView.setVisibility(View.VISIBLE);
        } else {
            debugView.setVisibility(View.GONE);
        }

        // A null name clears the view, so a reused row does not keep the previous layout's name.
        if(layout.getName() != null) {
            nameView.setText(layout.getName());
        } else {
            nameView.setText("");
        }
        dateView.setText(formatVisibilityAndDate(layout));
        lengthView.setText(context.getResources().getString(R.string.text_template_holes_par,
                layout.getLength(), layout.getTotalPar()));

        // Listeners are set again on every bind so their lambdas capture the layout now shown, not
        // one from an earlier binding of this reused holder.
        firstIcon.setOnClickListener((view) -> {
            onOpenClick(layout, view);
        });

        // The second icon appears only when the holder was built with showSecondIcon and this
        // layout has a virtual map.
        if(showSecondIcon && layout.isMeta_virtual_map_available()) {
            secondIcon.setVisibility(View.VISIBLE);
            secondIcon.setOnClickListener((view) -> {
                onSecondIconClick(layout, view);
            });
        } else {
            secondIcon.setVisibility(View.GONE);
        }

        actionButton.setOnClickListener((view) -> {
            onActionClick(layout, view);
        });

    }

    /**
     * Three cases for the action button. With no game, it shows Select and is enabled. If the
     * game's course layout has this layout's GId, it shows Current and is enabled. For a game on
     * any other layout, it shows Select but is disabled and uses the other border drawable.
     */
    public void bindWithGame(NewCourseLayoutBox layout, GameBox game) {

        if(game == null) {
            actionButton.setText(getContext().getString(R.string.action_select));
            actionButton.setEnabled(true);
            actionButton.setBackground(AppCompatResources.getDrawable(getContext(),R.drawable.ring_border_orange));
        } else if(game.getCourseLayout() != null && game.getCourseLayout().getGId().equals(layout.getGId())) {
            actionButton.setText(getContext().getString(R.string.action_current));
            actionButton.setEnabled(true);
            actionButton.setBackground(AppCompatResources.getDrawable(getContext(),R.drawable.ring_border_orange));
        } else {
            actionButton.setText(getContext().getString(R.string.action_select));
            actionButton.setEnabled(false);
            actionButton.setBackground(AppCompatResources.getDrawable(getContext(),R.drawable.button_border_orange));
        }

        bindDetails(layout);
    }

    /**
     * Without any game, the action button always shows Play and is enabled.
     */
    public void bindNoGame(NewCourseLayoutBox layout) {
        actionButton.setText(getContext().getString(R.string.action_play));
        actionButton.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.ring_border_orange));
        actionButton.setEnabled(true);
        bindDetails(layout);
    }

}
