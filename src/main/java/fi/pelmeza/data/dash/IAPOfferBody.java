/*
 * Carries an in-app purchase token and a provider id, and converts itself to and from JSON with
 * Gson, whose keys follow the field names token and provider_id. Static fields such as
 * serialVersionUID are left out of the JSON.
 */
package fi.pelmeza.data.dash;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Pojo for sending an in-app purchase token.
 */

public class IAPOfferBody
		implements Serializable {

	public static final long serialVersionUID = 1L;

	public String token;
	public int provider_id;

	public IAPOfferBody(
			String token,
			int providerid) {
		this.token = token;
		this.provider_id = providerid;
	}

	/**
	 * Gson parses the JSON into a separate instance, and its two fields are then copied into this
	 * one, so a value missing from the JSON stays at its default.
	 */
	public IAPOfferBody(String json) {
		IAPOfferBody o = deserializeFromJson(json);
		this.token = o.token;
		this.provider_id = o.provider_id;
	}

	public IAPOfferBody deserializeFromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, IAPOfferBody.class);
	}

	public int getProviderid() {
		return provider_id;
	}

	public String getToken() {
		return token;
	}

	public String serializeToJson() {
		Gson gson = new Gson();
		return gson.toJson(this, IAPOfferBody.class);
	}

	public void setProviderid(
			int provider_id) {
		this.provider_id = provider_id;
	}

	public void setToken(
			String token) {
		this.token = token;
	}

}
