/*
 * Abstract base for ViewPager2 fragment pagers that adds only a public raw list field, named
 * fragments, to FragmentStateAdapter.
 */
package app.adapter;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public abstract class BaseFragmentAdapter extends FragmentStateAdapter {

    public ArrayList fragments = new ArrayList<>();

    public BaseFragmentAdapter(androidx.fragment.app.FragmentActivity activity) {
        super(activity);
    }

}
