/*
 * Pairs a user with a map of ThrowItem measurements keyed by string. The field is typed as
 * HashMap, so setItems accepts only that concrete map type.
 */
package fi.pelmeza.data.firebase;

import java.io.Serializable;
import java.util.HashMap;

public class FirebaseThrowItem implements Serializable {

    public HashMap<String, ThrowItem> items;


    public UserItem user;

    public HashMap<String, ThrowItem> getItems() {
        return items;
    }

    public UserItem getUser() {
        return user;
    }

    public void setItems(HashMap<String, ThrowItem> items) {
        this.items = items;
    }

    public void setUser(UserItem user) {
        this.user = user;
    }
}
