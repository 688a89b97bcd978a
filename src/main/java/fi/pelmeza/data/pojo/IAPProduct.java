/*
 * Serializable bean for a product with id, name, frame, type, subscription length and a validity
 * window. The type and the two dates are stored as raw strings and converted on each getter call.
 * Bad text therefore fails only when it is read, not when it is set.
 */
package fi.pelmeza.data.pojo;

import app.common.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class IAPProduct implements Serializable {
	private String frame;
	private Integer id;
	private String name;
	private String product_id;
	private String product_type;
	private Integer subscription_length_days;
	private String valid_from;
	private String valid_to;

	public String getFrame() {
		return frame;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProduct_id() {
		return product_id;
	}

	public IAPType getProduct_type() {
		// Goes through IAPType.valueOf on every call, so the stored product_type must be a name
		// that this method accepts.
		return IAPType.valueOf(product_type);
	}

	public Integer getSubscription_length_days() {
		return subscription_length_days;
	}

	public Date getValid_from() {
		// Unlike IAPCustomOffer's date getter, there is no null check here, so a null valid_from
		// goes straight to the parser; getValid_to behaves the same way.
		return DateUtils.parseOffsetDateTime(valid_from);
	}

	public Date getValid_to() {
		return DateUtils.parseOffsetDateTime(valid_to);
	}

	public void setFrame(String frame) {
		this.frame = frame;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}

	public void setSubscription_length_days(Integer subscription_length_days) {
		this.subscription_length_days = subscription_length_days;
	}

	public void setValid_from(String valid_from) {
		this.valid_from = valid_from;
	}

	public void setValid_to(String valid_to) {
		this.valid_to = valid_to;
	}

	private static final long serialVersionUID = 1L;
}
