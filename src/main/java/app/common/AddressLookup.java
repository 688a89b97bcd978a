/*
 * Reverse-geocodes a coordinate and announces the result as a broadcast intent carrying an
 * Address. The lookup runs synchronously on the calling thread; LocationTracker calls it from a
 * background thread. Any geocoder failure or empty result still produces a broadcast, with a null
 * address. When asked to, it also records the country code and the lookup time in UserSession.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import app.prefs.UserSession;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddressLookup {

    // Broadcast action for address updates
    public static final String ADDRESS_ACTION = AddressLookup.class.getSimpleName() + ".ADDRESS_PROVIDER";
    // Extras for receiving clients
    public static final String EXTRA_ADDRESS = AddressLookup.class.getSimpleName() + ".EXTRA_ADDRESS";

    private Context context;

    public AddressLookup(Context context){
        this.context = context;
    }

    /**
     * The lookup time is recorded even when no address or country code was found, so callers that
     * check staleness will not retry sooner.
     */
    private void broadcastAddress(Address address, boolean setLookupTime) {
        if(setLookupTime) {
            final UserSession userSession = UserSession.getInstance(context);
            if(address!=null && address.getCountryCode()!=null) userSession.setLocationCountryCode(address.getCountryCode());
            userSession.setLocationCountryCodeUpdated(new Date().getTime());
        }
        Intent intent = new Intent(ADDRESS_ACTION);
        intent.putExtra(EXTRA_ADDRESS, address);
        context.sendBroadcast(intent);
    }

    private void reverseGeocode(LatLng latLng, boolean setLookupTime){

        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Asks for up to 10 candidate addresses for the point.
            addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 10);
        } catch (IOException e) {
            Log.e("LocationSampleActivity",
                    "IO Exception in getFromLocation()");
            e.printStackTrace();
        } catch (IllegalArgumentException e2) {
            Log.e("LocationSampleActivity", "Illegal arguments " +
                    latLng.latitude +
                    " , " +
                    latLng.longitude +
                    " passed to address service");
            e2.printStackTrace();
        }
        Address address;
        // The first candidate is kept; a missing locality or sub-admin area on it is filled from
        // the later candidates, in order.
        if (addresses != null && addresses.size() > 0) {
            address = addresses.get(0);
            for(int i = 0; i < addresses.size(); i++){
                new StringBuilder().append("Address ").append(i).append(" is ").append(addresses.get(i));
                if(address.getLocality()==null) address.setLocality(addresses.get(i).getLocality());
                if(address.getSubAdminArea()==null) address.setSubAdminArea(addresses.get(i).getSubAdminArea());
            }
            // The requested coordinates replace the geocoder's own, so receivers see the point
            // that was actually looked up.
            address.setLatitude(latLng.latitude);
            address.setLongitude(latLng.longitude);
            broadcastAddress(address, setLookupTime);
        } else {
            broadcastAddress(null, setLookupTime);
        }
    }

    public void lookup(LatLng latLng, boolean setLookupTime) {
        reverseGeocode(latLng, setLookupTime);
    }
}
