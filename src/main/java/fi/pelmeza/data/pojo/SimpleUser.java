/*
 * Holds a user's profile fields and round-trips them through JSON with Gson. serializeToJson
 * writes the instance fields. The String constructor parses JSON into a temporary SimpleUser and
 * copies all seven fields into the new object. The public string constants are not read by any
 * code here.
 */
package fi.pelmeza.data.pojo;

import com.google.gson.Gson;

import java.io.Serializable;

public class SimpleUser implements Serializable {

    public static final String CURRENT_USER = "CURRENT_USER";
    public static final String RESOLVED = "RESOLVED";
    public static final String ANONYMOUS = "ANONYMOUS";
    public static final String PLAYER = "PLAYER";

    private static final long serialVersionUID = 1L;

    public static final String NORMAL = "NORMAL";

    public static final String NEW = "NEW";
    public static final String UPLOADING = "UPLOADING";
    public static final String UPTODATE = "UPTODATE";
    public static final String DELETE = "DELETE";
    public static final String DELETING = "DELETING";

    private String frame;

    private int id;
    private String name;
    private String pic;
    private String screenname;
    private String type;
    private String username;

    public SimpleUser() {}

    /**
     * Gson returns null for null JSON, so a null argument ends in a NullPointerException at the
     * first getter call; fields missing from the JSON stay at their defaults, for example id 0.
     */
    public SimpleUser(String json) {

        final SimpleUser simpleUser = deserializeFromJson(json);

        this.id = simpleUser.getId();
        this.name = simpleUser.getName();
        this.screenname = simpleUser.getScreenname();
        this.username = simpleUser.getUsername();
        this.pic = simpleUser.getPic();
        this.frame = simpleUser.getFrame();
        this.type = simpleUser.getType();
    }

    public String getFrame() {
        return this.frame;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getPic() {
        return this.pic;
    }

    public String getScreenname() {
        return this.screenname;
    }

    public String getType() {
        return this.type;
    }

    public String getUsername() {
        return this.username;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setScreenname(String screenname) {
        this.screenname = screenname;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the screen name alone, which is null when it was never set.
     */
    @Override
    public String toString() {
        return this.getScreenname();
    }

    public String serializeToJson() {
        return new Gson().toJson(this, SimpleUser.class);
    }

    /**
     * Reads no instance state and returns a new object rather than filling this one.
     */
    public SimpleUser deserializeFromJson(String json) {
        return new Gson().fromJson(json, SimpleUser.class);
    }
}
