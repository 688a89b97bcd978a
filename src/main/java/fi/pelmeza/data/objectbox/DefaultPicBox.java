package fi.pelmeza.data.objectbox;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A default profile picture offered to the user, stored by its url.
 */
@Entity
public class DefaultPicBox {

    @Id
    public long id;
    private String url;

    public DefaultPicBox() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
