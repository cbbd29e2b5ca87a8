/*
 * Runs the static-target check on the shared tracking data each time a message is processed,
 * without reading the message text itself. doProcess takes the class keys of the detection
 * analyst's supported map and this parameter's disappear and exist counts, and passes them to
 * targetStatic on the tracking analyst's TrackingDataManager. It therefore works on whatever
 * tracks VideoAnalystObjectDetection.doProcess has recorded there.
 */
package com.torrerio.videoanalyst.enity;

import com.torrerio.videoanalyst.environment.IVideoAnalystEnvironment;
import com.torrerio.videoanalyst.parameter.VideoAnalystObjectStaticParameter;

/**
 * UV智能算法目标静止
 */
public class VideoAnalystObjectStatic implements IProcessDetectionMessage, IVideoAnalyst<VideoAnalystObjectStaticParameter> {
    private IVideoAnalystEnvironment environment;
    private VideoAnalystObjectStaticParameter parameter = new VideoAnalystObjectStaticParameter();
    private boolean enabled = false;

    public VideoAnalystObjectStatic(IVideoAnalystEnvironment videoAnalystEnvironment) {
        this.environment = videoAnalystEnvironment;
    }

    @Override
    public VideoAnalystObjectStaticParameter getVideoAnalystParameter() {
        return parameter;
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
    public void doProcess() {
        VideoAnalystObjectDetection videoAnalystObjectDetection = this.environment.getVideoAnalystObjectDetection();
        VideoAnalystObjectTracking videoAnalystObjectTracking = this.environment.getVideoAnalystObjectTracking();
        videoAnalystObjectTracking.getTrackingDataManager().targetStatic(videoAnalystObjectDetection.getVideoAnalystParameter().getSupportObjectDetection().keySet(), parameter.getTargetDisappearCount(), parameter.getTargetExistCount());
    }
}
