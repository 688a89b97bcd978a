/*
 * Turns an Android Address into a serializable course location with float coordinates, street,
 * city, zip code and country code. The only constructor takes an Address. Setters can then
 * overwrite each field.
 */
package fi.pelmeza.data.pojo;

import app.common.AddressUtils;

import android.location.Address;

import java.io.Serializable;

public class CourseLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private Float lat;
    private Float lng;
    private String address;
    private String city;
    private String zip;
    private String country_code;

    /**
     * Suppresses deprecation warnings raised by the calls in this constructor. selectedAddress
     * must not be null.
     */
    @SuppressWarnings("deprecation")
    public CourseLocation(Address selectedAddress) {
        // The double coordinates are narrowed to float, which keeps about seven significant
        // digits. A latitude of 60.16985712 becomes roughly 60.169857.
        lat = Float.valueOf((float) selectedAddress.getLatitude());
        lng = Float.valueOf((float) selectedAddress.getLongitude());
        // Street, city and zip code come from AddressUtils helpers, while the country code is read
        // straight from the Address.
        address = AddressUtils.getStreetName(selectedAddress);
        city = AddressUtils.getCity(selectedAddress);
        zip = AddressUtils.getZipCode(selectedAddress);
        country_code = selectedAddress.getCountryCode();
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCountry_code() {
        return country_code;
    }

    public Float getLat() {
        return lat;
    }

    public Float getLng() {
        return lng;
    }

    public String getZip() {
        return zip;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public void setLng(Float lng) {
        this.lng = lng;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

}
