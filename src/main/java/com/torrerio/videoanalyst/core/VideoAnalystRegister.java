/*
 * Binds video analysis function keys to the classes that implement them. getInstance hands out one
 * shared register object. Its register method passes each key and its class to
 * VideoAnalystUtilities.registerVideoAnalystClass. The object keeps no mapping itself; the pairs
 * are held wherever VideoAnalystUtilities stores them.
 */
package com.torrerio.videoanalyst.core;

import com.torrerio.videoanalyst.enity.VideoAnalystCrossTracking;
import com.torrerio.videoanalyst.enity.VideoAnalystFaceMosaic;
import com.torrerio.videoanalyst.enity.VideoAnalystLicensePlateDetection;
import com.torrerio.videoanalyst.enity.VideoAnalystLicensePlateMosaic;
import com.torrerio.videoanalyst.enity.VideoAnalystObjectStatic;
import com.torrerio.videoanalyst.enity.VideoAnalystPushLiveStream;
import com.torrerio.videoanalyst.enity.VideoAnalystResultCombineSave;
import com.torrerio.videoanalyst.enity.VideoAnalystResultSave;
import com.torrerio.videoanalyst.enity.VideoAnalystSpeed;
import com.torrerio.videoanalyst.enity.VideoAnalystUsePreDetectionResult;
import com.torrerio.videoanalyst.enity.VideoAnalystVideoAction;
import com.torrerio.videoanalyst.enity.VideoAnalystViolation;
import com.torrerio.videoanalyst.utilities.VideoAnalystUtilities;

/**
 * @Description VideoAnalyst函数的单例模式注册
 */
public class VideoAnalystRegister {

    /**
     * Stays null until the first getInstance call creates the object.
     */
    private static VideoAnalystRegister instance = null;

    private VideoAnalystRegister() {
        // 隐藏构造函数，防止创建VideoAnalystRegister对象
    }

    /**
     * The first call creates the object and every later call returns that same object.
     */
    public static VideoAnalystRegister getInstance() {
        if (instance == null) {
            instance = new VideoAnalystRegister();
        }
        return instance;
    }

    /**
     * Registers twelve key-to-class pairs, one call per key, with no key repeated. To add a
     * function, define its key in VideoAnalystFunctionKey and add a matching call here. Keys left
     * out, such as objectionDetection, get no class from this method.
     */
    public void register() {
        // In every call below the function key comes first and the implementing class second, and
        // each class name matches the feature its key describes.
        VideoAnalystUtilities.registerVideoAnalystClass(VideoAnalystFunctionKey.CROSS_TRACKING,
                VideoAnalystCrossTracking.class);
        VideoAnalystUtilities.registerVideoAnalystClass(
                VideoAnalystFunctionKey.LICENSE_PLATE_DETECTION, VideoAnalystLicensePlateDetection.class);
        VideoAnalystUtilities.registerVideoAnalystClass(VideoAnalystFunctionKey.FACE_MOSAIC,
                VideoAnalystFaceMosaic.class);
        VideoAnalystUtilities.registerVideoAnalystClass(VideoAnalystFunctionKey.LICENSE_PLATE_MOSAIC,
                VideoAnalystLicensePlateMosaic.class);
        VideoAnalystUtilities.registerVideoAnalystClass(VideoAnalystFunctionKey.SPEED_LIMIT_ANALYSIS,
                VideoAnalystSpeed.class);
        VideoAnalystUtilities.registerVideoAnalystClass(VideoAnalystFunctionKey.OBJECT_STATIC,
                VideoAnalystObjectStatic.class);
        VideoAnalystUtilities.registerVideoAnalystClass(VideoAnalystFunctionKey.VIOLATION,
                VideoAnalystViolation.class);
        VideoAnalystUtilities.registerVideoAnalystClass(VideoAnalystFunctionKey.USE_PRE_DETECTION_RESULT,
                VideoAnalystUsePreDetectionResult.class);
        VideoAnalystUtilities.registerVideoAnalystClass(VideoAnalystFunctionKey.RESULT_SAVE,
                VideoAnalystResultSave.class);
        VideoAnalystUtilities.registerVideoAnalystClass(VideoAnalystFunctionKey.RESULT_COMBINE_SAVE,
                VideoAnalystResultCombineSave.class);
        VideoAnalystUtilities.registerVideoAnalystClass(VideoAnalystFunctionKey.PUSH_LIVE_STREAM,
                VideoAnalystPushLiveStream.class);
        VideoAnalystUtilities.registerVideoAnalystClass(VideoAnalystFunctionKey.VIDEO_ACTION,
                VideoAnalystVideoAction.class);
    }
}
