package fi.pelmeza.data.pojo;

import java.util.Objects;

/**
 * One order row sent to the store: a disc id, how many of it and the store that sells it. Rows
 * with the same three values are equal.
 */
public class PapiOrder {

    private String id;
    private int quantity;
    private String store;

    public PapiOrder() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setStore(String store) {
        this.store = store;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PapiOrder papiOrder = (PapiOrder) o;
        return quantity == papiOrder.quantity && Objects.equals(id, papiOrder.id) && Objects.equals(store, papiOrder.store);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, quantity, store);
    }
}
