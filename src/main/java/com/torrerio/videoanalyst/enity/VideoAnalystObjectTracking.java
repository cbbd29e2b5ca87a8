/*
 * Switches tracking on or off in the Python process and owns the TrackingDataManager that the
 * detection and static-target analysts reach through getTrackingDataManager. Its parameter holds
 * the tracking area and the selected track IDs that VideoAnalystObjectDetection.doProcess uses to
 * filter tracker records.
 */
package com.torrerio.videoanalyst.enity;

import com.torrerio.videoanalyst.data.TrackingDataManager;
import com.torrerio.videoanalyst.environment.IVideoAnalystEnvironment;
import com.torrerio.videoanalyst.parameter.VideoAnalystObjectTrackingParameter;

/**
 * UV智能算法目标跟踪
 */
public class VideoAnalystObjectTracking implements IBasicAIAnalyst, IResetAnalystData, IVideoAnalyst<VideoAnalystObjectTrackingParameter> {
    /**
     * Created once and never replaced in this class, so callers that hold it from
     * getTrackingDataManager keep seeing the same data.
     */
    private TrackingDataManager trackingDataManager = new TrackingDataManager();
    private IVideoAnalystEnvironment environment;
    private VideoAnalystObjectTrackingParameter parameter = new VideoAnalystObjectTrackingParameter();
    private boolean enabled = false;

    public VideoAnalystObjectTracking(IVideoAnalystEnvironment videoAnalystEnvironment) {
        this.environment = videoAnalystEnvironment;
    }

    @Override
    public VideoAnalystObjectTrackingParameter getVideoAnalystParameter() {
        return parameter;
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
        this.environment.getPythonProcessCommunication().sendTracking(true);
    }

    @Override
    public void stopAnalyst() {
        this.environment.getPythonProcessCommunication().sendTracking(false);
    }

    @Override
    public void changeBasicAnalystState() {

    }

    @Override
    public void resetAnalystData() {
        // The tracker in the Python process is reset first and the local track data cleared after,
        // so both sides start over on the same call.
        this.environment.getPythonProcessCommunication().sendResetTracker();
        this.trackingDataManager.clear();
    }

    public void sendTrackMethod() {
        this.environment.getPythonProcessCommunication().sendTrackerMethod(parameter.getTrackerMethod().getType());
    }

    public TrackingDataManager getTrackingDataManager() {
        return trackingDataManager;
    }
}
