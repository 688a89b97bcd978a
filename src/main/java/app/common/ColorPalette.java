package app.common;

/**
 * Series colours for charts that compare several users. Neighbouring entries differ in hue, so
 * the first series stay easy to tell apart.
 */
public class ColorPalette {

    public static final int[] COLORS = {
            0xFFE91E63, // pink
            0xFF2196F3, // blue
            0xFF4CAF50, // green
            0xFFFF9800, // orange
            0xFF9C27B0, // purple
            0xFF00BCD4, // cyan
            0xFFFFC107, // amber
            0xFF795548, // brown
            0xFF607D8B, // blue grey
            0xFFCDDC39  // lime
    };
}
