package app.listener;

import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.data.pojo.WeightGroup;

/**
 * Store front and product rows: promoted discs, disc groups and weight groups.
 */
public interface CartListener {

    void addToCart(PapiDisc disc);

    void onGroupSelected(Integer groupPosition);

    void onWeightGroupSelected(WeightGroup weightGroup);
}
