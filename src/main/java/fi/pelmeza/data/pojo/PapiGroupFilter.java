package fi.pelmeza.data.pojo;

import java.io.Serializable;

/**
 * Which discs belong to a brand group: manufacturer is a regular expression matched against the
 * disc's manufacturer.
 */
public class PapiGroupFilter implements Serializable {

    private String manufacturer;

    public String getManufacturer() {
        return manufacturer;
    }
}
