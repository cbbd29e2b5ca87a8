/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.caliberation;

import com.torrerio.data.Point2D;
import com.torrerio.data.Point3D;

import java.awt.Point;

/**
 * A camera looking straight down on flat ground: a linear model, the ground point of pixel
 * (0, 0 at the bottom-left corner) plus ground units per pixel.
 */
public class PinHoleCamera extends CalibrationModel {

    private final double originX;

    private final double originY;

    private final double unitsPerPixel;

    private final boolean customIntrinsic;

    public PinHoleCamera(double originX, double originY, double unitsPerPixel, boolean customIntrinsic) {
        this.originX = originX;
        this.originY = originY;
        this.unitsPerPixel = unitsPerPixel;
        this.customIntrinsic = customIntrinsic;
    }

    public boolean isCustomIntrinsic() {
        return customIntrinsic;
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }

    public double getUnitsPerPixel() {
        return unitsPerPixel;
    }

    @Override
    public boolean isValid() {
        return unitsPerPixel > 0;
    }

    @Override
    public Point3D toSpatialCoordinate(Point pixel) {
        Point2D point = toSpatialCoordinate(pixel.x, pixel.y);
        return new Point3D(point.x, point.y, 0);
    }

    @Override
    public Point2D toSpatialCoordinate(double x, double y) {
        return new Point2D(originX + x * unitsPerPixel, originY + y * unitsPerPixel);
    }

    @Override
    public Point2D toVideoCoordinate(double x, double y) {
        return new Point2D((x - originX) / unitsPerPixel, (y - originY) / unitsPerPixel);
    }
}
