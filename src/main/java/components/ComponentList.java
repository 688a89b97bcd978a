package components;

import java.util.List;

public abstract class ComponentList {
    /**
     * The list is raw, so element types are not checked here.
     */
    public static ComponentList of(List componentLists) {
        return new ComponentListImpl(componentLists);
    }

    public abstract List getItems();

    public static b3.a_2 createDefaultConfig() {
        return new d3.d_2()
                .j(ComponentListConfig.DEFAULT)
                .k(true)
                .i();
    }

}
