/*
 * Lists the possible invite answers, each with a numeric value that orders them and a string
 * resource for its title.
 */
package fi.pelmeza.data.pojo;

import fi.pelmeza.R;

public enum GameInviteStatus {
	ACCEPTED(1),
	PENDING(2),
	DECLINED(3);

	public final Integer value;

	GameInviteStatus(int value) {
		this.value = value;
	}

	public int compareStatuses(GameInviteStatus otherStatus) {
		// Orders the statuses by value: ACCEPTED.compareStatuses(DECLINED) compares 1 with 3 and
		// returns a negative result.
		return this.value.compareTo(otherStatus.value);
	}

	// Returns the string resource id of the status title
	public int getTitleResourceId() {
		switch (this) {
			case ACCEPTED:
				return R.string.GAME_INVITE_ACCEPTED;
			case PENDING:
				return R.string.GAME_INVITE_PENDING;
			case DECLINED:
				return R.string.GAME_INVITE_DECLINED;
			default:
				return -1;
		}
	}

	/**
	 * Title resource for an invite that has no status at all, a case none of the three constants
	 * covers.
	 */
	public static int UNANSWERED_TITLE_ID = R.string.GAME_INVITE_NO_ANSWER;
}
