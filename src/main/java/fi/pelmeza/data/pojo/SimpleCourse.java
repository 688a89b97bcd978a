package fi.pelmeza.data.pojo;

import java.io.Serializable;

/**
 * A course as the server names it: id, name and length. id stays null until set.
 */
public class SimpleCourse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private int length;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
