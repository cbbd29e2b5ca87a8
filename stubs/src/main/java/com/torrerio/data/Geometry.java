/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

/**
 * A geometry: the SDK's own objects, computed with JTS.
 */
public abstract class Geometry {

    static final GeometryFactory FACTORY = new GeometryFactory();

    abstract org.locationtech.jts.geom.Geometry toJts();

    /**
     * A polygon becomes a region (holes as further parts), a line a line, a point a point;
     * null or empty gives null.
     */
    static Geometry fromJts(org.locationtech.jts.geom.Geometry jts) {
        if (jts == null || jts.isEmpty()) {
            return null;
        }
        if (jts.getGeometryType().startsWith("Multi") || jts.getGeometryType().equals("GeometryCollection")) {
            Geometry first = fromJts(jts.getGeometryN(0));
            for (int i = 1; i < jts.getNumGeometries(); i++) {
                Geometry next = fromJts(jts.getGeometryN(i));
                if (first instanceof GeoRegion && next instanceof GeoRegion) {
                    for (int j = 0; j < ((GeoRegion) next).getPartCount(); j++) {
                        ((GeoRegion) first).addPart(((GeoRegion) next).getPart(j));
                    }
                } else if (first instanceof GeoLine && next instanceof GeoLine) {
                    ((GeoLine) first).addPart(((GeoLine) next).getPart(0));
                }
            }
            return first;
        }
        if (jts instanceof Polygon) {
            Polygon polygon = (Polygon) jts;
            GeoRegion region = new GeoRegion();
            region.addPart(toPoint2Ds(polygon.getExteriorRing().getCoordinates()));
            for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
                region.addPart(toPoint2Ds(polygon.getInteriorRingN(i).getCoordinates()));
            }
            return region;
        }
        if (jts instanceof LineString) {
            return new GeoLine(toPoint2Ds(jts.getCoordinates()));
        }
        Point point = (Point) jts;
        return new GeoPoint(point.getX(), point.getY());
    }

    static Point2Ds toPoint2Ds(Coordinate[] coordinates) {
        Point2Ds point2Ds = new Point2Ds();
        for (Coordinate coordinate : coordinates) {
            point2Ds.add(new Point2D(coordinate.x, coordinate.y));
        }
        return point2Ds;
    }

    static Coordinate[] toCoordinates(Point2Ds point2Ds, boolean closed) {
        int count = point2Ds.getCount();
        boolean close = closed && count > 0
                && (point2Ds.getItem(0).x != point2Ds.getItem(count - 1).x || point2Ds.getItem(0).y != point2Ds.getItem(count - 1).y);
        Coordinate[] coordinates = new Coordinate[close ? count + 1 : count];
        for (int i = 0; i < count; i++) {
            coordinates[i] = new Coordinate(point2Ds.getItem(i).x, point2Ds.getItem(i).y);
        }
        if (close) {
            coordinates[count] = coordinates[0];
        }
        return coordinates;
    }

    public Rectangle2D getBounds() {
        org.locationtech.jts.geom.Envelope envelope = toJts().getEnvelopeInternal();
        return new Rectangle2D(envelope.getMinX(), envelope.getMinY(), envelope.getMaxX(), envelope.getMaxY());
    }

    /**
     * A point that lies inside the geometry.
     */
    public Point2D getInnerPoint() {
        Point point = toJts().getInteriorPoint();
        return new Point2D(point.getX(), point.getY());
    }
}
