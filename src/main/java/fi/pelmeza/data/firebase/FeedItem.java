/*
 * Holds a feed entry's id and a sorting value. It is built either through the two-argument
 * constructor or empty and filled by setters, and both fields stay null until set.
 */
package fi.pelmeza.data.firebase;

import java.io.Serializable;

public class FeedItem implements Serializable {
    private String id;
    private Long sorting;

    public FeedItem(String id, Long sorting) {
        this.id = id;
        this.sorting = sorting;
    }

    public FeedItem() {

    }

    public String getId() {
        return id;
    }

    public Long getSorting() {
        return sorting;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSorting(Long sorting) {
        this.sorting = sorting;
    }

}
