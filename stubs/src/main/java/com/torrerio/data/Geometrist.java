/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

/**
 * Spatial operations, computed with JTS.
 */
public class Geometrist {

    private Geometrist() {
    }

    /**
     * The shared part of two geometries, or null when they share nothing.
     */
    public static Geometry intersect(Geometry geometry1, Geometry geometry2) {
        return Geometry.fromJts(geometry1.toJts().intersection(geometry2.toJts()));
    }

    public static Geometry union(Geometry geometry1, Geometry geometry2) {
        return Geometry.fromJts(geometry1.toJts().union(geometry2.toJts()));
    }

    public static boolean hasIntersection(Geometry geometry1, Geometry geometry2) {
        return geometry1.toJts().intersects(geometry2.toJts());
    }

    public static boolean canContain(Geometry container, Geometry geometry) {
        return container.toJts().contains(geometry.toJts());
    }

    public static double distance(Geometry geometry1, Geometry geometry2) {
        return geometry1.toJts().distance(geometry2.toJts());
    }

    /**
     * Length in metres of the polyline on the spheroid (semi-major axis, flattening), by
     * Vincenty's inverse formula.
     */
    public static double computeGeodesicDistance(Point2Ds points, double axis, double flatten) {
        double total = 0;
        for (int i = 1; i < points.getCount(); i++) {
            total += vincenty(points.getItem(i - 1), points.getItem(i), axis, flatten);
        }
        return total;
    }

    private static double vincenty(Point2D from, Point2D to, double a, double f) {
        double b = a * (1 - f);
        double l = Math.toRadians(to.x - from.x);
        double u1 = Math.atan((1 - f) * Math.tan(Math.toRadians(from.y)));
        double u2 = Math.atan((1 - f) * Math.tan(Math.toRadians(to.y)));
        double sinU1 = Math.sin(u1), cosU1 = Math.cos(u1), sinU2 = Math.sin(u2), cosU2 = Math.cos(u2);
        double lambda = l, sinSigma = 0, cosSigma = 0, sigma = 0, cosSqAlpha = 0, cos2SigmaM = 0;
        for (int iteration = 0; iteration < 200; iteration++) {
            double sinLambda = Math.sin(lambda), cosLambda = Math.cos(lambda);
            sinSigma = Math.hypot(cosU2 * sinLambda, cosU1 * sinU2 - sinU1 * cosU2 * cosLambda);
            if (sinSigma == 0) {
                return 0;
            }
            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
            cosSqAlpha = 1 - sinAlpha * sinAlpha;
            cos2SigmaM = cosSqAlpha == 0 ? 0 : cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
            double c = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
            double previous = lambda;
            lambda = l + (1 - c) * f * sinAlpha * (sigma + c * sinSigma * (cos2SigmaM + c * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
            if (Math.abs(lambda - previous) < 1e-12) {
                break;
            }
        }
        double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
        double bigA = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
        double bigB = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
        double deltaSigma = bigB * sinSigma * (cos2SigmaM + bigB / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
                - bigB / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
        return b * bigA * (sigma - deltaSigma);
    }
}
