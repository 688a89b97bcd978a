/*
 * Builds the ordered list of pages for a course-editing pager and maps each page to its fragment.
 * The constructor picks the starting pages from a mode number and the given CourseModel.
 * setClosedLayoutsVisible, setOpenLayoutsVisible, updateLocationName and updateAdditionalInfo
 * later insert or remove single pages in that same list and notify the pager. getItemCount,
 * createFragment, getItemId and containsItem all read this list, so a page's position is its index
 * in it and its id comes from its EditItem.
 */
package app.adapter;

import androidx.fragment.app.Fragment;

import app.course2.ClosedLayoutsFragment;
import app.course2.ClosingDateFragment;
import app.course2.CourseLayoutsFragment;
import app.course2.CourseMapFragment;
import app.course2.CourseMapFragment2;
import app.course2.CourseMessageFragment;
import app.course2.CourseNameFragment;
import app.course2.ExistingLayoutNameFragment;
import app.course2.FairwaysFragment;
import app.course2.LocationNameFragment;
import app.course2.NewLayoutNameFragment;
import app.course2.VisibilityFragment;

import fi.pelmeza.data.CourseVisibility;
import fi.pelmeza.data.dash.CourseModel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One page per EditItem. Each item appears at most once, which getItemId and containsItem rely on.
 */
public class CourseEditAdapter extends BaseFragmentAdapter {
    /**
     * Holds the pages in display order. The visibility methods change it in place, so an index is
     * valid only until the next such call.
     */
    private ArrayList<EditItem> items;

    public CourseEditAdapter(androidx.fragment.app.FragmentActivity fragmentManager, int mode, CourseModel course) {
        super(fragmentManager);
        items = new ArrayList<EditItem>();

        // Modes 1 and 2 build the same list. Mode 3 keeps only the layout pages and the optional
        // info page. Modes 4, 5 and 6 each give a single page, and any other mode leaves the list
        // empty.
        switch(mode) {
            case 1:
                if (course.getClosedLayouts() != null)
                    items.add(EditItem.CLOSED_LAYOUTS);
                if (course.getOpenLayouts() != null)
                    items.add(EditItem.OPEN_LAYOUTS);
                // A location GId of -1 adds both location pages. For example, a course with closed
                // and open layouts and GId -1 gives CLOSED_LAYOUTS, OPEN_LAYOUTS,
                // LOCATION_COORDINATES, LOCATION_NAME, then the four layout pages.
                if (course.getLocationGId() == -1) {
                    items.add(EditItem.LOCATION_COORDINATES);
                    items.add(EditItem.LOCATION_NAME);
                }
                items.addAll(Arrays.asList(EditItem.LAYOUT_FAIRWAYS, EditItem.LAYOUT_NAME, EditItem.LAYOUT_AVAILABILITY, EditItem.LAYOUT_VISIBILITY));
                // A null visibility counts as official here, so the info page appears until a
                // visibility is set.
                if (course.getVisibility() == null || course.getVisibility().equals(CourseVisibility.OFFICIAL))
                    items.add(EditItem.ADDITIONAL_INFO);
                break;
            case 3:
                items.addAll(Arrays.asList(EditItem.LAYOUT_FAIRWAYS, EditItem.LAYOUT_NAME, EditItem.LAYOUT_AVAILABILITY, EditItem.LAYOUT_VISIBILITY));
                if (course.getVisibility() == null || course.getVisibility().equals(CourseVisibility.OFFICIAL))
                    items.add(EditItem.ADDITIONAL_INFO);
                break;
            case 2:
                if (course.getClosedLayouts() != null)
                    items.add(EditItem.CLOSED_LAYOUTS);
                if (course.getOpenLayouts() != null)
                    items.add(EditItem.OPEN_LAYOUTS);
                 if (course.getLocationGId() == -1) {
                    items.add(EditItem.LOCATION_COORDINATES);
                    items.add(EditItem.LOCATION_NAME);
                }
                items.addAll(Arrays.asList(EditItem.LAYOUT_FAIRWAYS, EditItem.LAYOUT_NAME, EditItem.LAYOUT_AVAILABILITY, EditItem.LAYOUT_VISIBILITY));
                if (course.getVisibility() == null || course.getVisibility().equals(CourseVisibility.OFFICIAL))
                    items.add(EditItem.ADDITIONAL_INFO);
                break;
            case 4:
                items.add(EditItem.LAYOUT_NAME_EDIT);
                break;
            case 6:
                items.add(EditItem.LOCATION_COORDINATES_EDIT);
                break;
            case 5:
                items.add(EditItem.LOCATION_NAME_EDIT);
                break;
        }
    }

    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        EditItem item = items.get(position);
        switch (item) {
            case CLOSED_LAYOUTS:
                fragment = ClosedLayoutsFragment.newInstance();
                break;
            case OPEN_LAYOUTS:
                fragment = CourseLayoutsFragment.newInstance();
                break;
            case LOCATION_NAME_EDIT:
                fragment = CourseNameFragment.newInstance();
                break;
            case LOCATION_COORDINATES_EDIT:
                fragment = CourseMapFragment2.newInstance();
                break;
            case LOCATION_COORDINATES:
                fragment = CourseMapFragment.newInstance();
                break;
            case LOCATION_NAME:
                fragment = LocationNameFragment.newInstance();
                break;
            case LAYOUT_FAIRWAYS:
                fragment = FairwaysFragment.newInstance();
                break;
            case LAYOUT_NAME_EDIT:
                fragment = ExistingLayoutNameFragment.newInstance();
                break;
            case LAYOUT_NAME:
                fragment = NewLayoutNameFragment.newInstance();
                break;
            case LAYOUT_AVAILABILITY:
                fragment = ClosingDateFragment.newInstance();
                break;
            case LAYOUT_VISIBILITY:
                fragment = VisibilityFragment.newInstance();
                break;
            case ADDITIONAL_INFO:
                fragment = CourseMessageFragment.newInstance();
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id follows the enum constant, not the position. A page therefore keeps its id when
        // pages are inserted or removed before it, which lets the pager keep its fragment.
        return items.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        // Compares ids using the same hashCode as getItemId, so a removed page's id is reported
        // absent and its fragment can be dropped.
        return items.stream().anyMatch(item -> item.hashCode() == itemId);
    }

    /**
     * Each of these predicates tests equality with one constant. The visibility methods below pass
     * them as anyMatch and removeIf filters.
     */
    private static boolean isClosedLayoutsEntry(EditItem item) {
        return item.equals(EditItem.CLOSED_LAYOUTS);
    }

    private static boolean isClosedLayoutsAnyMatch(EditItem item) {
        return item.equals(EditItem.CLOSED_LAYOUTS);
    }

    private static boolean isOpenLayoutsEntry(EditItem item) {
        return item.equals(EditItem.OPEN_LAYOUTS);
    }

    private static boolean isOpenLayoutsMatch(EditItem item) {
        return item.equals(EditItem.OPEN_LAYOUTS);
    }

    private static boolean isLocationNameEntry(EditItem item) {
        return item.equals(EditItem.LOCATION_NAME);
    }

    private static boolean isLocationNameMatch(EditItem item) {
        return item.equals(EditItem.LOCATION_NAME);
    }

    private static boolean isAdditionalInfoEntry(EditItem item) {
        return item.equals(EditItem.ADDITIONAL_INFO);
    }

    private static boolean isAdditionalInfoMatch(EditItem item) {
        return item.equals(EditItem.ADDITIONAL_INFO);
    }

    private static boolean isClosedLayoutsMatch(EditItem item) {
        return item.equals(EditItem.CLOSED_LAYOUTS);
    }

    /**
     * Inserting at index 1 keeps the first page in front. add(1, …) needs at least one page
     * already in the list, otherwise it throws IndexOutOfBoundsException. The anyMatch check means
     * showing the page twice adds nothing.
     */
    public void setClosedLayoutsVisible(boolean visible) {
        if (visible) {
            boolean anyMatch = items.stream().anyMatch(item -> isClosedLayoutsEntry(item));
            if (!anyMatch) {
                items.add(1, EditItem.CLOSED_LAYOUTS);
                notifyItemInserted(1);
            }
        } else {
            // removeIf leaves the list unchanged when the page is absent, but notifyDataSetChanged
            // is still sent, so the pager rebinds every page.
            items.removeIf(item -> isClosedLayoutsMatch(item));
            notifyDataSetChanged();
        }
    }

    /**
     * Only the LOCATION_NAME page is toggled; LOCATION_COORDINATES stays as the constructor set
     * it. The comparison unboxes the Integer, so a null argument throws NullPointerException.
     */
    public void updateLocationName(Integer locationGId) {
        if (locationGId == -1) {
            boolean anyMatch = items.stream().anyMatch(item -> isLocationNameEntry(item));
            if (!anyMatch) {
                items.add(1, EditItem.LOCATION_NAME);
                notifyItemInserted(1);
            }
        } else {
            items.removeIf(item -> isLocationNameMatch(item));
            notifyDataSetChanged();
        }
    }

    public void setOpenLayoutsVisible(boolean visible) {
        if (visible) {
            // Open layouts go after closed layouts when those are present. With CLOSED_LAYOUTS in
            // the list the index becomes 2, otherwise it stays 1.
            int index = 1;
            boolean anyMatch = items.stream().anyMatch(item -> isClosedLayoutsAnyMatch(item));
            if (anyMatch)
                index++;
            anyMatch = items.stream().anyMatch(item -> isOpenLayoutsEntry(item));
            if (!anyMatch) {
                items.add(index, EditItem.OPEN_LAYOUTS);
                notifyItemInserted(index);
            }
        } else {
            items.removeIf(item -> isOpenLayoutsMatch(item));
            notifyDataSetChanged();
        }
    }

    /**
     * A null visibility leaves the list untouched, whereas the constructor shows the info page for
     * null. An official visibility appends the page at the end; any other visibility removes it.
     */
    public void updateAdditionalInfo(CourseVisibility visibility) {
        if (visibility != null) {
            if (visibility.equals(CourseVisibility.OFFICIAL)) {
                boolean anyMatch = items.stream().anyMatch(item -> isAdditionalInfoEntry(item));
                if (!anyMatch) {
                    items.add(EditItem.ADDITIONAL_INFO);
                    notifyItemInserted(items.size() - 1);
                }
            } else {
                items.removeIf(item -> isAdditionalInfoMatch(item));
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Constant order does not set page order; only the order of insertion in the constructor and
     * the visibility methods does.
     */
    enum EditItem {
        CLOSED_LAYOUTS, OPEN_LAYOUTS, LOCATION_COORDINATES, LOCATION_NAME, LAYOUT_FAIRWAYS, LAYOUT_NAME, LAYOUT_AVAILABILITY, LAYOUT_VISIBILITY, ADDITIONAL_INFO, LAYOUT_NAME_EDIT, LOCATION_NAME_EDIT, LOCATION_COORDINATES_EDIT
    }
}
