/*
 * Extracts display fields from an android.location.Address, falling back to coarser or derived
 * fields when the usual one is absent. getZipCode builds on getCity. getLocaleFor compares a
 * country code with the one UserSession stored from the last address lookup.
 */
package app.common;

import android.content.Context;
import android.location.Address;

import app.prefs.UserSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public abstract class AddressUtils {

    /**
     * Falls back from locality to sub-admin area to admin area; when all three are missing it
     * reports to Crashlytics and returns null.
     */
    public static String getCity(Address address) {
        String output;
        if (address.getLocality() != null) {
            output = address.getLocality();
        }
        else if (address.getSubAdminArea() != null) {
            output = address.getSubAdminArea();
        }
        else if (address.getAdminArea() != null) {
            output = address.getAdminArea();
        }
        else {
            output = null;
            Exception ex = new Exception("Failed to get city to address " + address);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return output;
    }

    /**
     * Returns a country-only Locale only when both codes are known and differ; a matching code or
     * any missing code returns null.
     */
    public static Locale getLocaleFor(Context context, String countryCode) {
        UserSession session = UserSession.getInstance(context);
        if(countryCode != null && session.getLocationCountryCode()!=null && !session.getLocationCountryCode().equals(countryCode)){
            // Load locale based on country code
            return new Locale("", countryCode);
        }
        //otherwise return null
        return null;
    }

    public static String getZipCode(Address address) {
        String output = null;
        //getPostalCode not always set
        if (address.getPostalCode() != null) {
            output = address.getPostalCode();
        }
        //Last resort lookup addressLine pattern {0-9} {city}
        else {
            String city = getCity(address);
            if(city != null){
                // Scans address lines from the last index down to index 1 for a line of the form
                // "<digits> <city>"; for example, with city Helsinki the line "00100 Helsinki"
                // gives "00100".
                for(int i = address.getMaxAddressLineIndex(); i > 0; i--){
                    String addressLine = address.getAddressLine(i);
                    // The city is quoted so any regex characters in it are matched literally.
                    if (addressLine.matches("\\d+ " + java.util.regex.Pattern.quote(city))) {
                        String[] addressLineSegments = addressLine.split(" ");
                        output = addressLineSegments[0];
                        break;
                    }
                }
            }
        }
        return output;
    }

    /**
     * Joins thoroughfare and feature name, for example "Main St" and "12" give "Main St 12".
     * Identical values are not repeated, a missing thoroughfare gives null, and a missing feature
     * name gives the thoroughfare alone.
     */
    public static String getStreetName(Address address) {
        String output = null;
        if (address.getThoroughfare() != null) {
            output = address.getThoroughfare();
            if (address.getFeatureName() != null){
                if(!address.getThoroughfare().equals(address.getFeatureName())){
                    output += " " + address.getFeatureName();
                }
            }
        }
        return output;
    }
}
