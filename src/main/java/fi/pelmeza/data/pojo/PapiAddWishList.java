/*
 * Pairs a udi string with a list of notify strings, settable as a whole list or from one string.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PapiAddWishList implements Serializable {

    private List<String> notify;
    private String udi;

    /**
     * Keeps the caller's list itself, not a copy, so later changes by the caller show here.
     */
    public PapiAddWishList(String udi, List<String> notify) {
        this.udi = udi;
        this.notify = notify;
    }

    /**
     * Wraps the one string in a new mutable ArrayList, so the list can still grow through
     * getNotify.
     */
    public PapiAddWishList(String udi, String notifyString) {
        this.udi = udi;
        this.notify = new ArrayList<>();
        notify.add(notifyString);
    }


    public List<String> getNotify() {
        return notify;
    }

    public String getUdi() {
        return udi;
    }

    public void setNotify(List<String> notify) {
        this.notify = notify;
    }

    public void setUdi(String udi) {
        this.udi = udi;
    }
}
