/*
 * Holds the state of one tracked target: its ID, display and tracking flags, detection name,
 * target class, latest video-map region, and three trajectory lines. The lines are created empty,
 * have no setters, and are grown in place by callers through their getters. The first-point fields
 * hold a track's opening position until a second position arrives, because a trajectory part is
 * only built from two points.
 */
package com.torrerio.videoanalyst.data;

import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoLine3D;
import com.torrerio.data.GeoRegion3D;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point3D;

public class TrackingData {
    /**
     * The -1 default is always overwritten by the constructor, and there is no setter, so the ID
     * is fixed for the object's lifetime.
     */
    private int trackID = -1;
    private boolean showTrack = false;//表示该轨迹是否显示
    private boolean tracking = false;

    /**
     * These three lines are kept in step by the caller: each gets a point at the same time. The
     * video-map line's part count alone decides which stage a track is at.
     */
    private GeoLine3D geoLine3DForVideoMap = new GeoLine3D();
    private GeoLine3D geoLine3DForSpatialCoordinate = new GeoLine3D();
    private GeoLine geoLineForSpatialCoordinate = new GeoLine();
    private String detectionResultName = "";

    /**
     * These stay null until a track's first position is recorded. They stay set after the
     * two-point part has been built, so a non-null value does not mean the line is still empty.
     */
    private Point3D firstPoint3DForVideoMap = null;
    private Point3D firstPoint3DForSpatialCoordinate = null;
    private Point2D firstPoint2DForSpatialCoordinate = null;

    /**
     * This region is replaced on every update, so it reflects only the latest detection, not the
     * history.
     */
    private GeoRegion3D geoRegion3DForVideoMap = null;
    /**
     * The empty default is itself a usable map key for per-type counting if a caller never sets a
     * class.
     */
    private String targetClass = "";


    public TrackingData(int trackID) {
        this.trackID = trackID;
    }

    public int getTrackID() {
        return trackID;
    }

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    public boolean isTracking() {
        return tracking;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public GeoLine3D getGeoLine3DForVideoMap() {
        return geoLine3DForVideoMap;
    }

    public GeoLine3D getGeoLine3DForSpatialCoordinate() {
        return geoLine3DForSpatialCoordinate;
    }

    public GeoLine getGeoLineForSpatialCoordinate() {
        return geoLineForSpatialCoordinate;
    }

    public String getDetectionResultName() {
        return detectionResultName;
    }

    public void setDetectionResultName(String detectionResultName) {
        this.detectionResultName = detectionResultName;
    }

    public Point3D getFirstPoint3DForVideoMap() {
        return firstPoint3DForVideoMap;
    }

    public void setFirstPoint3DForVideoMap(Point3D firstPoint3DForVideoMap) {
        this.firstPoint3DForVideoMap = firstPoint3DForVideoMap;
    }

    public Point3D getFirstPoint3DForSpatialCoordinate() {
        return firstPoint3DForSpatialCoordinate;
    }

    public void setFirstPoint3DForSpatialCoordinate(Point3D firstPoint3DForSpatialCoordinate) {
        this.firstPoint3DForSpatialCoordinate = firstPoint3DForSpatialCoordinate;
    }

    public Point2D getFirstPoint2DForSpatialCoordinate() {
        return firstPoint2DForSpatialCoordinate;
    }

    public void setFirstPoint2DForSpatialCoordinate(Point2D firstPoint2DForSpatialCoordinate) {
        this.firstPoint2DForSpatialCoordinate = firstPoint2DForSpatialCoordinate;
    }

    public GeoRegion3D getGeoRegion3DForVideoMap() {
        return geoRegion3DForVideoMap;
    }

    public void setGeoRegion3DForVideoMap(GeoRegion3D geoRegion3DForVideoMap) {
        this.geoRegion3DForVideoMap = geoRegion3DForVideoMap;
    }

    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }


}
