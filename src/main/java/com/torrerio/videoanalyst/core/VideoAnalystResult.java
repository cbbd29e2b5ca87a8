/*
 * Turns one detected object's box in a video frame into the geometry needed to draw it and places
 * its label and marker on a tracking layer. One constructor starts from a spatial region and
 * projects two of its corners into pixels with VideoToolKit.toVideoCoordinate. The other starts
 * from pixel corners and projects the pixel region back with toSpatialCoordinate. Both then run
 * buildVideoRegions and computeNearestPoint, which must run in that order and set the anchor point
 * used by display. Callers must call setObjectDetectionStyle before display or getBoxStyle, and
 * setDetectionType before display when labels are shown.
 */
package com.torrerio.videoanalyst.core;

import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.GeoRegion3D;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.GeoText;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point3D;
import com.torrerio.data.Point3Ds;
import com.torrerio.data.Size2D;
import com.torrerio.data.TextAlignment;
import com.torrerio.data.TextPart;
import com.torrerio.data.TextStyle;
import com.torrerio.mapping.TrackingLayer;
import com.torrerio.videoanalyst.data.BoxStyle;
import com.torrerio.videoanalyst.data.ObjectDetectionStyle;
import com.torrerio.videoanalyst.model.DetectionType;
import com.torrerio.videoanalyst.utilities.StringUtilities;
import com.torrerio.videoanalyst.utilities.VideoAnalystUtilities;
import com.torrerio.videomap.caliberation.VideoManager;
import com.torrerio.videomap.caliberation.VideoToolKit;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * 
 * @ClassName
 * VideoAnalystResult.java
 * @Description 视频分析的标记类型
 */
public class VideoAnalystResult {

    /**
     * Pixel X of the first corner; in the spatial constructor it comes from item 0 of the region's
     * first part.
     */
    private double x1;

    private double y1;

    /**
     * Pixel X of the opposite corner; in the spatial constructor it comes from item 2 of the first
     * part.
     */
    private double x2;

    private double y2;

    /**
     * Integer rectangle built from the corners, with each value truncated by int casts, e.g.
     * x1=10.7, x2=20.2 gives x=10 and width (int)9.5=9.
     */
    private Rectangle bounds = null;

    private ObjectDetectionStyle objectDetectionStyle = null;

    private DetectionType detectionType = null;

    /**
     * -1 means no track; display appends the ID only when it is not -1.
     */
    private int trackID = -1;

    private String plateNumber = "";

    private String properties = "";

    private String roadUpDownRule = "";

    /**
     * -1 means no speed; otherwise display appends it with a km/h suffix.
     */
    private int speed = -1;

    private int frameIndex = -1;

    private String name = "";

    /**
     * Closed five-point ring around the box in raw pixel coordinates, the input for the
     * pixel-to-spatial projection.
     */
    private GeoRegion3D pixelRegion3D = null;

    /**
     * Same ring as pixelRegion3D with every Y replaced by videoHeight minus Y, so Y grows upward.
     */
    private GeoRegion3D geoRegion3DForVideoMap = null;

    private GeoRegion geoRegionForVideoMap = null;

    private GeoRegion3D geoRegion3DForSpatialCoordinates = null;

    private GeoRegion geoRegionForSpatialCoordinates = null;

    private Point2D geoPointNearestForSpatialCoordinates = null;

    /**
     * Holds the pixel bottom-centre of the box after buildVideoRegions; computeNearestPoint then
     * overwrites it with its spatial projection.
     */
    private GeoPoint geoPointBottomCenterForSpatialCoordinates = null;

    private double videoHeight = 0;

    private VideoManager videoManager;

    private double currentTime;

    private int framesPerSecond;

    /**
     * Bit flags: isShowCoordinate(state) tests bits, while the no-argument form treats every value
     * except 1 as showing.
     */
    private int showCoordinateRange = 1;

    private boolean inValidRange = true;

    /**
     * Only stored here; display decides on the track ID from trackID alone.
     */
    private boolean showTrackID = false;

    /**
     * The region must have a first part with at least three items, since items 0 and 2 are read as
     * opposite corners.
     */
    public VideoAnalystResult(GeoRegion3D geoRegion3DForSpatialCoordinates, VideoManager videoManager, double currentTime, int framesPerSecond) {
        this.videoManager = videoManager;
        this.currentTime = currentTime;
        this.framesPerSecond = framesPerSecond;
        this.geoRegion3DForSpatialCoordinates = geoRegion3DForSpatialCoordinates;
        initFromSpatialRegion();
    }

    public VideoAnalystResult(double x1, double y1, double x2, double y2, VideoManager videoManager, double currentTime, int framesPerSecond) {
        this.videoManager = videoManager;
        this.currentTime = currentTime;
        this.framesPerSecond = framesPerSecond;

        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.bounds = new Rectangle((int) x1, (int) y1, (int) (x2 - x1), (int) (y2 - y1));

        initFromPixelBounds();
    }

    /**
     * Projects the two corners into pixels for the frame at currentTime, then builds the pixel and
     * map regions and the anchor point; geoRegion3DForSpatialCoordinates stays the region the
     * caller passed.
     */
    private void initFromSpatialRegion() {
        GeoPoint3D spatialPointLeftTop = new GeoPoint3D(geoRegion3DForSpatialCoordinates.getPart(0).getItem(0));
        // Z is set to 0.0 before each corner is projected to a video coordinate.
        spatialPointLeftTop.setZ(0.0);
        GeoPoint3D pixelPointLeftTop = (GeoPoint3D) VideoToolKit.toVideoCoordinate(videoManager.getVideoParameters(), spatialPointLeftTop,
                currentTime);
        x1 = pixelPointLeftTop.getX();
        y1 = pixelPointLeftTop.getY();

        GeoPoint3D spatialPointRightBottom = new GeoPoint3D(geoRegion3DForSpatialCoordinates.getPart(0).getItem(2));
        spatialPointRightBottom.setZ(0.0);
        GeoPoint3D pixelPointRightBottom = (GeoPoint3D) VideoToolKit.toVideoCoordinate(videoManager.getVideoParameters(), spatialPointRightBottom,
                currentTime);
        x2 = pixelPointRightBottom.getX();
        y2 = pixelPointRightBottom.getY();
        // Built only after both corners are projected, because the width and height need x2 and
        // y2.
        this.bounds = new Rectangle((int) x1, (int) y1, (int) (x2 - x1), (int) (y2 - y1));

        // The frame height is looked up at currentTime and framesPerSecond and is needed to flip Y
        // for the video map region.
        buildVideoRegions(videoManager.getVideoParameters().getVideoParameter(currentTime, framesPerSecond).getVideoHeight());
        computeNearestPoint(videoManager, currentTime);
    }

    private void initFromPixelBounds() {
        // Must come first: it creates pixelRegion3D and the pixel bottom-centre, which the next
        // two steps convert.
        buildVideoRegions(videoManager.getVideoParameters().getVideoParameter(currentTime, framesPerSecond).getVideoHeight());
        geoRegion3DForSpatialCoordinates = (GeoRegion3D) VideoToolKit.toSpatialCoordinate(videoManager.getVideoParameters(), pixelRegion3D,
                currentTime);

        computeNearestPoint(videoManager, currentTime);
    }

    /**
     * Builds both rings in the order (x1,y1), (x1,y2), (x2,y2), (x2,y1), repeating the first point
     * to close the ring.
     */
    private void buildVideoRegions(double videoHeight) {
        this.videoHeight = videoHeight;

        Point3D point3D = new Point3D(x1, y1, VideoAnalystUtilities.DEFAULT_Z);
        Point3D point3D1 = new Point3D(x1, y2, VideoAnalystUtilities.DEFAULT_Z);
        Point3D point3D2 = new Point3D(x2, y2, VideoAnalystUtilities.DEFAULT_Z);
        Point3D point3D3 = new Point3D(x2, y1, VideoAnalystUtilities.DEFAULT_Z);

        GeoRegion3D geoRegion3D = new GeoRegion3D();
        geoRegion3D.addPart(new Point3Ds(new Point3D[]{point3D, point3D1, point3D2, point3D3, point3D}));
        this.pixelRegion3D = geoRegion3D;

        // Y flip example: with videoHeight 1080 and y1 100, the map ring uses 980.
        point3D = new Point3D(x1, videoHeight - y1, VideoAnalystUtilities.DEFAULT_Z);
        point3D1 = new Point3D(x1, videoHeight - y2, VideoAnalystUtilities.DEFAULT_Z);
        point3D2 = new Point3D(x2, videoHeight - y2, VideoAnalystUtilities.DEFAULT_Z);
        point3D3 = new Point3D(x2, videoHeight - y1, VideoAnalystUtilities.DEFAULT_Z);

        geoRegion3D = new GeoRegion3D();
        geoRegion3D.addPart(new Point3Ds(new Point3D[]{point3D, point3D1, point3D2, point3D3, point3D}));
        geoRegion3DForVideoMap = geoRegion3D;

        geoRegionForVideoMap = VideoAnalystUtilities.convertToRegion(geoRegion3DForVideoMap);
        // Bottom-centre in pixels, e.g. x1=100, x2=300, y2=500 gives (200, 500).
        geoPointBottomCenterForSpatialCoordinates = new GeoPoint(new Point2D((x1 + x2) / 2.0, y2));
    }

    /**
     * Converts the spatial region to 2D and the bottom-centre to spatial coordinates, then picks
     * the anchor point in one of two ways, chosen by isCameraParameters.
     */
    private void computeNearestPoint(VideoManager videoManager, double currentTime) {
        geoRegionForSpatialCoordinates = VideoAnalystUtilities.convertToRegion(geoRegion3DForSpatialCoordinates);
        geoPointBottomCenterForSpatialCoordinates = (GeoPoint) VideoToolKit.toSpatialCoordinate(videoManager.getVideoParameters(),
                geoPointBottomCenterForSpatialCoordinates, currentTime);

        if (VideoAnalystUtilities.isCameraParameters(videoManager)) {
            // With camera parameters the anchor is the inner point of the spatial region.
            geoPointNearestForSpatialCoordinates = geoRegionForSpatialCoordinates.getInnerPoint();
        } else {
            // 对于拟合的参数，只计算离图像底部中心最近的那个点作为显示的结果点
            double bottomCenterPointX = videoManager.getVideoParameters().getVideoParameter(currentTime, framesPerSecond).getVideoWidth() / 2.0;
            double bottomPointY = videoManager.getVideoParameters().getVideoParameter(currentTime, framesPerSecond).getVideoHeight();

            // Starts at Short.MAX_VALUE (32767), so a corner is taken only if it lies closer than
            // that to the frame's bottom centre.
            double distance = Short.MAX_VALUE;
            // Each corner replaces the choice only if strictly closer, so on a tie the earlier
            // corner wins. Example on a 1920x1080 frame, bottom centre (960,1080), box
            // (900,800)-(1000,1000): distances are 286.4, 100, 282.8 and 89.4, so (1000,1000) is
            // chosen.
            double hypot = Math.hypot(bottomCenterPointX - x1, bottomPointY - y1);
            if (hypot < distance) {
                geoPointNearestForSpatialCoordinates = new Point2D(x1, y1);
                distance = hypot;
            }

            hypot = Math.hypot(bottomCenterPointX - x1, bottomPointY - y2);
            if (hypot < distance) {
                geoPointNearestForSpatialCoordinates = new Point2D(x1, y2);
                distance = hypot;
            }

            hypot = Math.hypot(bottomCenterPointX - x2, bottomPointY - y1);
            if (hypot < distance) {
                geoPointNearestForSpatialCoordinates = new Point2D(x2, y1);
                distance = hypot;
            }

            // Last corner: distance need not be updated because no later comparison reads it.
            hypot = Math.hypot(bottomCenterPointX - x2, bottomPointY - y2);
            if (hypot < distance) {
                geoPointNearestForSpatialCoordinates = new Point2D(x2, y2);
            }

            // The chosen corner is still in pixels here and is projected to spatial coordinates
            // before being stored.
            GeoPoint geoPoint = (GeoPoint) VideoToolKit.toSpatialCoordinate(videoManager.getVideoParameters(), new GeoPoint(
                    geoPointNearestForSpatialCoordinates.x, geoPointNearestForSpatialCoordinates.y), currentTime);
            geoPointNearestForSpatialCoordinates = geoPoint.getInnerPoint();
        }
    }

    /**
     * Builds the label from caption, track ID, speed and plate number joined by "-", e.g. "Car",
     * 7, 45 and "A123" give "Car-7-45km/h-A123". It adds up to three objects keyed by name: the
     * label, the properties text and a marker, all at the anchor point.
     */
    public void display(TrackingLayer trackingLayer) {
        String temp = "";

        if (objectDetectionStyle.isShowLabel()) {
            // detectionType must be set whenever the style shows labels.
            temp = detectionType.getStrCaption();
        }

        if (trackID != -1) {
            if (StringUtilities.isNullOrEmpty(temp)) {
                temp = String.valueOf(trackID);
            } else {
                temp = temp + "-" + trackID;
            }
        }

        if (speed != -1) {
            if (StringUtilities.isNullOrEmpty(temp)) {
                temp = String.valueOf(speed);
            } else {
                temp = temp + "-" + speed;
            }
            temp = temp + "km/h";
        }

        if (!StringUtilities.isNullOrEmpty(plateNumber)) {
            if (StringUtilities.isNullOrEmpty(temp)) {
                temp = plateNumber;
            } else {
                temp = temp + "-" + plateNumber;
            }
        }

        GeoText geoText = new GeoText();
        TextStyle textStyle = new TextStyle();
        textStyle.setAlignment(TextAlignment.TOPCENTER);
        textStyle.setForeColor(objectDetectionStyle.getBoxStyle().getLineColor());
        geoText.setTextStyle(textStyle);

        // An empty label adds no text object, but the marker below is always added.
        if (!StringUtilities.isNullOrEmpty(temp)) {
            geoText.addPart(new TextPart(temp, geoPointNearestForSpatialCoordinates));
            trackingLayer.add(geoText, name + "_temp");
        }

        // Properties are drawn in red below the anchor, while the label sits above it in the box
        // line colour.
        if (!StringUtilities.isNullOrEmpty(properties)) {
            textStyle = new TextStyle();
            textStyle.setAlignment(TextAlignment.BOTTOMCENTER);
            textStyle.setForeColor(Color.RED);

            GeoText geoTextProperties = new GeoText();
            geoTextProperties.setTextStyle(textStyle);
            geoTextProperties.addPart(new TextPart(properties, geoPointNearestForSpatialCoordinates));
            trackingLayer.add(geoTextProperties, name + "_properties");
        }

        GeoPoint geoPoint = new GeoPoint(geoPointNearestForSpatialCoordinates);
        GeoStyle geoStyle = new GeoStyle();
        // Marker symbol 0 at 4x4 size, coloured like the box outline.
        geoStyle.setMarkerSymbolID(0);
        geoStyle.setLineColor(objectDetectionStyle.getBoxStyle().getLineColor());
        geoStyle.setMarkerSize(new Size2D(4.0, 4.0));
        geoPoint.setStyle(geoStyle);
        trackingLayer.add(geoPoint, name);
    }

    /**
     * Formats as "(X=1.5,Y=2.0)" using the default double-to-string form.
     */
    public String point2DToString(Point2D point2D) {
        return "(X=" + point2D.getX() + ",Y=" + point2D.getY() + ")";
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public DetectionType getDetectionType() {
        return detectionType;
    }

    public void setDetectionType(DetectionType detectionType) {
        this.detectionType = detectionType;
    }

    public int getTrackID() {
        return trackID;
    }

    public void setTrackID(int trackID) {
        this.trackID = trackID;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getProperties() {
        return properties;
    }

    /**
     * Joins with "-", e.g. "" then "A" gives "A", and a later "B" gives "A-B".
     */
    public void appendProperties(String properties) {
        if (!StringUtilities.isNullOrEmpty(this.properties)) {
            this.properties = this.properties + "-" + properties;
        } else {
            this.properties = properties;
        }
    }

    public String getRoadUpDownRule() {
        return roadUpDownRule;
    }

    public void setRoadUpDownRule(String roadUpDownRule) {
        this.roadUpDownRule = roadUpDownRule;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Delegates to the style, so setObjectDetectionStyle must have been called.
     */
    public BoxStyle getBoxStyle() {
        return objectDetectionStyle.getBoxStyle();
    }

    public void setObjectDetectionStyle(ObjectDetectionStyle objectDetectionStyle) {
        this.objectDetectionStyle = objectDetectionStyle;
    }

    public void setShowCoordinateRange(int showCoordinateRange) {
        this.showCoordinateRange = showCoordinateRange;
    }

    public GeoRegion3D getGeoRegion3DForVideoMap() {
        return geoRegion3DForVideoMap;
    }

    public GeoRegion getGeoRegionForVideoMap() {
        return geoRegionForVideoMap;
    }

    public GeoRegion3D getGeoRegion3DForSpatialCoordinates() {
        return geoRegion3DForSpatialCoordinates;
    }

    public GeoRegion getGeoRegionForSpatialCoordinates() {
        return geoRegionForSpatialCoordinates;
    }

    public Point2D getGeoPointNearestForSpatialCoordinates() {
        return geoPointNearestForSpatialCoordinates;
    }

    /**
     * True for any value except 1, including 0.
     */
    public boolean isShowCoordinate() {
        return showCoordinateRange != 1;
    }

    /**
     * Example: range 3 and state 2 give 3&2=2, true; state 4 gives 0, false.
     */
    public boolean isShowCoordinate(int state) {
        return (showCoordinateRange & state) > 0;
    }

    public boolean isInValidRange() {
        return inValidRange;
    }

    public double getX1() {
        return x1;
    }

    public double getY1() {
        return y1;
    }

    public double getX2() {
        return x2;
    }

    public double getY2() {
        return y2;
    }

    public ObjectDetectionStyle getObjectDetectionStyle() {
        return objectDetectionStyle;
    }

    // 图像高度
    public double getVideoHeight() {
        return videoHeight;
    }

    // 位于图像底部中心点
    public GeoPoint getGeoPointBottomCenterForSpatialCoordinates() {
        return geoPointBottomCenterForSpatialCoordinates;
    }

    public boolean isShowTrackID() {
        return showTrackID;
    }

    public void setShowTrackID(boolean showTrackID) {
        this.showTrackID = showTrackID;
    }

}
