package fi.pelmeza.data.pojo;

import android.content.res.Resources;

import fi.pelmeza.R;

/**
 * The three weight classes discs are offered in: under 160 g, 160 to 170 g and over 170 g.
 */
public enum WeightGroup {
    WEIGHT_UNDER_160(R.string.weight_group_under_160),
    WEIGHT_BETWEEN_160_170(R.string.weight_group_between_160_170),
    WEIGHT_OVER_170(R.string.weight_group_over_170);

    private final int descriptionRes;

    WeightGroup(int descriptionRes) {
        this.descriptionRes = descriptionRes;
    }

    /**
     * The class of the disc's weight in grams, or null when the disc has no weight.
     */
    public static WeightGroup getWeightGroupFor(PapiDisc disc) {
        Integer weight = disc.getWeight_value();
        if (weight == null) {
            return null;
        }
        if (weight < 160) {
            return WEIGHT_UNDER_160;
        }
        return weight <= 170 ? WEIGHT_BETWEEN_160_170 : WEIGHT_OVER_170;
    }

    public String description(Resources resources) {
        return resources.getString(descriptionRes);
    }
}
