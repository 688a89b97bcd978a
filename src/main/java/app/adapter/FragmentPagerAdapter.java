/*
 * Pages through the fragments given to setFragments, in array order. Until that is called the
 * pager reports no pages. The behavior flag goes straight to the androidx state pager.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private Fragment[] fragments;

    public FragmentPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.length : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // The position must fall within the array set by setFragments.
        return fragments[position];
    }

    public void setFragments(Fragment... fragments) {
        this.fragments = fragments;
    }
}
