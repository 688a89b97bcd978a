/*
 * Mutable holder pairing an Android Address with an integer location GId. Both fields start null
 * and change only through the setters.
 */
package fi.pelmeza.data;

import android.location.Address;

import java.io.Serializable;

public class LocationItem implements Serializable {

    private Address address;
    private Integer locationGId;

    public Address getAddress() {
        return address;
    }

    public Integer getLocationGId() {
        return locationGId;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setLocationGId(Integer locationGId) {
        this.locationGId = locationGId;
    }
}
