/*
 * Helpers for video analysis. They size frames for detection-model input, build default drawing
 * styles for detections, read calibration settings, and union queried vector geometry into one 2D
 * geometry. They also draw labeled boxes, compute box overlap (IOU) and project a video's valid
 * pixel area to a spatial region. A static registry maps ids to IVideoAnalyst classes. The methods
 * are independent of each other, except that the geometry query reuses the 3D-to-2D region
 * conversion.
 */
package com.torrerio.videoanalyst.utilities;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.GeoRegion3D;
import com.torrerio.data.Geometrist;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Point3D;
import com.torrerio.data.QueryParameter;
import com.torrerio.data.Recordset;
import com.torrerio.videoanalyst.VideoAnalystConfig;
import com.torrerio.videoanalyst.data.BoxStyle;
import com.torrerio.videoanalyst.data.ObjectDetectionStyle;
import com.torrerio.videoanalyst.data.VideoTextStyle;
import com.torrerio.videoanalyst.enity.IVideoAnalyst;
import com.torrerio.videomap.caliberation.CalibrationModel;
import com.torrerio.videomap.caliberation.PinHoleCamera;
import com.torrerio.videomap.caliberation.VideoManager;
import com.torrerio.videomap.caliberation.VideoParameter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoAnalystUtilities {

    public static final String YOLO_V7 = "YOLOv7";
    public static final String YOLO_V5 = "YOLOv5";

    public static final int YOLO_IMAGE_SIZE = 640;

    /**
     * 计算缩放比例时使用的系数
     */
    private static final double UNIT_SCALE = 1;
    public static final int PROJECTION_IMAGE_DISTANCE = 4;
    /**
     * 把平面坐标转换为投影坐标默认的高程
     */
    public static final int DEFAULT_Z = 5;

    public static final String LICENSE_PLATE_AREA = "LicensePlateArea";//attr field 车牌区域
    public static final String LICENSE_PLATE_TEXT = "LicensePlateText";//attr field 车牌文本
    public static final String VIDEO_ACTION_TEXT = "VideoActionText";//attr field 视频动作文本

    public static final String START = "Start";// 标注的时间开始
    public static final String END = "End";// 标注的时间结束

    public static final String DETECTION_RESULT_NAME = "Detection";//数据集名称
    public static final String DETECTION_RESULT = "DetectionResult";//识别类别
    public static final String FACE = "Face";//数据集中人脸操作方式
    /**
     * Filled by registerVideoAnalystClass and read by getVideoAnalystClass. A repeated id replaces
     * the earlier class, and an id that was never registered gives null. It is a plain static
     * HashMap with no synchronization.
     */
    private static HashMap<String, Class<? extends IVideoAnalyst>> videoAnalystClasses = new HashMap<>();

    private VideoAnalystUtilities() {

    }

    /**
     * 获取模型目标检测输入的Dimension(width,height),像素初始分辨率由模型的训练原始图像大小决定的
     *
     * 需要图像的像素最大分辨率满足modelTrainSourceImageSize,
     * 一定要是32的整数倍
     * @param videoWidth                   视频的像素宽度
     * @param videoHeight                  视频的像素高度
     * @param modelTrainSourceImageSize    YOLO模型的训练原始图像大小
     * @return
     */
    public static Dimension getModelDetectionImageSize(int videoWidth, int videoHeight, int modelTrainSourceImageSize) {
        // The long side is set to modelTrainSourceImageSize, and the short side is scaled by the
        // same ratio and then rounded up to a multiple of 32. Example: 1920x1080 with 640 gives a
        // scale of 3.0 and a short side of 360, rounded to 384, so the result is 640x384. A
        // portrait 1080x1920 gives 384x640, and equal sides are treated as landscape.
        int lengthOfLongSide = videoWidth;
        int lengthOfShortSide = videoHeight;
        // 图像需要满足最大分辨率满足modelTrainSourceImageSize
        boolean isWidthGreaterThanhHeight = true;
        if (lengthOfLongSide < lengthOfShortSide) {
            lengthOfLongSide = videoHeight;
            lengthOfShortSide = videoWidth;
            isWidthGreaterThanhHeight = false;
        }
        //计算比例
        double scale = lengthOfLongSide * UNIT_SCALE / modelTrainSourceImageSize;
        // 短边向上取整到32的整数倍
        int newLengthOfShortSide = (int) (lengthOfShortSide / scale);
        if (newLengthOfShortSide % 32 != 0) {
            // The loop checks the next 31 values, which contain exactly one multiple of 32, and
            // keeps that value.
            for (int i = newLengthOfShortSide + 1; i < newLengthOfShortSide + 32; i++) {
                if (i % 32 == 0) {
                    newLengthOfShortSide = i;
                }
            }
        }

        int width = modelTrainSourceImageSize;
        int height = newLengthOfShortSide;
        if (!isWidthGreaterThanhHeight)
        {
            width = newLengthOfShortSide;
            height = modelTrainSourceImageSize;
        }

        return new Dimension(width, height);
    }

    /**
     * 根据指定颜色获取目标检测的默认显示风格
     *
     * @param color
     * @return
     */
    public static ObjectDetectionStyle getObjectDetectionStyleByBackgroundColor(Color color) {
        // All four text styles use the default font and the label's height of 20. The speed and
        // plate-number texts take the box line colour as their background, while the label and
        // violation texts use white. Each call builds new style objects.
        BoxStyle boxStyle = new BoxStyle();
        boxStyle.setFillForeColor(Color.WHITE);
        boxStyle.setCompletelyFill(false);
        boxStyle.setLineColor(color);
        boxStyle.setLineWidth(4);

        VideoTextStyle textStyleLabel = new VideoTextStyle();
        textStyleLabel.setFontName(VideoAnalystConfig.defaultFontName);
        textStyleLabel.setForeColor(Color.BLACK);
        textStyleLabel.setBackColor(Color.WHITE);
        textStyleLabel.setFontHeight(20.0);

        VideoTextStyle textStyleSpeed = new VideoTextStyle();
        textStyleSpeed.setFontName(VideoAnalystConfig.defaultFontName);
        textStyleSpeed.setFontHeight(textStyleLabel.getFontHeight() * 1.0);
        textStyleSpeed.setForeColor(Color.BLACK);
        textStyleSpeed.setBackColor(boxStyle.getLineColor());

        VideoTextStyle textStyleViolation = new VideoTextStyle();
        textStyleViolation.setFontName(VideoAnalystConfig.defaultFontName);
        textStyleViolation.setFontHeight(textStyleLabel.getFontHeight() * 1.0);
        textStyleViolation.setForeColor(Color.BLACK);
        textStyleViolation.setBackColor(Color.WHITE);

        VideoTextStyle textStylePlateNumber = new VideoTextStyle();
        textStylePlateNumber.setFontName(VideoAnalystConfig.defaultFontName);
        textStylePlateNumber.setFontHeight(textStyleLabel.getFontHeight() * 1.0);
        textStylePlateNumber.setForeColor(Color.WHITE);
        textStylePlateNumber.setBackColor(boxStyle.getLineColor());
        return new ObjectDetectionStyle(boxStyle, textStyleLabel, textStyleSpeed, textStyleViolation, textStylePlateNumber);
    }

    /**
     * Only the first video parameter is checked. The result is true when its calibration model is
     * a pinhole camera with custom intrinsics, and false when the list is empty or the model is of
     * another type.
     */
    public static boolean isCameraParameters(VideoManager videoManager) {
        if (videoManager.getVideoParameters().size() > 0) {
            CalibrationModel calibrationModel = videoManager.getVideoParameters().getAt(0).getCalibrationModel();
            if (calibrationModel instanceof PinHoleCamera) {
                return ((PinHoleCamera) calibrationModel).isCustomIntrinsic();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Each part is converted with toPoint2Ds and added in the same order, so the 2D region has as
     * many parts as the 3D one.
     */
    public static GeoRegion convertToRegion(GeoRegion3D region3D) {
        GeoRegion region = null;
        region = new GeoRegion();
        for (int j = 0; j < region3D.getPartCount(); j++) {
            region.addPart(region3D.getPart(j).toPoint2Ds());
        }
        return region;
    }

    /**
     * Only GeoRegion3D is converted; any other geometry, and also null, is returned as given.
     */
    public static Geometry geoRegion3DToGeoRegion(Geometry geometry) {
        if (geometry instanceof GeoRegion3D) {
            return convertToRegion((GeoRegion3D)geometry);
        }
        return geometry;
    }

    /**
     * Queries the dataset with attributeFilter and collects every matching geometry. Each one is
     * converted from a 3D region where needed and unioned in query order into a single geometry.
     * Returns null when nothing matches. The recordset is disposed as soon as reading ends, before
     * the union step.
     */
    public static Geometry getGeometryByViolationExpression(DatasetVector datasetVector, String attributeFilter) {
        // 图层过滤
        QueryParameter parameter = new QueryParameter();
        parameter.setCursorType(CursorType.STATIC);
        parameter.setHasGeometry(true);
        parameter.setAttributeFilter(attributeFilter);
        // 过滤后的查询结果
        Recordset recordset = datasetVector.query(parameter);
        ArrayList<Geometry> geometryArrayList = new ArrayList<>();
        while (!recordset.isEOF()) {
            // 获取热区
            geometryArrayList.add(recordset.getGeometry());
            recordset.moveNext();
        }
        recordset.dispose();

        Geometry geometry;
        if (!geometryArrayList.isEmpty()) {
            // 组合热区
            geometry = geoRegion3DToGeoRegion(geometryArrayList.get(0));
            if (geometryArrayList.size() > 1) {
                for (int i = 1; i < geometryArrayList.size(); i++) {
                    Geometry sourceGeometry = geometryArrayList.get(i);
                    sourceGeometry = geoRegion3DToGeoRegion(sourceGeometry);
                    geometry = Geometrist.union(geometry, sourceGeometry);
                }
            }
            return geometry;
        } else {
            return null;
        }
    }

    public static BufferedImage copyAndDrawBufferedImage(BufferedImage image, ArrayList<String> names, Rectangle2D... rectangles) {

        // Draws on a new image of the same size and pixel type, so the input image is not changed.
        BufferedImage bufferedImage = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
        Graphics2D g = (Graphics2D) bufferedImage.getGraphics();

        g.drawImage(image, 0, 0, null);
        // 设置绘图属性
        g.setColor(Color.RED);
        g.setStroke(new BasicStroke(3));
        // 字体高度，作为矩形框的纵向偏移
        int baseY = g.getFontMetrics().getHeight();

        for (int i = 0; i < rectangles.length; i++) {
           Rectangle2D boundingBox = rectangles[i];
            // 读取目标检测对象的BoundingBox
            int width = (int) boundingBox.getWidth();
            int height = (int) boundingBox.getHeight();

            int x = (int) boundingBox.getX();
            int y = (int) boundingBox.getY();
            // 绘制框
            g.drawRect(x, y - baseY, width, height);
            // 绘制文本
            g.drawString(names.get(i), x + 3, y);
        }
        g.dispose();

        return bufferedImage;
    }

    /**
     * 计算两个矩形框的IOU交并比，均无旋转，
     * @param rect1
     * @param rect2
     * @return
     */
    public static double getIOUValue(Rectangle2D rect1, Rectangle2D rect2) {

        // When rect1 contains rect2, the result is 1 at once; rect2 containing rect1 goes through
        // the formula below instead.
        if (rect1.contains(rect2)) {
            return 1;
        }

        double xx1 = Math.max(rect1.getMinX(), rect2.getMinX());
        double yy1 = Math.max(rect1.getMinY(), rect2.getMinY());
        double xx2 = Math.min(rect1.getMinX() + rect1.getWidth(), rect2.getMinX() + rect2.getWidth());
        double yy2 = Math.min(rect1.getMinY() + rect1.getHeight(), rect2.getMinY() + rect2.getHeight());
        //1. 计算两个矩形框交集面积
        double aJoin = 0;
        // The overlap runs from the larger left and top edges to the smaller right and bottom
        // edges. It counts only when both spans are positive, so boxes that only touch give 0.
        if (xx2 > xx1 && yy2 > yy1) {
            aJoin = (xx2 - xx1) * (yy2 - yy1);
        }

        double a1 = rect1.getWidth() * rect1.getHeight();
        double a2 = rect2.getWidth() * rect2.getHeight();
        // Example: 10x10 boxes at (0,0) and (5,0) overlap 5x10=50, the union is 100+100-50=150 and
        // the IOU is about 0.333. Zero-area boxes give a union of 0, and the result stays 0.
        double aUnion = a1 + a2 - aJoin;
        double iou = 0;
        if (aUnion > 0) {
            iou = aJoin / aUnion;
        }
        return iou;
    }

    public static GeoRegion getValidSpacialRegion(VideoParameter videoParameter) {
        GeoRegion validSpacialRegion = null;
        // Returns null when there is no calibration model or the model is not valid.
        if (videoParameter.getCalibrationModel() == null || !videoParameter.getCalibrationModel().isValid()) {
            return validSpacialRegion;
        }
        // 获取视频新建的有效区域
        Rectangle validBounds = videoParameter.getValidBounds();
        double[][] pixelCoordinates = new double[4][2];
        //左上角
        pixelCoordinates[0][0] = validBounds.getMinX();
        pixelCoordinates[0][1] = validBounds.getMinY();
        //左下角
        pixelCoordinates[1][0] = validBounds.getMinX();
        pixelCoordinates[1][1] = validBounds.getMaxY();
        //右下角
        pixelCoordinates[2][0] = validBounds.getMaxX();
        pixelCoordinates[2][1] = validBounds.getMaxY();
        //右上角
        pixelCoordinates[3][0] = validBounds.getMaxX();
        pixelCoordinates[3][1] = validBounds.getMinY();
        //将有效区域的四个角点的坐标值转换为平面坐标
        {
            validSpacialRegion = new GeoRegion();
            Point2Ds point2Ds = new Point2Ds();
            Point3D point3D = null;
            Point2D firstPoint2D = null;
            //视频四个角点坐标从左上角起逆时针顺序
            for (int i = 0; i<4; i++){
                // Pixel y is flipped against the video height before projection, so the
                // calibration model receives y measured from the bottom. Coordinates are truncated
                // to int, and only x and y of the projected point are kept.
                point3D = videoParameter.getCalibrationModel().toSpatialCoordinate(new Point((int) pixelCoordinates[i][0], (int) (videoParameter.getVideoHeight() - pixelCoordinates[i][1])));
                Point2D point2D = new Point2D(point3D.x,point3D.y);
                point2Ds.add(point2D);
                if(i == 0){
                    firstPoint2D = point2D;
                }
            }
            // Repeating the first corner closes the ring of the region's single part.
            point2Ds.add(firstPoint2D);
            validSpacialRegion.addPart(point2Ds);
        }
        return validSpacialRegion;
    }

    public static void registerVideoAnalystClass(String id,Class<? extends IVideoAnalyst> videoAnalystClass) {
        videoAnalystClasses.put(id,videoAnalystClass);
    }

    public static Class<? extends IVideoAnalyst> getVideoAnalystClass(String id){
        return videoAnalystClasses.get(id);
    }

}
