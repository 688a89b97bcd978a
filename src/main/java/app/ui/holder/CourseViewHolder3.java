/*
 * Binds one course row in a list: the name, the location, the distance, a summary of open layout
 * lengths, a striped background and an optional detail panel. Taps on the row go to the
 * CourseListener passed in. bind resets the visibility of every view it touches and replaces the
 * click handler, so a reused holder shows only the new course. hideDetails lets the owner collapse
 * the detail panel outside bind.
 */
package app.ui.holder;

import app.common.AdapterViewUtils;
import app.prefs.UserSession;

import app.listener.CourseListener;

import app.common.DistanceFormatter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.NewCourseBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;

import java.util.Locale;

public class CourseViewHolder3 extends BaseActionHolder {

    private Context context;
    private CourseListener listener;

    private TextView nameText;
    private TextView layoutsText;
    private TextView locationText;
    private TextView distanceText;
    private ConstraintLayout rootLayout;
    private RelativeLayout detailLayout;

    public CourseViewHolder3(final View itemView, Context context, CourseListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;

        this.nameText = itemView.findViewById(R.id.course_name);
        this.layoutsText = itemView.findViewById(R.id.layouts);
        this.locationText = itemView.findViewById(R.id.location);
        this.distanceText = itemView.findViewById(R.id.distance);
        this.rootLayout = itemView.findViewById(R.id.course_root);
        this.detailLayout = itemView.findViewById(R.id.detail_layout);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Only the course reaches the listener; the tapped view is not used.
     */
    private void onCourseClick(NewCourseBox course, View view) {
        listener.onCourseSelected(course);
    }

    public void hideDetails() {
        detailLayout.setVisibility(View.GONE);
    }

    public void bind(NewCourseBox course, int relativePosition, boolean autoHideDetails) {

        Resources res = getContext().getResources();

        // The detail panel shows only for the item at relativePosition 0, and only when
        // autoHideDetails is false. Every other case hides it.
        if (!autoHideDetails) {
            if (relativePosition == 0) {
                detailLayout.setVisibility(View.VISIBLE);
            } else {
                detailLayout.setVisibility(View.GONE);
            }
        } else {
            detailLayout.setVisibility(View.GONE);
        }

        // Even and odd positions alternate between two theme colours. For example, positions 0 and
        // 2 use background_even and position 1 uses background_odd.
        if (relativePosition % 2 == 0) {
            rootLayout.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.background_even));
        } else {
            rootLayout.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.background_odd));
        }

        UserSession userSession = UserSession.getInstance(getContext());

        nameText.setText(res.getString(R.string.value_format, course.getName()));

        // A country name is added only when both codes are known and differ. So a course in the
        // user's current location country shows just the city.
        Locale locale;
        if ( course.getCountryCode() != null
                && userSession.getLocationCountryCode() != null
                && !userSession.getLocationCountryCode().equals(course.getCountryCode())) {
            // An empty language with the course's country code gives a locale whose
            // getDisplayCountry returns the country name in the device's default language.
            locale = new Locale("", course.getCountryCode());
        } else {
            locale = null;
        }

        // Visibility is reset here because a reused row may have hidden this view for an earlier
        // course that had no city.
        locationText.setVisibility(View.VISIBLE);
        if (course.getCity() != null && locale != null) {
            locationText.setText(course.getCity() + ", " + locale.getDisplayCountry());
        } else if(course.getCity() != null) {
            locationText.setText(course.getCity());
        } else {
            locationText.setVisibility(View.GONE);
        }

        // A null distance hides the field. Otherwise DistanceFormatter formats it in kilometres.
        if( course.getDistance() == null ) {
            distanceText.setVisibility(View.GONE);
        } else {
            distanceText.setVisibility(View.VISIBLE);
            distanceText.setText(DistanceFormatter.formatDistance(context, course.getDistance(), DistanceFormatter.DistanceUnit.KILOMETRE));
        }

        layoutsText.setVisibility(View.VISIBLE);
        // One open layout shows its length directly. Otherwise the lowest and highest lengths are
        // found in a single pass.
        if (course.getOpenLayouts().size() == 1) {
            layoutsText.setText(getContext().getString(R.string.lengthmtrsee, course.getOpenLayouts().get(0).getLength()));
        } else {
            // Null means "no value yet", so the first layout sets both bounds. With no open
            // layouts both stay null and the text is hidden.
            Integer lowest = null;
            Integer highest = null;
            for (NewCourseLayoutBox l : course.getOpenLayouts()) {
                if (lowest == null || lowest > l.getLength()) {
                    lowest = l.getLength();
                }
                if (highest == null || highest < l.getLength()) {
                    highest = l.getLength();
                }
            }
            if( highest == null ) {
                layoutsText.setVisibility(View.GONE);
            } else if (!highest.equals(lowest)) {
                layoutsText.setText(getContext().getString(R.string.multiple_mtr_layouts, course.getOpenLayouts().size(), lowest, highest));
            } else {
                layoutsText.setText(getContext().getString(R.string.single_mtr_layouts, course.getOpenLayouts().size(), lowest));
            }
        }

        // The lambda captures this bind's course, so each rebind replaces the handler on the
        // reused view.
        rootLayout.setOnClickListener(c -> onCourseClick(course, c));
    }
}
