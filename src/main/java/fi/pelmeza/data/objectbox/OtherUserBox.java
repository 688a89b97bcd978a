/*
 * A stored user record keyed by a caller-supplied GId. It holds name, picture, frame and user-type
 * strings and is presented through CommonUserBoxWrapper.
 */
package fi.pelmeza.data.objectbox;

import fi.pelmeza.data.CommonUserBoxWrapper;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class OtherUserBox implements CommonUserBoxWrapper {

    /**
     * Assignable, so the store keeps the GId set by the caller as the key. equals and hashCode
     * depend only on this value.
     */
    @Id(assignable = true)
    public long GId;
    private String name;
    private String pic;
    private String frame;
    private String usertype;

    public OtherUserBox() {
    }

    /**
     * The Long argument is unboxed, so passing null throws NullPointerException; setGId behaves
     * the same way.
     */
    public OtherUserBox(Long GId) {
        this.GId = GId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OtherUserBox that = (OtherUserBox) o;

        // Two objects with the same GId are equal even if name or pic differ, which keeps equals
        // consistent with hashCode.
        if (GId != that.GId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(GId);
    }

    @Override
    public String getFrame() {
        return frame;
    }

    @Override
    public Long getGId() {
        return GId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPic() {
        return pic;
    }

    /**
     * The screen name is the stored name field, the same value getName returns.
     */
    @Override
    public String getScreenname() {
        return name;
    }

    @Override
    public String getUsertype() {
        return null;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public void setGId(Long GId) {
        this.GId = GId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }
}
