package app.core.geo;

/**
 * Rectangular bounding area of an auto-test sequence: a centre and half-extents in degrees. A
 * value of -1 means unset; the area is active only when all four are set.
 */
public class GeoArea {
    public double latCenter = -1;
    public double lonCenter = -1;
    public double latRadius = -1;
    public double lonRadius = -1;

    public boolean isActive() {
        return latCenter != -1 && lonCenter != -1 && latRadius > 0 && lonRadius > 0;
    }

    /** True when the position lies inside the area, or the area is not active. */
    public boolean contains(double lat, double lon) {
        if (!isActive()) {
            return true;
        }
        return Math.abs(lat - latCenter) <= latRadius && Math.abs(lon - lonCenter) <= lonRadius;
    }

    public String toLogString() {
        return "area{" + latCenter + "|" + lonCenter + "|" + latRadius + "|" + lonRadius + "}";
    }
}
