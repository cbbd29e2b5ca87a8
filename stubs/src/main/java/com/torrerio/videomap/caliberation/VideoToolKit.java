/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.caliberation;

import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.GeoRegion3D;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Point3D;
import com.torrerio.data.Point3Ds;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.function.UnaryOperator;

/**
 * Video helpers: pixel (y from the top edge) to ground coordinates through the calibration in
 * force at a time, and back; captions and time texts.
 */
public class VideoToolKit {

    public static final SimpleDateFormat SIMPLE_DATE_FORMAT_Y_M_D_H_M_SECOND = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private VideoToolKit() {
    }

    /**
     * A pixel geometry (GeoPoint, GeoPoint3D, GeoRegion, GeoRegion3D) on the ground.
     */
    public static Geometry toSpatialCoordinate(VideoParameters videoParameters, Geometry geometry, double time) {
        VideoParameter parameter = videoParameters.get(time);
        if (parameter == null || parameter.getCalibrationModel() == null) {
            return transform(geometry, Point2D::clone);
        }
        int height = parameter.getVideoHeight();
        return transform(geometry, point -> parameter.getCalibrationModel().toSpatialCoordinate(point.x, height - point.y));
    }

    /**
     * A ground geometry in pixels.
     */
    public static Geometry toVideoCoordinate(VideoParameters videoParameters, Geometry geometry, double time) {
        VideoParameter parameter = videoParameters.get(time);
        if (parameter == null || parameter.getCalibrationModel() == null) {
            return transform(geometry, Point2D::clone);
        }
        int height = parameter.getVideoHeight();
        return transform(geometry, point -> {
            Point2D pixel = parameter.getCalibrationModel().toVideoCoordinate(point.x, point.y);
            return new Point2D(pixel.x, height - pixel.y);
        });
    }

    private static Geometry transform(Geometry geometry, UnaryOperator<Point2D> operator) {
        if (geometry instanceof GeoPoint) {
            return new GeoPoint(operator.apply(((GeoPoint) geometry).getInnerPoint()));
        }
        if (geometry instanceof GeoPoint3D) {
            GeoPoint3D point3D = (GeoPoint3D) geometry;
            Point2D point = operator.apply(new Point2D(point3D.getX(), point3D.getY()));
            return new GeoPoint3D(point.x, point.y, point3D.getZ());
        }
        if (geometry instanceof GeoRegion3D) {
            GeoRegion3D region3D = (GeoRegion3D) geometry;
            GeoRegion3D result = new GeoRegion3D();
            for (int i = 0; i < region3D.getPartCount(); i++) {
                Point3Ds part = new Point3Ds();
                for (int j = 0; j < region3D.getPart(i).getCount(); j++) {
                    Point3D point3D = region3D.getPart(i).getItem(j);
                    Point2D point = operator.apply(new Point2D(point3D.x, point3D.y));
                    part.add(new Point3D(point.x, point.y, point3D.z));
                }
                result.addPart(part);
            }
            return result;
        }
        GeoRegion region = (GeoRegion) geometry;
        GeoRegion result = new GeoRegion();
        for (int i = 0; i < region.getPartCount(); i++) {
            Point2Ds part = new Point2Ds();
            for (int j = 0; j < region.getPart(i).getCount(); j++) {
                part.add(operator.apply(region.getPart(i).getItem(j)));
            }
            result.addPart(part);
        }
        return result;
    }

    /**
     * The ground region that the whole frame shows.
     */
    public static GeoRegion calculateSpatialBounds(VideoParameter videoParameter) {
        GeoRegion frame = new GeoRegion();
        int width = videoParameter.getVideoWidth();
        int height = videoParameter.getVideoHeight();
        frame.addPart(new Point2Ds(new Point2D[]{new Point2D(0, 0), new Point2D(width, 0), new Point2D(width, height),
                new Point2D(0, height), new Point2D(0, 0)}));
        VideoParameters videoParameters = new VideoParameters();
        videoParameters.add(videoParameter);
        return (GeoRegion) toSpatialCoordinate(videoParameters, frame, videoParameter.getTime());
    }

    /**
     * The file name of a video address without its extension, e.g. "cam1" for "/videos/cam1.mp4".
     */
    public static String getVideoCaption(String videoAddress) {
        String name = new File(videoAddress).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Seconds as "HH:mm:ss".
     */
    public static String secondToVideoTimeString(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
