/*
 * Runs video analysis for one player by reading text messages from a Python detection process and
 * acting on them. processDetectionResultMessage is the entry point: it strips an optional
 * "[address]" tag, hands messages for other addresses to child players' environments, and for its
 * own video updates frame index, rate, size and a calibrated time anchor. Each frame message then
 * drives processAnalysts and processSaveVideoRequest, which send save-image and save-video
 * requests through one of three communicator paths. setAnalystVideoAddress starts a video and
 * resets its save and timing state; the detection-end message clears the address and notifies
 * VideoAnalystFinishedListener instances.
 */
package com.torrerio.videoanalyst.environment;

import com.torrerio.videoanalyst.VideoAnalystProperties;
import com.torrerio.videoanalyst.core.PythonProcessCommunicationBase;
import com.torrerio.videoanalyst.core.TimeRecognitionData;
import com.torrerio.videoanalyst.distributedetection.IVideoDistributedDetectionSendResult;
import com.torrerio.videoanalyst.distributedetection.IVideoDistributedDetectionUseOtherDevice;
import com.torrerio.videoanalyst.enity.ISaveFrame;
import com.torrerio.videoanalyst.enity.IVideoAnalyst;
import com.torrerio.videoanalyst.listeners.VideoAnalystFinishedListener;
import com.torrerio.videoanalyst.pythonbackstage.VideoPlayerPython;
import com.torrerio.videoanalyst.utilities.StringUtilities;
import com.torrerio.videomap.caliberation.CameraParameterSource;
import com.torrerio.videomap.caliberation.VideoToolKit;
import com.torrerio.videomap.caliberation.realtime.RealTimeVideoUtilities;
import com.torrerio.videomap.videoplay.VideoPlayProvider;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Python 环境中智能识别模型执行环境
 */
public class VideoAnalystEnvironmentPython extends VideoAnalystEnvironmentBase {

    /**
     * When true, requests go through the communicator passed to setVirtualEnvironment instead of
     * getPythonProcessCommunication().
     */
    private boolean virtualEnvironment = false;// 是否为虚拟视频

    /* 虚拟视频中使用的通信器 */
    private PythonProcessCommunicationBase pythonProcessCommunication = null;

    /**
     * An empty string means no video is being analysed; untagged messages are treated as belonging
     * to this address.
     */
    private String analystVideoAddress = "";// 当前正在分析的视频地址

    /**
     * Only stored and returned here; nothing in this class reads it otherwise.
     */
    private int taskPollingTime = 0;// 是否需要服务端轮询任务、轮询时间

    /**
     * Only stored and returned here; nothing in this class reads it otherwise.
     */
    private boolean concurrentExecution = false;// 是否并发执行多个识别模型

    /**
     * Measured in video time derived from frame indexes and the frame rate, not wall-clock time.
     */
    private int saveVideoCycle = 300000;// 请求保存视频的周期（毫秒），默认为 5 分钟

    /**
     * Also video time: at 25 fps the default 10000 ms is 250 frames after the save started.
     */
    private int saveVideoDuration = 10000;// 保存视频持续时长（毫秒）

    /**
     * -1 means no save has started for the current video; setAnalystVideoAddress puts it back to
     * -1.
     */
    private int lastSaveVideoFrameIndex = -1;// 上次保存视频时视频播放至的帧索引值

    /**
     * Set when a start request is sent and cleared whenever a stop is sent: at the duration limit,
     * at detection end, or on an address change.
     */
    private boolean saveVideoInProgress = false;// 是否正在保存视频

    /**
     * Keys must equal the address tags in incoming messages exactly. While the map is non-empty,
     * every outgoing request carries the current address.
     */
    private HashMap<String, VideoPlayerPython> childVideoPlayers = new HashMap<String, VideoPlayerPython>();// 子视频播放器，以视频地址为键

    /**
     * Set when the frame-rate message arrives; the detection-end branch divides by the time
     * elapsed since then.
     */
    private long analystStartTime = 0;// 分析开始的时间

    /**
     * The base class keeps the player as videoPlayer; every history entry and provider update here
     * goes through it.
     */
    public VideoAnalystEnvironmentPython(VideoPlayerPython videoPlayer) {
        super(videoPlayer);
    }

    public boolean isVirtualEnvironment() {
        return virtualEnvironment;
    }

    /**
     * With virtualEnvironment true, the communicator must not be null, because the save methods
     * call it directly.
     */
    public void setVirtualEnvironment(boolean virtualEnvironment, PythonProcessCommunicationBase pythonProcessCommunicationBase) {
        this.virtualEnvironment = virtualEnvironment;
        this.pythonProcessCommunication = pythonProcessCommunicationBase;
    }

    @Override
    protected void processDetectionResultMessage(String detectionResultMessage) {
        // Untagged messages default to the current video, so they take the else branch below.
        String videoAddress = analystVideoAddress;
        String resultMessage = detectionResultMessage;
        // SuperMap 开头且带有 [视频地址] 的消息，截取对应的视频地址
        if (detectionResultMessage.startsWith("SuperMap") && detectionResultMessage.contains("[") && detectionResultMessage.contains("]")) {
            // The address is the text between the first '[' and the first ']'. For example,
            // "SuperMapVideoFPS[cam1]25" gives "cam1", and the message becomes
            // "SuperMapVideoFPS25".
            videoAddress = resultMessage.substring(resultMessage.indexOf('[') + 1, resultMessage.indexOf("]"));
            resultMessage = resultMessage.replace("[" + videoAddress + "]", "");
        }
        // A message tagged with another video's address goes to the child player registered under
        // that address, and that child's environment handles it with its own state. A message for
        // an address with no child, such as the answer to the stop of a replaced video, is
        // dropped.
        if (!videoAddress.equals(analystVideoAddress)) {
            VideoPlayerPython childVideoPlayer = childVideoPlayers.get(videoAddress);
            if (childVideoPlayer != null) {
                // The child receives the message with its tag removed, so inside the child it
                // defaults to the child's own address and is handled as that child's own message.
                VideoAnalystEnvironmentPython videoAnalystEnvironmentPython = (VideoAnalystEnvironmentPython) childVideoPlayer.getVideoAnalystEnvironment();
                videoAnalystEnvironmentPython.processDetectionResultMessage(resultMessage);
            }
        } else {
            if (resultMessage.startsWith("SuperMapFrameIndexStart")) { // 返回当前进度是第几帧
                // The expected form is
                // "SuperMapFrameIndexStart120SuperMapFrameIndexEnd<detections>". The first part
                // yields 120 and the second holds the detection text. When nothing follows the end
                // marker, split drops the empty tail and leaves one element.
                String[] detectionResultMessages = resultMessage.split("SuperMapFrameIndexEnd");
                int frameIndex = Integer.parseInt(detectionResultMessages[0].replace("SuperMapFrameIndexStart", ""));
                VideoPlayProvider videoPlayProvider = videoPlayer.getVideoPlayProvider();
                // This local frameIndex shadows the inherited field that processSaveVideoRequest
                // and the end branch read.
                videoPlayProvider.setCurrentFrameIndex(frameIndex);
                // 根据相机参数来源填充在线视频参数
                CameraParameterSource cameraParameterSource = videoPlayer.getVideoManager().getCameraParameterSource();
                if (cameraParameterSource.isCameraParameterService()) {
                    // Extrapolates from the calibrated anchor. With an anchor at frame 1000, 40 ms
                    // per frame and frame 1050, the timestamp is the anchor time plus 2000 ms.
                    long currentVideoTimeStamp = recognitionTimeStamp + (long) ((frameIndex - recognitionFrameIndex) * millisecondsPerFrame);
                    RealTimeVideoUtilities.fillOnlineVideoParameter(cameraParameterSource.getCameraID(), currentVideoTimeStamp, frameIndex, videoPlayProvider.getFramesPerSecond(), videoPlayProvider.getVideoWidth(), videoPlayProvider.getVideoHeight(), videoPlayer.getVideoManager());
                } else if (cameraParameterSource.isCustomSource()) {
                    // Custom sources take the wall clock at the moment the message is handled, not
                    // a time derived from frames.
                    RealTimeVideoUtilities.fillOnlineVideoParameter(cameraParameterSource.getCameraID(), System.currentTimeMillis(), frameIndex, videoPlayProvider.getFramesPerSecond(), videoPlayProvider.getVideoWidth(), videoPlayProvider.getVideoHeight(), videoPlayer.getVideoManager());
                }
                // A frame with no detection text passes an empty string, so the inherited handler
                // still runs for every frame.
                processDetectionMessage(detectionResultMessages.length > 1 ? detectionResultMessages[1] : "", null, frameIndex);
                // The analysts and the save schedule are evaluated once per frame message, in this
                // order, before listeners are told the result changed.
                processAnalysts();// 处理非基础识别模型
                processSaveVideoRequest();// 处理保存视频请求
                fireVideoAnalystResultChangedChanged(2, bufferedImage, frameIndex);

                ((VideoPlayerPython) videoPlayer).addVideoExecuteHistory(analystVideoAddress, MessageFormat.format(VideoAnalystProperties.getString("String_AnalystVideoCurrentFrame"), frameIndex));
            } else if (resultMessage.startsWith("SuperMapDetectionEnd")) {// 检测结束，清空状态

                // This is the average processing rate since the frame-rate message. For example,
                // 3000 frames over 120 s gives 25. It reads the inherited frameIndex field.
                String playFramesPerSecond = (StringUtilities.getAutoFitFormatString(frameIndex * 1.0 / ((System.currentTimeMillis() - analystStartTime) / 1000.0)));

                // The stop must go out before the address is cleared, because sendSaveVideo tags
                // it with analystVideoAddress.
                if (saveVideoInProgress) {
                    saveVideoInProgress = false;
                    sendSaveVideo(false);
                    ((VideoPlayerPython) videoPlayer).addExecuteHistory(MessageFormat.format(VideoAnalystProperties.getString("String_StopSaveSpecificVideoBecauseVideoEnd"), analystVideoAddress));
                    ((VideoPlayerPython) videoPlayer).addVideoExecuteHistory(analystVideoAddress, VideoAnalystProperties.getString("String_StopSaveVideoBecauseVideoEnd"));
                }
                // A frame rate still at 0 means no usable rate arrived for this video. The same
                // test becomes the success flag passed to listeners.
                if (videoPlayer.getVideoPlayProvider().getFramesPerSecond() == 0) {
                    ((VideoPlayerPython) videoPlayer).addExecuteHistory(MessageFormat.format(VideoAnalystProperties.getString("String_SpecificVideoOpenFailed"), analystVideoAddress));
                    ((VideoPlayerPython) videoPlayer).addVideoExecuteHistory(analystVideoAddress, VideoAnalystProperties.getString("String_VideoOpenFailed"));
                }
                ((VideoPlayerPython) videoPlayer).addExecuteHistory(MessageFormat.format(VideoAnalystProperties.getString("String_SpecificVideoAnalystEnd"), analystVideoAddress, playFramesPerSecond));
                ((VideoPlayerPython) videoPlayer).addVideoExecuteHistory(analystVideoAddress, MessageFormat.format(VideoAnalystProperties.getString("String_VideoAnalystEnd"), playFramesPerSecond));

                String oldAnalystVideoAddress = analystVideoAddress;
                // The address is cleared directly instead of through setAnalystVideoAddress, so
                // the save schedule and time anchor stay until the next address is set. Listeners
                // therefore see isAnalystVideoAddress() false and receive the old address as an
                // argument.
                this.analystVideoAddress = "";
                notifyAnalystEnd(oldAnalystVideoAddress, videoPlayer.getVideoPlayProvider().getFramesPerSecond() != 0);
            } else if (resultMessage.startsWith("SuperMapVideoFPS")) {// 返回当前视频的帧率
                // "SuperMapVideoFPS25\n" gives 25. Text that is not an integer throws
                // NumberFormatException out of this method.
                int superMapVideoFPS = Integer.parseInt(resultMessage.replace("SuperMapVideoFPS", "").replace("\n", ""));
                videoPlayer.getVideoPlayProvider().setFramesPerSecond(superMapVideoFPS);

                // For example, 25 fps gives 40 ms per frame. This value drives the time
                // calibration and the timestamp extrapolation.
                millisecondsPerFrame = 1000.0 / videoPlayer.getVideoPlayProvider().getFramesPerSecond();

                ((VideoPlayerPython) videoPlayer).addExecuteHistory(MessageFormat.format(VideoAnalystProperties.getString("String_ReceiveSpecificVideoFramesPerSecond"), analystVideoAddress, superMapVideoFPS));
                ((VideoPlayerPython) videoPlayer).addVideoExecuteHistory(analystVideoAddress, MessageFormat.format(VideoAnalystProperties.getString("String_ReceiveFramesPerSecond"), superMapVideoFPS));
                // This is the start point for the rate reported when detection ends.
                analystStartTime = System.currentTimeMillis();// 接收到帧率时记录智能识别的开始时间
            } else if (resultMessage.startsWith("SuperMapVideoSize")) {// 返回当前视频的宽高
                String superMapVideoSize = resultMessage.replace("SuperMapVideoSize", "").replace("\n", "");
                // "SuperMapVideoSize1920-1080" gives width 1920 and height 1080.
                String[] split = superMapVideoSize.split("-");
                videoPlayer.getVideoPlayProvider().setVideoWidth(Integer.parseInt(split[0]));
                videoPlayer.getVideoPlayProvider().setVideoHeight(Integer.parseInt(split[1]));

                ((VideoPlayerPython) videoPlayer).addExecuteHistory(MessageFormat.format(VideoAnalystProperties.getString("String_ReceiveSpecificVideoSize"), analystVideoAddress, split[0], split[1]));
                ((VideoPlayerPython) videoPlayer).addVideoExecuteHistory(analystVideoAddress, MessageFormat.format(VideoAnalystProperties.getString("String_ReceiveVideoSize"), split[0], split[1]));
            } else if (resultMessage.startsWith("SuperMapRecognitionTimeResult")) {// 返回当前帧代表的时间戳
                // A non-zero recognitionTimeStamp means the anchor is already fixed, so any later
                // time readings are ignored.
                if (recognitionTimeStamp == 0) {
                    processRecognitionTime(resultMessage);
                }
            } else if (resultMessage.startsWith("SuperMapBroadband")) {// 返回视频实时流带宽
                int superMapBroadband = Integer.parseInt(resultMessage.replace("SuperMapBroadband", ""));
                ((VideoPlayerPython) videoPlayer).addExecuteHistory(MessageFormat.format(VideoAnalystProperties.getString("String_ReceiveSpecificVideoLiveStreamBroadbandSecond"), analystVideoAddress, superMapBroadband));
                ((VideoPlayerPython) videoPlayer).addVideoExecuteHistory(analystVideoAddress, MessageFormat.format(VideoAnalystProperties.getString("String_ReceiveVideoLiveStreamBroadbandSecond"), superMapBroadband));
            } else {// 提示打印信息
                // Any other message is logged only in the player-wide history, not in the
                // per-video history.
                System.out.println(resultMessage);// 输出
                ((VideoPlayerPython) videoPlayer).addExecuteHistory(resultMessage);
            }
        }
    }

    /**
     * 处理非基础智能识别模型，目前只处理，截图符合条件时，请求截图
     */
    private void processAnalysts() {
        // The LinkedHashMap keeps the analysts' insertion order, so "first" below means the first
        // in that order.
        LinkedHashMap<String, IVideoAnalyst> enabledVideoAnalysts = getEnabledVideoAnalysts();
        for (IVideoAnalyst videoAnalyst : enabledVideoAnalysts.values()) {
            if ((videoAnalyst instanceof ISaveFrame) && ((ISaveFrame) videoAnalyst).needSaveImage()) {
                ((VideoPlayerPython) videoPlayer).addExecuteHistory(MessageFormat.format(VideoAnalystProperties.getString("String_DetectedSpecificVideoExceptionRequestImage"), analystVideoAddress));
                ((VideoPlayerPython) videoPlayer).addVideoExecuteHistory(analystVideoAddress, VideoAnalystProperties.getString("String_DetectedExceptionRequestImage"));
                // There are three routes. A virtual environment uses its own communicator with the
                // address. A player with children uses the shared communicator with the address,
                // so the Python side can tell the videos apart. Otherwise the address is omitted.
                if (virtualEnvironment)// 虚拟视频时，使用自身的通信器
                {
                    pythonProcessCommunication.sendSaveImageStr(((ISaveFrame) videoAnalyst).getSaveImageStr(), analystVideoAddress);
                } else {// 非虚拟视频时，有子环境则带上视频地址发送
                    if (hasChildAnalystEnvironmentPython()) {
                        getPythonProcessCommunication().sendSaveImageStr(((ISaveFrame) videoAnalyst).getSaveImageStr(), analystVideoAddress);
                    } else {
                        getPythonProcessCommunication().sendSaveImageStr(((ISaveFrame) videoAnalyst).getSaveImageStr());
                    }
                }
                // At most one save-image request is sent for each frame message.
                break;// 目前只取第一个可以作为保存图片请求的识别模型
            }
        }
    }

    /**
     * 有识别模型需要保存视频时按周期请求保存视频，达到保存时长后停止保存
     */
    private void processSaveVideoRequest() {
        ISaveFrame saveFrame = null;
        boolean requestSaveVideo = false;

        LinkedHashMap<String, IVideoAnalyst> enabledVideoAnalysts = getEnabledVideoAnalysts();
        // Only the folder of the first matching analyst is used. The request is considered only
        // when at least one analyst asks for it.
        for (IVideoAnalyst videoAnalyst : enabledVideoAnalysts.values()) {
            if ((videoAnalyst instanceof ISaveFrame) && ((ISaveFrame) videoAnalyst).needSaveVideo()) {
                saveFrame = ((ISaveFrame) videoAnalyst);
                requestSaveVideo = true;
                break;// 目前只取第一个可以作为保存视频请求的识别模型
            }
        }

        // The first request is sent when no save has happened yet (index -1). Later requests need
        // at least saveVideoCycle ms of video time since the last start. At 25 fps with the
        // default 300000 ms, that is 7500 frames.
        if (requestSaveVideo && (lastSaveVideoFrameIndex == -1 || ((frameIndex - lastSaveVideoFrameIndex) * 1.0 / videoPlayer.getVideoPlayProvider().getFramesPerSecond() * 1000) >= saveVideoCycle)) {
            // Both the next cycle and the stop time below are measured from this frame.
            lastSaveVideoFrameIndex = frameIndex;
            saveVideoInProgress = true;
            if (virtualEnvironment)// 虚拟视频时，使用自身的通信器
            {
                pythonProcessCommunication.sendSaveVideoFolder(saveFrame.getSaveVideoFolder(), analystVideoAddress);
            } else {// 非虚拟视频时，有子环境则带上视频地址发送
                if (hasChildAnalystEnvironmentPython()) {
                    getPythonProcessCommunication().sendSaveVideoFolder(saveFrame.getSaveVideoFolder(), analystVideoAddress);
                } else {
                    getPythonProcessCommunication().sendSaveVideoFolder(saveFrame.getSaveVideoFolder());
                }
            }
            // The folder request is sent before the start flag.
            sendSaveVideo(true);

            ((VideoPlayerPython) videoPlayer).addExecuteHistory(MessageFormat.format(VideoAnalystProperties.getString("String_DetectedSpecificVideoExceptionRequestVideo"), analystVideoAddress));
            ((VideoPlayerPython) videoPlayer).addVideoExecuteHistory(analystVideoAddress, VideoAnalystProperties.getString("String_DetectedExceptionRequestVideo"));
        }

        // The duration is measured from the same start frame, so a save that has just started is
        // not stopped in the same call unless saveVideoDuration is 0 or less. For example, at 25
        // fps with 10000 ms, the stop is sent at start frame plus 250.
        if (saveVideoInProgress && (lastSaveVideoFrameIndex != -1) && ((frameIndex - lastSaveVideoFrameIndex) * 1.0 / videoPlayer.getVideoPlayProvider().getFramesPerSecond() * 1000) >= saveVideoDuration) {
            saveVideoInProgress = false;
            sendSaveVideo(false);
            ((VideoPlayerPython) videoPlayer).addExecuteHistory(MessageFormat.format(VideoAnalystProperties.getString("String_StopSaveSpecificVideoBecauseExceptionForensic"), analystVideoAddress));
            ((VideoPlayerPython) videoPlayer).addVideoExecuteHistory(analystVideoAddress, VideoAnalystProperties.getString("String_StopSaveVideoBecauseExceptionForensic"));
        }
    }

    /**
     * 发送保存视频
     *
     * @param saveVideo 是否保存视频
     */
    private void sendSaveVideo(boolean saveVideo) {
        // The routing matches processAnalysts. Callers must send a stop before they change
        // analystVideoAddress, because the tag is read here.
        if (virtualEnvironment)// 虚拟视频时，使用自身的通信器
        {
            pythonProcessCommunication.sendSaveVideo(saveVideo, analystVideoAddress);
        } else {// 非虚拟视频时，有子环境则带上视频地址发送
            if (hasChildAnalystEnvironmentPython()) {
                getPythonProcessCommunication().sendSaveVideo(saveVideo, analystVideoAddress);
            } else {
                getPythonProcessCommunication().sendSaveVideo(saveVideo);
            }
        }
    }

    /**
     * 记录当前帧代表的时间戳
     */
    private long recognitionTimeStamp = 0;// 记录当前统计的时间戳
    private int recognitionFrameIndex = 0;// 记录当前统计的帧索引值
    /**
     * 0 until a frame-rate message arrives for the current video.
     */
    private double millisecondsPerFrame = 0;// 每一帧的时长

    /**
     * Expects three dash-separated fields. The first is a digit string HHmmss, optionally followed
     * by three millisecond digits, and the third is the frame index; the middle field is not read.
     * Messages with any other field count are ignored completely and do not change the reference.
     */
    private void processRecognitionTime(String resultMessage) {
        String superMapVideoTimeStamp = resultMessage.replace("SuperMapRecognitionTimeResult", "").replace("\n", "");
        String[] split = superMapVideoTimeStamp.split("-");
        if (split.length == 3) {
            // The frame index comes from the third field.
            TimeRecognitionData timeRecognitionDataCurrent = new TimeRecognitionData("", Integer.parseInt(split[2]));
            String time = split[0];
            // Readings shorter than six characters are not marked initialised. They still replace
            // the reference at the end, so the next reading starts the comparison again.
            if (time.length() >= 6) {
                // "093015" gives 9, 30 and 15. A nine-digit string such as "093015250" adds 250
                // ms. Seven or eight digits set hours, minutes and seconds only.
                timeRecognitionDataCurrent.setHour(Integer.parseInt(time.substring(0, 2)));
                timeRecognitionDataCurrent.setMinute(Integer.parseInt(time.substring(2, 4)));
                timeRecognitionDataCurrent.setSecond(Integer.parseInt(time.substring(4, 6)));

                if (time.length() == 9) {
                    timeRecognitionDataCurrent.setMillisecond(Integer.parseInt(time.substring(6, 9)));
                }

                timeRecognitionDataCurrent.setInitTime(true);

                // Every reading is checked against the previous one, stored at the end of the last call.
                // The previous reading's seconds are moved forward by the time elapsed between the
                // two frames. When hour, minute and second then agree, the reading is accepted as
                // the anchor. For example, 09:30:15 at frame 1000 followed by frame 1050 at 40 ms
                // per frame gives 2.0 s, so the next reading is expected to be 09:30:17.
                if (initTimeRecognitionData != null && initTimeRecognitionData.isInitTime()) {
                    // Elapsed seconds between the two readings' frames, based on the current
                    // millisecondsPerFrame.
                    double doubleTime = (timeRecognitionDataCurrent.getFrameIndex() - initTimeRecognitionData.getFrameIndex()) * millisecondsPerFrame / 1000.0;
                    int intTime = (int) doubleTime;
                    // A fractional part of 0.98 or more rounds up and anything smaller is
                    // truncated. So 1.99 s counts as 2, while 1.5 s counts as 1; this absorbs
                    // floating results like 1.9999 for exactly 50 frames at 40 ms.
                    if ((doubleTime - intTime) >= 0.98) {
                        intTime += 1;
                    }
                    // The previous reading is changed in place; it is replaced at the end of this
                    // call unless calibration succeeds.
                    initTimeRecognitionData.setSecond(initTimeRecognitionData.getSecond() + intTime);

                    // Only one carry is made, of 60 seconds into minutes and 60 minutes into
                    // hours.
                    if (initTimeRecognitionData.getSecond() >= 60) {
                        initTimeRecognitionData.setSecond(initTimeRecognitionData.getSecond() - 60);
                        initTimeRecognitionData.setMinute(initTimeRecognitionData.getMinute() + 1);
                        if (initTimeRecognitionData.getMinute() >= 60) {
                            initTimeRecognitionData.setMinute(initTimeRecognitionData.getMinute() - 60);
                            initTimeRecognitionData.setHour(initTimeRecognitionData.getHour() + 1);
                        }
                    }

                    // Milliseconds are not compared; only hour, minute and second must agree.
                    if (timeRecognitionDataCurrent.getHour() == initTimeRecognitionData.getHour() && timeRecognitionDataCurrent.getMinute() == initTimeRecognitionData.getMinute() && timeRecognitionDataCurrent.getSecond() == initTimeRecognitionData.getSecond()) {
                        String resultTime = (timeRecognitionDataCurrent.getHour() + ":" + timeRecognitionDataCurrent.getMinute() + ":" + timeRecognitionDataCurrent.getSecond() + "." + timeRecognitionDataCurrent.getMillisecond());
                        // The anchor combines today's date from the system clock with the
                        // recognized time of day, in the default time zone. For example, 09:30:17
                        // becomes today at 09:30:17.000.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());

                        calendar.set(Calendar.HOUR_OF_DAY, timeRecognitionDataCurrent.getHour());
                        calendar.set(Calendar.MINUTE, timeRecognitionDataCurrent.getMinute());
                        calendar.set(Calendar.SECOND, timeRecognitionDataCurrent.getSecond());
                        calendar.set(Calendar.MILLISECOND, timeRecognitionDataCurrent.getMillisecond());

                        recognitionTimeStamp = calendar.getTimeInMillis();

                        recognitionFrameIndex = timeRecognitionDataCurrent.getFrameIndex();

                        // Python stops sending times; processDetectionResultMessage ignores late ones.
                        getPythonProcessCommunication().sendStopReturnTimeStamp();// 统计结束，通知 python 环境停止继续返回时间

                        ((VideoPlayerPython) videoPlayer).addExecuteHistory(MessageFormat.format(VideoAnalystProperties.getString("String_SpecificVideoRecognitionTimeEndForCameraParameter"), analystVideoAddress, resultTime));
                        ((VideoPlayerPython) videoPlayer).addVideoExecuteHistory(analystVideoAddress, MessageFormat.format(VideoAnalystProperties.getString("String_VideoRecognitionTimeEndForCameraParameter"), resultTime));
                    }
                } else {
                    ((VideoPlayerPython) videoPlayer).addExecuteHistory(MessageFormat.format(VideoAnalystProperties.getString("String_SpecificVideoStartRecognitionTimeForCameraParameter"), analystVideoAddress));
                    ((VideoPlayerPython) videoPlayer).addVideoExecuteHistory(analystVideoAddress, VideoAnalystProperties.getString("String_VideoStartRecognitionTimeForCameraParameter"));
                }

            }
            // Once an anchor exists, the reference is left unchanged.
            if (recognitionTimeStamp == 0) {
                initTimeRecognitionData = timeRecognitionDataCurrent;
            }
        }
    }

    /**
     * Null before the first reading with three fields. It is replaced only inside
     * processRecognitionTime.
     */
    private TimeRecognitionData initTimeRecognitionData = null;// 初始记录的时间

    /**
     * The parameter shadows the field on purpose, because the field has already been cleared when
     * this is called.
     */
    private void notifyAnalystEnd(String analystVideoAddress, boolean analystSuccess) {
        VideoAnalystFinishedListener[] videoAnalystFinishedListeners = eventListenerList.getListeners(VideoAnalystFinishedListener.class);
        for (VideoAnalystFinishedListener videoAnalystFinishedListener : videoAnalystFinishedListeners) {
            // Every registered listener receives the player, the finished address and whether a
            // frame rate was received.
            videoAnalystFinishedListener.backstageAnalystEnd(videoPlayer, analystVideoAddress, analystSuccess);
        }
    }

    /**
     * Compression is fixed in this environment: the ratio is always 0, auto-compress is always
     * off, and the related setters and calculateCompressRatio do nothing.
     */
    @Override
    public int getCompressRatio() {
        return 0;
    }

    @Override
    public void setCompressRatio(int compressRatio) {
    }

    @Override
    public boolean isAutoCompress() {
        return false;
    }

    @Override
    public void setAutoCompress(boolean autoCompress) {
    }

    @Override
    public void calculateCompressRatio() {
    }

    /**
     * Distributed detection is not offered here: both getters return null and both setters ignore
     * their argument, so callers must accept null.
     */
    @Override
    public IVideoDistributedDetectionSendResult getVideoDistributedDetectionSendResult() {
        return null;
    }

    @Override
    public void setIVideoDistributedDetectionSendResult(IVideoDistributedDetectionSendResult videoDistributedDetectionSendResult) {
    }

    @Override
    public IVideoDistributedDetectionUseOtherDevice getVideoDistributedDetectionUseOtherDevice() {
        return null;
    }

    @Override
    public void setIVideoAnalystOtherDeviceParameter(IVideoDistributedDetectionUseOtherDevice videoDistributedDetectionUseOtherDevice) {
    }

    /**
     * 添加监听器 VideoAnalystFinishedListener（视频识别结束监听器）
     *
     * @param videoAnalystFinishedListener 视频识别结束监听器
     */
    public void addVideoAnalystFinishedListener(VideoAnalystFinishedListener videoAnalystFinishedListener) {
        // Listeners added here are the ones called by notifyAnalystEnd at detection end.
        eventListenerList.add(VideoAnalystFinishedListener.class, videoAnalystFinishedListener);
    }

    /**
     * 移除监听器 VideoAnalystFinishedListener（视频识别结束监听器）
     *
     * @param videoAnalystFinishedListener 视频识别结束监听器
     */
    public void removeVideoAnalystFinishedListener(VideoAnalystFinishedListener videoAnalystFinishedListener) {
        eventListenerList.remove(VideoAnalystFinishedListener.class, videoAnalystFinishedListener);
    }

    // #region setter and getter

    // #region analystVideoAddress（识别视频地址）

    /**
     * 是否设置了识别视频地址
     *
     * @return 是否设置了识别视频地址
     */
    public boolean isAnalystVideoAddress() {
        // False for both null and the empty string, which the detection-end branch sets.
        return !StringUtilities.isNullOrEmpty(analystVideoAddress);
    }

    /**
     * 返回当前正在分析的视频地址
     *
     * @return 当前正在分析的视频地址
     */
    public String getAnalystVideoAddress() {
        return analystVideoAddress;
    }

    /**
     * 设置当前正在分析的视频地址
     *
     * @param analystVideoAddress 当前正在分析的视频地址
     */
    public void setAnalystVideoAddress(String analystVideoAddress) {
        // A save in progress is stopped under the address of the video being recorded, before
        // the new address is set.
        if (saveVideoInProgress) {
            saveVideoInProgress = false;
            sendSaveVideo(false);
        }
        // The per-video state is reset next: save schedule, time anchor and frame duration. A new
        // frame-rate message is therefore needed before frame timestamps or save timings are
        // meaningful.
        this.analystVideoAddress = analystVideoAddress;
        lastSaveVideoFrameIndex = -1;
        recognitionTimeStamp = 0;
        recognitionFrameIndex = 0;
        millisecondsPerFrame = 0;
        // An empty address, as passed by clear, skips folder creation.
        if (!StringUtilities.isNullOrEmpty(analystVideoAddress)) {
            LinkedHashMap<String, IVideoAnalyst> enabledVideoAnalysts = getEnabledVideoAnalysts();
            for (IVideoAnalyst videoAnalyst : enabledVideoAnalysts.values()) {
                if (videoAnalyst instanceof ISaveFrame) {
                    ((ISaveFrame) videoAnalyst).createSaveFolders(VideoToolKit.getVideoCaption(analystVideoAddress));
                }
            }
        }
    }

    // #endregion

    /**
     * 返回当前服务端轮询任务的时间，如果为0，说明不需要轮询
     *
     * @return 轮询时间
     */
    public int getTaskPollingTime() {
        // 0 means no polling is needed. The value is never set to anything else inside this class.
        return taskPollingTime;
    }

    /**
     * 设置当前服务端轮询任务的时间，如果为0，说明不需要轮询
     *
     * @param taskPollingTime 轮询时间
     */
    public void setTaskPollingTime(int taskPollingTime) {
        this.taskPollingTime = taskPollingTime;
    }

    /**
     * 返回当前是否并发执行识别任务
     *
     * @return 当前是否并发执行识别任务
     */
    public boolean isConcurrentExecution() {
        return concurrentExecution;
    }

    /**
     * 设置当前是否并发执行识别任务
     *
     * @param concurrentExecution 当前是否并发执行识别任务
     */
    public void setConcurrentExecution(boolean concurrentExecution) {
        this.concurrentExecution = concurrentExecution;
    }

    /**
     * 请求保存视频的频率（毫秒）
     *
     * @return 请求保存视频的时间
     */
    public int getSaveVideoCycle() {
        return saveVideoCycle;
    }

    /**
     * 设置请求保存视频的频率（毫秒）
     *
     * @param saveVideoCycle 请求保存视频的周期（毫秒）
     */
    public void setSaveVideoCycle(int saveVideoCycle) {
        // The new cycle is used at the next frame message, because the comparison is made on every
        // frame.
        this.saveVideoCycle = saveVideoCycle;
    }

    /**
     * 保存视频的持续时长（毫秒）
     *
     * @return 视频长度（毫秒）
     */
    public int getSaveVideoDuration() {
        return saveVideoDuration;
    }

    /**
     * 设置保存视频的持续时长（毫秒）
     *
     * @param saveVideoDuration 视频长度（毫秒）
     */
    public void setSaveVideoDuration(int saveVideoDuration) {
        // The new duration applies to a save already in progress from the next frame message on.
        this.saveVideoDuration = saveVideoDuration;
    }

    /**
     * 添加子 Python 环境信息
     *
     * @param videoAddress      视频地址
     * @param videoPlayerPython 子视频播放器
     */
    public void addChildVideoPlayerPython(String videoAddress, VideoPlayerPython videoPlayerPython) {
        // Putting an existing address again replaces the earlier child player.
        childVideoPlayers.put(videoAddress, videoPlayerPython);
    }

    /**
     * 是否有子 Python 环境信息
     *
     * @return 是否有子 Python 环境信息
     */
    public boolean hasChildAnalystEnvironmentPython() {
        // A single child is enough to switch every outgoing request to the address-tagged form.
        return childVideoPlayers.size() > 0;
    }

    /**
     * 返回所有的子 Python 环境信息
     *
     * @return 所有子视频播放器
     */
    public Collection<VideoPlayerPython> getChildrenVideoPlayerPython() {
        // HashMap.values() is a live view, so later additions and clear() are visible through it.
        return childVideoPlayers.values();
    }

    public void clear() {
        // The address is reset before the children are removed. Any running save is therefore
        // stopped while the tagged route is still chosen.
        setAnalystVideoAddress("");
        childVideoPlayers.clear();
    }

    // #endregion
}
