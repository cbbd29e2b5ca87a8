/*
 * Defines the string keys that identify each video analysis function.
 * VideoAnalystRegister.register pairs twelve of them with implementing classes. The other five are
 * objectionDetection, objectTracking, useOtherDeviceAnalyst, sendResultRealtimeFlow and
 * sendResult, and register does not pair them with any class. The value of
 * USE_PRE_DETECTION_RESULT is the same string as the constant of that name in
 * VideoAnalystFieldNames, so one literal serves as both a function key and a field key.
 */
package com.torrerio.videoanalyst.core;

/**
 * 
 * 视频分析功能键
 */
public class VideoAnalystFunctionKey {
    // 目标检测
    public static final String OBJECTION_DETECTION = "objectionDetection";
    // 车牌检测
    public static final String LICENSE_PLATE_DETECTION = "licensePlateDetection";
    // 目标跟踪
    public static final String OBJECT_TRACKING = "objectTracking";
    // 车辆限速
    public static final String SPEED_LIMIT_ANALYSIS = "speedLimitAnalysis";
    // 目标静止
    public static final String OBJECT_STATIC = "objectStatic";
    // 人脸打码
    public static final String FACE_MOSAIC = "faceMosaic";
    // 车牌号处理
    public static final String LICENSE_PLATE_MOSAIC = "licensePlateMosaic";
    // 跨镜追踪
    public static final String CROSS_TRACKING = "crossTracking";
    // 目标违法
    public static final String VIOLATION = "violation";
    // 使用前端检测结果
    public static final String USE_PRE_DETECTION_RESULT = "usePreDetectionResult";
    // 使用其他设备分析
    public static final String USE_OTHER_DEVICE_ANALYST = "useOtherDeviceAnalyst";
    // 结果保存
    public static final String RESULT_SAVE = "resultSave";
    // 结果合并保存
    public static final String RESULT_COMBINE_SAVE = "resultCombineSave";
    // 实时流推送结果
    public static final String SEND_RESULT_REALTIME_FLOW = "sendResultRealtimeFlow";
    // 推送结果
    public static final String SEND_RESULT = "sendResult";
    // 推流服务
    public static final String PUSH_LIVE_STREAM = "pushLiveStream";
    // 视频动作
    public static final String VIDEO_ACTION = "videoAction";

    private VideoAnalystFunctionKey() {
        // 工具类不提供构造函数
    }
}
