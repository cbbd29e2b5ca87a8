/*
 * Sends analysis overlays to a live push stream. `sendPushLiveStream` first sends the
 * object-detection types to draw, then the start command built from the parameter's preset,
 * address, video quality and frame rate. While enabled, a listener on the environment turns each
 * result-changed event into one comma-separated draw string. It sends that string over the same
 * Python process link. Enabling controls only that listener, and the push itself begins only when
 * `sendPushLiveStream` is called.
 */
package com.torrerio.videoanalyst.enity;

import com.torrerio.videoanalyst.core.VideoAnalystResult;
import com.torrerio.videoanalyst.environment.IVideoAnalystEnvironment;
import com.torrerio.videoanalyst.listeners.VideoAnalystResultChangedEvent;
import com.torrerio.videoanalyst.listeners.VideoAnalystResultChangedListener;
import com.torrerio.videoanalyst.parameter.VideoAnalystPushLiveStreamParameter;
import com.torrerio.videoanalyst.utilities.StringUtilities;

import java.util.ArrayList;

/**
 * 视频分析推送在线直播
 */
public class VideoAnalystPushLiveStream implements IVideoAnalyst<VideoAnalystPushLiveStreamParameter> {
    private IVideoAnalystEnvironment environment;
    private VideoAnalystPushLiveStreamParameter parameter = new VideoAnalystPushLiveStreamParameter();
    /**
     * Tracks only whether the result listener is registered, so nothing is drawn until
     * `setEnabled(true)` is called.
     */
    private boolean enabled = false;

    public VideoAnalystPushLiveStream(IVideoAnalystEnvironment videoAnalystEnvironment) {
        environment = videoAnalystEnvironment;
    }

    @Override
    public VideoAnalystPushLiveStreamParameter getVideoAnalystParameter() {
        return parameter;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {

        // The listener is removed in both branches before any add, so calling `setEnabled(true)`
        // again leaves a single registration instead of a second one.
        environment.removeVideoAnalystResultChangedListener(resultListener);

        this.enabled = enabled;

        if (this.enabled) {
            environment.addVideoAnalystResultChangedListener(resultListener);
        }
    }

    /**
     * 开始推送直播数据
     */
    public void sendPushLiveStream() {
        // Two separate messages go out in order: first the drawable types from the detection
        // parameter, then the start command.
        environment.getPythonProcessCommunication().sendDetectionTypesDraw(environment.getVideoAnalystObjectDetection().getVideoAnalystParameter().getSupportObjectDetection());
        environment.getPythonProcessCommunication().sendStartPushLiveStream(parameter.getPreset(), parameter.getAddress(), parameter.getVideoQuality(), parameter.getLiveStreamFrameRate());
    }

    private VideoAnalystResultChangedListener resultListener = new VideoAnalystResultChangedListener() {
        @Override
        public void videoAnalystResultChanged(VideoAnalystResultChangedEvent videoAnalystResultChangedEvent) {
            boolean showTrackID = environment.getVideoAnalystObjectTracking().getVideoAnalystParameter().isShowTrackID();
            ArrayList<VideoAnalystResult> currentResults = environment.getCurrentVideoAnalystResults();
            // The layout is the frame index, then eight fields per result: x1, y1, x2, y2, track
            // ID, type, note and properties. For example, frame 120 with one car at
            // 10.7,20,110,220, track 5, speed 60 and plate A1 gives
            // "120,10,20,110,220,5,car,60km/h A1," followed by its properties.
            StringBuilder builder = new StringBuilder();
            builder.append(videoAnalystResultChangedEvent.getFrameIndex());
            if (currentResults.size() > 0) {
                for (VideoAnalystResult result : currentResults) {
                    builder.append(",");
                    // The (int) casts drop the fraction, so 10.7 becomes 10.
                    builder.append((int) result.getX1()).append(",");
                    builder.append((int) result.getY1()).append(",");
                    builder.append((int) result.getX2()).append(",");
                    builder.append((int) result.getY2()).append(",");
                    // The track ID is replaced by -1 whenever the tracking parameter hides IDs, so
                    // the field count stays the same.
                    builder.append(showTrackID ? result.getTrackID() : -1).append(",");
                    builder.append(result.getDetectionType().getStrType()).append(",");
                    String addition = "";
                    // A speed of -1 means no speed. The note becomes "60km/h", the plate alone,
                    // both joined by a space, or an empty field when neither is present.
                    int speed = result.getSpeed();
                    String plateNumber = result.getPlateNumber();
                    if (speed != -1) {
                        addition = speed + "km/h";
                    }
                    if (!StringUtilities.isNullOrEmpty(plateNumber)) {
                        if (StringUtilities.isNullOrEmpty(addition)) {
                            addition = plateNumber;
                        } else {
                            addition += " " + plateNumber;
                        }
                    }
                    builder.append(addition).append(",");
                    builder.append(result.getProperties());
                }
            }
            // A non-empty global message is appended as one more eight-field entry. It has a zero
            // box, track -1 and NONE in the type and note slots, with the message in the last
            // slot, so it parses with the same layout as a result.
            String globalAnalystMessage = environment.getGlobalAnalystMessage();
            if (globalAnalystMessage.length() > 0) {
                builder.append(",");
                builder.append(0).append(",");
                builder.append(0).append(",");
                builder.append(0).append(",");
                builder.append(0).append(",");
                builder.append("-1").append(",");
                builder.append("NONE").append(",");
                builder.append("NONE").append(",");
                builder.append(globalAnalystMessage);
            }
            // The string is sent on every event, even with no results and no message, in which
            // case it holds only the frame index.
            environment.getPythonProcessCommunication().sendDrawStr(builder.toString());
        }
    };
}
