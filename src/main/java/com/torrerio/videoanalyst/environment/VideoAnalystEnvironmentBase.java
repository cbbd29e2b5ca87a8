/*
 * Implements the environment on top of a LinkedHashMap of analysts, seeded with detection and
 * tracking, and one EventListenerList that holds all three listener kinds. Result text from the
 * Python process reaches processDetectionResultMessage through a listener field created once per
 * instance. The subclass parses that text, and processDetectionMessage stores text, image and
 * frame index, clears the global message and runs each enabled IProcessDetectionMessage analyst in
 * registration order. startAnalyst allocates and occupies the process before enabling an analyst,
 * registers subclass events when no basic AI analyst was running, and fires a detection-type
 * change. stopAnalyst reverses this and frees the process once nothing is enabled.
 */
package com.torrerio.videoanalyst.environment;

import com.torrerio.videoanalyst.VideoAnalystConfig;
import com.torrerio.videoanalyst.core.PythonProcessCommunicationBase;
import com.torrerio.videoanalyst.core.VideoAnalystResult;
import com.torrerio.videoanalyst.enity.IBasicAIAnalyst;
import com.torrerio.videoanalyst.enity.IProcessDetectionMessage;
import com.torrerio.videoanalyst.enity.IProcessFrame;
import com.torrerio.videoanalyst.enity.IResetAnalystData;
import com.torrerio.videoanalyst.enity.ISaveFrame;
import com.torrerio.videoanalyst.enity.IVideoAnalyst;
import com.torrerio.videoanalyst.enity.VideoAnalystObjectDetection;
import com.torrerio.videoanalyst.enity.VideoAnalystObjectTracking;
import com.torrerio.videoanalyst.listeners.PythonAnalystResultMessageListener;
import com.torrerio.videoanalyst.listeners.VideoAnalystAbnormalInformationListener;
import com.torrerio.videoanalyst.listeners.VideoAnalystDetectionTypeChangedListener;
import com.torrerio.videoanalyst.listeners.VideoAnalystResultChangedEvent;
import com.torrerio.videoanalyst.listeners.VideoAnalystResultChangedListener;
import com.torrerio.videoanalyst.utilities.VideoAnalystUtilities;
import com.torrerio.videomap.caliberation.VideoToolKit;
import com.torrerio.videomap.videoplay.IVideoPlayer;

import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.swing.event.EventListenerList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <pre>
 * 每个视频对应一个环境。
 *
 * </pre>
 */
public abstract class VideoAnalystEnvironmentBase implements IVideoAnalystEnvironment {

    /**
     * Dereferenced without null checks for the process lookup, fps, start time and play provider.
     * Replacing it through setIVideoPlayer therefore also changes which process
     * getPythonProcessCommunication resolves.
     */
    protected IVideoPlayer videoPlayer;

    /**
     * Result, detection-type and abnormal-information listeners share this list and are kept apart
     * by the class key passed to add, remove and getListeners.
     */
    protected EventListenerList eventListenerList = new EventListenerList();

    // 阈值过滤，一般外部设置
    private double confidence = 0.5;

    // 计算Iou阈值
    private double iou = 0.5;

    // 检测图宽度与原始宽度的比例值
    protected double xScale = 1;

    // 检测图高度与原始高度的比例值
    protected double yScale = 1;

    // 配置一个结果，这样所有的视频 AI 分析功能可以获取
    protected java.util.ArrayList<VideoAnalystResult> currentVideoAnalystResults = new ArrayList<VideoAnalystResult>();

    // 判断数据流下一帧是否需要处理
    protected IProcessFrame processFrame = null;

    // 视频分析功能，按功能 ID 存放
    protected LinkedHashMap<String, IVideoAnalyst> videoAnalysts = new LinkedHashMap<String, IVideoAnalyst>();

    // 完整的数据信息，通信过程中收到的数据
    private String text = "";

    /**
     * Image of the latest message; null until one arrives and after resetDataStatus.
     */
    protected BufferedImage bufferedImage;

    /**
     * -1 marks that no frame has been received since construction or the last reset.
     */
    protected int frameIndex = -1;

    /**
     * Captions joined with "=" by appendGlobalAnalystMessage; emptied at each new detection
     * message.
     */
    private String globalAnalystMessage = "";

    /**
     * 构造方法
     * @param videoPlayer 播放控件
     */
    public VideoAnalystEnvironmentBase(IVideoPlayer videoPlayer) {
        super();
        this.videoPlayer = videoPlayer;
        // 初始化支持分析的全局的算法
        VideoAnalystObjectDetection videoAnalystObjectDetection = new VideoAnalystObjectDetection(this);
        // These keys must match the ones getVideoAnalystObjectDetection and
        // getVideoAnalystObjectTracking look up. Inserting detection first also makes it run first
        // in every registry loop.
        videoAnalysts.put("objectionDetection", videoAnalystObjectDetection);
        videoAnalysts.put("objectTracking", new VideoAnalystObjectTracking(this));
        // The detection analyst doubles as the initial frame filter until setProcessFrame replaces
        // it.
        processFrame = videoAnalystObjectDetection;
    }

    /**
     * @description 注册事件，由子类实现
     */
    protected void registerEvents() {

    }

    /**
     * @description 注销事件
     */
    protected void removeEvents() {

    }


    /**
     * Registers the single listener field, so a later removal matches by identity.
     * getPythonProcessCommunication may create a default process as a side effect.
     */
    public void registerPythonAnalystResultMessageEvent() {
        PythonProcessCommunicationBase pythonProcessCommunication = this.getPythonProcessCommunication();
        if (pythonProcessCommunication != null) {
            pythonProcessCommunication.addPythonAnalystResultMessageListener(pythonAnalystResultMessageListener);
        }
    }

    public void removePythonAnalystResultMessageEvent() {
        PythonProcessCommunicationBase pythonProcessCommunication = this.getPythonProcessCommunication();
        if (pythonProcessCommunication != null) {
            pythonProcessCommunication.removePythonAnalystResultMessageListener(pythonAnalystResultMessageListener);
        }
    }

    /**
     * 从旧的通信对象上移除检测结果监听
     */
    public void removeDetectionResultEventFromOld(PythonProcessCommunicationBase pythonProcessCommunicationBase) {
        // Paired with addDetectionResultEventToNew when the environment changes process, so
        // results arrive from only one process. The argument must be non-null.
        pythonProcessCommunicationBase.removePythonAnalystResultMessageListener(pythonAnalystResultMessageListener);
    }


    public void addDetectionResultEventToNew(PythonProcessCommunicationBase pythonProcessCommunicationBase) {
        pythonProcessCommunicationBase.addPythonAnalystResultMessageListener(pythonAnalystResultMessageListener);
    }

    /**
     * Subclasses turn raw result text into frame data here; processDetectionMessage is the
     * protected step that stores it and runs the analysts.
     */
    protected abstract void processDetectionResultMessage(String text);

    /**
     * Created once per instance during field initialisation, before the constructor body runs, so
     * add and remove always pass the same object.
     */
    private PythonAnalystResultMessageListener pythonAnalystResultMessageListener =
            (text -> processDetectionResultMessage(text));

    /**
     * Stores the frame state before any analyst runs, because doProcess implementations can read
     * it back through getText, getBufferedImage and getFrameIndex.
     */
    protected void processDetectionMessage(String text, BufferedImage bufferedImage, int frameIndex) {
        this.text = text;
        this.bufferedImage = bufferedImage;
        this.frameIndex = frameIndex;
        // 收到数据后，需要将之前的结果进行重置。
        globalAnalystMessage = "";
        processAnalysts();
    }

    /**
     * An exception from one analyst ends the loop, so analysts registered after it skip this
     * message.
     */
    private void processAnalysts() {
        try {
            for (IVideoAnalyst videoAnalyst : videoAnalysts.values()) {
                if (videoAnalyst.isEnabled() && videoAnalyst instanceof IProcessDetectionMessage){
                    ((IProcessDetectionMessage)videoAnalyst).doProcess();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void saveFrame() {
        try {
            // When the video has no start time, the timestamp is the wall-clock time of saving
            // rather than of the frame.
            Date videoDate = getVideoDate(frameIndex);
            String actuallyDate = VideoToolKit.SIMPLE_DATE_FORMAT_Y_M_D_H_M_SECOND.format(videoDate);
            // As in processAnalysts, only enabled analysts save and one failure stops the remaining
            // analysts. All of them receive the same timestamp string computed once for frameIndex.
            for (IVideoAnalyst videoAnalyst : videoAnalysts.values()) {
                if (videoAnalyst.isEnabled() && videoAnalyst instanceof ISaveFrame){
                    ((ISaveFrame)videoAnalyst).doSave(actuallyDate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public VideoAnalystObjectDetection getVideoAnalystObjectDetection() {
        // Throws ClassCastException if addVideoAnalyst has stored a different type under this key.
        return (VideoAnalystObjectDetection) videoAnalysts.get("objectionDetection");
    }

    @Override
    public VideoAnalystObjectTracking getVideoAnalystObjectTracking() {
        return (VideoAnalystObjectTracking) videoAnalysts.get("objectTracking");
    }

    public IVideoAnalyst getVideoAnalyst(String videoAnalystID) {
        return videoAnalysts.get(videoAnalystID);
    }

    public void addVideoAnalyst(String videoAnalystID, IVideoAnalyst videoAnalyst) {
        videoAnalysts.put(videoAnalystID, videoAnalyst);
    }

    public Collection<IVideoAnalyst> getVideoAnalysts() {
        // Read-only but live view: analysts added later appear in it.
        return Collections.unmodifiableCollection(videoAnalysts.values());
    }

    @Override
    public LinkedHashMap<String, IVideoAnalyst> getEnabledVideoAnalysts() {
        // Copies entries in registration order; the analysts themselves are shared with the
        // registry.
        LinkedHashMap enabledVideoAnalysts = new LinkedHashMap<String, IVideoAnalyst>();
        for (String videoAnalystID : videoAnalysts.keySet()) {
            if (videoAnalysts.get(videoAnalystID).isEnabled()) {
                enabledVideoAnalysts.put(videoAnalystID, videoAnalysts.get(videoAnalystID));
            }
        }
        return enabledVideoAnalysts;
    }

    public PythonProcessCommunicationBase getPythonProcessCommunication() {
        // Resolved through the global manager on each call, which may create a default process for
        // this player.
        return VideoAnalystConfig.pythonProcessCommunicationManager.getOrCreateDefaultPythonProcessCommunication(videoPlayer);
    }

    @Override
    public void setProcessFrame(IProcessFrame processFrame) {
        this.processFrame = processFrame;
    }

    public double getXScale() {
        return xScale;
    }

    public double getYScale() {
        return yScale;
    }

    @Override
    public double getConfidence() {
        return confidence;
    }

    /**
     * @description 有变化才通知
     * @param confidence
     */
    @Override
    public void setConfidence(double confidence) {
        // Sends only on a real change; Double.compare also treats NaN as equal to NaN. Example:
        // 0.5 to 0.6 sends 0.6 once, and setting 0.6 again sends nothing.
        if (Double.compare(this.confidence, confidence) != 0){
            this.confidence = confidence;
            PythonProcessCommunicationBase pythonProcessCommunication = this.getPythonProcessCommunication();
            if (pythonProcessCommunication != null) {
                pythonProcessCommunication.sendConfidence(this.confidence);
            }
        }
    }

    @Override
    public double getIou() {
        return iou;
    }

    @Override
    public void setIou(double iou) {
        if (Double.compare(this.iou, iou) != 0){
            this.iou = iou;
            PythonProcessCommunicationBase pythonProcessCommunication = this.getPythonProcessCommunication();
            if (pythonProcessCommunication != null) {
                pythonProcessCommunication.sendIou(this.iou);
            }
        }
    }

    /**
     * @description 创建分析
     * @param videoAnalystFunctionID
     */
    public void createAnalyst(String videoAnalystFunctionID) {
        // Only absent IDs are instantiated. The analyst class needs a public constructor taking
        // IVideoAnalystEnvironment. On failure the trace is printed and the ID stays unregistered.
        if (videoAnalysts.get(videoAnalystFunctionID) == null) {
            try {
                Constructor constructor =
                        VideoAnalystUtilities.getVideoAnalystClass(videoAnalystFunctionID).getConstructor(IVideoAnalystEnvironment.class);
                IVideoAnalyst iVideoAnalyst = (IVideoAnalyst) constructor.newInstance(this);
                videoAnalysts.put(videoAnalystFunctionID, iVideoAnalyst);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @description 启动分析
     * @param videoAnalystFunctionID
     */
    @Override
    public void startAnalyst(String videoAnalystFunctionID) {
        try {
            // An analyst that is already enabled causes no process allocation and no
            // detection-type event.
            if (isAnalyst(videoAnalystFunctionID)) {
                return;
            }
            // Captured before enabling, so it still reports whether a basic AI analyst was already
            // running before this call.
            boolean preIsDetected = isBasicAIAnalystEnabled();
            // 分配检测进程
            VideoAnalystConfig.pythonProcessCommunicationManager.allocationPythonProcessCommunication(videoPlayer);
            PythonProcessCommunicationBase pythonProcessCommunication = getPythonProcessCommunication();
            // 占用进程
            pythonProcessCommunication.setFree(false);
            // 如果是远程的： 非本地 发送检测类型，告知需要检测什么类型。
            if (!videoPlayer.getVideoPlayProvider().isLocal()) {
                getVideoAnalystObjectDetection().sendDetectionTypes();
            }
            // Same reflective instantiation as createAnalyst, so start also works for IDs never
            // created.
            if (videoAnalysts.get(videoAnalystFunctionID) == null) {
                Constructor constructor =
                        VideoAnalystUtilities.getVideoAnalystClass(videoAnalystFunctionID).getConstructor(IVideoAnalystEnvironment.class);
                IVideoAnalyst iVideoAnalyst = (IVideoAnalyst) constructor.newInstance(this);
                videoAnalysts.put(videoAnalystFunctionID, iVideoAnalyst);
            }
            // 开启算法
            videoAnalysts.get(videoAnalystFunctionID).setEnabled(true);
            // 基础的 AI 算法需要单独启动
            if (videoAnalysts.get(videoAnalystFunctionID) instanceof IBasicAIAnalyst){
                ((IBasicAIAnalyst)videoAnalysts.get(videoAnalystFunctionID)).startAnalyst();
            }
            // 之前没注册，现在注册分析事件
            if (!preIsDetected) {
                // 保险起见，注销一下其他的
                removeEvents();
                // 注册对应的事件
                registerEvents();
            }
            // Fired after enabling, so listeners and the auto-skip recalculation see the new set
            // of enabled analysts.
            fireDetectionTypeChanged();
        } catch (Exception e) {
            e.printStackTrace();
            // A start that enabled no analyst, such as one for an unknown ID, frees the process
            // again, since stopAnalyst would not.
            if (!isAnalyst()) {
                getPythonProcessCommunication().setFree(true);
            }
        }
    }

    /**
     * @description 统一停止分析
     */
    @Override
    public void stopAnalyst() {
        try {
            // With nothing enabled this returns without freeing the process or firing an event.
            if (isAnalyst()) {
                PythonProcessCommunicationBase pythonProcessCommunication = getPythonProcessCommunication();
                for (IVideoAnalyst videoAnalyst : videoAnalysts.values()) {
                    if (videoAnalyst.isEnabled()) {
                        // 关闭已分析项目的AI 处理方式
                        if (videoAnalyst instanceof IBasicAIAnalyst){
                            ((IBasicAIAnalyst)videoAnalyst).stopAnalyst();
                        }
                        videoAnalyst.setEnabled(false);
                    }
                }
                removeEvents();
                clearCache();
                // The process is freed only after all analysts are disabled and events removed.
                pythonProcessCommunication.setFree(true);
                fireDetectionTypeChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @description 将指定的分析功能停止掉
     * @param videoAnalystFunctionID
     */
    @Override
    public void stopAnalyst(String videoAnalystFunctionID) {
        try {
            // An unknown ID returns without an event. A registered but already disabled ID still
            // fires one and may free the process.
            if (videoAnalysts.get(videoAnalystFunctionID) == null) {
                return;
            }
            PythonProcessCommunicationBase pythonProcessCommunication = getPythonProcessCommunication();
            // 关闭已分析项目的AI 处理方式
            if (videoAnalysts.get(videoAnalystFunctionID) instanceof IBasicAIAnalyst){
                ((IBasicAIAnalyst)videoAnalysts.get(videoAnalystFunctionID)).stopAnalyst();
            }
            videoAnalysts.get(videoAnalystFunctionID).setEnabled(false);
            // 如果没有任何的分析项目了，则注销所有的事件，清理缓存信息。
            if (!isAnalyst()) {
                pythonProcessCommunication.setFree(true);
                removeEvents();
                clearCache();
            }
            fireDetectionTypeChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @description 清理缓存
     */
    protected void clearCache(){
        // Only the detection analyst's cache is cleared here.
        getVideoAnalystObjectDetection().clearCache();
    }

    /**
     * @description 数据重置的时候需要将对应的状态信息和分析数据也重置掉
     */
    @Override
    public void resetDataStatus() {
        // Clears the stored frame state before analysts reset, so they cannot reuse the previous
        // frame.
        this.text = "";
        this.bufferedImage = null;
        this.frameIndex = -1;
        for (IVideoAnalyst videoAnalyst : videoAnalysts.values()) {
            if (videoAnalyst.isEnabled() && videoAnalyst instanceof IResetAnalystData){
                ((IResetAnalystData)videoAnalyst).resetAnalystData();
            }
        }
        // Listeners get state 1 with no image and the player's current play frame index, not the
        // cleared -1.
        fireVideoAnalystResultChangedChanged(1, null, videoPlayer.getVideoPlayProvider().getPlayFrameIndex());
    }

    /**
     * Applied to every basic AI analyst, whether or not it is enabled.
     */
    public void changeAIAnalystState() {
        for (IVideoAnalyst videoAnalyst : videoAnalysts.values()) {
            if (videoAnalyst instanceof IBasicAIAnalyst) {
                ((IBasicAIAnalyst)videoAnalyst).changeBasicAnalystState();
            }
        }
    }

    /**
     * @description 基础的 AI 算法是否开启
     * @return
     */
    private boolean isBasicAIAnalystEnabled() {
        for (IVideoAnalyst iVideoAnalyst : videoAnalysts.values()) {
            if (iVideoAnalyst instanceof IBasicAIAnalyst && iVideoAnalyst.isEnabled()){
                return true;
            }
        }
        return false;
    }

    /**
     * @description 是否有算法开启
     * @return
     */
    @Override
    public boolean isAnalyst() {
        for (IVideoAnalyst iVideoAnalyst : videoAnalysts.values()) {
            if (iVideoAnalyst.isEnabled()){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isAnalyst(String videoAnalystFunctionID) {
        // False for unregistered IDs as well as for registered but disabled ones.
        return videoAnalysts.get(videoAnalystFunctionID) != null && videoAnalysts.get(videoAnalystFunctionID).isEnabled();
    }

    @Override
    public ArrayList<VideoAnalystResult> getCurrentVideoAnalystResults() {
        // Returns the live list, so callers share and can modify the environment's results.
        return this.currentVideoAnalystResults;
    }

    @Override
    public void addVideoAnalystResultChangedListener(VideoAnalystResultChangedListener videoAnalystResultChangedListener) {
        this.eventListenerList.add(VideoAnalystResultChangedListener.class, videoAnalystResultChangedListener);
    }

    @Override
    public void removeVideoAnalystResultChangedListener(VideoAnalystResultChangedListener videoAnalystResultChangedListener) {
        this.eventListenerList.remove(VideoAnalystResultChangedListener.class, videoAnalystResultChangedListener);
    }

    /**
     * @description 根据栈帧计算当前帧对应的时间
     *      时间戳+（栈帧数/fps）* 1000
     * @param frameIndex
     * @return
     */
    public Date getVideoDate(int frameIndex){
        Date startTime = videoPlayer.getVideoManager().getStartTime();
        if (startTime != null) {
            // Example: start 10:00:00.000, 25 fps, frameIndex 50 gives 50 / 25 * 1000 = 2000 ms,
            // so 10:00:02.000. The int cast truncates fractional milliseconds.
            return new Date(startTime.getTime() + (int)(frameIndex * 1.0 / videoPlayer.getVideoPlayProvider().getFramesPerSecond() * 1000));
        } else{
            // Without a start time every frame maps to the current wall-clock time.
            return new Date();
        }
    }

    public IVideoPlayer getIVideoPlayer() {
        return videoPlayer;
    }

    public void setIVideoPlayer(IVideoPlayer iVideoPlayer) {
        this.videoPlayer = iVideoPlayer;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public BufferedImage getBufferedImage() {
        return bufferedImage;
    }

    public String getText() {
        return text;
    }

    /**
     *
     * @param caption 注意使用 = 号作为分割,前段解析的时候进行分割
     * 内部在处理的时候需要判断有没有其他信息了，如果有，则分割一下。没有则直接添加。
     */
    @Override
    public void appendGlobalAnalystMessage(String caption) {
        // Example: appending "a" to an empty message gives "a", then appending "b" gives "a=b".
        // Duplicates are appended again.
        if (globalAnalystMessage.length() > 0){
            globalAnalystMessage +=("=" + caption);
        } else{
            globalAnalystMessage = caption;
        }
    }

    public String getGlobalAnalystMessage(){
        return globalAnalystMessage;
    }

    public void save(Document doc, Element element){
        // Disabled analysts write nothing, so after a reload they keep whatever parameters they
        // already had.
        for (IVideoAnalyst videoAnalyst : videoAnalysts.values()) {
            if (videoAnalyst.isEnabled()) {
                videoAnalyst.getVideoAnalystParameter().save(doc, element);
            }
        }
    }

    public void parse(Element element){
        for (IVideoAnalyst value : videoAnalysts.values()) {
            // Only analysts registered at parse time receive values; ones created later start with
            // their own defaults.
            value.getVideoAnalystParameter().parse(element);
        }
    }

    /**
     * @description 重新计算自动跳帧，并通知检测类型发生了变化
     */
    private void fireDetectionTypeChanged(){
        // Auto-skip is recalculated before listeners run, so they observe the updated skipping.
        videoPlayer.getVideoPlayProvider().recalculateAutoSkip();
        VideoAnalystDetectionTypeChangedListener[] listeners =
                eventListenerList.getListeners(VideoAnalystDetectionTypeChangedListener.class);
        for (VideoAnalystDetectionTypeChangedListener listener : listeners) {
            listener.detectionTypeChanged();
        }
    }

    protected void fireVideoAnalystResultChangedChanged(int state,  BufferedImage bufferedImage, int frameIndex){
        VideoAnalystResultChangedListener[] listeners =
                eventListenerList.getListeners(VideoAnalystResultChangedListener.class);
        // One event object is shared by all listeners of this dispatch.
        VideoAnalystResultChangedEvent videoAnalystResultChangedEvent = new VideoAnalystResultChangedEvent(
                this, state, bufferedImage, frameIndex
        );
        // getListeners returns an array snapshot, so a listener removing itself during dispatch
        // does not disturb the loop.
        for (VideoAnalystResultChangedListener listener : listeners) {
            listener.videoAnalystResultChanged(videoAnalystResultChangedEvent);
        }
    }

    public void addVideoAnalystDetectionTypeChangedListener(VideoAnalystDetectionTypeChangedListener
                                                                    videoAnalystDetectionTypeChangedListener){
        this.eventListenerList.add(
                VideoAnalystDetectionTypeChangedListener.class, videoAnalystDetectionTypeChangedListener);
    }

    public void removeVideoAnalystDetectionTypeChangedListener(VideoAnalystDetectionTypeChangedListener
                                                                       videoAnalystDetectionTypeChangedListener){
        this.eventListenerList.remove(
                VideoAnalystDetectionTypeChangedListener.class, videoAnalystDetectionTypeChangedListener);
    }

    public void addVideoAnalystAbnormalInformationListener(VideoAnalystAbnormalInformationListener
                                                                    videoAnalystAbnormalInformationListener){
        this.eventListenerList.add(
                VideoAnalystAbnormalInformationListener.class, videoAnalystAbnormalInformationListener);
    }

    public void removeVideoAnalystAbnormalInformationListener(VideoAnalystAbnormalInformationListener
                                                                       videoAnalystAbnormalInformationListener){
        this.eventListenerList.remove(
                VideoAnalystAbnormalInformationListener.class, videoAnalystAbnormalInformationListener);
    }

    public void fireVideoAnalystAbnormalInformation(String videoAnalystKey, String abnormalInformation){
        VideoAnalystAbnormalInformationListener[] listeners =
                eventListenerList.getListeners(VideoAnalystAbnormalInformationListener.class);
        for (VideoAnalystAbnormalInformationListener listener : listeners) {
            listener.abnormalInformation(videoAnalystKey, abnormalInformation);
        }
    }

    @Override
    public void dispose() {
        // Detaching the result listener first stops new messages from running analysts while the
        // environment shuts down.
        removePythonAnalystResultMessageEvent();
        removeEvents();
        if (isAnalyst()){
            // Reset runs before stopAnalyst because it only resets analysts that are still
            // enabled.
            resetDataStatus();
            stopAnalyst();
        }
    }

}
