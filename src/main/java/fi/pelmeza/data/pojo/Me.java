/*
 * Plain serializable holder for a user's profile strings, a numeric id, a boolean flag and a
 * nested GlobalPersonalUpsiStatistics object, with a getter and setter per field and no
 * validation.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;

public class Me implements Serializable {

    /**
     * Pinned so serialized instances are read back under this value rather than one computed from
     * the fields.
     */
    private static final long serialVersionUID = 1L;
    private String email;
    /**
     * Explicitly starts false on normal construction, the same value a primitive boolean would get
     * anyway.
     */
    private boolean fbConnected = false;
    private String firstname;
    private String frame;
    /**
     * Primitive, so an unset id reads as 0 instead of null, and callers cannot tell a missing id
     * from 0.
     */
    private int id;
    private String lastname;
    private String pic;
    private GlobalPersonalUpsiStatistics statistics;
    private String type;
    private String username;

    public String getEmail() {
        return email;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getFrame() {
        return frame;
    }

    public int getId() {
        return id;
    }

    public String getLastname() {
        return lastname;
    }

    public String getPic() {
        return pic;
    }

    public GlobalPersonalUpsiStatistics getStatistics() {
        return statistics;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public boolean isFbConnected() {
        return fbConnected;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFbConnected(boolean fbConnected) {
        this.fbConnected = fbConnected;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setStatistics(GlobalPersonalUpsiStatistics statistics) {
        this.statistics = statistics;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
