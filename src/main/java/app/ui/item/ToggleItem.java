package app.ui.item;

/**
 * Carousel card with a title and an on/off state, shown with the given picture frame.
 */
public class ToggleItem implements ListItem {

    private final String frame;
    private final int titleRes;
    private final boolean selected;

    public ToggleItem(String frame, int titleRes) {
        this(frame, titleRes, false);
    }

    public ToggleItem(String frame, int titleRes, boolean selected) {
        this.frame = frame;
        this.titleRes = titleRes;
        this.selected = selected;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * View type in a mixed list: 1 for a avatar card.
     */
    public int getType() {
        return 1;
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
        return frame;
    }

    @Override
    public boolean muted() {
        return false;
    }
}
