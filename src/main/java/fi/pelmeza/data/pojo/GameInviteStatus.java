package fi.pelmeza.data.pojo;

public enum GameInviteStatus {
	ACCEPTED(1),
	PENDING(2),
	DECLINED(3);

	public final Integer value;

	GameInviteStatus(int value) {
		this.value = value;
	}

	/**
	 * Orders by value: ACCEPTED before PENDING, and PENDING before DECLINED.
	 */
	public int compareStatuses(GameInviteStatus otherStatus) {
		return this.value.compareTo(otherStatus.value);
	}

	// Returns the string resource id of the status title
	public int getTitleResourceId() {
		switch (this) {
			case ACCEPTED:
				return 2131888229;
			case PENDING:
				return 2131888232;
			case DECLINED:
				return 2131888230;
			default:
				return -1;
		}
	}

	public static int UNANSWERED_TITLE_ID = 2131888231;
}
