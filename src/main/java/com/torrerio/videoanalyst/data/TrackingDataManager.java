/*
 * Turns per-frame detection results into per-track state and per-type counts, then decides which
 * tracks have vanished and keeps a running pass count per type caption. The required order per
 * frame is addTrackData for each detection, then targetStatic, then clearPreFrame before the next
 * frame. Frame-scoped lists otherwise keep growing, because only clearPreFrame and clear empty
 * them. Miss counters, reported IDs and the last statistics persist across frames and feed the
 * next targetStatic call. clear resets all of it.
 */
package com.torrerio.videoanalyst.data;

import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoLine3D;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Point3D;
import com.torrerio.data.Point3Ds;
import com.torrerio.videoanalyst.core.VideoAnalystResult;
import com.torrerio.videoanalyst.model.DetectionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class TrackingDataManager {
    /**
     * 轨迹数据
     */
    private LinkedHashMap<Integer, TrackingData> trackingDataMap = new LinkedHashMap<Integer, TrackingData>();
    //当前帧的轨迹ID
    private ArrayList<Integer> currentFrameTrackIDs = new ArrayList<Integer>();

    /**
     * The value is 0 for a track seen in the latest targetStatic call. It drops by one for each
     * later call in which the track is absent, so -3 means three calls missed in a row.
     */
    private LinkedHashMap<Integer, Integer> trackMissCounts = new LinkedHashMap<Integer, Integer>();
    /**
     * Entries are removed only by clear, so a track ID can be reported as disappeared at most once
     * until a full reset.
     */
    private ArrayList<Integer> disappearedIDs = new ArrayList<Integer>();
    private ArrayList<Integer> currentDisappearingIDs = new ArrayList<Integer>();
    //当前帧目标类型所对应的轨迹ID数
    private HashMap<String, Integer> typeCounts = new HashMap<String, Integer>();

    /**
     * The pass counts in this list are read back by the next targetStatic call, which accumulates
     * on top of them.
     */
    private ArrayList<StaticData> currentStaticData = new ArrayList<StaticData>();

    /**
     * Trajectory example for positions A, B and C. After A, the part count is 0 and A is stored as
     * the first point. After B, a part [A, B] is added to each line. After C, that part becomes
     * [A, B, C]. With generateTrajectoryLines false no points are recorded, so targetStatic can
     * never report this track as disappeared.
     */
    public void addTrackData(int trackID, VideoAnalystResult videoAnalystResult, boolean generateTrajectoryLines) {
        Point3D point3DForVideoMap = videoAnalystResult.getGeoRegion3DForVideoMap().getInnerPoint3D();
        Point3D point3DForSpatialCoordinates = videoAnalystResult.getGeoRegion3DForSpatialCoordinates().getInnerPoint3D();
        Point2D point2DForSpatialCoordinates = videoAnalystResult.getGeoPointNearestForSpatialCoordinates();
        if (!trackingDataMap.containsKey(trackID)) {
            trackingDataMap.put(trackID, new TrackingData(trackID));
        }
        //设置数据
        TrackingData trackingData = trackingDataMap.get(trackID);
        trackingData.setGeoRegion3DForVideoMap(videoAnalystResult.getGeoRegion3DForVideoMap());
        trackingData.setDetectionResultName(videoAnalystResult.getName());
        //设置类型
        trackingData.setTargetClass(videoAnalystResult.getDetectionType().getStrType());

        //生成轨迹
        if (generateTrajectoryLines) {
            GeoLine3D geoLine3DForVideoMap = trackingData.getGeoLine3DForVideoMap();
            GeoLine3D geoLine3DForSpatialCoordinate = trackingData.getGeoLine3DForSpatialCoordinate();
            GeoLine geoLineForSpatialCoordinate = trackingData.getGeoLineForSpatialCoordinate();
            if (geoLine3DForVideoMap.getPartCount() == 0) {
                //添加第一点
                if (trackingData.getFirstPoint3DForVideoMap() == null) {
                    trackingData.setFirstPoint3DForVideoMap(point3DForVideoMap);
                    trackingData.setFirstPoint3DForSpatialCoordinate(point3DForSpatialCoordinates);
                    trackingData.setFirstPoint2DForSpatialCoordinate(point2DForSpatialCoordinates);
                } else {
                    //添加第二点，调用addPart
                    Point3Ds part3D = new Point3Ds();
                    part3D.add(trackingData.getFirstPoint3DForVideoMap());
                    part3D.add(point3DForVideoMap);
                    geoLine3DForVideoMap.addPart(part3D);

                    part3D = new Point3Ds();
                    part3D.add(trackingData.getFirstPoint3DForSpatialCoordinate());
                    part3D.add(point3DForSpatialCoordinates);
                    geoLine3DForSpatialCoordinate.addPart(part3D);

                    Point2Ds part2D = new Point2Ds();
                    part2D.add(trackingData.getFirstPoint2DForSpatialCoordinate());
                    part2D.add(point2DForSpatialCoordinates);
                    geoLineForSpatialCoordinate.addPart(part2D);
                }
            } else {
                //后面所有点，调用PartAddpoint
                //第n条轨迹添加第n+1个点
                geoLine3DForVideoMap.getPart(0).add(point3DForVideoMap);
                geoLine3DForSpatialCoordinate.getPart(0).add(point3DForSpatialCoordinates);
                geoLineForSpatialCoordinate.getPart(0).add(point2DForSpatialCoordinates);
            }
        }
        // Calling this twice for the same ID in one frame adds the ID twice and counts its type
        // twice.
        currentFrameTrackIDs.add(trackID);


        //相同目标类型计数
        Integer typeCount = typeCounts.get(trackingData.getTargetClass());
        typeCounts.put(trackingData.getTargetClass(), typeCount != null ? (typeCount + 1) : 1);
    }

    /**
     * This returns the live map, so changes made by callers affect this manager.
     */
    public LinkedHashMap<Integer, TrackingData> getTrackingData() {
        return trackingDataMap;
    }

    public Collection<Integer> getCurrentFrameTrackIDs() {
        return Collections.unmodifiableCollection(currentFrameTrackIDs);
    }

    /**
     * Steps: zero the miss counter of every track seen this frame, and decrement the counter of
     * every other known track. Then report the tracks whose counter hits the threshold and that
     * existed long enough. Finally, rebuild per-caption statistics from the previous pass counts
     * plus the new losses.
     */
    public void targetStatic(Set<String> staticTypes, int targetDisappearCount, int targetExistCount) {
        currentDisappearingIDs.clear();

        if (trackMissCounts.isEmpty()) {
            for (int id : currentFrameTrackIDs) {
                trackMissCounts.put(id, 0);
            }
        } else {
            for (int id : currentFrameTrackIDs) {
                trackMissCounts.put(id, 0);
            }

            Set<Integer> trackMissIDs = trackMissCounts.keySet();
            // Only values are replaced here, not keys, so the map is not structurally changed
            // during iteration.
            for (int trackMissID : trackMissIDs) {
                if (!currentFrameTrackIDs.contains(trackMissID)) {
                    trackMissCounts.put(trackMissID, trackMissCounts.get(trackMissID) - 1);
                }
            }
        }

        // The threshold is negated so it can be compared directly with the negative miss counters.
        // For example, 3 becomes -3.
        targetDisappearCount = -targetDisappearCount;

        //检测前一帧刚丢失的ID
        for (int trackMissID : trackMissCounts.keySet()) {
            // 如果当前路障的ID在消失列表中或者出现帧数达不到要求，则跳过此路障
            if (!disappearedIDs.contains(trackMissID) &&
                    trackMissCounts.get(trackMissID) == targetDisappearCount &&
                    trackingDataMap.get(trackMissID).getGeoLineForSpatialCoordinate().getPartCount() > 0 &&
                    trackingDataMap.get(trackMissID).getGeoLineForSpatialCoordinate().getPart(0).getCount() >= targetExistCount) {
                currentDisappearingIDs.add(trackMissID);
                disappearedIDs.add(trackMissID);
            }
        }


        // Reported tracks stop being tracked for misses, so their counters no longer change.
        for (int id : currentDisappearingIDs) {
            trackMissCounts.remove(id);
        }

        HashMap<String, Integer> preLostCounts = new HashMap<String, Integer>();
        for (StaticData staticData : currentStaticData) {
            preLostCounts.put(staticData.getTypeCaption(), staticData.getPassCount());
        }

        //刚丢失的路障数量计数,key为类型的中文标签
        HashMap<String, Integer> currentLostCounts = new HashMap<String, Integer>();
        // Counting is by caption, so different types that share a caption add into one count.
        for (int id : currentDisappearingIDs) {
            //根据ID获取type
            String type = trackingDataMap.get(id).getTargetClass();
            String typeCaption = DetectionType.getDetectionType(type).getStrCaption();

            Integer lostCount = currentLostCounts.get(typeCaption);
            currentLostCounts.put(typeCaption, lostCount != null ? (lostCount + 1) : 1);
        }

        currentStaticData.clear();


        // Example: a previous pass count of 4 plus 1 new loss gives a pass count of 5. typeCount
        // is this frame's count for the type, or 0. A caption absent from staticTypes gets no
        // entry, so its accumulated pass count is not carried to the next call.
        for (String type : staticTypes) {
            String typeCaption = DetectionType.getDetectionType(type).getStrCaption();

            Integer preLostCount = preLostCounts.get(typeCaption);
            Integer lostCount = currentLostCounts.get(typeCaption);
            Integer typeCount = typeCounts.get(type);

            int passCount = 0;
            if (preLostCount != null) {
                passCount += preLostCount;
            }
            if (lostCount != null) {
                passCount += lostCount;
            }
            if (typeCount == null) {
                typeCount = 0;
            }
            currentStaticData.add(new StaticData(typeCaption, typeCount, passCount));
        }

    }


    public Collection<Integer> getCurrentDisappearingIDs() {
        return Collections.unmodifiableCollection(currentDisappearingIDs);
    }

    /**
     * This returns the live list, which the next targetStatic call clears and rebuilds.
     */
    public ArrayList<StaticData> getCurrentStaticData() {
        return currentStaticData;
    }

    /**
     * Only frame-scoped data is cleared here. Miss counters and reported IDs survive, which is
     * what lets a missing track be detected across frames.
     */
    public void clearPreFrame() {
        currentFrameTrackIDs.clear();
        typeCounts.clear();
    }

    /**
     * This also clears the reported IDs, so a reused track ID can be reported again after the
     * reset.
     */
    public void clear() {
        clearPreFrame();
        trackingDataMap.clear();

        trackMissCounts.clear();
        disappearedIDs.clear();
        currentDisappearingIDs.clear();
        currentStaticData.clear();

    }
}
