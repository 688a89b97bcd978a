/*
 * Adapts a SimpleUser to UserDataWrapper by forwarding GId, user name, screen name, name, picture,
 * frame and type to the wrapped user. First name, last name, local id and combination code always
 * return null, isMuted always returns false, and refresh does nothing.
 */
package fi.pelmeza.data;

import android.content.Context;

import fi.pelmeza.data.pojo.SimpleUser;

public class SimpleUserDataWrapper implements UserDataWrapper {
    /**
     * The getters read this field on every call, so reassigning it changes what they return; a
     * null user makes them throw NullPointerException.
     */
    public SimpleUser user;

    public SimpleUserDataWrapper(SimpleUser user) {
        this.user = user;
    }

    @Override
    public void refresh(Context context) {
        // ignore
    }

    @Override
    public String getFirstName() {
        return null;
    }

    @Override
    public Long getId() {
        return null;
    }

    @Override
    public String getLastName() {
        return null;
    }

    @Override
    public Integer getGId() {
        return user.getId();
    }

    @Override
    public String getUserName() {
        return user.getUsername();
    }

    @Override
    public String getScreenName() {
        return user.getScreenname();
    }

    @Override
    public String getName() {
        return user.getName();
    }

    @Override
    public String getCombinationCode() {
        return null;
    }

    @Override
    public String getPic() {
        return user.getPic();
    }

    @Override
    public String getFrame() {
        return user.getFrame();
    }

    @Override
    public String getType() {
        return user.getType();
    }

    @Override
    public boolean isMuted() {
        return false;
    }
}
