package fi.pelmeza.data.pojo;

import java.io.Serializable;

/**
 * The store's message of the day, written in Markdown.
 */
public class StoreMotd implements Serializable {

    private String text;

    public String getText() {
        return text;
    }
}
