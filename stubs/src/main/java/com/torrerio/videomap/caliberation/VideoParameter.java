/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.caliberation;

import com.torrerio.data.GeoRegion;

import java.awt.Rectangle;

/**
 * The video's size and calibration in force from a time (seconds from the start) on; the valid
 * bounds are the whole frame unless set.
 */
public class VideoParameter {

    private final double time;

    private final int videoWidth;

    private final int videoHeight;

    private final CalibrationModel calibrationModel;

    private Rectangle validBounds;

    private GeoRegion clipRegion = null;

    public VideoParameter(double time, int videoWidth, int videoHeight, CalibrationModel calibrationModel) {
        this.time = time;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.calibrationModel = calibrationModel;
        this.validBounds = new Rectangle(0, 0, videoWidth, videoHeight);
    }

    public double getTime() {
        return time;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public CalibrationModel getCalibrationModel() {
        return calibrationModel;
    }

    public Rectangle getValidBounds() {
        return validBounds;
    }

    public void setValidBounds(Rectangle validBounds) {
        this.validBounds = validBounds;
    }

    public GeoRegion getClipRegion() {
        return clipRegion;
    }

    public void setClipRegion(GeoRegion clipRegion) {
        this.clipRegion = clipRegion;
    }
}
