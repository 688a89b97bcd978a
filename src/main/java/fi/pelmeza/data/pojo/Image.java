package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * A picture the server stores: its address, an optional caption, who added it and when.
 */
public class Image implements Serializable {

    private String url;
    private String text;
    private SimpleUser adder;
    private Date created;

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public SimpleUser getAdder() {
        return adder;
    }

    public Date getCreated() {
        return created;
    }
}
