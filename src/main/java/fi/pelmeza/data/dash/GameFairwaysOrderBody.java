/*
 * Request body that pairs an id with a fairway order written as one comma-separated string; the
 * string is stored without any parsing or checks.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;

public class GameFairwaysOrderBody implements Serializable {

    private int id;
    private String order_comma_separated;

    public GameFairwaysOrderBody(int id, String order_comma_separated) {
        this.id = id;
        this.order_comma_separated = order_comma_separated;
    }

    public int getId() {
        return id;
    }

    public String getOrder_comma_separated() {
        return order_comma_separated;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrder_comma_separated(String order_comma_separated) {
        this.order_comma_separated = order_comma_separated;
    }
}
