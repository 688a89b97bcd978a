/*
 * Serializable bean for a message thread in a feed: a key, a creation date, a count and two
 * SimpleMessage references, cover and latest. Cover and latest are stored separately and may point
 * to the same message or to different ones. Every field starts null.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.Date;

public class FeedMessageThread implements Serializable {
	/**
	 * Boxed, so null means no count was set, which is not the same as zero.
	 */
	private Integer count;
	private SimpleMessage cover;
	private Date created;
	private String key;
	private SimpleMessage latest;

	public FeedMessageThread() {
	}

	public Integer getCount() {
		return count;
	}

	public SimpleMessage getCover() {
		return cover;
	}

	public Date getCreated() {
		return created;
	}

	public String getKey() {
		return key;
	}

	public SimpleMessage getLatest() {
		return latest;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public void setCover(SimpleMessage cover) {
		this.cover = cover;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLatest(SimpleMessage latest) {
		this.latest = latest;
	}

	private static final long serialVersionUID = 1L;
}
