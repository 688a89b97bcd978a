/*
 * Wraps a list of PapiDisc; the field is final, but the list passed in is stored and returned as
 * it is, so its contents stay mutable.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PapiInventory implements Serializable {

    private final ArrayList<PapiDisc> discList;


    public PapiInventory(ArrayList<PapiDisc> discList) {
        this.discList = discList;
    }

    public List<PapiDisc> getDiscList() {
        return discList;
    }
}
