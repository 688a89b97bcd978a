package app.ui.item;

/**
 * Carousel row with an icon and a title, both resource ids. It stands for no person, so it has no
 * name, picture or frame.
 */
public class IconTitleItem implements ListItem {

    private final int iconRes;
    private final int titleRes;

    public IconTitleItem(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * View type in a mixed list: 0 for a title row.
     */
    public int getType() {
        return 0;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getPic() {
        return null;
    }

    @Override
    public String getFrame() {
        return null;
    }

    @Override
    public boolean muted() {
        return false;
    }
}
