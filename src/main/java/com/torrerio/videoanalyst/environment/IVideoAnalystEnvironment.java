/*
 * Declares the per-video analysis environment: a registry of analyst modules keyed by function ID,
 * the detection parameters (confidence, IoU, compression, scale) used with a Python detection
 * process, calls to create, start and stop analysts, the text, image and frame index of the latest
 * received message, listener registration for result, detection-type and abnormal-information
 * events, and XML save and parse of analyst parameters. In VideoAnalystEnvironmentBase,
 * startAnalyst and stopAnalyst also occupy and free the Python process and register or remove
 * events. This means enabling analysts through those calls differs from enabling them directly.
 */
package com.torrerio.videoanalyst.environment;

import com.torrerio.videoanalyst.core.PythonProcessCommunicationBase;
import com.torrerio.videoanalyst.core.VideoAnalystResult;
import com.torrerio.videoanalyst.distributedetection.IVideoDistributedDetectionSendResult;
import com.torrerio.videoanalyst.distributedetection.IVideoDistributedDetectionUseOtherDevice;
import com.torrerio.videoanalyst.enity.IProcessFrame;
import com.torrerio.videoanalyst.enity.IVideoAnalyst;
import com.torrerio.videoanalyst.enity.VideoAnalystObjectDetection;
import com.torrerio.videoanalyst.enity.VideoAnalystObjectTracking;
import com.torrerio.videoanalyst.listeners.VideoAnalystAbnormalInformationListener;
import com.torrerio.videoanalyst.listeners.VideoAnalystDetectionTypeChangedListener;
import com.torrerio.videoanalyst.listeners.VideoAnalystResultChangedListener;
import com.torrerio.videomap.videoplay.IVideoAnalystEnvironmentBasic;
import com.torrerio.videomap.videoplay.IVideoPlayer;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @Description 一个视频对应一个环境，环境可以存放配置信息，每个视频对应的AI功能，视频地理配准信息等等。
 */
public interface IVideoAnalystEnvironment extends IVideoAnalystEnvironmentBasic {

    VideoAnalystObjectDetection getVideoAnalystObjectDetection();

    VideoAnalystObjectTracking getVideoAnalystObjectTracking();

    /**
     * In VideoAnalystEnvironmentBase this is a plain map lookup, so an unregistered ID yields
     * null.
     */
    IVideoAnalyst getVideoAnalyst(String videoAnalystID);

    /**
     * In VideoAnalystEnvironmentBase a second call with the same ID replaces the earlier analyst.
     */
    void addVideoAnalyst(String videoAnalystID, IVideoAnalyst videoAnalyst);

    Collection<IVideoAnalyst> getVideoAnalysts();

    /**
     * VideoAnalystEnvironmentBase builds a fresh map in registration order on each call, so
     * editing it leaves the registry unchanged.
     */
    LinkedHashMap<String, IVideoAnalyst> getEnabledVideoAnalysts();

    /**
     * VideoAnalystEnvironmentBase resolves this on every call from the video player, so the result
     * can change after startAnalyst allocates a process.
     */
    PythonProcessCommunicationBase getPythonProcessCommunication();

    void setProcessFrame(IProcessFrame processFrame);

    /**
     * @desription 检测图宽度与原始宽度的比例值
     * @return double
     */
    double getXScale();

    /**
     * @description 检测图高度与原始高度的比例值
     * @return double
     */
    double getYScale();

    int getCompressRatio();

    void setCompressRatio(int compressRatio);

    boolean isAutoCompress();

    void setAutoCompress(boolean autoCompress);

    double getConfidence();

    void setConfidence(double confidence);

    double getIou();

    void setIou(double iou);


    /**
     * @description 自动计算最合适压缩比
     */
    void calculateCompressRatio();

    /**
     * Unlike startAnalyst, creating only instantiates and registers the analyst; it stays disabled
     * and no process is allocated.
     */
    void createAnalyst(String videoAnalystFunctionID);

    void startAnalyst(String videoAnalystFunctionID);

    void stopAnalyst();

    void stopAnalyst(String videoAnalystFunctionID);

    /**
     * True when at least one registered analyst is enabled, whatever its ID.
     */
    boolean isAnalyst();

    /**
     * @description 某个AI模块是否开启
     * @param videoAnalystFunctionID
     * @return
     */
    boolean isAnalyst(String videoAnalystFunctionID);

    ArrayList<VideoAnalystResult> getCurrentVideoAnalystResults();

    /**
     * @description 状态重置，
     */
    void resetDataStatus();

    void addVideoAnalystResultChangedListener(VideoAnalystResultChangedListener videoAnalystResultChangedListener);

    void removeVideoAnalystResultChangedListener(VideoAnalystResultChangedListener videoAnalystResultChangedListener);

    /**
     * VideoAnalystEnvironmentBase adds frameIndex divided by fps, in milliseconds, to the video
     * start time, and falls back to the current time when there is no start time.
     */
    Date getVideoDate(int frameIndex);

    IVideoPlayer getIVideoPlayer();

    void setIVideoPlayer(IVideoPlayer iVideoPlayer);

    /**
     * Holds -1 before the first message and after resetDataStatus; getText and getBufferedImage
     * likewise return "" and null then.
     */
    int getFrameIndex();

    BufferedImage getBufferedImage();

    String getText();

    void addVideoAnalystDetectionTypeChangedListener(VideoAnalystDetectionTypeChangedListener
                                                     videoAnalystDetectionTypeChangedListener);

    void removeVideoAnalystDetectionTypeChangedListener(VideoAnalystDetectionTypeChangedListener
                                                        videoAnalystDetectionTypeChangedListener);

    void addVideoAnalystAbnormalInformationListener(VideoAnalystAbnormalInformationListener
                                                    videoAnalystAbnormalInformationListener);

    void removeVideoAnalystAbnormalInformationListener(VideoAnalystAbnormalInformationListener
                                                       videoAnalystAbnormalInformationListener);

    /**
     * VideoAnalystEnvironmentBase calls every registered abnormal-information listener
     * synchronously on the calling thread.
     */
    void fireVideoAnalystAbnormalInformation(String videoAnalystKey, String abnormalInformation);

    IVideoDistributedDetectionSendResult getVideoDistributedDetectionSendResult();

    void setIVideoDistributedDetectionSendResult(IVideoDistributedDetectionSendResult
                                                         videoDistributedDetectionSendResult);

    IVideoDistributedDetectionUseOtherDevice getVideoDistributedDetectionUseOtherDevice();

    void setIVideoAnalystOtherDeviceParameter(IVideoDistributedDetectionUseOtherDevice
                                                      videoAnalystOtherDeviceParameter);

    /**
     * @description 需要写入保存的info信息
     * @param info 写入的info，这里没有做info是否重复的判断，使用的时候需要注意。
     */
    void appendGlobalAnalystMessage(String info);

    String getGlobalAnalystMessage();

    /**
     * VideoAnalystEnvironmentBase writes parameters only for enabled analysts, while parse reads
     * into every registered analyst.
     */
    void save(Document doc, Element element);

    void parse(Element element);

    /**
     * VideoAnalystEnvironmentBase detaches the Python result listener and events, then resets data
     * and stops analysts if any are running.
     */
    void dispose();
}
