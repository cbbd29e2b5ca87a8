/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.caliberation;

import com.torrerio.data.Point2D;
import com.torrerio.data.Point3D;

import java.awt.Point;

/**
 * Maps video pixels to ground coordinates. Pixel y counts from the bottom edge here.
 */
public abstract class CalibrationModel {

    public abstract boolean isValid();

    public abstract Point3D toSpatialCoordinate(Point pixel);

    /**
     * Ground point to pixel (x, y from the bottom edge).
     */
    public abstract Point2D toVideoCoordinate(double x, double y);

    /**
     * Pixel (x, y from the bottom edge) to ground point, without rounding the pixel.
     */
    public abstract Point2D toSpatialCoordinate(double x, double y);
}
