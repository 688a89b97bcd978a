package app.listener;

import android.location.Address;
import android.text.Editable;

import fi.pelmeza.data.CourseVisibility;

import java.util.ArrayList;
import java.util.Date;

/**
 * Host of the course editor pages. Each page reports its edits here, and the host keeps them in the
 * shared course model.
 */
public interface EditCourseFragmentListener {

    void onLocationNameChanged(Editable locationName, boolean valid);

    void onLayoutNameChanged(Editable layoutName, boolean valid);

    void onAddressChanged(Address address);

    void onLocationSelected(Integer gid);

    void onMessageChanged(Editable editable);

    void onClosingDateChosen(Date result);

    void onClosingDateCleared();

    void onVisibilityChanged(CourseVisibility visibility);

    void onFairwaysChanged(ArrayList fairwaysList, boolean enabled);

    void onPageNextRequested();

    void onEditsCleared();

    void onLayoutChosen(long gid);

    void onGameLayoutSelected(long gid);

    void openLayout(long gid);

    void openVirtualMap(long gid);

    void resetLayout();
}
