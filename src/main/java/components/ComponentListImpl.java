package components;

import java.util.List;

/**
 * The ComponentList made by ComponentList.of: holds the given list as it is.
 */
final class ComponentListImpl extends ComponentList {

    private final List items;

    ComponentListImpl(List items) {
        this.items = items;
    }

    @Override
    public List getItems() {
        return items;
    }
}
