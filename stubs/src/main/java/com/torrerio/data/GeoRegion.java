/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

import java.util.ArrayList;

/**
 * A region of one or more rings; a ring inside another is a hole.
 */
public class GeoRegion extends Geometry {

    private final ArrayList<Point2Ds> parts = new ArrayList<>();

    public int addPart(Point2Ds points) {
        parts.add(points);
        return parts.size() - 1;
    }

    public Point2Ds getPart(int index) {
        return parts.get(index);
    }

    public int getPartCount() {
        return parts.size();
    }

    public double getArea() {
        return toJts().getArea();
    }

    @Override
    org.locationtech.jts.geom.Geometry toJts() {
        org.locationtech.jts.geom.Geometry result = FACTORY.createPolygon();
        for (Point2Ds part : parts) {
            result = result.symDifference(FACTORY.createPolygon(toCoordinates(part, true)));
        }
        return result;
    }
}
