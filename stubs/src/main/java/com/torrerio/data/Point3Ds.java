/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

import java.util.ArrayList;
import java.util.Arrays;

public class Point3Ds {

    private final ArrayList<Point3D> items = new ArrayList<>();

    public Point3Ds() {
    }

    public Point3Ds(Point3D[] points) {
        items.addAll(Arrays.asList(points));
    }

    public int add(Point3D point) {
        items.add(point);
        return items.size() - 1;
    }

    public int getCount() {
        return items.size();
    }

    public Point3D getItem(int index) {
        return items.get(index);
    }

    public Point2Ds toPoint2Ds() {
        Point2Ds point2Ds = new Point2Ds();
        for (Point3D point : items) {
            point2Ds.add(new Point2D(point.x, point.y));
        }
        return point2Ds;
    }
}
