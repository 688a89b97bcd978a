/*
 * Supplies a pager with one leading course-rush page followed by one score-input page per fairway,
 * all tied to the same route id. The page-type list is built once in the constructor, so the page
 * count stays fixed even if the fairway list changes later.
 */
package app.adapter;

import androidx.fragment.app.Fragment;

import fi.pelmeza.data.objectbox.FairwayBox;

import java.util.ArrayList;
import java.util.List;

import game.CourseRushFragment;
import game.ScoreInputFragment;

public class FairwayPagerAdapter extends BaseFragmentAdapter {
    private final long routeId;
    private final List fairways;

    private ArrayList pages = new ArrayList();

    enum PageType {
        FAIRWAY, START_PAGE
    }

    public FairwayPagerAdapter(androidx.fragment.app.FragmentActivity activity, long routeId, List fairways) {
        super(activity);
        this.routeId = routeId;
        this.fairways = fairways;
        pages.add(PageType.START_PAGE);
        for(int i = 1; i <= fairways.size(); i++) {
            pages.add(PageType.FAIRWAY);
        }
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    @Override
    public Fragment createFragment(int position) {
        switch ((PageType) pages.get(position)) {
            case FAIRWAY:
                // Fairway pages are shifted by one because index 0 is the start page; with three
                // fairways there are four pages, and position 2 opens the fairway at list index 1.
                return ScoreInputFragment.newInstance(routeId, ((FairwayBox) fairways.get(position - 1)).getId());
            case START_PAGE:
                return CourseRushFragment.newInstance(routeId);
        }
        return null;
    }
}
