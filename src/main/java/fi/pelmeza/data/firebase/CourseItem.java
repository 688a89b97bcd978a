package fi.pelmeza.data.firebase;

import java.io.Serializable;

/**
 * The course of a feed game or the place of a game plan: layout id, name, city and length.
 */
public class CourseItem implements Serializable {

    public Integer id;
    public String name;
    public String city;
    /**
     * Primitive, so a missing value reads as 0.
     */
    public int length;

    public CourseItem() {
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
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

    public void setCity(String city) {
        this.city = city;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
