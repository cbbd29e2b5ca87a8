/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.caliberation.realtime;

import com.torrerio.videomap.caliberation.CalibrationModel;
import com.torrerio.videomap.caliberation.VideoManager;
import com.torrerio.videomap.caliberation.VideoParameter;

/**
 * Fills an online video's parameters from the camera parameter service as frames arrive.
 */
public class RealTimeVideoUtilities {

    private RealTimeVideoUtilities() {
    }

    /**
     * Adds a video parameter from this frame on when the camera's calibration at the time stamp
     * is new.
     */
    public static void fillOnlineVideoParameter(String cameraID, long timeStamp, int frameIndex, int framesPerSecond,
                                                int videoWidth, int videoHeight, VideoManager videoManager) {
        CalibrationModel calibrationModel = CameraParameterService.getInstance().nextCameraParameter(cameraID, timeStamp);
        if (calibrationModel != null) {
            double time = framesPerSecond > 0 ? frameIndex * 1.0 / framesPerSecond : 0;
            videoManager.getVideoParameters().add(new VideoParameter(time, videoWidth, videoHeight, calibrationModel));
        }
    }
}
