/*
 * Plain holder for a streak: its length plus start and end kept as strings, with camel-case
 * accessors over snake-case fields.
 */
package fi.pelmeza.data.dash;

public class DailyStreak {

	public DailyStreak(int streak_length, String streak_start, String streak_end) {
		this.streak_length = streak_length;
		this.streak_start = streak_start;
		this.streak_end = streak_end;
	}

	/**
	 * Leaves length 0 and both ends null until the setters run.
	 */
	public DailyStreak() {
	}

	public String getStreakEnd() {
		return streak_end;
	}

	public int getStreakLength() {
		return streak_length;
	}

	public String getStreakStart() {
		return streak_start;
	}

	public void setStreakEnd(String streak_end) {
		this.streak_end = streak_end;
	}

	public void setStreakLength(int streak_length) {
		this.streak_length = streak_length;
	}

	public void setStreakStart(String streak_start) {
		this.streak_start = streak_start;
	}

	private int streak_length;
	private String streak_start;
	private String streak_end;
}
