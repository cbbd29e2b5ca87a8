/*
 * Turns detections stored beforehand in a dataset into the current frame's analysis results, so
 * targets can be shown without live detection. processFrameStart only marks the frame item as
 * done, and processFrameEnd does nothing. All the work runs in operateBeforeShowFrame. It queries
 * the records whose frame field equals the frame index and builds one VideoAnalystResult per
 * record. It fills the environment's shared result list and the tracking manager, then lets an
 * enabled objectStatic analyst process that list.
 */
package com.torrerio.videoanalyst.enity;

import com.torrerio.data.CursorType;
import com.torrerio.data.GeoRegion3D;
import com.torrerio.data.Geometry;
import com.torrerio.data.QueryParameter;
import com.torrerio.data.Recordset;
import com.torrerio.videoanalyst.core.VideoAnalystResult;
import com.torrerio.videoanalyst.data.ObjectDetectionStyle;
import com.torrerio.videoanalyst.data.TrackingDataManager;
import com.torrerio.videoanalyst.environment.IVideoAnalystEnvironment;
import com.torrerio.videoanalyst.parameter.VideoAnalystUsePreDetectionResultParameter;
import com.torrerio.videoanalyst.utilities.StringUtilities;
import com.torrerio.videomap.videoplay.IVideoPlayer;
import com.torrerio.videomap.videoplay.ImageData;

import java.util.ArrayList;

public class VideoAnalystUsePreDetectionResult implements IProcessFrame, IVideoAnalyst<VideoAnalystUsePreDetectionResultParameter> {

    // region Properties 字段和属性 Start

    /**
     * 获取视频分析环境对象
     */
    private IVideoAnalystEnvironment environment;
    /**
     * 是否开启视频分析
     */
    private boolean enabled = false;
    /**
     * 使用预分析识别结果 分析参数对象
     */
    private VideoAnalystUsePreDetectionResultParameter parameter = new VideoAnalystUsePreDetectionResultParameter();

    // endregion Properties 字段和属性 End

    // region Constructor 构造函数 Start

    /**
     * 使用预分析识别结果 分析  类的构造函数
     *
     * @param videoAnalystEnvironment 视频分析环境。
     */
    public VideoAnalystUsePreDetectionResult(IVideoAnalystEnvironment videoAnalystEnvironment) {
        this.environment = videoAnalystEnvironment;
    }

    // endregion Constructor 构造函数 End

    /**
     * 获取 使用预分析识别结果 分析  分析参数对象
     */
    @Override
    public VideoAnalystUsePreDetectionResultParameter getVideoAnalystParameter() {
        return parameter;
    }

    // region Methods 方法和事件 Start

    @Override
    public void processFrameStart(ImageData imageData) {
        // 因为判断和实现全部在 operateBeforeShowFrame中处理,因此 帧处理开始 只标记本处理项已完成。
        imageData.oneProcessItemFinished();
    }

    @Override
    public void processFrameEnd(int frameIndex, String[] superMapFrameIndexEnds) {
        // 因为判断和实现全部在 operateBeforeShowFrame中处理,因此 帧处理结束 不执行任何操作。
    }

    /**
     * 当前对象是否启用了分析
     *
     * @return 是否启用了分析。
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 指定当前对象是否启用了分析
     *
     * @param enabled 指示是否启用了当前对象。
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 视频帧显示之前进行的操作。
     *
     * @param imageData ImageData对象。
     * @return String。返回空或null 代表没有做什么操作。
     */
    @Override
    public String operateBeforeShowFrame(ImageData imageData) {
        // 当前帧的帧索引
        int frameIndex = imageData.getFrameIndex();
        VideoAnalystObjectDetection videoAnalystObjectDetection = environment.getVideoAnalystObjectDetection();
        VideoAnalystObjectTracking videoAnalystObjectTracking = environment.getVideoAnalystObjectTracking();
        // Looked up by name and cast. It may be absent, so it is null-checked before use below.
        VideoAnalystObjectStatic videoAnalystObjectStatic = (VideoAnalystObjectStatic) environment.getVideoAnalyst("objectStatic");
        IVideoPlayer videoPlayer = environment.getIVideoPlayer();

        TrackingDataManager trackingDataManager = videoAnalystObjectTracking.getTrackingDataManager();
        // Track data from the previous frame is cleared before this frame's records are added, so
        // tracks hold only what the dataset has for the current frame.
        trackingDataManager.clearPreFrame();
        // 只要本功能启用，则每帧都需要从数据集中读取当前帧的识别结果
        ArrayList<VideoAnalystResult> currentVideoAnalystResults = environment.getCurrentVideoAnalystResults();
        // The list belongs to the environment and is shared with analysts that read current
        // results. Clearing it first means a frame with no records leaves it empty instead of
        // showing the previous frame's targets.
        currentVideoAnalystResults.clear();
        QueryParameter queryParameter = new QueryParameter();
        queryParameter.setCursorType(CursorType.STATIC);
        queryParameter.setHasGeometry(true);
        queryParameter.setResultFields(new String[]{"*"});
        // The filter joins the configured field name to the frame index; for example, a field
        // FrameID at frame 42 gives FrameID=42.
        queryParameter.setAttributeFilter(parameter.getUsePreFieldFrameID() + "=" + frameIndex);
        Recordset currentRecordset = parameter.getDatasetUsePreDetectionResult().query(queryParameter);
        if (currentRecordset.getRecordCount() > 0) {
            // 逐条记录，转换为视频分析结果。
            while (!currentRecordset.isEOF()) {
                Geometry geometry = currentRecordset.getGeometry();
                // Each stored geometry must be a GeoRegion3D or the cast throws. The result is
                // stamped with the current playback time and frame rate.
                VideoAnalystResult videoAnalystResult = new VideoAnalystResult((GeoRegion3D) geometry, videoPlayer.getVideoManager(),
                        videoPlayer.getVideoPlayProvider().getAccurateCurrentTime(), videoPlayer.getVideoPlayProvider().getFramesPerSecond());
                //设置目标类型对应DetectionType
                Object classNameObj = currentRecordset.getFieldValue(parameter.getUsePreFieldClassName());
                if (classNameObj != null) {
                    videoAnalystResult.setDetectionType(videoAnalystObjectDetection.getVideoAnalystParameter().getAnalystModel().getDetectionType(classNameObj.toString()));
                }
                // The style map is looked up with the raw field value object, not its string form,
                // and the lookup happens even when the class field is null.
                ObjectDetectionStyle objectDetectionStyle = videoAnalystObjectDetection.getVideoAnalystParameter().getSupportObjectDetection().get(classNameObj);
                videoAnalystResult.setObjectDetectionStyle(objectDetectionStyle);//显示位图标签
                videoAnalystResult.setShowCoordinateRange(videoAnalystObjectDetection.getVideoAnalystParameter().getShowCoordinateRange());//是否显示识别目标的坐标范围
                // 追踪ID
                Object trackIdObj = currentRecordset.getFieldValue(parameter.getUsePreFieldTrackID());
                // Only a value that passes the integer check becomes a track ID. Otherwise the
                // result keeps its default ID and is not registered with the tracking manager.
                if (trackIdObj != null && StringUtilities.isInteger(trackIdObj.toString())) {
                    int trackID = Integer.parseInt(trackIdObj.toString());
                    videoAnalystResult.setTrackID(trackID);
                    trackingDataManager.addTrackData(trackID, videoAnalystResult, true);
                    // Whether the target is actively tracked is decided by looking up the raw
                    // field object, not the parsed int, in the tracking parameter's ID collection.
                    trackingDataManager.getTrackingData().get(trackID).setTracking(videoAnalystObjectTracking.getVideoAnalystParameter().getTrackingIDs().contains(trackIdObj));
                }
                // Names follow record order within the frame: the first record becomes Detection1
                // and the third becomes Detection3.
                videoAnalystResult.setName("Detection" + (currentVideoAnalystResults.size() + 1));
                Object plateNumberObj = currentRecordset.getFieldValue(parameter.getUsePreFieldPlateNumber());
                if (plateNumberObj != null) {
                    videoAnalystResult.setPlateNumber(plateNumberObj.toString());
                }
                Object speedObj = currentRecordset.getFieldValue(parameter.getUsePreFieldSpeed());
                if (speedObj != null && StringUtilities.isInteger(speedObj.toString())) {
                    int speed = Integer.parseInt(speedObj.toString());
                    videoAnalystResult.setSpeed(speed);
                }
                Object propertiesObj = currentRecordset.getFieldValue(parameter.getUsePreFieldPropertyName());
                if (propertiesObj != null) {
                    videoAnalystResult.appendProperties(propertiesObj.toString());
                }
                currentVideoAnalystResults.add(videoAnalystResult);
                // Without advancing the cursor, the loop would never reach EOF.
                currentRecordset.moveNext();
            }
            // Runs only after every record is in the shared list, and only on frames that had
            // records.
            if (videoAnalystObjectStatic != null && videoAnalystObjectStatic.isEnabled()) {
                videoAnalystObjectStatic.doProcess();
            }
        }
        // Disposed on both branches, including when the query matched nothing.
        currentRecordset.dispose();
        return "";
    }

    // endregion Methods 方法和事件 End

}
