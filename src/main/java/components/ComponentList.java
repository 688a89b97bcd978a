/*
 * Provides a static factory that wraps a list in ComponentListImpl, and a builder for a JSON
 * encoder for these lists.
 */
package components;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.util.List;

public abstract class ComponentList {
    public static ComponentList of(List componentLists) {
        return new ComponentListImpl(componentLists);
    }

    public abstract List getItems();

    /**
     * Null values are skipped, so null fields are left out of the JSON.
     */
    public static DataEncoder createDefaultConfig() {
        return new JsonDataEncoderBuilder()
                .configureWith(ComponentListConfig.DEFAULT)
                .ignoreNullValues(true)
                .build();
    }

}
