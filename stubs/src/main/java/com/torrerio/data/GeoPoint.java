/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

public class GeoPoint extends Geometry {

    private double x;

    private double y;

    private GeoStyle style;

    public GeoPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public GeoPoint(Point2D point2D) {
        this(point2D.x, point2D.y);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public GeoStyle getStyle() {
        return style;
    }

    public void setStyle(GeoStyle style) {
        this.style = style;
    }

    @Override
    public Point2D getInnerPoint() {
        return new Point2D(x, y);
    }

    @Override
    org.locationtech.jts.geom.Geometry toJts() {
        return FACTORY.createPoint(new org.locationtech.jts.geom.Coordinate(x, y));
    }
}
