/*
 * Converts stored course records into objects the rest of the app uses. toAddress copies a
 * course's street, city, country code and coordinates into an Address. createFairways builds the
 * fairway list for a round, either from a stored layout or as numbered placeholders.
 */
package app.common;

import android.location.Address;

import fi.pelmeza.data.objectbox.FairwayBox;
import fi.pelmeza.data.objectbox.NewCourseBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.pojo.Fairway;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

public abstract class CourseConverter {

    public static Address toAddress(NewCourseBox course) {
        Address address = new Address(Locale.getDefault());
        address.setThoroughfare(course.getAddress());
        address.setLocality(course.getCity());
        address.setCountryCode(course.getCountryCode());
        address.setLatitude(course.getLatitude());
        address.setLongitude(course.getLongitude());
        return address;
    }

    /**
     * A null layout or one with id 0 counts as having no stored layout. In that case fairways must
     * be non-null, since it is unboxed, and the result holds that many par-3 entries; for example,
     * 3 gives numbers 1, 2 and 3.
     */
    public static ArrayList createFairways(NewCourseLayoutBox courseLayout, Integer fairways) {
        ArrayList<Fairway> freeRoundFairways = new ArrayList<>();
        if (courseLayout == null || courseLayout.getId() == 0) {
            for (int fairway = 1; fairway <= fairways; fairway++) {
                Fairway fairwayItem = new Fairway();
                fairwayItem.setPar(3);
                fairwayItem.setNumber(fairway);
                freeRoundFairways.add(fairwayItem);
            }
        } else {
            for (FairwayBox nf : courseLayout.getFairwayBoxes()) {
                Fairway fairwayItem = new Fairway();
                fairwayItem.setId(nf.getGId());
                fairwayItem.setPar(nf.getPar());
                fairwayItem.setOriginalPar(nf.getPar());
                fairwayItem.setNumber(nf.getNumber());
                fairwayItem.setDistance(nf.getDistance());
                fairwayItem.setDistance_calc(nf.getDistance_calc());
                fairwayItem.setElevation(nf.getElevation());
                fairwayItem.setElevation_calc(nf.getElevation_calc());
                freeRoundFairways.add(fairwayItem);
            }
        }

        // Stored layouts may list fairways in any order, so the list is sorted by number; every
        // number must be non-null because comparingInt unboxes it.
        freeRoundFairways.sort(Comparator.comparingInt(Fairway::getNumber));
        return freeRoundFairways;
    }
}
