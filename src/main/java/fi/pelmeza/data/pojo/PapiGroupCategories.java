/*
 * Pairs a category name with a PapiCategoriesFilter, whose contains method tests a type string
 * against the filter's array; the filter is null until set.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;

public class PapiGroupCategories implements Serializable {

    private PapiCategoriesFilter filter;
    private String name;


    public PapiCategoriesFilter getFilter() {
        return filter;
    }

    public String getName() {
        return name;
    }

    public void setFilter(PapiCategoriesFilter filter) {
        this.filter = filter;
    }

    public void setName(String name) {
        this.name = name;
    }
}
