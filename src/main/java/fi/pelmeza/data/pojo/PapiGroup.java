/*
 * Holds a named group with a logo, a group-level PapiGroupFilter and a list of
 * PapiGroupCategories, each of which carries its own PapiCategoriesFilter; no logic of its own.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.List;

public class PapiGroup implements Serializable {

    /**
     * Stored and returned as the same list reference, so callers that change it change this group.
     */
    private List<PapiGroupCategories> categories;
    private PapiGroupFilter filter;
    private String logo;
    private String name;


    public List<PapiGroupCategories> getCategories() {
        return categories;
    }

    public PapiGroupFilter getFilter() {
        return filter;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public void setCategories(List<PapiGroupCategories> categories) {
        this.categories = categories;
    }

    public void setFilter(PapiGroupFilter filter) {
        this.filter = filter;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }
}
