/*
 * Read-only view of a user's profile fields plus refresh, which reloads them through a Context and
 * throws WrapperDataNotFoundException when the user is gone.
 */
package fi.pelmeza.data;

import android.content.Context;

import java.io.Serializable;

public interface UserDataWrapper extends Serializable {

    long serialVersionUID = 1L;

    String getCombinationCode();

    String getFirstName();

    String getFrame();

    Integer getGId();

    Long getId();

    String getLastName();

    String getName();

    String getPic();

    String getScreenName();

    String getType();

    String getUserName();

    boolean isMuted();

    void refresh(Context context) throws WrapperDataNotFoundException;
}
