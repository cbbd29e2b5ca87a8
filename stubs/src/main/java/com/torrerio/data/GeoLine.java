/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

import java.util.ArrayList;

import org.locationtech.jts.geom.LineString;

public class GeoLine extends Geometry {

    private final ArrayList<Point2Ds> parts = new ArrayList<>();

    public GeoLine() {
    }

    public GeoLine(Point2Ds points) {
        addPart(points);
    }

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

    @Override
    org.locationtech.jts.geom.Geometry toJts() {
        LineString[] lines = new LineString[parts.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = FACTORY.createLineString(toCoordinates(parts.get(i), false));
        }
        return lines.length == 1 ? lines[0] : FACTORY.createMultiLineString(lines);
    }
}
