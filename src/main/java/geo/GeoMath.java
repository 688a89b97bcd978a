/*
 * Haversine building blocks for great-circle angles on a unit sphere, with arguments in radians,
 * plus a helper that wraps a value into a half-open range.
 */
package geo;

import static java.lang.Math.asin;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

abstract class GeoMath {
  static double centralAngle(double h) {
    return 2 * asin(sqrt(h));
  }

  static double haversin(double theta) {
    double s = sin(theta * 0.5);
    return s * s;
  }

  static double haversine(double p1, double p2, double deltaLon) {
    return haversin(p1 - p2) + haversin(deltaLon) * cos(p1) * cos(p2);
  }

  // Floored modulo: the result takes the sign of m.
  static double mod(double x, double m) {
    return ((x % m) + m) % m;
  }

  /**
   * For example, wrapToRange(190, -180, 180) computes mod(370, 360) = 10, and 10 - 180 gives -170.
   */
  static double wrapToRange(double value, double start, double end) {
    return (value >= start && value < end)
        ? value
        : (mod(value - start, end - start) + start);
  }
}
