/*
 * Turns Play Billing subscription offers into display text. findEligibleOffers picks the product
 * and offer pairs that match a still valid, redeemable custom offer and can be priced.
 * getPriceText builds the recurring price text and the introductory-phase text. getOfferText
 * compares the introductory phase with the recurring price to state a saving. Phases are told
 * apart by recurrence mode: 1 (INFINITE_RECURRING) is the base price and 2 (FINITE_RECURRING) the
 * introductory phase. Billing periods are parsed as ISO-8601 periods, and a missing needed phase
 * is recorded in Crashlytics and yields null.
 */
package billing;

import android.content.Context;

import com.android.billingclient.api.ProductDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.IAPCustomOffer;
import fi.pelmeza.data.pojo.IAPPriceText;

import java.time.Period;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Keeps no state, so findEligibleOffers creates a fresh instance for each offer it prices.
 */
public class PriceFormatter {

    /**
     * Returns a map from a running index 0, 1, … to a one-entry map of ProductDetails to a
     * matching SubscriptionOfferDetails. The map is empty when the custom offer is null, lacks an
     * identifier or end date, has ended, or is not redeemable.
     */
    public HashMap findEligibleOffers(Context context, List<ProductDetails> productDetailsList, IAPCustomOffer customOffer) {
        HashMap selectedOfferMap = new HashMap();
        int i = 0;
        Date today = new Date();
        // valid_until must be strictly after the current time.
        if (customOffer != null && customOffer.getOffer_identifier() != null && customOffer.getOffer_valid_until() != null && customOffer.getOffer_valid_until().after(today) && customOffer.isRedeemable()) {

            for (ProductDetails productDetails : productDetailsList) {
                boolean hasCustomOffer = false;

                // Only details for the custom offer's product id that have subscription offers are
                // searched.
                if (productDetails.getProductId().equals(customOffer.getProduct_id()) && productDetails.getSubscriptionOfferDetails() != null) {


                    // Check whether the selected custom offer is available
                    for (ProductDetails.SubscriptionOfferDetails offerDetails : productDetails.getSubscriptionOfferDetails()) {
                        // The offer counts as present only when it is tagged "custom-offer" and
                        // its id equals the custom offer's identifier.
                        if (offerDetails.getOfferTags().contains("custom-offer")) {
                            if (Objects.equals(offerDetails.getOfferId(), customOffer.getOffer_identifier())) {
                                hasCustomOffer = true;
                                break;
                            }
                        }
                    }

                    // Collect the custom offer if selected
                    for (ProductDetails.SubscriptionOfferDetails offerDetails : productDetails.getSubscriptionOfferDetails()) {

                        PriceFormatter priceHelper = new PriceFormatter();
                        IAPPriceText priceText = priceHelper.getPriceText(context, offerDetails);
                        // An offer is collected only when getPriceText returns a result for it, so
                        // an offer without a mode-1 phase is skipped; each matching offer entry
                        // gets its own index.
                        if (priceText != null && hasCustomOffer && offerDetails.getOfferId() != null && offerDetails.getOfferId().equals(customOffer.getOffer_identifier())) {
                            HashMap offer = new HashMap();
                            offer.put(productDetails, offerDetails);
                            selectedOfferMap.put(i, offer);
                            i++;
                        }
                    }
                }
            }
        }
        return selectedOfferMap;
    }

    /**
     * Period.parse reads strings such as P1M or P1Y; P1W becomes 7 days, which is why callers test
     * days % 7.
     */
    private Period parsePeriod(ProductDetails.PricingPhase phase) {
        return Period.parse(phase.getBillingPeriod());
    }

    /**
     * Returns a pricing text from pricing phase
     *
     * @param activity activity with Resource
     */
    public IAPPriceText getPriceText(Context activity, ProductDetails.SubscriptionOfferDetails selectedOfferDetails) {
        ProductDetails.PricingPhase monthlyOffer = null;
        ProductDetails.PricingPhase monthlyOfferSubsequent = null;

        // Keeps the last mode-1 phase as the base price and the last mode-2 phase as the
        // introductory phase; any other mode is ignored.
        for (ProductDetails.PricingPhase phase: selectedOfferDetails.getPricingPhases().getPricingPhaseList()) {
            if (phase.getRecurrenceMode() == 1) {
                monthlyOffer = phase;
            } else if (phase.getRecurrenceMode() == 2) {
                monthlyOfferSubsequent = phase;
            } else {
                int a = phase.getRecurrenceMode();
            }
        }

        // Get original price
        String monthlyPrice = null;
        String monthlyPriceText = null;
        String recurringSuffix = null;

        // The base text is chosen by period: exactly one month, else exactly one year, else a
        // multiple of 7 days as weekly, else a generic period text. P1M takes the monthly branch,
        // while P6M falls through to the generic text because months is 6 and days is 0.
        if (monthlyOffer != null) {

            Period period = parsePeriod(monthlyOffer);
            monthlyPrice = monthlyOffer.getFormattedPrice();
            if (period.getMonths() == 1) {
                monthlyPriceText = activity.getString(R.string.iap_monthly_price_text_o2025, monthlyOffer.getFormattedPrice());
                recurringSuffix = activity.getString(R.string.iap_recurring_price_text_m, monthlyOffer.getFormattedPrice());
            } else if (period.getYears() == 1) {
                monthlyPriceText = activity.getString(R.string.iap_yearly_price_text_2025, monthlyOffer.getFormattedPrice());
                recurringSuffix = activity.getString(R.string.iap_recurring_price_text_y, monthlyOffer.getFormattedPrice());
            } else {
                if (period.getDays() > 0 && period.getDays() % 7 == 0) {
                    monthlyPriceText = activity.getString(R.string.iap_weekly_price_text_2025, monthlyOffer.getFormattedPrice());
                    recurringSuffix = activity.getString(R.string.iap_recurring_price_text_w, monthlyOffer.getFormattedPrice());
                } else {
                    monthlyPriceText = activity.getString(R.string.iap_period_price_text_2025, monthlyOffer.getFormattedPrice());
                    recurringSuffix = activity.getString(R.string.iap_recurring_price_text_e, monthlyOffer.getFormattedPrice());
                }
            }
        }


        // Get offer price
        String offerPriceText = null;


        // Days are checked before months and months before years, so a period with both months and
        // days uses the days branch. In each unit, a free phase (0 micros) gives an "only" text,
        // one cycle gives length and price, and several cycles give cycle count and price.
        if (monthlyOfferSubsequent != null) {
            Period period = parsePeriod(monthlyOfferSubsequent);
            long priceMicros = monthlyOfferSubsequent.getPriceAmountMicros();
            int cycles = monthlyOfferSubsequent.getBillingCycleCount();
            String price = monthlyOfferSubsequent.getFormattedPrice();

            if (period.getDays() > 0) {
                if (period.getDays() % 7 == 0) {
                    // A P2W phase parses to 14 days, giving weeks = 2; with 0 micros it yields the
                    // many-weeks-only text with 2.
                    int weeks = period.getDays() / 7;

                    if (priceMicros == 0) {
                        if (weeks == 1) {
                            offerPriceText = activity.getString(R.string.iap_offer_price_one_week_only);
                        } else {
                            offerPriceText = activity.getString(R.string.iap_offer_price_many_weeks_only, weeks);
                        }
                    }
                    else if (cycles == 1) { // Only one
                        if (weeks == 1) {
                            offerPriceText = activity.getString(R.string.iap_offer_price_one_week, price);

                        } else {
                            offerPriceText = activity.getString(R.string.iap_offer_price_many_weeks, weeks, price);

                        }
                    } else {
                        // The multi-cycle weekly text uses the cycle count and price but not the
                        // week length.
                        offerPriceText = activity.getString(R.string.iap_offer_price_many_week_cycle, cycles, price);
                    }


                } else {
                    if (priceMicros == 0) {
                        if (period.getDays() == 1) {
                            offerPriceText = activity.getString(R.string.iap_offer_price_one_day_only);
                        } else {
                            offerPriceText = activity.getString(R.string.iap_offer_price_many_days_only, period.getDays());
                        }

                    }
                    else if (cycles == 1) { // Only one
                        if (period.getDays() == 1) {
                            offerPriceText = activity.getString(R.string.iap_offer_price_one_time_day, price);
                        } else {
                            offerPriceText = activity.getString(R.string.iap_offer_price_many_time_day, period.getDays(), price);
                        }
                    } else {
                        offerPriceText = activity.getString(R.string.iap_offer_price_many_day_cycle, cycles, price);
                    }
                }
            }
            else if (period.getMonths() > 0) {
                if (priceMicros == 0) {
                    if (period.getMonths() == 1) {
                        offerPriceText = activity.getString(R.string.iap_offer_price_one_month_only);
                    } else {
                        offerPriceText = activity.getString(R.string.iap_offer_price_many_months_only, period.getMonths());
                    }
                }
                else if (cycles == 1) { // Only one
                    if (period.getMonths() == 1) {
                        offerPriceText = activity.getString(R.string.iap_offer_price_one_month, price);

                    } else {
                        offerPriceText = activity.getString(R.string.iap_offer_price_many_months, period.getMonths(), price);

                    }
                } else {
                    offerPriceText = activity.getString(R.string.iap_offer_price_many_month_cycle, cycles, price);
                }
            } else if (period.getYears() > 0) {
                if (priceMicros == 0) {
                    if (period.getYears() == 1) {
                        offerPriceText = activity.getString(R.string.iap_offer_price_one_year_only);
                    }
                    else {
                        offerPriceText = activity.getString(R.string.iap_offer_price_many_years_only, period.getYears());
                    }
                } else if (cycles == 1) { // Only one
                    if (period.getYears() == 1) {
                        offerPriceText = activity.getString(R.string.iap_offer_price_one_year, price);
                    } else {
                        offerPriceText = activity.getString(R.string.iap_offer_price_many_years, period.getYears(), price);

                    }
                }
                else {
                    offerPriceText = activity.getString(R.string.iap_offer_price_many_year_cycle, cycles, price);
                }
            }
        }


        // A result needs the base text. Without a mode-1 phase the failure is recorded and null is
        // returned, even if an introductory text was built.
        if (monthlyPriceText != null) {
            return new IAPPriceText(monthlyPrice, monthlyPriceText, offerPriceText, recurringSuffix);
        } else {
            Exception e = new Exception("Failed to get price IAP BasePlanId " + selectedOfferDetails.getBasePlanId() + " OfferId " + selectedOfferDetails.getOfferId());
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return null;
    }

    /**
     * Needs both a base and an introductory phase, otherwise records the failure and returns null.
     * The two thresholds are unboxed in the comparison.
     */
    public String getOfferText(Context activity, ProductDetails.SubscriptionOfferDetails selectedOfferDetails, Integer minSaving, Double minRelativeSaving) {

        ProductDetails.PricingPhase monthlyOffer = null;
        ProductDetails.PricingPhase monthlyOfferSubsequent = null;
        for (ProductDetails.PricingPhase phase: selectedOfferDetails.getPricingPhases().getPricingPhaseList()) {
            if (phase.getRecurrenceMode() == 1) {
                monthlyOffer = phase;
            } else if (phase.getRecurrenceMode() == 2) {
                monthlyOfferSubsequent = phase;
            }
            else {
                int a = phase.getRecurrenceMode();
            }
        }

        if (monthlyOffer == null || monthlyOfferSubsequent == null) {
            Exception e = new Exception("Failed to get offer text IAP BasePlanId " + selectedOfferDetails.getBasePlanId() + " OfferId " + selectedOfferDetails.getOfferId());
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        } else {


            // Both prices are in micros, 1,000,000 per currency unit; savingAmount is divided back
            // into whole units.
            long originalPriceCent = monthlyOffer.getPriceAmountMicros();
            Period offerPeriod = parsePeriod(monthlyOfferSubsequent);
            long offerAmount = monthlyOfferSubsequent.getPriceAmountMicros();
            Currency currency = Currency.getInstance(monthlyOffer.getPriceCurrencyCode());
            // amount holds the currency symbol for the default locale, appended after the
            // formatted saving.
            String amount = currency.getSymbol(Locale.getDefault());
            // The offer price is spread over its years, or over its months when years are zero.
            // When both are zero the offer price is taken as it is.
            // For P3M at 19,990,000 micros that gives 6,663,333 per month.
            int cycleCount = Math.max(1, offerPeriod.getYears() > 0 ? offerPeriod.getYears() : offerPeriod.getMonths());
            float originalPrice = (float)originalPriceCent;
            float offerPrice = ((float)offerAmount) / cycleCount;
            // With a base of 4,990,000 micros and a P1M offer of 2,490,000, savingAmount is 2.5
            // and savingPercent is 1 − 0.499 = 0.501.
            float savingAmount = (originalPrice-offerPrice)/ 1000000;
            float savingPercent = 1 - (offerPrice / originalPrice);


            // The percent text is used when the saving is not above minSaving and the percent is
            // not below minRelativeSaving; otherwise the amount text is used. With minSaving 3 and
            // minRelativeSaving 0.3, the example above gives the percent text, and the int cast
            // truncates 50.1 to "50 %".
            if (!(savingAmount > minSaving) && !(savingPercent < minRelativeSaving)) {
                int percentage = (int)(savingPercent * 100);
                return activity.getString(R.string.iap_save_percent_text, percentage + " %");
            }
            else {
                // Decimals follow the currency's default fraction digits; Math.max turns the -1
                // that Currency returns for currencies without them into 0.
                return activity.getString(R.string.iap_save_amount_text, String.format(Locale.getDefault(), "%." + Math.max(0, currency.getDefaultFractionDigits()) + "f", savingAmount) + " " + amount);
            }
        }
    }

}
