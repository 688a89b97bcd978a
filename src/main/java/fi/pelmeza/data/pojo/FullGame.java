/*
 * Extends Game with what is shown for one game: its FullCourse, owner, scores, image list and
 * counts, thread key and an editable flag. It only stores what the setters give it. Nothing here
 * keeps the images count in step with the imagesUrls list.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.List;

public class FullGame extends Game implements Serializable {
	private FullCourse course;
	private boolean editable;
	/**
	 * Boxed but set only through an int setter, so it is null until setImages is called and never
	 * null after; messages follows the same rule.
	 */
	private Integer images;
	private List<GameImage> imagesUrls;
	private Integer messages;
	private SimpleUser owner;
	private List<Score> scores;
	private String thread;

	public FullGame() {
	}

	public FullCourse getCourse() {
		return course;
	}

	public Integer getImages() {
		return images;
	}

	public List<GameImage> getImagesUrls() {
		return imagesUrls;
	}

	public Integer getMessages() {
		return messages;
	}

	public SimpleUser getOwner() {
		return owner;
	}

	public List<Score> getScores() {
		return scores;
	}

	public String getThread() {
		return thread;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setCourse(FullCourse course) {
		this.course = course;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setImages(int images) {
		this.images = images;
	}

	public void setImagesUrls(List<GameImage> imagesUrls) {
		this.imagesUrls = imagesUrls;
	}

	public void setMessages(int messages) {
		this.messages = messages;
	}

	public void setOwner(SimpleUser owner) {
		this.owner = owner;
	}

	public void setScores(List<Score> scores) {
		this.scores = scores;
	}

	public void setThread(String thread) {
		this.thread = thread;
	}

	private static final long serialVersionUID = 1L;
}
