/*
 * Connects a locally played video to the analysts. registerEvents adds two listeners to the
 * player's VideoPlayProvider: one hands each frame to processFrame.processFrameStart, and the
 * other runs beforeShowFrame. beforeShowFrame applies the detection text collected for the frame,
 * lets each enabled drawing analyst draw, saves the frame and fires a state-2 result event.
 * Replies from the AI process reach processDetectionResultMessage, which reads the frame index and
 * passes the message to processFrame.processFrameEnd. The compression settings set xScale and
 * yScale, which are recomputed whenever a setting changes or events are registered.
 */
package com.torrerio.videoanalyst.environment;

import com.torrerio.videoanalyst.distributedetection.IVideoDistributedDetectionSendResult;
import com.torrerio.videoanalyst.distributedetection.IVideoDistributedDetectionUseOtherDevice;
import com.torrerio.videoanalyst.distributedetection.VideoDistributedDetectionSendResultNull;
import com.torrerio.videoanalyst.distributedetection.VideoDistributedDetectionUseOtherDeviceNull;
import com.torrerio.videoanalyst.enity.IDrawFrame;
import com.torrerio.videoanalyst.enity.IVideoAnalyst;
import com.torrerio.videomap.listener.VideoBeforeShowFrameListener;
import com.torrerio.videomap.listener.VideoProcessFrameListener;
import com.torrerio.videomap.videoplay.IVideoPlayer;
import com.torrerio.videomap.videoplay.ImageData;
import com.torrerio.videomap.videoplay.VideoPlayProvider;

/**
 * 本地播放环境：宿主播放器逐帧播放，帧处理时把帧交给 processFrame（目标检测时发送给 AI 进程），
 * 显示前处理识别结果，再由各分析功能绘制、保存。
 */
public class VideoAnalystEnvironmentLocal extends VideoAnalystEnvironmentBase {

    // 手动压缩比例（百分比），0 为不压缩
    private int compressRatio = 0;

    // 是否按模型训练尺寸自动压缩
    private boolean autoCompress = false;

    /**
     * Both fields start as instances of the ...Null classes, so the getters return a non-null
     * object until a setter replaces it.
     */
    private IVideoDistributedDetectionSendResult videoDistributedDetectionSendResult = new VideoDistributedDetectionSendResultNull();

    private IVideoDistributedDetectionUseOtherDevice videoDistributedDetectionUseOtherDevice = new VideoDistributedDetectionUseOtherDeviceNull();

    /**
     * Both listeners are created once and kept in final fields, so removeEvents removes the same
     * objects that registerEvents added; a new lambda or method reference would be a different
     * object.
     */
    private final VideoProcessFrameListener processFrameListener = imageData -> processFrame.processFrameStart(imageData);

    private final VideoBeforeShowFrameListener beforeShowFrameListener = this::beforeShowFrame;

    public VideoAnalystEnvironmentLocal(IVideoPlayer videoPlayer) {
        super(videoPlayer);
    }

    @Override
    protected void registerEvents() {
        // The scales are worked out from the current video size before any frames arrive.
        calculateCompressRatio();
        VideoPlayProvider videoPlayProvider = videoPlayer.getVideoPlayProvider();
        videoPlayProvider.addVideoProcessFrameListener(processFrameListener);
        videoPlayProvider.addVideoWillShowFrameListener(beforeShowFrameListener);
    }

    @Override
    protected void removeEvents() {
        VideoPlayProvider videoPlayProvider = videoPlayer.getVideoPlayProvider();
        videoPlayProvider.removeVideoProcessFrameListener(processFrameListener);
        videoPlayProvider.removeVideoWillShowFrameListener(beforeShowFrameListener);
    }

    /**
     * 显示前：取出本帧的识别文本交给各分析功能处理，绘制、保存，再通知结果变化
     */
    private void beforeShowFrame(ImageData imageData) {
        // A null or empty text means there are no detections to apply, but drawing, saving and the
        // event still happen.
        String text = processFrame.operateBeforeShowFrame(imageData);
        if (text != null && !text.isEmpty()) {
            processDetectionMessage(text, imageData.getBufferedImage(), imageData.getFrameIndex());
        }
        // Only analysts that are enabled and implement IDrawFrame draw; the others are skipped.
        for (IVideoAnalyst videoAnalyst : videoAnalysts.values()) {
            if (videoAnalyst.isEnabled() && videoAnalyst instanceof IDrawFrame) {
                ((IDrawFrame) videoAnalyst).doDraw();
            }
        }
        saveFrame();
        // State 2 is the value that result listeners treat as a new frame result.
        fireVideoAnalystResultChangedChanged(2, imageData.getBufferedImage(), imageData.getFrameIndex());
    }

    /**
     * AI 进程返回某帧的识别结果，如 "SuperMapFrameIndexStart12SuperMapFrameIndexEnd..."
     */
    @Override
    protected void processDetectionResultMessage(String text) {
        if (text.startsWith("SuperMapFrameIndexStart")) {
            // Splitting on the end marker leaves "SuperMapFrameIndexStart12" first, and removing
            // the start marker from it gives "12". The whole array, first element included, goes
            // to processFrameEnd. Text without the start marker is ignored, and a non-numeric
            // index makes parseInt throw NumberFormatException.
            String[] detectionResultMessages = text.split("SuperMapFrameIndexEnd");
            int frameIndex = Integer.parseInt(detectionResultMessages[0].replace("SuperMapFrameIndexStart", ""));
            processFrame.processFrameEnd(frameIndex, detectionResultMessages);
        }
    }

    @Override
    public int getCompressRatio() {
        return compressRatio;
    }

    @Override
    public void setCompressRatio(int compressRatio) {
        // Each setter recomputes the scales at once, so they always match the current settings.
        this.compressRatio = compressRatio;
        calculateCompressRatio();
    }

    @Override
    public boolean isAutoCompress() {
        return autoCompress;
    }

    @Override
    public void setAutoCompress(boolean autoCompress) {
        this.autoCompress = autoCompress;
        calculateCompressRatio();
    }

    /**
     * 按压缩后检测图与原图的尺寸计算比例，使检测图上的结果还原到原图：自动压缩按模型训练尺寸，
     * 手动压缩按压缩比例，例如 1920x1080 自动压缩到 640x360 时比例为 3。
     */
    @Override
    public void calculateCompressRatio() {
        int width = videoPlayer.getVideoPlayProvider().getVideoWidth();
        int height = videoPlayer.getVideoPlayProvider().getVideoHeight();
        double scale = 1;
        // Auto compression takes precedence; the manual ratio is used only when auto is off and
        // the ratio is positive, and otherwise the scale stays 1.
        if (autoCompress) {
            int size = getVideoAnalystObjectDetection().getVideoAnalystParameter().getAnalystModel().getModelTrainSourceImageSize();
            // Taking the smaller ratio makes the longer side fit the model's training size.
            scale = Math.min(size * 1.0 / width, size * 1.0 / height);
        } else if (compressRatio > 0) {
            // Manual example: a ratio of 25 gives a scale of 0.75, so a 1920x1080 video is
            // detected at 1440x810 and both scales are 1920/1440 = 1080/810 ≈ 1.333.
            scale = (100 - compressRatio) * 1.0 / 100;
        }
        // The factor comes from the truncated integer size rather than 1 / scale, so results map
        // back to the exact original width; a size of zero or less keeps the factor at 1.
        xScale = scale == 1 || width <= 0 ? 1 : width * 1.0 / (int) (width * scale);
        yScale = scale == 1 || height <= 0 ? 1 : height * 1.0 / (int) (height * scale);
    }

    @Override
    public IVideoDistributedDetectionSendResult getVideoDistributedDetectionSendResult() {
        return videoDistributedDetectionSendResult;
    }

    @Override
    public void setIVideoDistributedDetectionSendResult(IVideoDistributedDetectionSendResult videoDistributedDetectionSendResult) {
        this.videoDistributedDetectionSendResult = videoDistributedDetectionSendResult;
    }

    @Override
    public IVideoDistributedDetectionUseOtherDevice getVideoDistributedDetectionUseOtherDevice() {
        return videoDistributedDetectionUseOtherDevice;
    }

    @Override
    public void setIVideoAnalystOtherDeviceParameter(IVideoDistributedDetectionUseOtherDevice videoDistributedDetectionUseOtherDevice) {
        this.videoDistributedDetectionUseOtherDevice = videoDistributedDetectionUseOtherDevice;
    }
}
