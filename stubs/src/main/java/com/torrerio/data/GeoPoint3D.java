/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

public class GeoPoint3D extends Geometry {

    private double x;

    private double y;

    private double z;

    public GeoPoint3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public GeoPoint3D(Point3D point3D) {
        this(point3D.x, point3D.y, point3D.z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    @Override
    org.locationtech.jts.geom.Geometry toJts() {
        return FACTORY.createPoint(new org.locationtech.jts.geom.Coordinate(x, y, z));
    }
}
