/*
 * Groups the messages of one thread with its key and creation time; the list is stored and
 * returned by reference, so changes made through getMessages show up in this thread.
 */
package fi.pelmeza.data.pojo;

import java.util.Date;
import java.util.List;

public class SimpleMessageThread {

    private Date created;
    private String key;
    private List<SimpleMessage> messages;

    public Date getCreated() {
        return this.created;
    }
    public String getKey() {
        return this.key;
    }
    public List<SimpleMessage> getMessages() {
        return this.messages;
    }
    public void setCreated(Date created) {
        this.created = created;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public void setMessages(List<SimpleMessage> messages) {
        this.messages = messages;
    }

}
