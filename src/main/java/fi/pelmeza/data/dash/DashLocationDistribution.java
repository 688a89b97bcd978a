/*
 * Pairs a count with the DashItemIdentifier of the game and location it belongs to.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;

public class DashLocationDistribution implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer count;
    private DashItemIdentifier item_identifier;

    public Integer getCount() {
        return count;
    }

    /**
     * The accessors drop the underscore of the field item_identifier, so mapping by accessor name
     * and mapping by field name give different names.
     */
    public DashItemIdentifier getItemIdentifier() {
        return item_identifier;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setItemIdentifier(DashItemIdentifier item_identifier) {
        this.item_identifier = item_identifier;
    }
}
