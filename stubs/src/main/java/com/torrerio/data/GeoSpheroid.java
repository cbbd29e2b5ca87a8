/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

public class GeoSpheroid {

    private final double axis;

    private final double flatten;

    public GeoSpheroid(double axis, double flatten) {
        this.axis = axis;
        this.flatten = flatten;
    }

    public double getAxis() {
        return axis;
    }

    public double getFlatten() {
        return flatten;
    }
}
