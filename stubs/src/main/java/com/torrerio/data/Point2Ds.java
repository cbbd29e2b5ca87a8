/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

import java.util.ArrayList;
import java.util.Arrays;

public class Point2Ds {

    private final ArrayList<Point2D> items = new ArrayList<>();

    public Point2Ds() {
    }

    public Point2Ds(Point2D[] points) {
        items.addAll(Arrays.asList(points));
    }

    public int add(Point2D point) {
        items.add(point);
        return items.size() - 1;
    }

    public int getCount() {
        return items.size();
    }

    public Point2D getItem(int index) {
        return items.get(index);
    }
}
