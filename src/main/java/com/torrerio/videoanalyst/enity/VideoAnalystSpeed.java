/*
 * Estimates the speed of tracked objects from their projected ground positions across frames, and
 * from those speeds flags speeding, parking, collisions between parked objects and road
 * congestion. Each doProcess call reads the environment's current detections and appends them to
 * per-track buffers. Once a buffer holds enough frames, it computes a speed, annotates the
 * detections and feeds congestion averages. The same call fills the over-speed boxes and the
 * abnormal-event flag, which doSave, getSaveImageStr and needSaveVideo read afterwards. Work
 * happens only while the object-tracking analyst is active.
 */
package com.torrerio.videoanalyst.enity;

import com.torrerio.data.GeoRegion;
import com.torrerio.data.GeoSpheroid;
import com.torrerio.data.Geometrist;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Unit;
import com.torrerio.videoanalyst.VideoAnalystProperties;
import com.torrerio.videoanalyst.core.DensityBasedOutlierDetection;
import com.torrerio.videoanalyst.core.VideoAnalystResult;
import com.torrerio.videoanalyst.data.CongestionAnalysisData;
import com.torrerio.videoanalyst.data.ObjectDetectionStyle;
import com.torrerio.videoanalyst.data.RoadCongestionType;
import com.torrerio.videoanalyst.environment.IVideoAnalystEnvironment;
import com.torrerio.videoanalyst.parameter.VideoAnalystSpeedParameter;
import com.torrerio.videoanalyst.utilities.FileUtilities;
import com.torrerio.videoanalyst.utilities.ImageUtilities;
import com.torrerio.videoanalyst.utilities.LengthUtilities;
import com.torrerio.videoanalyst.utilities.StringUtilities;
import com.torrerio.videoanalyst.utilities.VideoAnalystUtilities;
import com.torrerio.videomap.caliberation.VideoToolKit;
import com.torrerio.videomap.videoplay.IVideoPlayer;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 车辆测速分析。
 */
public class VideoAnalystSpeed implements IProcessDetectionMessage, IResetAnalystData, ISaveFrame, IVideoAnalyst<VideoAnalystSpeedParameter> {
    /**
     * Per-track buffer of detections collected since the last speed estimate; speed stays -1 until
     * the first estimate, and lastResult is the reference detection used for the jitter check.
     */
    static class SpeedStock { // 用于统计某一目标速度信息的容器
        ArrayList<VideoAnalystResult> results = new ArrayList<VideoAnalystResult>();
        VideoAnalystResult lastResult = null;
        int speed = - 1;

        public void addResult(VideoAnalystResult result) {
            this.results.add(result);
        }
    }
    /**
     * Shared detector that is cleared and rerun for each buffer, so removeOutliers must not be
     * used from two threads at once.
     */
    private DensityBasedOutlierDetection outlierDetection = new DensityBasedOutlierDetection();

    /**
     * Keyed by track ID; entries are only added or trimmed while analysing and are removed only by
     * resetAnalystData, so stale tracks keep their last speed.
     */
    private final HashMap<Integer, SpeedStock> speedStocks = new HashMap<Integer, SpeedStock>();
    /**
     * Track IDs that already produced a speed-limit record; it keeps each track to one message.
     */
    private ArrayList<Integer> limitSpeedTrackIds = new ArrayList<Integer>();
    /**
     * Track IDs that already had an over-speed box queued for image output, so each track is drawn
     * at most once.
     */
    private ArrayList<Integer> imageTrackIds = new ArrayList<Integer>();
    private IVideoAnalystEnvironment environment;
    private VideoAnalystSpeedParameter parameter = new VideoAnalystSpeedParameter();
    private boolean enabled = false;
    private RoadCongestionType roadCongestionType = null;
    /**
     * Length in milliseconds of one congestion evaluation window.
     */
    private int congestionInterval = 2000;
    /**
     * Wall-clock time gathered across doProcess calls toward the next congestion evaluation; any
     * leftover past a window carries into the next one.
     */
    private long congestionElapsedMillis = 0;
    /**
     * Zero means no previous call has been timed yet, so the first call after a reset adds no
     * elapsed time.
     */
    private long lastProcessTime = 0;
    /**
     * Sum and count of speed samples for the single-road congestion mode, used when no congestion
     * dataset is set.
     */
    private double totalSpeed = 0;
    private int speedSampleCount = 0;
    /**
     * Parallel to overSpeedTexts: index i in both lists describes the same object, and both are
     * rebuilt on every doProcess call.
     */
    private ArrayList<Rectangle2D> overSpeedBounds = new ArrayList<Rectangle2D>();
    private ArrayList<String> overSpeedTexts = new ArrayList<String>();
    /**
     * Set when parking or a non-clear congestion state is seen in the current call; needSaveVideo
     * reads it.
     */
    private boolean hasAbnormalEvent = false;
    /**
     * Per-session folders made by createSaveFolders; while they are empty, the configured
     * parameter paths are used instead.
     */
    private String savedImageFolder = "";
    private String savedVideoFolder = "";

    public VideoAnalystSpeed(IVideoAnalystEnvironment environment) {
        this.environment = environment;
    }

    @Override
    public VideoAnalystSpeedParameter getVideoAnalystParameter() {
        return this.parameter;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void resetAnalystData() {
        // Clears all tracking and congestion state but keeps the parameter settings, so analysis
        // restarts with the same configuration.
        this.limitSpeedTrackIds.clear();
        this.imageTrackIds.clear();
        this.speedStocks.clear();
        this.roadCongestionType = null;
        this.congestionElapsedMillis = 0;
        this.lastProcessTime = 0;
        this.totalSpeed = 0;
        this.speedSampleCount = 0;
        this.overSpeedBounds.clear();
        this.overSpeedTexts.clear();
        // Region congestion data lives in the parameter object, so its running sums and states
        // must be reset there too.
        ArrayList<CongestionAnalysisData> congestionAnalysisDatas = this.parameter.getCongestionAnalysisData();
        for (CongestionAnalysisData congestionAnalysisData : congestionAnalysisDatas) {
            congestionAnalysisData.setAverageSpeed(0);
            congestionAnalysisData.setSpeedCount(0);
            congestionAnalysisData.setRoadCongestionType(null);
        }
    }

    @Override
    public void doProcess() {
        // Over-speed boxes and the event flag describe only the current call, so they are emptied
        // before any analysis.
        this.overSpeedBounds.clear();
        this.overSpeedTexts.clear();
        this.hasAbnormalEvent = false;
        if (environment.isAnalyst("objectTracking")) {
            // The first timed call only records a start time; later calls add the wall-clock gap
            // since the previous call, for example 40 ms per call at 25 calls a second.
            if (0 == this.lastProcessTime) {
                this.lastProcessTime = System.currentTimeMillis();
            } else {
                this.congestionElapsedMillis += System.currentTimeMillis() - lastProcessTime;
                this.lastProcessTime = System.currentTimeMillis();
            }

            /* ---------------------- 计算并统计速度信息 ---------------------- */

            IVideoPlayer videoPlayer = this.environment.getIVideoPlayer();
            LinkedHashMap<String, ObjectDetectionStyle> supportObjectDetection = this.environment.getVideoAnalystObjectDetection().getVideoAnalystParameter().getSupportObjectDetection();
            ArrayList<VideoAnalystResult> currentVideoAnalystResults = this.environment.getCurrentVideoAnalystResults();

            // 生成每个目标前 N 帧的统计信息，用于速度计算
            for (VideoAnalystResult videoAnalystResult : currentVideoAnalystResults) {
                int trackID = videoAnalystResult.getTrackID();
                if (trackID != -1 && supportObjectDetection.get(videoAnalystResult.getDetectionType().getStrType()).isCalculationSpeed()) {
                    if (this.speedStocks.containsKey(trackID)) {
                        this.speedStocks.get(trackID).addResult(videoAnalystResult);
                    } else {
                        SpeedStock speedStock = new SpeedStock();
                        speedStock.addResult(videoAnalystResult);
                        speedStock.lastResult = videoAnalystResult;
                        this.speedStocks.put(trackID, speedStock);
                    }
                }
            }

            // 计算目标运动信息
            double threshold = videoPlayer.getVideoPlayProvider().getFramesPerSecond() * this.parameter.getObjectExistTime();
            PrjCoordSys prjCoordSys = videoPlayer.getVideoManager().getDataset().getPrjCoordSys();
            // Without a coordinate system, positions cannot be turned into distances, so no speeds
            // are updated and stocks keep their earlier values.
            if (prjCoordSys != null) {
                for (Integer key : this.speedStocks.keySet()) {
                    SpeedStock speedStock = this.speedStocks.get(key);
                    ArrayList<VideoAnalystResult> videoAnalystResults = speedStock.results;
                    if (videoAnalystResults.size() >= threshold) {
                        // 移除粗差，以消除抖动
                        removeOutliers(videoAnalystResults);
                        // 用第一个几何中心与最后一个几何中心的距离因子作为判断是否静止
                        Rectangle2D boundsFirst = videoAnalystResults.get(0).getBounds();
                        Rectangle2D boundsLast = videoAnalystResults.get(videoAnalystResults.size() - 1).getBounds();
                        double x = boundsFirst.getCenterX() - boundsLast.getCenterX();
                        double y = boundsFirst.getCenterY() - boundsLast.getCenterY();
                        double distance = Math.sqrt(x * x + y * y);
                        if (distance > 5) {
                            // The frame gap between the first and last remaining detections
                            // becomes the time base for both speed calculations below.
                            int intervalFrame = videoAnalystResults.get(videoAnalystResults.size() - 1).getFrameIndex() - videoAnalystResults.get(0).getFrameIndex();
                            int speed = (int) computeSpeed(videoAnalystResults.get(0).getGeoPointNearestForSpatialCoordinates(),
                                    videoAnalystResults.get(videoAnalystResults.size() - 1).getGeoPointNearestForSpatialCoordinates(), intervalFrame, prjCoordSys, videoPlayer);
                            // computeSpeed returns -1 only for a non-positive frame gap; storing
                            // -1 makes the later display step treat the track as having no speed.
                            if (-1 == speed) {
                                speedStock.speed = speed;
                            } else {
                                // The second estimate runs from the previous window's reference
                                // detection to the current last detection, but with the same frame
                                // gap, and serves only to detect jitter.
                                int firstSpeed = (int) computeSpeed(speedStock.lastResult.getGeoPointNearestForSpatialCoordinates(),
                                        videoAnalystResults.get(videoAnalystResults.size() - 1).getGeoPointNearestForSpatialCoordinates(), intervalFrame, prjCoordSys, videoPlayer);
                                if ((speed <= 4) && (Math.abs(firstSpeed - speed) <= 4)) {
                                    // 如果速度不超过 4km/h，且与前一个要进行比较的帧的速度差值也不超过 4km/h，则认为是抖动产生的结果，判为静止
                                    speedStock.speed = 0;
                                } else {
                                    speedStock.speed = speed;
                                }

                                // The first detection of this window becomes the reference for the
                                // next window's jitter check.
                                speedStock.lastResult = videoAnalystResults.get(0);
                            }
                        } else { // 长时间静止车辆停车后抖动的情况过滤 当前值默认判定为 5 个像素在像素平面内
                            speedStock.speed = 0;
                            speedStock.lastResult = videoAnalystResults.get(0);
                        }

                        // 前 N 帧中进行统计速度，并用后 50% 的数据重新更新统计信息
                        int oldSize = speedStock.results.size();
                        for (int i = 0; i < oldSize; i++) {
                            speedStock.results.remove(0);
                            if (speedStock.results.size() <= oldSize * 0.5) {
                                break;
                            }
                        }
                    }
                }
            }

            /* ---------------------- 将目标的速度进行处理 ---------------------- */

            boolean outputLimitSpeedImageFile = !StringUtilities.isNullOrEmpty(this.parameter.getOverSpeedImageFolderPath());
            boolean outputLimitSpeedRecord = this.parameter.isOutputLimitSpeedRecord();
            // Playback time is truncated to whole seconds before being formatted for the record
            // message.
            String currentTime = VideoToolKit.secondToVideoTimeString((int) videoPlayer.getVideoPlayProvider().getAccurateCurrentTime());
            Date videoDate = environment.getVideoDate(this.environment.getFrameIndex());
            // When the formatted video date is empty, the record message is built from the variant
            // that has no date placeholder.
            String actuallyDate = VideoToolKit.SIMPLE_DATE_FORMAT_Y_M_D_H_M_SECOND.format(videoDate);
            ArrayList<VideoAnalystResult> parkingVideoAnalystResult = new ArrayList<VideoAnalystResult>();
            for (VideoAnalystResult videoAnalystResult : currentVideoAnalystResults) {
                // This pass walks the same detections as the buffering loop, so each tracked,
                // speed-enabled detection has a stock, though its speed may still be -1.
                if (supportObjectDetection.get(videoAnalystResult.getDetectionType().getStrType()).isCalculationSpeed()) {
                    int trackID = videoAnalystResult.getTrackID();
                    if (trackID != -1) {
                        if (this.speedStocks.get(trackID).speed > 0) {
                            int speed = this.speedStocks.get(trackID).speed;

                            // Moving objects add their speed to the congestion average, and
                            // stationary ones add zero below, so both lower or raise it.
                            accumulateCongestion(speed, videoAnalystResult);
                            // Speeds are shown when display is enabled or when the limit is
                            // exceeded. The value is stored on the detection only above the speed
                            // threshold.
                            if (this.parameter.isShowSpeed() || (speed > this.parameter.getLimitSpeed() && speed > 0)) {
                                if (speed > this.parameter.getSpeedThreshold()) {
                                    videoAnalystResult.setSpeed(speed);
                                }

                                if (speed > this.parameter.getLimitSpeed()) {
                                    // Each speeding track produces one record message for as long
                                    // as its ID stays in limitSpeedTrackIds, that is, until a
                                    // reset.
                                    if (outputLimitSpeedRecord && !this.limitSpeedTrackIds.contains(trackID)) {
                                        if (!StringUtilities.isNullOrEmpty(actuallyDate)) {
                                            this.environment.fireVideoAnalystAbnormalInformation("speedLimitAnalysis", MessageFormat.format(VideoAnalystProperties.getString("String_LimitSpeedRecordMessage"), trackID, currentTime, actuallyDate, speed));
                                        } else {
                                            this.environment.fireVideoAnalystAbnormalInformation("speedLimitAnalysis", MessageFormat.format(VideoAnalystProperties.getString("String_LimitSpeedRecordMessageNoVideoDate"), trackID, currentTime, speed));
                                        }
                                        this.limitSpeedTrackIds.add(trackID);
                                    }

                                    videoAnalystResult.appendProperties(VideoAnalystProperties.getString("String_MoreThanLimitSpeed"));
                                    if (outputLimitSpeedImageFile && !this.imageTrackIds.contains(trackID)) {
                                        this.overSpeedBounds.add(videoAnalystResult.getBounds());
                                        // The label reads the speed stored on the detection above,
                                        // which is set only when the speed exceeds the speed
                                        // threshold.
                                        this.overSpeedTexts.add(videoAnalystResult.getTrackID() + "(" + videoAnalystResult.getSpeed() + "km/h)");

                                        this.imageTrackIds.add(trackID);
                                    }
                                }
                            }
                        } else if (this.speedStocks.get(trackID).speed == 0) {
                            accumulateCongestion(0, videoAnalystResult);
                            // Stationary tracks count as parked only when parking analysis is on;
                            // parked detections are gathered for the collision check and mark an
                            // abnormal event.
                            if (this.parameter.isParkingAnalysis()) {
                                videoAnalystResult.appendProperties(VideoAnalystProperties.getString("String_Parking"));
                                parkingVideoAnalystResult.add(videoAnalystResult);
                                this.hasAbnormalEvent = true;
                            }
                        }

                    }
                }
            }

            /* ---------------------- 事故检测 ---------------------- */

            if (this.parameter.isCollisionAnalysis()) {
                // Collision needs at least two parked objects; each unordered pair is tested once.
                if (parkingVideoAnalystResult.size() > 1) {
                    for (int i = 0; i < parkingVideoAnalystResult.size(); i++) {
                        for (int j = i + 1; j < parkingVideoAnalystResult.size(); j++) {
                            Geometry result = Geometrist.intersect(parkingVideoAnalystResult.get(i).getGeoRegionForSpatialCoordinates(),
                                    parkingVideoAnalystResult.get(j).getGeoRegionForSpatialCoordinates());
                            // A pair is tagged only when the overlap is more than 10% of each
                            // object's ground area. For example, areas 20 and 30 with overlap 3
                            // give 0.15 and 0.1, so they are not tagged.
                            if (result != null &&
                                    (((GeoRegion)result).getArea() / parkingVideoAnalystResult.get(i).getGeoRegionForSpatialCoordinates().getArea() > 0.1 &&
                                            ((GeoRegion)result).getArea() / parkingVideoAnalystResult.get(j).getGeoRegionForSpatialCoordinates().getArea() > 0.1)) {
                                // The contains check keeps an object that collides with several
                                // others from getting the collision tag more than once.
                                if (!parkingVideoAnalystResult.get(i).getProperties().contains(VideoAnalystProperties.getString("String_CarCollision"))) {
                                    parkingVideoAnalystResult.get(i).appendProperties(VideoAnalystProperties.getString("String_CarCollision"));
                                }
                                if (!parkingVideoAnalystResult.get(j).getProperties().contains(VideoAnalystProperties.getString("String_CarCollision"))) {
                                    parkingVideoAnalystResult.get(j).appendProperties(VideoAnalystProperties.getString("String_CarCollision"));
                                }
                            }
                        }
                    }
                }
            }

            /* ---------------------- 拥堵程度分析 ---------------------- */

            if (this.congestionElapsedMillis >= this.congestionInterval) {
                // Subtracting the window rather than zeroing keeps the remainder. For example,
                // 2300 ms elapsed leaves 300 ms toward the next window.
                this.congestionElapsedMillis -= this.congestionInterval;
                // Only congestion analysis judges the interval.
                if (this.parameter.isCongestionAnalysis() && this.parameter.getCongestionDatasetVector() == null) {
                    double tempAverageSpeed;
                    // At least three samples are needed for a congestion verdict; with fewer, the
                    // road is reported as clear. The sums restart in both cases.
                    if (this.speedSampleCount > 0 && this.speedSampleCount >= 3) {
                        tempAverageSpeed = this.totalSpeed / speedSampleCount;
                        this.totalSpeed = 0;
                        this.speedSampleCount = 0;
                        // The congestion level comes from the average speed in km/h compared with
                        // the configured speed limit.
                        this.roadCongestionType = this.parameter.getCongestionRoad().getRoadCongestion(this.parameter.getLimitSpeed(), tempAverageSpeed);
                    } else {
                        this.totalSpeed = 0;
                        this.speedSampleCount = 0;
                        this.roadCongestionType = RoadCongestionType.CLEAR_CONGESTION;
                    }

                    if (this.roadCongestionType != RoadCongestionType.CLEAR_CONGESTION) {
                        this.hasAbnormalEvent = true;
                    }
                    this.environment.appendGlobalAnalystMessage(this.roadCongestionType.getCaption());
                } else if (this.parameter.isCongestionAnalysis()) {
                    double tempAverageSpeed;
                    ArrayList<CongestionAnalysisData> congestionAnalysisDatas = this.parameter.getCongestionAnalysisData();
                    for (CongestionAnalysisData congestionAnalysisData : congestionAnalysisDatas) {
                        if (congestionAnalysisData.getSpeedCount() >= 3) {
                            // In region mode, the averageSpeed field holds the running sum of
                            // speeds until this division turns it into an average.
                            tempAverageSpeed = congestionAnalysisData.getAverageSpeed() / (double)congestionAnalysisData.getSpeedCount();
                            congestionAnalysisData.setAverageSpeed(0);
                            congestionAnalysisData.setSpeedCount(0);
                            congestionAnalysisData.setRoadCongestionType(this.parameter.getCongestionRoad().getRoadCongestion(this.parameter.getLimitSpeed(), tempAverageSpeed));
                        } else {
                            congestionAnalysisData.setAverageSpeed(0);
                            congestionAnalysisData.setSpeedCount(0);
                            congestionAnalysisData.setRoadCongestionType(RoadCongestionType.CLEAR_CONGESTION);
                        }

                        if (congestionAnalysisData.getRoadCongestionType() != RoadCongestionType.CLEAR_CONGESTION) {
                            this.hasAbnormalEvent = true;
                        }
                        // Each region's caption is posted, prefixed by the region caption, on
                        // every evaluation, including clear ones.
                        this.environment.appendGlobalAnalystMessage(congestionAnalysisData.getCaption() + congestionAnalysisData.getRoadCongestionType().getCaption());
                    }
                }
            } else {
                if (this.parameter.isCongestionAnalysis()) {
                    if (this.parameter.getCongestionDatasetVector() == null) {
                        // Between evaluations the last verdict is posted again on every call;
                        // before the first verdict, an empty caption is posted.
                        this.environment.appendGlobalAnalystMessage(this.roadCongestionType == null ? "" : this.roadCongestionType.getCaption());
                    } else {
                        String roadCongestionCaption;
                        ArrayList<CongestionAnalysisData> congestionAnalysisDatas = this.parameter.getCongestionAnalysisData();
                        for (CongestionAnalysisData congestionAnalysisData : congestionAnalysisDatas) {
                            // A region's state is null after a reset until its first evaluation,
                            // so an empty caption is used then.
                            roadCongestionCaption = congestionAnalysisData.getRoadCongestionType() == null ? "" : congestionAnalysisData.getRoadCongestionType().getCaption();
                            this.environment.appendGlobalAnalystMessage(congestionAnalysisData.getCaption() + roadCongestionCaption);
                        }
                    }
                }
            }
        } else {
            // With tracking inactive, timing and congestion sums restart, but speed buffers and
            // logged track IDs are kept.
            this.roadCongestionType = null;
            this.congestionElapsedMillis = 0;
            this.lastProcessTime = 0;
            this.totalSpeed = 0;
            this.speedSampleCount = 0;
        }
    }

    /**
     * Filters a track's buffer in place by running density-based outlier detection on the
     * projected ground coordinates, using half the buffer size as the neighbour count.
     */
    private void removeOutliers(ArrayList<VideoAnalystResult> videoAnalystResults) {
        this.outlierDetection.clear();

        ArrayList<double[]> data = new ArrayList<double[]>();
        for (VideoAnalystResult videoAnalystResult : videoAnalystResults) {
            double[] dataDouble = new double[2];
            dataDouble[0] = videoAnalystResult.getGeoPointNearestForSpatialCoordinates().getX();
            dataDouble[1] = videoAnalystResult.getGeoPointNearestForSpatialCoordinates().getY();
            data.add(dataDouble);
        }
        try {
            // The neighbour count is truncated, so for example 7 detections give 3.
            this.outlierDetection.run(data, (int) (videoAnalystResults.size() / 2.0));
            ArrayList<Integer> result = this.outlierDetection.getResult();
            // Outliers are dropped only when they are at most half the buffer plus one, for
            // example at most 6 of 10. The indices are removed from the back of the result list so
            // that removals do not shift indices listed earlier in ascending order.
            if (result.size() <= videoAnalystResults.size() / 2 + 1) {
                for (int i = result.size() - 1; i >= 0; i--) {
                    videoAnalystResults.remove((int) result.get(i));
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Returns a speed in km/h between two projected points, -1 for a non-positive frame gap, and 0
     * for a zero, NaN or infinite distance.
     */
    private double computeSpeed(Point2D prePoint, Point2D currentPoint, int intervalFrame, PrjCoordSys prjCoordSys, IVideoPlayer videoPlayer) {
        double result;
        if (intervalFrame <= 0) {
            return -1;
        }

        double distance = 0.0;
        // Longitude/latitude systems measure along the ellipsoid of the datum's spheroid, and
        // projected systems use the straight planar distance in map units.
        if (prjCoordSys.getType() == PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE) {
            GeoSpheroid geoSpheroid = prjCoordSys.getGeoCoordSys().getGeoDatum().getGeoSpheroid();
            distance = Geometrist.computeGeodesicDistance(new Point2Ds(new Point2D[]{currentPoint, prePoint}), geoSpheroid.getAxis(), geoSpheroid.getFlatten());
        } else {
            distance = Math.hypot(currentPoint.getX() - prePoint.getX(), currentPoint.getY() - prePoint.getY());
        }
        if (Double.compare(distance, 0.0) == 0 || Double.isNaN(distance) || Double.isInfinite(distance)) {
            return 0;
        }

        // The distance is converted from the coordinate system's unit into kilometres before the
        // per-hour scaling.
        distance =LengthUtilities.convertDistance(prjCoordSys, Unit.KILOMETER, distance);
        // Speed in km/h is distance in km times 3600 times fps / intervalFrame, truncated (not
        // rounded) to two decimals. For example, 0.01 km over 25 frames at 25 fps gives 0.01
        // * 3600 * 25 / 25 = 36.0.
        result = (int) (100.0 * distance * 3600.0 * (videoPlayer.getVideoPlayProvider().getFramesPerSecond() * 1.0d / intervalFrame)) / 100.0; // 结果保留两位小数

        return result;
    }

    /**
     * Adds one speed sample either to the single-road totals or, when a congestion dataset is set,
     * to the first enabled region the object overlaps enough.
     */
    private void accumulateCongestion(double speed, VideoAnalystResult videoAnalystResult) {
        if (this.parameter.isCongestionAnalysis()) {
            if (this.parameter.getCongestionDatasetVector() == null) {
                this.totalSpeed += speed;
                this.speedSampleCount++;
            } else {
                ArrayList<CongestionAnalysisData> congestionAnalysisDatas = this.parameter.getCongestionAnalysisData();
                for (CongestionAnalysisData congestionAnalysisData : congestionAnalysisDatas) {
                    if (congestionAnalysisData.isEnable()) {
                        GeoRegion geoRegionForSpatialCoordinates = videoAnalystResult.getGeoRegionForSpatialCoordinates();
                        Geometry result = Geometrist.intersect(congestionAnalysisData.getGeometry(), geoRegionForSpatialCoordinates);
                        if (result != null) {
                            // The required share of the object's area lying inside the region
                            // comes from the parameter; the break counts each object in at most
                            // one region.
                            if (((GeoRegion)result).getArea() / geoRegionForSpatialCoordinates.getArea() >= this.parameter.getCongestionIntersectAreaRatio()) {
                                congestionAnalysisData.setAverageSpeed(congestionAnalysisData.getAverageSpeed() + speed);
                                congestionAnalysisData.setSpeedCount(congestionAnalysisData.getSpeedCount() + 1);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Null until the first single-road evaluation, and again after a reset or while tracking is
     * inactive.
     */
    public RoadCongestionType getRoadCongestionType() {
        return this.roadCongestionType;
    }

    public RoadCongestionType getDefaultRoadCongestionType() {
        return RoadCongestionType.SERIOUS_CONGESTION;
    }

    @Override
    public void doSave(String videoDateStr) {
        // Saves only when a frame image exists and this call queued at least one new over-speed
        // box.
        BufferedImage bufferedImage = this.environment.getBufferedImage();
        if (bufferedImage != null && !this.overSpeedBounds.isEmpty()) {
            Rectangle2D[] rectangle2D = new Rectangle2D[0];
            rectangle2D = this.overSpeedBounds.toArray(rectangle2D);
            // Colons are replaced so the time string can be used in a file name. A folder made by
            // createSaveFolders takes precedence over the configured path, as in getSaveImageStr.
            String folderPath = StringUtilities.isNullOrEmpty(this.savedImageFolder) ? this.parameter.getOverSpeedImageFolderPath() : this.savedImageFolder;
            String availableFileName = FileUtilities.getAvailableFileName(folderPath + File.separator + videoDateStr.replace(":", "-") + "-Hypervelocity.png");
            // Draws each box with its matching label onto a copy of the frame, using the parallel
            // bounds and text lists.
            BufferedImage subImage = VideoAnalystUtilities.copyAndDrawBufferedImage(bufferedImage, this.overSpeedTexts, rectangle2D);
            ImageUtilities.savePictureFile(subImage, "png", availableFileName, false);
        }
    }

    @Override
    public boolean needSaveImage() {
        return !this.overSpeedBounds.isEmpty();
    }

    @Override
    public String getSaveImageStr() {
        StringBuilder stringBuilder = new StringBuilder();
        // Produces a comma-separated line: frame index, an empty field, the folder with forward
        // slashes and a trailing slash, then x, y, maxX, maxY and the label for each box, for
        // example 120,,out/,10,20,50,60,7(80km/h).
        stringBuilder.append(this.environment.getFrameIndex()).append(",,");
        // Back-slashes are normalised to forward slashes and a trailing slash is added so the
        // folder can be joined directly to a file name.
        String path = StringUtilities.isNullOrEmpty(this.savedImageFolder) ? this.parameter.getOverSpeedImageFolderPath().replace("\\", "/") : this.savedImageFolder.replace("\\", "/");
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        stringBuilder.append(path);
        for (int i = 0; i < this.overSpeedBounds.size(); i++) {
            stringBuilder.append(",");
            Rectangle2D rectangle2D = this.overSpeedBounds.get(i);
            stringBuilder.append((int) (rectangle2D.getX())).append(",");
            stringBuilder.append((int) (rectangle2D.getY())).append(",");
            stringBuilder.append((int) (rectangle2D.getMaxX())).append(",");
            stringBuilder.append((int) (rectangle2D.getMaxY())).append(",");
            stringBuilder.append(this.overSpeedTexts.get(i));
        }
        return stringBuilder.toString();
    }

    @Override
    public boolean needSaveVideo() {
        // A video is requested only when this call saw parking or congestion and an abnormal-video
        // folder is configured.
        return this.hasAbnormalEvent && !StringUtilities.isNullOrEmpty(this.parameter.getAbnormalVideoFolder());
    }

    @Override
    public String getSaveVideoFolder() {
        // The session folder from createSaveFolders is preferred over the configured folder,
        // returned with forward slashes and a trailing slash.
        String path = StringUtilities.isNullOrEmpty(this.savedVideoFolder) ? this.parameter.getAbnormalVideoFolder().replace("\\", "/") : this.savedVideoFolder.replace("\\", "/");
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        return path;
    }

    @Override
    public void createSaveFolders(String subFolderName) {
        // For each configured output folder, a subfolder named after subFolderName with an .img or
        // .video suffix is resolved through getAvailablePath, created and remembered, so later
        // saves go into it.
        if (!StringUtilities.isNullOrEmpty(this.parameter.getOverSpeedImageFolderPath())) {
            String path = this.parameter.getOverSpeedImageFolderPath().replace("\\", "/");
            if (!path.endsWith("/")) {
                path = path + "/";
            }
            String newFolderPath = FileUtilities.getAvailablePath(path, subFolderName + ".img");
            FileUtilities.createDirectory(new File(newFolderPath));
            this.savedImageFolder = newFolderPath;
        }


        if (!StringUtilities.isNullOrEmpty(this.parameter.getAbnormalVideoFolder())) {
            String path = this.parameter.getAbnormalVideoFolder().replace("\\", "/");
            if (!path.endsWith("/")) {
                path = path + "/";
            }
            String newFolderPath = FileUtilities.getAvailablePath(path, subFolderName + ".video");
            FileUtilities.createDirectory(new File(newFolderPath));
            this.savedVideoFolder = newFolderPath;
        }
    }
}
