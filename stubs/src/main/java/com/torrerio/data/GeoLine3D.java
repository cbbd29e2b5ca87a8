/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

import java.util.ArrayList;

public class GeoLine3D extends Geometry {

    private final ArrayList<Point3Ds> parts = new ArrayList<>();

    public int addPart(Point3Ds points) {
        parts.add(points);
        return parts.size() - 1;
    }

    public Point3Ds getPart(int index) {
        return parts.get(index);
    }

    public int getPartCount() {
        return parts.size();
    }

    @Override
    org.locationtech.jts.geom.Geometry toJts() {
        GeoLine line = new GeoLine();
        for (Point3Ds part : parts) {
            line.addPart(part.toPoint2Ds());
        }
        return line.toJts();
    }
}
