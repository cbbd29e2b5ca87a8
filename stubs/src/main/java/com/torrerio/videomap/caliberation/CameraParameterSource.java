/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.caliberation;

/**
 * Where a video's camera parameters come from: its stored video parameters, the camera
 * parameter service (by camera ID) or a custom source.
 */
public class CameraParameterSource {

    public enum Kind {
        VIDEO_PARAMETERS,
        CAMERA_PARAMETER_SERVICE,
        CUSTOM
    }

    private final Kind kind;

    private final String cameraID;

    public CameraParameterSource(Kind kind, String cameraID) {
        this.kind = kind;
        this.cameraID = cameraID;
    }

    public boolean isCameraParameterService() {
        return kind == Kind.CAMERA_PARAMETER_SERVICE;
    }

    public boolean isCustomSource() {
        return kind == Kind.CUSTOM;
    }

    public String getCameraID() {
        return cameraID;
    }
}
