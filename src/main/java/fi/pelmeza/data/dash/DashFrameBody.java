/*
 * Wraps a single name and converts it to and from JSON with Gson.
 */
package fi.pelmeza.data.dash;

import com.google.gson.Gson;

import java.io.Serializable;

public class DashFrameBody implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;

    public DashFrameBody() {
    }

    /**
     * Parses the JSON into a temporary instance and copies only its name.
     */
    public DashFrameBody(String json) {
        this.name = deserializeFromJson(json).name;
    }

    public DashFrameBody deserializeFromJson(String json) {
        return new Gson().fromJson(json, DashFrameBody.class);
    }

    public String getName() {
        return name;
    }

    /**
     * Writes the name field as JSON. Gson leaves null fields out by default, so a null name gives
     * an empty object.
     */
    public String serializeToJson() {
        return new Gson().toJson(this, DashFrameBody.class);
    }

    public void setName(String name) {
        this.name = name;
    }
}
