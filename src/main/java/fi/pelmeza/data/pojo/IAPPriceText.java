/*
 * Serializable holder for four display strings about a price. All four are supplied together
 * through the only constructor, so there is no no-argument form, but each setter can replace one
 * later.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;

public class IAPPriceText implements Serializable {
	private String afterThatText;
	private String justNormalPriceText;
	private String normalPriceText;
	private String offerPriceText;

	/**
	 * The parameter order differs from the field declaration order: justNormalPriceText comes
	 * first and afterThatText last. Because all four are Strings, swapping arguments silently
	 * swaps the texts.
	 */
	public IAPPriceText(String justNormalPriceText, String normalPriceText, String offerPriceText, String afterThatText) {
		this.justNormalPriceText = justNormalPriceText;
		this.normalPriceText = normalPriceText;
		this.offerPriceText = offerPriceText;
		this.afterThatText = afterThatText;
	}

	public String getAfterThatText() {
		return afterThatText;
	}

	public String getJustNormalPriceText() {
		return justNormalPriceText;
	}

	public String getNormalPriceText() {
		return normalPriceText;
	}

	public String getOfferPriceText() {
		return offerPriceText;
	}

	public void setAfterThatText(String afterThatText) {
		this.afterThatText = afterThatText;
	}

	public void setJustNormalPriceText(String justNormalPriceText) {
		this.justNormalPriceText = justNormalPriceText;
	}

	public void setNormalPriceText(String normalPriceText) {
		this.normalPriceText = normalPriceText;
	}

	public void setOfferPriceText(String offerPriceText) {
		this.offerPriceText = offerPriceText;
	}
}
