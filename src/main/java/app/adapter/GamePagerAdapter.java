/*
 * Supplies the pages of a game creation pager, one fragment per PageType held in the pages list.
 * The list starts with four pages, and setScrambleVisible inserts or removes the scramble and
 * group pages at fixed positions. Item ids derived from the page type let the pager keep each
 * page's fragment across those changes.
 */
package app.adapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.creategame.GameModeFragment;
import app.creategame.GameSettingsFragment;
import app.creategame.PlayerSelectFragment;
import app.creategame.PlayersFragment;
import app.creategame.ScoreConfigFragment;
import app.creategame.ScrambleConfigFragment;

public class GamePagerAdapter extends BaseFragmentAdapter {

    private ArrayList<PageType> pages = new ArrayList<>();

    public GamePagerAdapter(androidx.fragment.app.FragmentActivity fragmentActivity) {
        super(fragmentActivity);

        pages.add(PageType.GAME_MODE);
        pages.add(PageType.SCORE_CONFIG);
        pages.add(PageType.SELECT_PLAYERS);
        pages.add(PageType.GAME_NAME);
    }

    /**
     * Starting from the initial four pages, SCRAMBLE_CONFIG goes in at index 2 and SELECT_GROUPS
     * at index 4, giving game mode, score, scramble, player select, groups, name. The presence
     * checks keep repeated calls from adding duplicates.
     */
    public void setScrambleVisible(boolean visible) {
        if (visible) {
            if (pages.stream().noneMatch(p -> isScrambleConfig(p))) {
                pages.add(2, PageType.SCRAMBLE_CONFIG);
                notifyItemInserted(2);
            }
            if (pages.stream().noneMatch(p -> isSelectGroups(p))) {
                pages.add(4, PageType.SELECT_GROUPS);
                notifyItemInserted(4);
            }
        } else {
            // The size is taken before removal to detect whether anything was removed. Index 4 is
            // reported before index 2, so the second notification still refers to positions as
            // they stand after the first.
            int size = pages.size();
            pages.removeIf(p -> hasScrambleConfig(p));
            pages.removeIf(p -> hasSelectGroups(p));
            if (pages.size() != size) {
                notifyItemRemoved(4);
                notifyItemRemoved(2);
            }
        }
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    /**
     * An item id is the enum constant's hashCode, which stays fixed for the process. A page
     * therefore keeps its fragment when other pages are inserted or removed, and containsItem
     * must use the same mapping.
     */
    @Override
    public long getItemId(int i) {
        PageType key = (PageType) pages.get(i);

        return key.hashCode();
    }

    @Override
    public boolean containsItem(long l) {
        return pages.stream().anyMatch(p -> matchesItemId(l, p));
    }

    @Override
    public Fragment createFragment(int pos) {
        // Every PageType constant has a case, so each position yields a new fragment from that
        // page's factory.
        PageType pageType = (PageType) pages.get(pos);

        switch (pageType) {
            case GAME_MODE:
                return GameModeFragment.newInstance();
            case SCORE_CONFIG:
                return ScoreConfigFragment.newInstance();
            case SCRAMBLE_CONFIG:
                return ScrambleConfigFragment.newInstance();
            case SELECT_PLAYERS:
                return PlayerSelectFragment.newInstance();
            case SELECT_GROUPS:
                return PlayersFragment.newInstance();
            case GAME_NAME:
                return GameSettingsFragment.newInstance();
        }

        return null;
    }

    enum PageType {
        GAME_MODE,
        SCORE_CONFIG,
        SCRAMBLE_CONFIG,
        SELECT_PLAYERS,
        SELECT_GROUPS,
        GAME_NAME;
    }

    /**
     * The four predicates below compare against single constants; the stream and removeIf calls
     * above use them.
     */
    private static boolean isScrambleConfig(PageType pageType) {
        return pageType.equals(PageType.SCRAMBLE_CONFIG);
    }

    private static boolean isSelectGroups(PageType pageType) {
        return pageType.equals(PageType.SELECT_GROUPS);
    }

    private static boolean hasScrambleConfig(PageType pageType) {
        return pageType.equals(PageType.SCRAMBLE_CONFIG);
    }

    private static boolean hasSelectGroups(PageType pageType) {
        return pageType.equals(PageType.SELECT_GROUPS);
    }

    private static boolean matchesItemId(long l, PageType pageType) {
        return pageType.hashCode() == l;
    }
}
