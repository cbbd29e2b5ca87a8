/*
 * Frames commands to a Python analysis process as text messages and passes that process's events
 * on to Java listeners. Process start-up, teardown, transport and the ffmpeg path are left to
 * subclasses. prepareLocalPythonProcess stores the model and flags, then hands start-up to
 * ThreadUtilities.execute. A subclass calls connectedAfter once the link is up, which sets the
 * connected flag and notifies listeners. The send methods wrap each value between fixed start and
 * end markers and pass the result to sendMessage. dispose and restartUpLocalPythonProcess tear the
 * process down through destroyPythonProcess. Most senders hold LOCK around sendMessage.
 */
package com.torrerio.videoanalyst.core;

import com.torrerio.videoanalyst.data.ObjectDetectionStyle;
import com.torrerio.videoanalyst.listeners.PythonAnalystResultMessageListener;
import com.torrerio.videoanalyst.listeners.PythonProcessConnectedListener;
import com.torrerio.videoanalyst.listeners.PythonProcessTerminatedListener;
import com.torrerio.videoanalyst.model.AnalystModel;
import com.torrerio.videoanalyst.utilities.ColorUtilities;
import com.torrerio.videoanalyst.utilities.StringUtilities;
import com.torrerio.videoanalyst.utilities.ThreadUtilities;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.event.EventListenerList;

import net.sf.image4j.codec.bmp.BMPEncoder;

/**
 * 此抽象类用于提供与ai通信的一些基本功能
 */
public abstract class PythonProcessCommunicationBase {
    /**
     * 发送消息锁
     */
    protected final Object LOCK = new Object();
    /**
     * 标记是否已经连接了 python 端的 ai 功能
     */
    protected AtomicBoolean connectedPythonAI = new AtomicBoolean(false);

    /**
     * 正在加载智能分析环境
     */
    protected boolean loadingAIEnvironment = false;

    /**
     * python环境的分析模型对象
     */
    protected AnalystModel analystModel = null;

    /**
     * 状态标志
     */
    protected static final String SUPER_MAP_STATE = "SuperMapState";

    /**
     * 是否为空闲状态
     */
    protected boolean free = true;

    /**
     * python是否后台播放
     */
    protected boolean pythonBackstagePlay = false;

    /**
     * python脚本文件名称
     */
    protected String pythonScriptName = "";

    /**
     * 自愿销毁
     */
    protected boolean voluntarilyDispose = false;

    /**
     * 传输码率
     */
    protected ArrayList<Double> bitRate = new ArrayList<>();

    /**
     * 事件监听器列表
     */
    protected EventListenerList eventListenerList = new EventListenerList();

    /**
     * 评估是否能启动Python智能分析 进程
     *
     * @return 如果可以启动Python进程则true
     */
    protected abstract boolean canStartupLocalPythonProcess();

    /**
     * 销毁解释器
     */
    protected void destroyPythonProcess() {
        // The connected flag is cleared before disposal, so isConnectedPythonAI already reports
        // false while the subclass tears the process down. voluntarilyDispose reads true only
        // during the disposePythonProcess call made from here.
        voluntarilyDispose = true;
        connectedPythonAI.set(false);
        disposePythonProcess();
        voluntarilyDispose = false;
    }

    /**
     * 处理连接的解释器
     */
    protected abstract void disposePythonProcess();

    /**
     * 准备或者加载已经存在的Python进程
     * @param analystModel 选择分析模型
     * @param pythonBackstagePlay 是否后台播放
     */
    public void prepareLocalPythonProcess(AnalystModel analystModel, boolean pythonBackstagePlay) {
        // Delegates with an empty script name, so pythonScriptName is set to "".
        prepareLocalPythonProcess(analystModel, pythonBackstagePlay, "");
    }

    /**
     * 准备或者加载已经存在的Python进程
     * @param analystModel 选择分析模型
     * @param pythonBackstagePlay 是否后台播放
     * @param pythonScriptName python脚本文件名称
     */
    @SuppressWarnings("JavadocReference")
    public void prepareLocalPythonProcess(AnalystModel analystModel, boolean pythonBackstagePlay, String pythonScriptName) {
        // The model and flags are stored before start-up is attempted, so both the start-up
        // routine and a later restartUpLocalPythonProcess read these values. loadingAIEnvironment
        // is set to true here, and nothing in this class resets it.
        this.analystModel = analystModel;
        this.pythonBackstagePlay = pythonBackstagePlay;
        this.pythonScriptName = pythonScriptName;
        loadingAIEnvironment = true;
        // When canStartupLocalPythonProcess returns false, the fields above are still updated but
        // no start-up is run.
        if (canStartupLocalPythonProcess()) {
            ThreadUtilities.execute(this::startUpLocalPythonProcess);
        }
    }

    /**
     * 启动Python进程
     */
    protected abstract void startUpLocalPythonProcess();

    /**
     * free marks whether this process is available to be assigned. In this class only setFree and
     * dispose change it, and dispose sets it back to true.
     */
    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    /**
     * 是否已经销毁了Python进程执行对象
     *
     * @return 如果已经销毁了进程
     */
    public abstract boolean isDestroyedPythonProcess();

    /**
     * 重启Python 智能分析 进程
     *
     * @param analystModel 需要切换的分析模型
     */
    public void restartUpLocalPythonProcess(AnalystModel analystModel) {
        // The connected flag drops first, so isConnectedPythonAI reports false for the whole
        // restart. A process that is already destroyed is not destroyed a second time.
        connectedPythonAI.set(false);
        if (!this.isDestroyedPythonProcess()) {
            destroyPythonProcess();
        }

        // The calling thread blocks for a fixed five seconds between teardown and start-up. An
        // interrupt only cuts the wait short; it is printed and the restart carries on.
        try {
            TimeUnit.SECONDS.sleep(5);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Only the model is replaced. pythonBackstagePlay and pythonScriptName keep the values
        // from the last prepareLocalPythonProcess call, and start-up here runs directly on the
        // calling thread.
        this.analystModel = analystModel;
        if (canStartupLocalPythonProcess()) {
            startUpLocalPythonProcess();
        }
    }

    /**
     * 是否已经连接了解释器
     * @return 已经连接返回true
     */
    public boolean isConnectedPythonAI() {
        return connectedPythonAI.get();
    }

    /**
     * 设置为连接状态，同时发送PythonProcess已经连接的消息
     */
    protected void connectedAfter() {
        // The flag is set before any listener runs, so a listener that checks isConnectedPythonAI
        // sees true. Listeners run one after another on the thread that calls this method.
        connectedPythonAI.set(true);
        PythonProcessConnectedListener[] processConnectedListeners = eventListenerList.getListeners(PythonProcessConnectedListener.class);
        for (PythonProcessConnectedListener processConnectedListener : processConnectedListeners) {
            processConnectedListener.processConnected();
        }
    }

    /**
     * 发送消息给Python运行程序
     *
     * @param message 消息
     */
    public abstract void sendMessage(String message);

    /**
     * 发送图片给Python运行程序
     *
     * @param bufferedImage 图片
     * @param frameIndex    帧序号
     */
    public void sendImage(BufferedImage bufferedImage, int frameIndex) {
        // The frame goes out as one text message. The BMP bytes are Base64 encoded, and the frame
        // index and the image each get their own markers. Frame 12 gives
        // SuperMapFrameIndexStart12SuperMapFrameIndexEnd, followed by SuperMapImageStart, the
        // Base64 text and SuperMapImageEnd. Base64 turns n bytes into 4·ceil(n/3) characters, so
        // 30 bytes become 40 characters.
        SpringFastByteArrayOutputStream byteArrayOutputStream = encodeBmp(bufferedImage);
        byte[] bytes = byteArrayOutputStream.toByteArrayUnsafe();
        String s = Base64.getEncoder().encodeToString(bytes);
        StringBuilder stringBuilder = new StringBuilder("SuperMapFrameIndexStart");
        stringBuilder.append(frameIndex).append("SuperMapFrameIndexEnd").append("SuperMapImageStart").append(s).append("SuperMapImageEnd");
        // Holding LOCK keeps this long message from being interleaved with other sends that also
        // hold LOCK.
        synchronized (LOCK) {
            sendMessage(stringBuilder.toString());
        }
    }

    /**
     * 编码图片为bmp字节数组
     *
     * @param bImage 图片
     * @return bmp字节数组
     */
    private SpringFastByteArrayOutputStream encodeBmp(BufferedImage bImage) {
        // The starting capacity is one byte per pixel plus 54, which is the BMP file header (14
        // bytes) plus the info header (40 bytes). A 640×480 image therefore starts at 307,254
        // bytes. This is only a starting size: 24-bit pixel data for the same image is 921,600
        // bytes.
        SpringFastByteArrayOutputStream fastByteArrayOutputStream = new SpringFastByteArrayOutputStream(bImage.getWidth() * bImage.getHeight() + 54);
        try {
            // On IOException the trace is printed and the stream is still returned, so sendImage
            // sends whatever bytes were written before the failure.
            BMPEncoder.write(bImage, fastByteArrayOutputStream);
        } catch (IOException e) {

            e.printStackTrace();
        }
        return fastByteArrayOutputStream;
    }

    /**
     * 发送视频地址给Python运行程序
     *
     * @param videoAddress 视频地址
     */
    public void sendVideoAddress(String videoAddress) {
        // bitRate is emptied each time a new video address is sent, so no earlier values carry
        // over to the new video.
        bitRate.clear();
        sendMessage("SuperMapVideoAddressStart" + videoAddress + "SuperMapVideoAddressEnd");
    }

    /**
     * 发送保存图片给Python运行程序
     *
     * @param saveStr 保存路径和图片名
     */
    public void sendSaveImageStr(String saveStr) {
        // The path is placed between the markers exactly as given, with no escaping.
        sendMessage("SuperMapSaveImageStrStart" + saveStr + "SuperMapSaveImageStrEnd");
    }

    /**
     * 发送保存图片给Python运行程序
     *
     * @param saveStr      保存路径和图片名
     * @param videoAddress 视频地址
     */
    public void sendSaveImageStr(String saveStr, String videoAddress) {
        synchronized (LOCK) {
            // The video address goes in square brackets right after the start marker. Address cam1
            // with path out/a.jpg gives
            // SuperMapSaveImageStrStart[cam1]out/a.jpgSuperMapSaveImageStrEnd.
            sendMessage("SuperMapSaveImageStrStart[" + videoAddress + "]" + saveStr + "SuperMapSaveImageStrEnd");
        }
    }

    /**
     * 发送是否保存视频给Python运行程序
     *
     * @param saveVideo 是否保存视频
     */
    public void sendSaveVideo(boolean saveVideo) {
        // The flag travels as the text True or False, so true gives
        // SuperMapSaveVideoStartTrueSuperMapSaveVideoEnd.
        String saveStr = "False";
        if (saveVideo) {
            saveStr = "True";
        }
        sendMessage("SuperMapSaveVideoStart" + saveStr + "SuperMapSaveVideoEnd");
    }

    /**
     * 发送是否保存视频给Python运行程序
     *
     * @param saveVideo    是否保存视频
     * @param videoAddress 视频地址
     */
    public void sendSaveVideo(boolean saveVideo, String videoAddress) {
        String saveStr = "False";
        if (saveVideo) {
            saveStr = "True";
        }
        synchronized (LOCK) {
            // Uses the same bracketed address prefix as the two-argument sendSaveImageStr, placed
            // before True or False.
            sendMessage("SuperMapSaveVideoStart[" + videoAddress + "]" + saveStr + "SuperMapSaveVideoEnd");
        }
    }

    /**
     * 发送保存视频文件夹给Python运行程序
     *
     * @param videoFolder 视频文件夹
     */
    public void sendSaveVideoFolder(String videoFolder) {
        sendMessage("SuperMapSaveVideoFolderStart" + videoFolder + "SuperMapSaveVideoFolderEnd");
    }

    /**
     * 发送保存视频文件夹给Python运行程序
     *
     * @param videoFolder 视频文件夹
     * @param videoAddress 视频地址
     */
    public void sendSaveVideoFolder(String videoFolder, String videoAddress) {
        synchronized (LOCK) {
            // The bracketed address comes before the folder text, as in the other addressed
            // variants.
            sendMessage("SuperMapSaveVideoFolderStart[" + videoAddress + "]" + videoFolder + "SuperMapSaveVideoFolderEnd");
        }
    }

    /**
     * 发送返回时间戳的参数给Python运行程序
     *
     * @param minX x的阀值下限
     * @param minY y的阀值下限
     * @param maxX x的阀值上限
     * @param maxY y的阀值上限
     */
    public void sendReturnTimeStamp(int minX, int minY, int maxX, int maxY) {
        // True and the four bounds form one comma list. Bounds 0, 0, 100, 50 give
        // SuperMapReturnTimeStampStartTrue,0,0,100,50SuperMapReturnTimeStampEnd.
        sendMessage("SuperMapReturnTimeStampStartTrue," + minX + "," +
                minY + "," + maxX + "," + maxY + "SuperMapReturnTimeStampEnd");
    }

    /**
     * 发送关闭返回时间戳给Python运行程序
     */
    public void sendStopReturnTimeStamp() {
        // The stop form keeps the same shape, with False and an empty field after the comma.
        sendMessage("SuperMapReturnTimeStampStartFalse,SuperMapReturnTimeStampEnd");
    }

    /**
     * 发送识别时间参数给Python运行程序
     *
     * @param imagePath 图片路径
     * @param minX      x的阀值下限
     * @param minY      y的阀值下限
     * @param maxX      x的阀值上限
     * @param maxY      y的阀值上限
     */
    public void sendRecognitionTime(String imagePath, int minX, int minY, int maxX, int maxY) {
        // The path and the four bounds are joined into one comma list. Path p.png with bounds 0,
        // 0, 100, 50 gives SuperMapRecognitionTimeStartp.png,0,0,100,50SuperMapRecognitionTimeEnd.
        sendMessage("SuperMapRecognitionTimeStart" + imagePath + "," + minX + "," +
                minY + "," + maxX + "," + maxY + "SuperMapRecognitionTimeEnd");
    }

    /**
     * 发送检测类型给Python运行程序
     *
     * @param supportDetectionTypes 可识别类型
     */
    public void sendDetectionTypes(Collection<String> supportDetectionTypes) {
        try {
            // An empty collection sends nothing at all. A null collection throws inside the try,
            // so the trace is printed and nothing is sent.
            if (!supportDetectionTypes.isEmpty()) {
                String str = "";
                for (String supportDetectionType : supportDetectionTypes) {
                    // The empty-string check on str stands in for "first item". person and car
                    // join as person,car, but leading empty strings are skipped, so "" then car
                    // gives just car.
                    if (StringUtilities.isNullOrEmpty(str)) {
                        str = supportDetectionType;
                    } else {
                        str += "," + supportDetectionType;
                    }
                }

                synchronized (LOCK) {
                    sendMessage("SuperMapDetectionTypesStart" + str + "SuperMapDetectionTypesEnd");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送是否检测给Python运行程序
     *
     * @param detection 是否检测
     */
    public void sendDetection(boolean detection) {
        try {
            synchronized (LOCK) {
                // These on/off switches are bare keywords with no start or end marker, unlike the
                // messages that carry values.
                sendMessage(detection ? "SuperMapDetection" : "SuperMapNotDetection");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送是否跟踪给Python运行程序
     *
     * @param tracking 是否跟踪
     */
    public void sendTracking(boolean tracking) {
        try {
            synchronized (LOCK) {
                sendMessage(tracking ? "SuperMapTracking" : "SuperMapNotTracking");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送是否人脸检测给Python运行程序
     *
     * @param faceDetection 是否人脸检测
     */
    public void sendFaceDetection(boolean faceDetection) {
        try {
            synchronized (LOCK) {
                sendMessage(faceDetection ? "SuperMapFaceDetection" : "SuperMapNotFaceDetection");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送是否车牌区域检测给Python运行程序
     *
     * @param licensePlateAreaDetection 是否车牌检测
     */
    public void sendLicensePlateAreaDetection(boolean licensePlateAreaDetection) {
        try {
            synchronized (LOCK) {
                sendMessage(licensePlateAreaDetection ? "SuperMapLicensePlateDetection"
                        : "SuperMapNotLicensePlateDetection");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送是否车牌识别给Python运行程序
     *
     * @param licensePlateTextDetection 是否车牌识别
     * @param carTypes                  车型
     */
    public void sendLicensePlateTextDetection(boolean licensePlateTextDetection, ArrayList<String> carTypes) {
        try {
            // A disabled flag, a null list and an empty list all send the same False form. Only an
            // enabled, non-empty list sends True followed by the types: car and bus give
            // SuperMapLicensePlateTextRecognitionStartTrue,car,busSuperMapLicensePlateTextRecognitionEnd.
            if (!licensePlateTextDetection || carTypes == null || carTypes.size() == 0) {
                synchronized (LOCK) {
                    sendMessage("SuperMapLicensePlateTextRecognitionStartFalse,SuperMapLicensePlateTextRecognitionEnd");
                }
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                for (String carType : carTypes) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(carType);
                }

                synchronized (LOCK) {
                    sendMessage("SuperMapLicensePlateTextRecognitionStartTrue," + stringBuilder + "SuperMapLicensePlateTextRecognitionEnd");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送行为识别给Python运行程序
     *
     * @param videoAction  是否行为识别
     * @param frameLen     帧长度
     * @param sampleFreq   采样频率
     * @param conf         阀值置信度
     * @param personTypes  人类型
     */
    public void sendVideoAction(boolean videoAction, int frameLen, int sampleFreq, double conf, ArrayList<String> personTypes) {
        try {
            // Turning the feature off sends only False, whatever the other arguments hold.
            if (!videoAction) {
                synchronized (LOCK) {
                    sendMessage("SuperMapVideoActionAnalystStartFalse,SuperMapVideoActionAnalystEnd");
                }
            } else {

                // When the feature is on, a null personTypes throws here; the trace is printed and
                // nothing is sent.
                StringBuilder stringBuilder = new StringBuilder();
                for (String personType : personTypes) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(personType);
                }

                synchronized (LOCK) {
                    // After True the fields come in order: frameLen, sampleFreq, conf, then the
                    // person types. Values 16, 2, 0.5 and person give
                    // SuperMapVideoActionAnalystStartTrue,16,2,0.5,personSuperMapVideoActionAnalystEnd.
                    sendMessage("SuperMapVideoActionAnalystStartTrue," + frameLen + "," + sampleFreq + "," + conf + "," + stringBuilder + "SuperMapVideoActionAnalystEnd");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送重置跟踪器给Python运行程序
     */
    public void sendResetTracker() {
        try {
            synchronized (LOCK) {
                // Carries no value; the keyword alone is the whole message.
                sendMessage("SuperMapResetTracker");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送目标跟踪的匹配方式给Python运行程序
     *
     * @param method 跟踪的匹配方式
     */
    public void sendTrackerMethod(String method) {
        try {
            synchronized (LOCK) {
                // The method text is inserted exactly as given.
                sendMessage("SuperMapTrackerMethodStart" + method + "SuperMapTrackerMethodEnd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送目标检测置信度的阀值给Python运行程序
     *
     * @param conf 目标检测置信度的阀值
     */
    public void sendConfidence(double conf) {
        try {
            synchronized (LOCK) {
                // The double is written by Java string conversion. 0.25 stays 0.25, but values
                // below 0.001 switch to exponent form, so 0.0001 becomes 1.0E-4.
                sendMessage("SuperMapConfStart" + conf + "SuperMapConfEnd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送交并阀值给Python运行程序
     * IOU的阀值
     *
     * @param iou 交并阀值
     */
    public void sendIou(double iou) {
        try {
            synchronized (LOCK) {
                // Uses the same conversion as sendConfidence: 0.45 becomes 0.45 and 0.0005 becomes
                // 5.0E-4.
                sendMessage("SuperMapIOUStart" + iou + "SuperMapIOUEnd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送跳帧检测给Python运行程序
     * 跳帧数量
     *
     * @param skipFrame 跳帧值
     */
    public void sendSkipFrame(int skipFrame) {
        try {
            synchronized (LOCK) {
                // A skip value of 2 gives SuperMapSkipFrameStart2SuperMapSkipFrameEnd.
                sendMessage("SuperMapSkipFrameStart" + skipFrame + "SuperMapSkipFrameEnd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送需要绘制的可识别类型给Python运行程序
     *
     * @param supportObjectDetection 各个类型的绘制风格
     */
    public void sendDetectionTypesDraw(LinkedHashMap<String, ObjectDetectionStyle> supportObjectDetection) {
        try {
            // Each class adds exactly seven comma-ended fields, with no other separator between
            // classes. A finished list therefore always holds a multiple of seven fields, in the
            // LinkedHashMap's insertion order.
            StringBuilder stringBuilder = new StringBuilder();
            //classname,显示名称,lineWidth,hexColor,isShowLabel,fontName,fontHeight
            for (String className : supportObjectDetection.keySet()) {
                stringBuilder.append(className).append(",");
                // The caption comes from analystModel, so a model must already be set by
                // prepareLocalPythonProcess or a restart. With a null model, or any other
                // exception in the loop, the trace is printed and nothing is sent.
                stringBuilder.append(analystModel.getDetectionType(className).getStrCaption()).append(",");
                ObjectDetectionStyle objectDetectionStyle = supportObjectDetection.get(className);
                stringBuilder.append(objectDetectionStyle.getBoxStyle().getLineWidth()).append(",");
                stringBuilder.append(ColorUtilities.toHexStringWithoutAlpha(objectDetectionStyle.getBoxStyle().getLineColor())).append(",");
                stringBuilder.append(objectDetectionStyle.isShowLabel() ? "True" : "False").append(",");
                stringBuilder.append(objectDetectionStyle.getVideoTextStyleLabel().getFontName()).append(",");
                // The font height is truncated to an int, so 12.7 is sent as 12.
                stringBuilder.append((int) objectDetectionStyle.getVideoTextStyleLabel().getFontHeight()).append(",");
            }
            // Drops the final comma. An empty map sends an empty list, which clears the drawn types.
            String s = stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";

            synchronized (LOCK) {
                sendMessage("SuperMapDetectionTypesDrawStart" + s + "SuperMapDetectionTypesDrawEnd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送开始推流消息给Python解释器
     *
     * @param preset             预设值
     * @param address            推流地址
     * @param videoQuality       视频质量
     * @param liveStreamFrameRate 直播流帧率
     */
    public void sendStartPushLiveStream(String preset, String address, int videoQuality, int liveStreamFrameRate) {
        // getFFMPEGPath is called on every send. If it throws or returns null, the trace is
        // printed and no message goes out. After True the fields come in order: ffmpeg path,
        // preset, address, quality and frame rate.
        try {
            //修改路径的'\'为'/'
            String ffmpegPath = getFFMPEGPath();
            // For example, C:\tools\ffmpeg.exe is sent as C:/tools/ffmpeg.exe.
            ffmpegPath = ffmpegPath.replace("\\", "/");
            synchronized (LOCK) {
                sendMessage("SuperMapPushLiveStreamStartTrue," + ffmpegPath + "," + preset + "," +
                        address + "," + videoQuality + "," + liveStreamFrameRate + "SuperMapPushLiveStreamEnd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取ffmpeg的路径
     *
     * @return ffmpeg的路径
     */
    public abstract String getFFMPEGPath();

    /**
     * 发送停止推流消息给Python解释器
     */
    public void sendStopPushLiveStream() {
        try {
            synchronized (LOCK) {
                // Unlike the other "off" messages, False is followed directly by the end marker,
                // with no comma.
                sendMessage("SuperMapPushLiveStreamStartFalseSuperMapPushLiveStreamEnd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送需要绘制的内容信息给Python运行程序
     *
     * @param drawStr 需要绘制的内容信息字符串
     */
    public void sendDrawStr(String drawStr) {
        try {
            synchronized (LOCK) {
                // drawStr is inserted exactly as given, without escaping.
                sendMessage("SuperMapDrawStrStart" + drawStr + "SuperMapDrawStrEnd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AnalystModel getAnalystModel() {
        return analystModel;
    }

    public boolean isLoadingAIEnvironment() {
        return loadingAIEnvironment;
    }

    /**
     * 触发分析结果消息事件
     * @param message 消息
     */
    protected void firePythonAnalystResultMessage(String message){
        // Guaranteed to return a non-null array
        PythonAnalystResultMessageListener[] events = eventListenerList.getListeners(PythonAnalystResultMessageListener.class);
        // getListeners returns a fresh array, so listeners added or removed during dispatch do not
        // change this pass. Each listener runs on the calling thread, and an exception from one
        // stops the rest.
        for (PythonAnalystResultMessageListener event : events) {
            event.analystResultMessage(message);
        }
    }

    protected void firePythonProcessTerminated() {
        // Guaranteed to return a non-null array
        PythonProcessTerminatedListener[] events = eventListenerList.getListeners(PythonProcessTerminatedListener.class);
        for (PythonProcessTerminatedListener event : events) {
            // Passes this instance, so a listener watching several processes can tell which one
            // ended.
            event.processTerminated(this);
        }
    }

    /**
     * 添加Python分析结果监听器
     * @param pythonAnalystResultMessageListener 监听器委托
     */
    public void addPythonAnalystResultMessageListener(PythonAnalystResultMessageListener pythonAnalystResultMessageListener) {
        // EventListenerList ignores a null listener and keeps duplicates. A listener added twice
        // is notified twice until it has been removed twice.
        eventListenerList.add(PythonAnalystResultMessageListener.class, pythonAnalystResultMessageListener);
    }

    /**
     * 移除Python分析结果监听器
     * @param pythonAnalystResultMessageListener 监听器委托
     */
    public void removePythonAnalystResultMessageListener(PythonAnalystResultMessageListener pythonAnalystResultMessageListener) {
        eventListenerList.remove(PythonAnalystResultMessageListener.class, pythonAnalystResultMessageListener);
    }

    /**
     * 添加Python进程连接监听器
     * @param pythonProcessConnectedListener 监听器委托
     */
    public void addPythonProcessConnectedListener(PythonProcessConnectedListener pythonProcessConnectedListener) {
        eventListenerList.add(PythonProcessConnectedListener.class, pythonProcessConnectedListener);
    }

    /**
     * 移除Python进程连接监听器
     * @param pythonProcessConnectedListener 监听器委托
     */
    public void removePythonProcessConnectedListener(PythonProcessConnectedListener pythonProcessConnectedListener) {
        eventListenerList.remove(PythonProcessConnectedListener.class, pythonProcessConnectedListener);
    }

    /**
     * 添加Python进程终止监听器
     * @param pythonProcessTerminatedListener 监听器委托
     */
    public void addPythonProcessTerminatedListener(PythonProcessTerminatedListener pythonProcessTerminatedListener) {
        eventListenerList.add(PythonProcessTerminatedListener.class, pythonProcessTerminatedListener);
    }

    /**
     * 移除Python进程终止监听器
     * @param pythonProcessTerminatedListener 监听器委托
     */
    public void removePythonProcessTerminatedListener(PythonProcessTerminatedListener pythonProcessTerminatedListener) {
        eventListenerList.remove(PythonProcessTerminatedListener.class, pythonProcessTerminatedListener);
    }

    /**
     * 资源释放，销毁Python进程
     */
    public void dispose(){
        // free is set before teardown, so the instance already reports itself available while
        // destroyPythonProcess clears the connection.
        free = true;
        destroyPythonProcess();
    }
}
