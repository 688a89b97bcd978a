package geo;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

public class SphericalGeoTest {

  // one degree of arc on a 6 371 009 m sphere
  private static final double DEGREE_METERS = 6371009 * Math.PI / 180;

  @Test
  public void distanceBearingAndDestinationAgree() {
    LatLng origin = new LatLng(0, 0);
    assertEquals(DEGREE_METERS, SphericalGeo.distanceMeters(origin, new LatLng(0, 1)), 1e-6);
    assertEquals(DEGREE_METERS, SphericalGeo.distanceMeters(origin, new LatLng(1, 0)), 1e-6);
    assertEquals(0, SphericalGeo.distanceMeters(origin, origin), 0);

    assertEquals(90, SphericalGeo.initialBearing(origin, new LatLng(0, 1)), 1e-9);
    assertEquals(0, SphericalGeo.initialBearing(origin, new LatLng(1, 0)), 1e-9);
    assertEquals(-90, SphericalGeo.initialBearing(origin, new LatLng(0, -1)), 1e-9);

    LatLng east = SphericalGeo.destination(origin, DEGREE_METERS, 90);
    assertEquals(0, east.latitude, 1e-9);
    assertEquals(1, east.longitude, 1e-9);

    // a tee-to-basket throw: 85 m at bearing 40 from a course in Helsinki comes back the same
    LatLng tee = new LatLng(60.1699, 24.9384);
    LatLng basket = SphericalGeo.destination(tee, 85, 40);
    assertEquals(85, SphericalGeo.distanceMeters(tee, basket), 1e-6);
    assertEquals(40, SphericalGeo.initialBearing(tee, basket), 1e-6);
  }

  @Test
  public void dueSouthBearingIsMinus180() {
    assertEquals(-180, SphericalGeo.initialBearing(new LatLng(1, 0), new LatLng(0, 0)), 1e-9);
  }

  @Test
  public void antipodesAreHalfTheCircumferenceApart() {
    assertEquals(Math.PI * 6371009, SphericalGeo.distanceMeters(new LatLng(0, 0), new LatLng(0, 180)), 1e-3);
  }

  @Test
  public void wrapToRangeShiftsByWholePeriods() {
    assertEquals(-170, GeoMath.wrapToRange(190, -180, 180), 1e-9);
    assertEquals(-180, GeoMath.wrapToRange(180, -180, 180), 1e-9);
    assertEquals(170, GeoMath.wrapToRange(-190, -180, 180), 1e-9);
    assertEquals(45, GeoMath.wrapToRange(45, -180, 180), 0);
  }
}
