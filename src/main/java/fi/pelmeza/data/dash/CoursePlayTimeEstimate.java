/*
 * Serializable holder for one play-time estimate: a value and its variation for a given group
 * size, all primitive ints that read 0 when not set.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;

public class CoursePlayTimeEstimate implements Serializable {

	public int getGroup_size() {
		return group_size;
	}

	public int getValue() {
		return value;
	}

	public int getVariation() {
		return variation;
	}

	public void setGroup_size(int group_size) {
		this.group_size = group_size;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setVariation(int variation) {
		this.variation = variation;
	}
	private static final long serialVersionUID = 1L;
	private int group_size;
	private int value;
	private int variation;
}
