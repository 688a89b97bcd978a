/*
 * Serializable bean for a user's full profile: names, email, picture and frame strings, a type
 * string, a numeric id and the fbConnected flag.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;

public class FullUser implements Serializable {
	private String email, firstname, frame;
	/**
	 * Primitive int, so the id defaults to 0 rather than null. getId boxes it and setId unboxes
	 * it, so setId(null) throws NullPointerException.
	 */
	private int id;
	private String lastname, pic, type, username;
	/**
	 * Starts false until setFbConnected is called.
	 */
	private boolean fbConnected = false;

	public FullUser() {
	}

	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstname;
	}

	public String getFrame() {
		return frame;
	}

	public Integer getId() {
		return id;
	}

	public String getLastname() {
		return lastname;
	}

	public String getPic() {
		return pic;
	}

	public String getType() {
		return type;
	}

	public String getUsername() {
		return username;
	}

	public boolean isFbConnected() {
		return fbConnected;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFbConnected(boolean fbConnected) {
		this.fbConnected = fbConnected;
	}

	public void setFirstName(String firstname) {
		this.firstname = firstname;
	}

	public void setFrame(String frame) {
		this.frame = frame;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	private static final long serialVersionUID = 1L;
}
