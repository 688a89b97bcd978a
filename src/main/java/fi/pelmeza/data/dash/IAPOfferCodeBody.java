package fi.pelmeza.data.dash;

import java.io.Serializable;

/**
 * Pojo for sending an offer code to be validated.
 */
public class IAPOfferCodeBody implements Serializable {

	public static final long serialVersionUID = 1L;

	public String code;

	public IAPOfferCodeBody(String code) {
		this.code = code;
	}
}
