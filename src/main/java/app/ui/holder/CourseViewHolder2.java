/*
 * Binds a course row from a GameDataWrapper. It builds the title from the course and layout names
 * and fills in the par and length lines. It decides whether the photo opens a map dialog, and it
 * makes the whole container open LayoutActivity for the course's layout. showMap and openLayout
 * share one click timestamp, so a tap on either target blocks both for one second. The context
 * must be an AppCompatActivity for the map dialog to be shown.
 */
package app.ui.holder;

import app.dialog.LocationMapDialog;
import app.prefs.UserSession;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import fi.pelmeza.LayoutActivity;
import fi.pelmeza.R;
import fi.pelmeza.data.CourseVisibility;
import fi.pelmeza.data.GameDataWrapper;

public class CourseViewHolder2 extends BaseTextHolder {

    private TextView courseNameView;
    private TextView parView;
    private TextView lengthView;

    private ConstraintLayout container;

    private ImageView photoView;

    /**
     * Elapsed-realtime timestamp of the last accepted tap. Both the photo and the container check
     * it, which gives them a shared 1000 ms debounce.
     */
    private long lastClickTime = 0;

    /**
     * Created on first use and reused on later taps, so repeated taps work on the same dialog
     * instance.
     */
    private LocationMapDialog layoutDialog;

    private Context context;

    public CourseViewHolder2(View itemView, Context context) {
       super(itemView);
        this.context = context;

        photoView = itemView.findViewById(R.id.course_photo);

        courseNameView = itemView.findViewById(R.id.course_name);
        parView = itemView.findViewById(R.id.course_par);
        lengthView = itemView.findViewById(R.id.course_length);

        container = itemView.findViewById(R.id.course_container);
    }

    private Context getContext(){
        return context;
    }

    private void setPhotoClick(GameDataWrapper gameBox) {
        photoView.setOnClickListener(v -> showMap(gameBox, v));
    }

    /**
     * The tap counts against the debounce even when the game has no coordinates. In that case
     * nothing opens.
     */
    private void showMap(GameDataWrapper gameBox, View v){
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        if(gameBox.getLatLng() != null) {
            if (layoutDialog == null) {
                layoutDialog = new LocationMapDialog();
            }

            // The cast throws ClassCastException unless the holder was built with an
            // AppCompatActivity as its context.
            FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();

            // Showing a fragment that is already added fails, so a tap while the dialog is open is
            // ignored instead.
            if (layoutDialog != null && !layoutDialog.isAdded() && !layoutDialog.isVisible()) {
                Bundle args = new Bundle();
                args.putParcelable(LocationMapDialog.LAT_LNG_ARG, gameBox.getLatLng());
                layoutDialog.setArguments(args);

                layoutDialog.show(fm, layoutDialog.getTag());
            }
        }
    }

    private void openLayout(GameDataWrapper gameBox, View v){
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        Intent intent = new Intent(context, LayoutActivity.class);
        // The layout is identified only by the course's layout gid. This line needs a non-null
        // course.
        intent.putExtra(LayoutActivity.layoutGidExtra, gameBox.getCourse().getLayoutGId());
        getContext().startActivity(intent);
    }

    public void bindCourse(GameDataWrapper gameBox){
        // With both names present and equal, the name is shown once. Different names are combined
        // through the course_name string. With only a course, its name is shown, and with no
        // course the view is hidden.
        if(gameBox.getLayout() != null && gameBox.getCourse() != null && gameBox.getLayout().getName().equals(gameBox.getCourse().getName())){
            courseNameView.setText(gameBox.getCourse().getName());
        } else if(gameBox.getLayout() != null && gameBox.getCourse() != null){
            courseNameView.setText(getContext().getString(R.string.course_name, gameBox.getCourse().getName(), gameBox.getLayout().getName()));
        } else if(gameBox.getCourse() != null){
            courseNameView.setText(gameBox.getCourse().getName());
        } else {
            courseNameView.setVisibility(View.GONE);
        }

        // These two lines read the course without a null check, so they rely on a course being
        // present.
        parView.setText(getContext().getString(R.string.course_par_total, gameBox.getCourse().getTotalPar()));
        lengthView.setText(getContext().getString(R.string.course_length_total, gameBox.getCourse().getLength()));

        UserSession session = UserSession.getInstance(getContext());
        // The listener is cleared first because the holder is reused for other rows, and a row
        // that should not be tappable must not keep an old handler.
        photoView.setOnClickListener(null);
        photoView.setClickable(false);
        // A course marked PRIVATE gets a tappable photo only when its adder equals the session's
        // user id. A null or any other visibility always makes the photo tappable.
        if(gameBox.getCourseVisibility() != null  && gameBox.getCourseVisibility().equals(CourseVisibility.PRIVATE.toString())){
            if(gameBox.getCourseAdder() != null && gameBox.getCourseAdder().equals(session.getUserId())){
                setPhotoClick(gameBox);
            }
        } else {
            setPhotoClick(gameBox);
        }

        // The lambda captures this row's gameBox, so each rebind replaces the target.
        container.setOnClickListener(v -> openLayout(gameBox, v));
    }

}
