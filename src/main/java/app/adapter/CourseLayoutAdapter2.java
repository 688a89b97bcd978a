/*
 * Lists course layouts as tappable cards and routes a tap to the next screen according to the
 * source tag given at construction. The constructor resolves each layout id through the repository
 * once, and the adapter offers no way to change the list afterwards. A null result still counts as
 * a row but is left unbound. On a tap, a user with a full name is sent to the layout screen or the
 * game creation screen, or the searching activity returns the chosen layout id. A user without a
 * full name gets an account name dialog aimed at the matching target, and every tap ends by
 * telling the listener the list was dismissed.
 */
package app.adapter;

import app.dialog.AccountNameDialog;
import app.dialog.LayoutListDialog;

import app.listener.CourseActionListener;

import app.common.DateUtils;

import app.common.AccountReceiver;

import app.course.CourseLayoutRepository;

import app.prefs.UserSession;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.CreateGameActivity;
import fi.pelmeza.LayoutActivity;
import fi.pelmeza.R;
import fi.pelmeza.SearchCourseActivity;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;

import java.util.ArrayList;

public class CourseLayoutAdapter2 extends RecyclerView.Adapter {

    private ArrayList layouts = new ArrayList();
    private Context context;
    /**
     * Compared against the LayoutListDialog keys to choose what a tap does.
     */
    private String sourceTag;
    private CourseActionListener listener;

    public CourseLayoutAdapter2(CourseActionListener listener, Context context, ArrayList layoutGids, String sourceTag) {
        this.context = context;
        this.sourceTag = sourceTag;
        this.listener = listener;

        CourseLayoutRepository repository = new CourseLayoutRepository(context);
        // Every element must be a Long for this cast, and the order of the ids becomes the row
        // order.
        for(Long gid : (ArrayList<Long>)layoutGids) {
            layouts.add(repository.findById(gid));
        }
    }

    @Override
    public int getItemCount() {
        return layouts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCourseHolder((LayoutCardViewHolder)holder, position);
    }

    public void bindCourseHolder(LayoutCardViewHolder holder, int position) {
        NewCourseLayoutBox layout = (NewCourseLayoutBox)layouts.get(position);
        // A null layout leaves the card with its inflated defaults and no click listener.
        if(layout != null) {
            holder.bind(layout, sourceTag);
        }
    }

    @Override
    public LayoutCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_as_layout_item, parent, false);
        LayoutCardViewHolder viewHolder = new LayoutCardViewHolder(view, context);
        // Holders are marked non-recyclable at creation, so a card's bound layout and click
        // listener stay with it.
        viewHolder.setIsRecyclable(false);

        return viewHolder;
    }

    class LayoutCardViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, lengthView, dateView;
        private ConstraintLayout container;
        private Context context;
        /**
         * Set in bind and read by handleClick when the card is tapped.
         */
        private NewCourseLayoutBox layout;

        private LayoutCardViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;

            nameView = itemView.findViewById(R.id.native_course_name);
            lengthView = itemView.findViewById(R.id.native_course_length);
            dateView = itemView.findViewById(R.id.native_course_date);
            container = itemView.findViewById(R.id.native_course_container);
        }

        private Context getContext() {
            return context;
        }

        /**
         * The full-name branch tests the tag passed in, and the other branch reads the adapter's
         * own field; both hold the same value because bind passes the adapter's tag. The context
         * must be an Activity for the casts below, and an AppCompatActivity for showing the
         * dialogs.
         */
        private void handleClick(String sourceTag, View view) {
            if(UserSession.getInstance(context).hasFullName()) {
                if (sourceTag.equals(LayoutListDialog.layoutActivityKey)) {
                    if (layout != null) {
                        Intent intent = new Intent(context, LayoutActivity.class);
                        // Opens the layout screen for this layout. The request code 29600 lets the
                        // calling activity recognise the result.
                        intent.putExtra(LayoutActivity.layoutGidExtra, layout.getLayoutGId());
                        ((Activity) getContext()).startActivityForResult(intent, 29600);
                    } else {
                        Intent intent = new Intent(context, LayoutActivity.class);
                        context.startActivity(intent);
                    }
                } else if (sourceTag.equals(LayoutListDialog.gameActivityKey)) {
                    UpsiApplication application = (UpsiApplication) context.getApplicationContext();
                    // The analytics event is logged before the screen opens, whether or not a
                    // layout is known.
                    application.getAnalytics().logEvent("game_creation_started", null);
                    if (layout != null) {
                        Intent intent = new Intent(context, CreateGameActivity.class);
                        intent.putExtra(CreateGameActivity.EXTRA_LAYOUT_GID, layout.getLayoutGId());
                        ((Activity) getContext()).startActivityForResult(intent, 27400);

                    } else {
                        // Without a layout, the game screen opens with no layout id but still uses
                        // request code 27400.
                        Intent intent = new Intent(context, CreateGameActivity.class);
                        ((Activity) getContext()).startActivityForResult(intent, 27400);
                    }

                } else if (sourceTag.equals(LayoutListDialog.searchActivityKey)) {
                    // Returns the chosen layout id as RESULT_OK and closes the activity. This path
                    // reads layout without a null check.
                    Intent data = new Intent();
                    data.putExtra(SearchCourseActivity.selectedLayoutExtra, layout.getLayoutGId());
                    ((Activity) getContext()).setResult(Activity.RESULT_OK, data);
                    ((Activity) getContext()).finish();
                }
            } else {
                // The dialog carries the target and the layout id, or null when there is no
                // layout. The search tag matches neither branch, so no dialog opens for it.
                if (layout != null) {
                    if (CourseLayoutAdapter2.this.sourceTag.equals(LayoutListDialog.layoutActivityKey)) {
                        AccountNameDialog dialog = AccountNameDialog.newInstanceWithPrompt(
                                R.string.text_account_name,
                                R.string.info_prompt_to_suggest_in_course_logic,
                                AccountReceiver.TARGET_LAYOUT, layout.getLayoutGId());
                        dialog.show(((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager(), dialog.getTag());
                    } else if (CourseLayoutAdapter2.this.sourceTag.equals(LayoutListDialog.gameActivityKey)) {
                        AccountNameDialog dialog = AccountNameDialog.newInstanceWithPrompt(
                                R.string.text_account_game,
                                R.string.info_prompt_to_suggest_in_course_logic,
                                AccountReceiver.TARGET_CREATE_GAME, layout.getLayoutGId());
                        dialog.show(((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager(), dialog.getTag());
                    }
                } else {
                    if (CourseLayoutAdapter2.this.sourceTag.equals(LayoutListDialog.layoutActivityKey)) {
                        AccountNameDialog dialog = AccountNameDialog.newInstanceWithPrompt(
                                R.string.text_account_name,
                                R.string.info_prompt_to_suggest_in_course_logic,
                                AccountReceiver.TARGET_LAYOUT, null);
                        dialog.show(((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager(), dialog.getTag());
                    } else if (CourseLayoutAdapter2.this.sourceTag.equals(LayoutListDialog.gameActivityKey)) {
                        AccountNameDialog dialog = AccountNameDialog.newInstanceWithPrompt(
                                R.string.text_account_game,
                                R.string.info_prompt_to_suggest_in_course_logic,
                                AccountReceiver.TARGET_CREATE_GAME, null);
                        dialog.show(((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager(), dialog.getTag());
                    }
                }
            }

            // Runs after every branch, including the ones where no screen or dialog was opened.
            listener.onDismissed();
        }

        public void bind(NewCourseLayoutBox layout, String sourceTag) {
            this.layout = layout;
            Resources resources = getContext().getResources();
            nameView.setText(this.layout.getName());
            // The length line is formatted from the layout's length and total par.
            lengthView.setText(resources.getString(R.string.text_course_info, layout.getLength(), layout.getTotalPar()));
            // The creation date is preferred. The edit date uses the device's date format, and
            // with neither date the date view is hidden; since holders are never reused, nothing
            // has to restore its visibility.
            if(layout.getCreated() != null) {
                dateView.setText(context.getResources().getString(R.string.text_layout_created, DateUtils.formatLocalized(layout.getCreated())));
            } else if(layout.getChanged() != null) {
                dateView.setText(context.getResources().getString(R.string.course_layout_edited, DateFormat.getDateFormat(getContext()).format(layout.getChanged())));
            } else {
                dateView.setVisibility(View.GONE);
            }

            // The lambda captures the tag passed to bind and hands it to handleClick on each tap.
            container.setOnClickListener(view -> {
                handleClick(sourceTag, view);
            });
        }
    }
}
