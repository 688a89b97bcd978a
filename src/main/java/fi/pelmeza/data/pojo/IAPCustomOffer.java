/*
 * Serializable bean for an offer on a product id, with an offer identifier, a redeemable flag and
 * an expiry kept as text.
 */
package fi.pelmeza.data.pojo;

import app.common.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class IAPCustomOffer implements Serializable {
	private String offer_identifier;
	/**
	 * Kept as the raw string; only the getter turns it into a Date.
	 */
	private String offer_valid_until;
	private String product_id;
	private boolean redeemable;

	public String getOffer_identifier() {
		return offer_identifier;
	}

	public Date getOffer_valid_until() {
		// Parses with DateUtils.parseOffsetDateTime on every call, so the result is never cached.
		// A null string returns null without calling the parser.
		return offer_valid_until != null ? DateUtils.parseOffsetDateTime(offer_valid_until) : null;
	}

	public String getProduct_id() {
		return product_id;
	}

	public boolean isRedeemable() {
		return redeemable;
	}

	public void setOffer_identifier(String offer_identifier) {
		this.offer_identifier = offer_identifier;
	}

	public void setOffer_valid_until(String offer_valid_until) {
		this.offer_valid_until = offer_valid_until;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setRedeemable(boolean redeemable) {
		this.redeemable = redeemable;
	}

	@Override
	public String toString() {
		// Prints offer_valid_until as the stored text, not as the parsed Date.
		return "IAPCustomOffer{" +
				"product_id='" + product_id + '\'' +
				", offer_identifier='" + offer_identifier + '\'' +
				", offer_valid_until='" + offer_valid_until + '\'' +
				", redeemable=" + redeemable +
				'}';
	}

	private static final long serialVersionUID = 1L;
}
