package app.geo.projection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.geometry.Point;

import org.junit.Test;

public class MercatorProjectionTest {

  @Test
  public void projectsToSquareWorldAndBack() {
    MercatorProjection projection = new MercatorProjection(256);
    PixelPoint centre = projection.fromLatLng(new LatLng(0, 0));
    assertEquals(128, centre.x, 1e-9);
    assertEquals(128, centre.y, 1e-9);

    LatLng west = projection.toLatLng(new Point(0, 128));
    assertEquals(-180, west.longitude, 1e-9);
    assertEquals(0, west.latitude, 1e-9);

    LatLng course = new LatLng(60.1699, 24.9384);
    PixelPoint p = projection.fromLatLng(course);
    // y grows southward: a northern point lies above the equator line
    assertTrue(p.y < 128);
    assertEquals(256 * (24.9384 / 360 + 0.5), p.x, 1e-9);
    LatLng back = projection.toLatLng(p);
    assertEquals(course.latitude, back.latitude, 1e-9);
    assertEquals(course.longitude, back.longitude, 1e-9);
  }

  @Test
  public void southernLatitudesMirrorNorthern() {
    MercatorProjection projection = new MercatorProjection(1);
    double north = projection.fromLatLng(new LatLng(45, 10)).y;
    double south = projection.fromLatLng(new LatLng(-45, 10)).y;
    assertEquals(1, north + south, 1e-12);
  }
}
