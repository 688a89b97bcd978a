/*
 * Pairs a colour name with a colour code, and compares two groups by both values, with null
 * treated as equal to null. A shared CUSTOM_COLOR_GROUP built from two fixed strings stands for a
 * custom colour.
 */
package fi.pelmeza.data.pojo;

public class ColorGroup {

    private String colorName;
    private String colorCode;

    public static String CUSTOM_COLOR_CODE = "CustomCode";
    public static String CUSTOM_COLOR_NAME = "CustomName";
    /**
     * The two string constants are declared above this line, so they are already assigned when the
     * group is built. Moving this line above them would leave both fields null.
     */
    public static ColorGroup CUSTOM_COLOR_GROUP = new ColorGroup(CUSTOM_COLOR_NAME, CUSTOM_COLOR_CODE);

    public ColorGroup(String colorName, String colorCode) {
        this.colorName = colorName;
        this.colorCode = colorCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // getClass rather than instanceof, so an instance of a subclass is never equal to a plain
        // ColorGroup.
        if (obj == null || this.getClass() != obj.getClass()) return false;
        final ColorGroup other = (ColorGroup) obj;

        // Each field matches if both sides are null or the values are equal. ("Red", null) equals
        // ("Red", null) but not ("Red", "#f00").
        if (((this.colorName == null && other.colorName == null) ||
                (this.colorName != null && this.colorName.equals(other.colorName))) &&
                        ((this.colorCode == null && other.colorCode == null) ||
                                ((this.colorCode != null && this.colorCode.equals(other.colorCode)))))
            return true;

        return false;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getColorName() {
        return colorName;
    }

    @Override
    public int hashCode() {
        // Hashes only colorName and falls back to colorCode, then "", when the name is null. This
        // stays consistent with equals, because equal groups share the name. ("Red", "#f00") and
        // ("Red", "#f01") share a hash but are not equal.
        String hashCode = this.colorName;
        if (hashCode == null) hashCode = this.colorCode != null ? this.colorCode : "";
        return hashCode.hashCode();
    }

    @Override
    public String toString() {
        return "ColorGroup{" +
                "colorName='" + colorName + '\'' +
                ", colorCode='" + colorCode + '\'' +
                '}';
    }

}
