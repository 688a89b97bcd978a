/*
 * Pairs a user id with a muted flag as a request body; the constructor sets both, and either can
 * be changed later through the setters without any checks.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;

/**
 * Pojo for muting or unmuting friends.
 */

public class MuteFriendBody implements Serializable {

	int user_id;
	boolean muted;

	public MuteFriendBody(int user_id, boolean muted) {
		this.user_id = user_id;
		this.muted = muted;
	}

	public int getUser_id() {
		return user_id;
	}

	public boolean isMuted() {
		return muted;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

}
