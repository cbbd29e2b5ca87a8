/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

import java.util.ArrayList;

public class GeoRegion3D extends Geometry {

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

    /**
     * An inner point of the region at the mean height of its vertices.
     */
    public Point3D getInnerPoint3D() {
        Point2D inner = getInnerPoint();
        double z = 0;
        int count = 0;
        for (Point3Ds part : parts) {
            for (int i = 0; i < part.getCount(); i++, count++) {
                z += part.getItem(i).z;
            }
        }
        return new Point3D(inner.x, inner.y, count == 0 ? 0 : z / count);
    }

    @Override
    org.locationtech.jts.geom.Geometry toJts() {
        GeoRegion region = new GeoRegion();
        for (Point3Ds part : parts) {
            region.addPart(part.toPoint2Ds());
        }
        return region.toJts();
    }
}
