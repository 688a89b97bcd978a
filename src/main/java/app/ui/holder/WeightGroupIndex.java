/*
 * Maps each WeightGroup constant, by its ordinal, to a fixed case number from 1 to 3 for use in
 * switch statements.
 */
package app.ui.holder;

import fi.pelmeza.data.pojo.WeightGroup;

/**
 * Switch case indexes for weight groups.
 */
abstract class WeightGroupIndex {

    static final int[] WEIGHT_GROUP_SWITCH_MAP = new int[WeightGroup.values().length];

    static {
        // A constant missing at run time raises NoSuchFieldError, which is swallowed; its slot
        // stays 0 and matches no case.
        try {
            WEIGHT_GROUP_SWITCH_MAP[WeightGroup.WEIGHT_UNDER_160.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            WEIGHT_GROUP_SWITCH_MAP[WeightGroup.WEIGHT_BETWEEN_160_170.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            WEIGHT_GROUP_SWITCH_MAP[WeightGroup.WEIGHT_OVER_170.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
