/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.caliberation.realtime;

import com.torrerio.videomap.caliberation.CalibrationModel;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves each camera's calibration over time (epoch milliseconds), as a live camera reports it.
 * The head is the reading last handed out for a camera.
 */
public class CameraParameterService {

    private static final CameraParameterService INSTANCE = new CameraParameterService();

    private final Map<String, TreeMap<Long, CalibrationModel>> cameraParameters = new HashMap<>();

    private final Map<String, Long> heads = new HashMap<>();

    private CameraParameterService() {
    }

    public static CameraParameterService getInstance() {
        return INSTANCE;
    }

    public synchronized void addCameraParameter(String cameraID, long timeStamp, CalibrationModel calibrationModel) {
        cameraParameters.computeIfAbsent(cameraID, id -> new TreeMap<>()).put(timeStamp, calibrationModel);
    }

    /**
     * The calibration in force at the time if it is newer than the head (then it becomes the
     * head), else null.
     */
    public synchronized CalibrationModel nextCameraParameter(String cameraID, long timeStamp) {
        TreeMap<Long, CalibrationModel> readings = cameraParameters.get(cameraID);
        Map.Entry<Long, CalibrationModel> entry = readings == null ? null : readings.floorEntry(timeStamp);
        if (entry == null || entry.getKey().equals(heads.get(cameraID))) {
            return null;
        }
        heads.put(cameraID, entry.getKey());
        return entry.getValue();
    }

    public synchronized void resetCameraParametersHead(String cameraID) {
        heads.remove(cameraID);
    }
}
