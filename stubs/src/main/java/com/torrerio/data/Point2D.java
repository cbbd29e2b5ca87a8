/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

public class Point2D implements Cloneable {

    public double x;

    public double y;

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public Point2D clone() {
        return new Point2D(x, y);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
