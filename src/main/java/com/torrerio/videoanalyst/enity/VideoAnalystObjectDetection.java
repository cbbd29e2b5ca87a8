/*
 * Sends frames to the Python detection process and turns its replies into detection and tracking
 * results for the current frame. processFrameStart records each frame by index in resultsByFrame
 * and sends a copy of the image that may be resized. processFrameEnd stores the reply text and
 * finishes one processing item on the frame, and operateBeforeShowFrame hands that text back and
 * drops the entry. doProcess parses the message text into VideoAnalystResult objects in the
 * environment's shared list, filtering them by class, size and area. It then links tracker records
 * to those results through the shared TrackingDataManager and the cross-tracking analyst.
 */
package com.torrerio.videoanalyst.enity;

import com.torrerio.data.GeoRegion;
import com.torrerio.data.Geometrist;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.videoanalyst.core.VideoAnalystResult;
import com.torrerio.videoanalyst.data.ObjectDetectionStyle;
import com.torrerio.videoanalyst.data.TrackingDataManager;
import com.torrerio.videoanalyst.environment.IVideoAnalystEnvironment;
import com.torrerio.videoanalyst.imagescaling.ResampleOp;
import com.torrerio.videoanalyst.parameter.VideoAnalystObjectDetectionParameter;
import com.torrerio.videoanalyst.utilities.StringUtilities;
import com.torrerio.videoanalyst.utilities.VideoAnalystUtilities;
import com.torrerio.videomap.caliberation.VideoParameter;
import com.torrerio.videomap.videoplay.IVideoPlayer;
import com.torrerio.videomap.videoplay.ImageData;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * UV智能算法目标检测
 */
public class VideoAnalystObjectDetection implements IBasicAIAnalyst, IProcessDetectionMessage, IProcessFrame, IVideoAnalyst<VideoAnalystObjectDetectionParameter> {
    private IVideoAnalystEnvironment environment;
    private VideoAnalystObjectDetectionParameter parameter = new VideoAnalystObjectDetectionParameter();
    private boolean enabled = false;
    /**
     * Holds frames that are waiting for a reply or holding one, keyed by frame index. The frame
     * callbacks and clearCache all use it, and the synchronized wrapper guards single calls only.
     */
    private Map<Integer, ImageDataDetectionResult> resultsByFrame = Collections.synchronizedMap(new HashMap<>());
    private boolean generateTrajectoryLines = true;//是否生成轨迹线

    public VideoAnalystObjectDetection(IVideoAnalystEnvironment videoAnalystEnvironment) {
        this.environment = videoAnalystEnvironment;
    }

    @Override
    public VideoAnalystObjectDetectionParameter getVideoAnalystParameter() {
        return this.parameter;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void startAnalyst() {
        this.environment.getPythonProcessCommunication().sendDetection(true);
    }

    @Override
    public void stopAnalyst() {
        // Switching off is sent only while enabled. startAnalyst always sends the switch-on, and
        // changeBasicAnalystState sends whatever state enabled holds.
        if (enabled) {
            this.environment.getPythonProcessCommunication().sendDetection(false);
        }
    }

    @Override
    public void changeBasicAnalystState() {
        this.environment.getPythonProcessCommunication().sendDetection(enabled);
    }

    public void sendDetectionTypes() {
        // Sends the keys of the supported-detection map, the same keys doProcess uses to accept or
        // drop a detected class.
        this.environment.getPythonProcessCommunication().sendDetectionTypes(parameter.getSupportObjectDetection().keySet());
    }

    public void setGenerateTrajectoryLines(boolean generateTrajectoryLines) {
        this.generateTrajectoryLines = generateTrajectoryLines;
    }

    @Override
    public void processFrameStart(ImageData imageData) {
        // When analysis is off, the frame gets no entry and its processing item is finished at
        // once, so nothing waits on a reply that is never requested.
        if (this.environment.isAnalyst()) {
            ImageDataDetectionResult imageDataDetectionResult = new ImageDataDetectionResult();
            imageDataDetectionResult.frameImageData = imageData;
            BufferedImage compressedBufferedImage = compressImage(imageData.getBufferedImage());
            // The entry is stored before the image goes out, so processFrameEnd can find it by the
            // same frame index when the reply comes back.
            resultsByFrame.put(imageData.getFrameIndex(), imageDataDetectionResult);
            this.environment.getPythonProcessCommunication().sendImage(compressedBufferedImage, imageData.getFrameIndex());
        } else {
            imageData.oneProcessItemFinished();
        }
    }

    /**
     * 根据设置压缩图片
     *
     * @param bufferedImage
     * @return
     */
    private BufferedImage compressImage(BufferedImage bufferedImage) {
        BufferedImage convertedImage;
        if (this.environment.isAutoCompress()) {//自动压缩，按模型训练输入图片尺寸缩放
            // Fits the image to the model's training size on its longer side. With size 640 and a
            // 1920 by 1080 frame, scale is min(0.333, 0.593), giving 640 by 360. A frame smaller
            // than that size gets a scale above 1 and is enlarged.
            double scale = Math.min(parameter.getAnalystModel().getModelTrainSourceImageSize() * 1.0 / bufferedImage.getWidth(), parameter.getAnalystModel().getModelTrainSourceImageSize() * 1.0 / bufferedImage.getHeight());
            int nw = (int) (bufferedImage.getWidth() * scale);
            int nh = (int) (bufferedImage.getHeight() * scale);
            convertedImage = new BufferedImage(nw, nh, bufferedImage.getType());
            ResampleOp resampleOp = new ResampleOp();
            resampleOp.doFilter(bufferedImage, convertedImage, nw, nh);
        } else if (this.environment.getCompressRatio() > 0) {//手动压缩，根据压缩比例压缩
            // A ratio of 25 keeps 75 percent of each side, so 1920 by 1080 becomes 1440 by 810. A
            // ratio of zero or less sends the original image.
            double scale = (100 - this.environment.getCompressRatio()) * 1.0 / 100;
            int nw = (int) (bufferedImage.getWidth() * scale);
            int nh = (int) (bufferedImage.getHeight() * scale);
            convertedImage = new BufferedImage(nw, nh, bufferedImage.getType());
            ResampleOp resampleOp = new ResampleOp();
            resampleOp.doFilter(bufferedImage, convertedImage, nw, nh);
        } else {
            convertedImage = bufferedImage;
        }
        return convertedImage;
    }

    @Override
    public void processFrameEnd(int frameIndex, String[] superMapFrameIndexEnds) {
        // A frame index with no entry, such as one already removed by clearCache or
        // operateBeforeShowFrame, is ignored.
        ImageDataDetectionResult imageDataDetectionResult = resultsByFrame.get(frameIndex);
        if (imageDataDetectionResult == null) {
            return;
        }
        // The reply text is the second element of the split reply, and it is empty when there is
        // one element or fewer. Setting replied tells clearCache that this frame is already
        // finished, so its item is not finished twice.
        imageDataDetectionResult.resultText = superMapFrameIndexEnds.length > 1 ? superMapFrameIndexEnds[1] : "";
        imageDataDetectionResult.replied = true;
        imageDataDetectionResult.frameImageData.oneProcessItemFinished();
    }

    @Override
    public String operateBeforeShowFrame(ImageData imageData) {
        // Returns the stored reply text and removes the entry, so each frame's text is handed out
        // once. Later calls for the same frame return an empty string, as do frames never
        // recorded.
        ImageDataDetectionResult imageDataDetectionResult = resultsByFrame.get(imageData.getFrameIndex());
        if (imageDataDetectionResult == null) {
            return "";
        }
        removeImageData(imageData);
        return imageDataDetectionResult.resultText;
    }

    public void removeImageData(ImageData imageData) {
        resultsByFrame.remove(imageData.getFrameIndex());
    }

    private static final int FIELDS_PER_DETECTION = 5;

    //处理目标检测返回的检测结果，即通信消息，获取DetectionResultStart开头消息
    @Override
    public void doProcess() {
        // Every call starts a fresh frame: the tracking manager drops its previous-frame data, and
        // the shared result list is emptied even when the message holds no detection section.
        int frameIndex = this.environment.getFrameIndex();
        VideoAnalystObjectTracking videoAnalystObjectTracking = this.environment.getVideoAnalystObjectTracking();
        VideoAnalystCrossTracking videoAnalystCrossTracking = ((VideoAnalystCrossTracking) this.environment.getVideoAnalyst("crossTracking"));
        IVideoPlayer videoPlayer = this.environment.getIVideoPlayer();
        TrackingDataManager trackingDataManager = videoAnalystObjectTracking.getTrackingDataManager();
        trackingDataManager.clearPreFrame();
        ArrayList<VideoAnalystResult> currentVideoAnalystResults = this.environment.getCurrentVideoAnalystResults();
        currentVideoAnalystResults.clear();
        String sourceText = this.environment.getText();
        String text = "";
        if (sourceText.contains("DetectionResultStart") && sourceText.contains("DetectionResultEnd")) {
            // Everything before the first end marker is kept, and the start marker with its comma
            // is removed. So 'DetectionResultStart,car,10,20,110,60,DetectionResultEnd' leaves
            // 'car,10,20,110,60'. Text without a comma, including the empty string, adds no
            // results.
            text = sourceText.split("DetectionResultEnd")[0];
            text = text.replace("DetectionResultStart,", "");
            if (text.endsWith(",")) {
                text = text.substring(0, text.length() - 1);
            }
        }
        if (text.contains(",")) {
            String[] detectionParts = text.split(",");
            // Records are groups of five fields, and an incomplete trailing group is ignored. They
            // are handled in message order, so a tracker record can only match detections already
            // added to the list by records before it.
            for (int i = 0; i < detectionParts.length / FIELDS_PER_DETECTION; i++) {
                String detectionClassOrTrackID = detectionParts[i * FIELDS_PER_DETECTION];
                if (StringUtilities.isNumeric(detectionClassOrTrackID)) {//此类型代表目标检测时，自动赋予的一个跟踪ID，对应原来的分类ID字段
                    double x1 = Double.parseDouble(detectionParts[i * FIELDS_PER_DETECTION + 1]) * this.environment.getXScale() + 1;//向内收缩1个像素
                    double y1 = Double.parseDouble(detectionParts[i * FIELDS_PER_DETECTION + 2]) * this.environment.getYScale() + 1;//向内收缩1个像素
                    double x2 = Double.parseDouble(detectionParts[i * FIELDS_PER_DETECTION + 3]) * this.environment.getXScale() - 1;//向内收缩1个像素
                    double y2 = Double.parseDouble(detectionParts[i * FIELDS_PER_DETECTION + 4]) * this.environment.getYScale() - 1;//向内收缩1个像素
                    // After scaling, each side moves one pixel inward: with scale 1,
                    // '7,10,20,110,60' gives a box from (11, 21) to (109, 59), 98 by 38.
                    Rectangle2D rectangle2D = new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
                    for (VideoAnalystResult videoAnalystResult : currentVideoAnalystResults) {
                        if (!(VideoAnalystUtilities.getIOUValue(videoAnalystResult.getBounds(), rectangle2D) > 0.8)) {//目标检测结果和目标跟踪结果所在的矩形比较，在指定重叠范围内，则认为是有效的
                            continue;
                        }
                        int trackID = Integer.parseInt(detectionClassOrTrackID);//记录跟踪到的对象ID
                        GeoRegion geoRegion = videoAnalystResult.getGeoRegionForSpatialCoordinates();//获取目标检测识别结果在空间坐标系下的范围
                        if (videoAnalystCrossTracking != null && videoAnalystCrossTracking.getTrackingRectangle() != null && this.environment.isAnalyst("crossTracking")) {//判断跨画面跟踪中选中的识别目标是否在当前目标检测结果中
                            double iouValue = VideoAnalystUtilities.getIOUValue(videoAnalystCrossTracking.getTrackingRectangle(), videoAnalystResult.getBounds());
                            if (iouValue > 0.5) {//跨画面跟踪选中的要跟踪的目标，在当前的目标检测画面中，则将该目标ID添加到跟踪目标中
                                videoAnalystObjectTracking.getVideoAnalystParameter().getTrackingIDs().add(trackID);
                                // Clearing the rectangle means the cross-tracking selection is
                                // adopted by one track ID only, and later records stop comparing
                                // against it.
                                videoAnalystCrossTracking.setTrackingRectangle(null);
                            }
                        }
                        if ((videoAnalystObjectTracking.getVideoAnalystParameter().getTrackingArea() != null && !Geometrist.hasIntersection(videoAnalystObjectTracking.getVideoAnalystParameter().getTrackingArea(), geoRegion)) || (!videoAnalystObjectTracking.getVideoAnalystParameter().getTrackingIDs().isEmpty() && !videoAnalystObjectTracking.getVideoAnalystParameter().getTrackingIDs().contains(trackID))) {//不在跟踪区域内或者不在跟踪范围内，跳过此跟踪
                            // The break leaves the result loop for this record, so no result
                            // receives this track ID.
                            break;
                        }
                        // The scan does not stop after a match, so each result above the 0.8
                        // threshold is given this track ID.
                        videoAnalystResult.setTrackID(trackID);
                        //跨画面跟踪时，将跨画面跟踪的车牌赋值给当前跟踪对象
                        if (videoAnalystCrossTracking != null && !videoAnalystCrossTracking.isNeedChangeID() && videoAnalystObjectTracking.getVideoAnalystParameter().getTrackingIDs().size() == 1 && this.environment.isAnalyst("crossTracking") && !StringUtilities.isNullOrEmpty(videoAnalystCrossTracking.getCrossTrackingPlateNumber())) {
                            // This applies only when exactly one track ID is selected,
                            // cross-tracking is active and holds a non-empty plate number, and
                            // isNeedChangeID is false.
                            videoAnalystResult.setPlateNumber(videoAnalystCrossTracking.getCrossTrackingPlateNumber());
                        }
                        trackingDataManager.addTrackData(trackID, videoAnalystResult, generateTrajectoryLines);
                        // Reads the entry for trackID after addTrackData has recorded it, and
                        // marks it as tracking only when the ID is among the selected tracking
                        // IDs. With no IDs selected, every record passes the earlier filter but is
                        // marked as not tracking.
                        trackingDataManager.getTrackingData().get(trackID).setTracking(videoAnalystObjectTracking.getVideoAnalystParameter().getTrackingIDs().contains(trackID));
                    }
                } else {//目标检测
                    // Detection boxes are scaled without the one-pixel shrink used for tracker
                    // records.
                    double x1 = Double.parseDouble(detectionParts[i * FIELDS_PER_DETECTION + 1]) * this.environment.getXScale();
                    double y1 = Double.parseDouble(detectionParts[i * FIELDS_PER_DETECTION + 2]) * this.environment.getYScale();
                    double x2 = Double.parseDouble(detectionParts[i * FIELDS_PER_DETECTION + 3]) * this.environment.getXScale();
                    double y2 = Double.parseDouble(detectionParts[i * FIELDS_PER_DETECTION + 4]) * this.environment.getYScale();
                    // The class name must be a key of the supported-detection map, and any other
                    // class is dropped before a result is built.
                    ObjectDetectionStyle objectDetectionStyle = parameter.getSupportObjectDetection().get(detectionClassOrTrackID);
                    if (objectDetectionStyle == null) {//无效识别结果
                        continue;
                    }
                    VideoAnalystResult videoAnalystResult = new VideoAnalystResult(x1, y1, x2, y2, videoPlayer.getVideoManager(), videoPlayer.getVideoPlayProvider().getAccurateCurrentTime(), videoPlayer.getVideoPlayProvider().getFramesPerSecond());
                    // The size filter applies only when both valid-range sides are positive. With
                    // a valid range of 20 by 20, a 30 by 15 box is dropped because its height is
                    // below 20.
                    if (objectDetectionStyle.getValidRangeWidth() > 0 && objectDetectionStyle.getValidRangeHeight() > 0 && (videoAnalystResult.getBounds().getWidth() < objectDetectionStyle.getValidRangeWidth() || videoAnalystResult.getBounds().getHeight() < objectDetectionStyle.getValidRangeHeight())) {//无效识别
                        continue;
                    }
                    // The video parameter for the current play time supplies the valid bounds and
                    // the clip region used when no detection area is set.
                    VideoParameter videoParameter = videoPlayer.getVideoManager().getVideoParameters().getVideoParameter(videoPlayer.getVideoPlayProvider().getAccurateCurrentTime(), videoPlayer.getVideoPlayProvider().getFramesPerSecond());
                    //以下判断识别结果是否在检测区域内
                    if (parameter.getDetectionArea() == null) {//检测区域为画面有效区域和裁剪区域
                        Rectangle validBounds = videoParameter.getValidBounds();
                        GeoRegion clipRegion = videoParameter.getClipRegion();
                        if (validBounds != null && clipRegion != null) {//当前视频有效区域和裁剪区域均有，则检测范围为这两者的交集
                            if (!geoRegionCache.containsKey(validBounds)) {//构造有效区域矩形并缓存
                                GeoRegion geoRegion = new GeoRegion();
                                // The rectangle is written as a closed ring of five points, with
                                // the first corner repeated at the end.
                                Point2Ds point2Ds = new Point2Ds();
                                Point2D point2DLeftTop = new Point2D(validBounds.x, validBounds.y);
                                Point2D point2DRightTop = new Point2D(validBounds.x + validBounds.width, validBounds.y);
                                Point2D point2DRightBottom = new Point2D(validBounds.x + validBounds.width, validBounds.y + validBounds.height);
                                Point2D point2DLeftBottom = new Point2D(validBounds.x, validBounds.y + validBounds.height);
                                point2Ds.add(point2DLeftTop);
                                point2Ds.add(point2DRightTop);
                                point2Ds.add(point2DRightBottom);
                                point2Ds.add(point2DLeftBottom);
                                point2Ds.add(point2DLeftTop);
                                geoRegion.addPart(point2Ds);
                                geoRegionCache.put(validBounds, geoRegion);
                            }
                            Geometry intersectRegion = Geometrist.intersect(geoRegionCache.get(validBounds), clipRegion);//求有效区域和裁剪区域交集
                            // A null intersection lets every result through; otherwise the
                            // result's video-map region must intersect it.
                            if (intersectRegion == null || Geometrist.hasIntersection(intersectRegion, videoAnalystResult.getGeoRegionForVideoMap())) {
                                //满足：有效矩形区域和裁剪区域交集为空，或者有效矩形区域和裁剪区域交集不为空并且视频结果在交集范围内
                            } else {
                                continue;
                            }
                        } else if (validBounds != null) {//有效区域有，则检测范围为有效区域
                            // The valid bounds count y upwards from the bottom, as in the video map, so
                            // their top edge lies at y + height from the bottom of the frame.
                            Rectangle rectangle = new Rectangle(validBounds.x, videoPlayer.getVideoPlayProvider().getVideoHeight() - validBounds.y - validBounds.height, validBounds.width, validBounds.height);
                            // Any overlap with the result's bounds is enough. With video height
                            // 1080, y 100 and height 800, the top edge lands at 180.
                            if (rectangle.intersects(videoAnalystResult.getBounds())) {
                            } else {
                                continue;
                            }
                        } else if (clipRegion != null) {//裁剪区域有，则检测范围为裁剪区域
                            // Only the clip region is tested here. When neither it nor valid
                            // bounds exist, no branch rejects the result.
                            if (Geometrist.hasIntersection(clipRegion, videoAnalystResult.getGeoRegionForVideoMap())) {
                            } else {
                                continue;
                            }
                        }
                    } else {//检测区域不为空，按检测区域确定检测范围
                        // A set detection area is tested against the spatial-coordinate region,
                        // not the video-map region used by the other checks.
                        if (Geometrist.hasIntersection(parameter.getDetectionArea(), videoAnalystResult.getGeoRegionForSpatialCoordinates())) {
                        } else {
                            continue;
                        }
                    }
                    // Only results that passed every filter get their type, style, range and frame
                    // index, and are appended.
                    videoAnalystResult.setDetectionType(parameter.getAnalystModel().getDetectionType(detectionClassOrTrackID));
                    videoAnalystResult.setObjectDetectionStyle(objectDetectionStyle);
                    videoAnalystResult.setShowCoordinateRange(parameter.getShowCoordinateRange());
                    videoAnalystResult.setFrameIndex(frameIndex);
                    // Names count accepted results only: the first appended is Detection1 and the
                    // second Detection2, however many records were dropped between them.
                    videoAnalystResult.setName("Detection" + (currentVideoAnalystResults.size() + 1));
                    currentVideoAnalystResults.add(videoAnalystResult);
                }
            }
        }
    }

    /**
     * Caches polygons built from valid-bounds rectangles. Rectangle compares by value, so equal
     * bounds from different video parameters reuse one polygon.
     */
    private HashMap<Rectangle, GeoRegion> geoRegionCache = new HashMap<>();

    /**
     * Finishes every frame still waiting for its reply before clearing, so no frame is left
     * waiting for a reply that was dropped. A frame whose reply arrived was finished then.
     */
    public void clearCache() {
        // The map's own lock must be held while iterating its values, because a concurrent put or
        // remove could otherwise break the iteration.
        synchronized (resultsByFrame) {
            for (ImageDataDetectionResult value : resultsByFrame.values()) {
                if (!value.replied) {
                    value.frameImageData.oneProcessItemFinished();
                }
            }
            resultsByFrame.clear();
        }
    }

    /**
     * Per-frame state: the frame awaiting a reply, the reply text handed out before display, and
     * whether processFrameEnd has already finished the frame's item.
     */
    static class ImageDataDetectionResult {
        ImageData frameImageData;
        String resultText = "";
        boolean replied = false;
    }
}
