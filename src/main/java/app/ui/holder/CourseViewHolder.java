/*
 * Shows a course's name plus its address and city, depending on which of those fields are set.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.NewCourseBox;

public class CourseViewHolder extends BaseHolder {
    private Context context;
    private TextView nameText;
    private TextView addressText;

    public CourseViewHolder(View view, Context context) {
        super(view);
        this.context = context;
        nameText = view.findViewById(R.id.nameText);
        addressText = view.findViewById(R.id.addressText);
    }

    public void bind(NewCourseBox course) {
        nameText.setText(course.getName());
        // Visibility is reset first, so a holder earlier bound to a course without a city shows
        // the address line again.
        addressText.setVisibility(View.VISIBLE);
        // Address and city are joined with one space, so "Main St 1" and "Springfield" become
        // "Main St 1 Springfield". An address without a city is not shown at all and the line is
        // hidden.
        if (course.getAddress() != null && course.getCity() != null) {
            addressText.setText(course.getAddress() + ' ' + course.getCity());
        } else if (course.getCity() != null) {
            addressText.setText(course.getCity());
        } else {
            addressText.setVisibility(View.GONE);
        }
    }
}
