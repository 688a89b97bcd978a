package fi.pelmeza.data.pojo;

import java.io.Serializable;

/**
 * The store that sells a disc. Stores are told apart by id alone, so discs of one store share a
 * cart group whatever name each copy carries.
 */
public class StoreInfo implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StoreInfo storeInfo = (StoreInfo) o;
        return id != null ? id.equals(storeInfo.id) : storeInfo.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
