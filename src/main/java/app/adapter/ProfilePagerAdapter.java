/*
 * Supplies the main pager's pages: feed, course map, profile and statistics, plus a store page
 * when extended. Each fragment is created on its first request and cached in its field, so later
 * calls for the same position return the same instance. Changing the extended flag refreshes the
 * pager. Because getItemPosition answers POSITION_NONE, that refresh treats every existing page as
 * changed instead of keeping it in place.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.feed.CourseMapFragment;
import app.feed.FeedFragment;
import app.feed.ProfileFragment;
import app.feed.StatisticsFragment;
import app.feed.StoreFragment;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    private FeedFragment firstPage;
    private CourseMapFragment secondPage;
    private ProfileFragment thirdPage;
    private StatisticsFragment fourthPage;
    private StoreFragment fifthPage;
    private boolean extended = false;

    public ProfilePagerAdapter(FragmentManager fm) {
        // With this behavior only the fragment currently shown is resumed; the others stay at most
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        // Position 4, the store, is reachable only while extended is true.
        return extended ? 5 : 4;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (firstPage == null) {
                    firstPage = FeedFragment.newInstance();
                }
                return firstPage;
            case 1:
                if (secondPage == null) {
                    secondPage = CourseMapFragment.newInstance();
                }
                return secondPage;
            case 2:
                if(thirdPage == null) {
                    thirdPage = ProfileFragment.newInstance();
                }
                return thirdPage;
            case 3:
                if(fourthPage == null) {
                    fourthPage = StatisticsFragment.newInstance();
                }
                return fourthPage;
            case 4:
                if(fifthPage == null) {
                    fifthPage = StoreFragment.newInstance();
                }
                return fifthPage;
            default:
                // Positions outside 0 to 4 get no fragment.
                return null;
        }
    }

    public boolean isExtended() {
        return extended;
    }

    public void setExtended(boolean extended) {
        // Refreshes only on an actual change, so setting the same value doesn't rebuild the pages.
        if(extended != this.extended) {
            this.extended = extended;
            notifyDataSetChanged();
        }
    }
}
