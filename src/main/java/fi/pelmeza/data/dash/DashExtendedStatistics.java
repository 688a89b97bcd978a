/*
 * Groups three distribution lists, by country, by doubles partner and by location, into one
 * serializable statistics object. The getters return the stored lists themselves and the setters
 * keep the reference they are given, so no copy is made either way. Any list may be null until it
 * is set.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;
import java.util.List;

public class DashExtendedStatistics implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<DashCountryDistribution> country_distribution;
    private List<DashDoublesPartnerDistribution> doubles_partner_distribution;
    private List<DashLocationDistribution> location_distribution;

    public List<DashCountryDistribution> getCountry_distribution() {
        return country_distribution;
    }

    public List<DashDoublesPartnerDistribution> getDoubles_partner_distribution() {
        return doubles_partner_distribution;
    }

    /**
     * The accessor name differs from the field name location_distribution, so code that maps by
     * field name and code that maps by accessor name see different property names.
     */
    public List<DashLocationDistribution> getLocationDistributions() {
        return location_distribution;
    }

    public void setCountry_distribution(List<DashCountryDistribution> country_distribution) {
        this.country_distribution = country_distribution;
    }

    public void setDoubles_partner_distribution(List<DashDoublesPartnerDistribution> doubles_partner_distribution) {
        this.doubles_partner_distribution = doubles_partner_distribution;
    }

    public void setLocationDistributions(List<DashLocationDistribution> location_distribution) {
        this.location_distribution = location_distribution;
    }
}
