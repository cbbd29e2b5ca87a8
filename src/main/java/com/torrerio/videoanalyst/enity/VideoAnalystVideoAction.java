/*
 * Drives an external action-recognition process and turns its replies into a label. startAnalyst
 * and stopAnalyst send the on or off request with frame length, sample frequency, confidence and,
 * on start, the person classes. doProcess reads the environment's message text and sets
 * analystResultStr, and resetAnalystData clears it. The result is either empty or the localized
 * String_Fight label, which getDefaultResultStr also returns.
 */
package com.torrerio.videoanalyst.enity;

import com.torrerio.videoanalyst.VideoAnalystProperties;
import com.torrerio.videoanalyst.environment.IVideoAnalystEnvironment;
import com.torrerio.videoanalyst.parameter.VideoAnalystVideoActionParameter;

public class VideoAnalystVideoAction implements IBasicAIAnalyst, IProcessDetectionMessage, IResetAnalystData, IVideoAnalyst<VideoAnalystVideoActionParameter> {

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
     * 视频行为识别分析参数对象
     */
    private VideoAnalystVideoActionParameter parameter = new VideoAnalystVideoActionParameter();
    /**
     * Empty means no action was recognised. It keeps its last value on frames whose message
     * carries no usable count.
     */
    private String analystResultStr = "";

    // endregion Properties 字段和属性 End

    // region Constructor 构造函数 Start

    /**
     * 视频行为识别  类的构造函数
     *
     * @param videoAnalystEnvironment 视频分析环境。
     */
    public VideoAnalystVideoAction(IVideoAnalystEnvironment videoAnalystEnvironment) {
        this.environment = videoAnalystEnvironment;
    }

    // endregion Constructor 构造函数 End

    /**
     * 获取 视频行为识别 分析参数对象
     */
    @Override
    public VideoAnalystVideoActionParameter getVideoAnalystParameter() {
        return parameter;
    }

    // region Methods 方法和事件 Start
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
     * 处理识别的信息，修改显示的视频分析结果
     */
    @Override
    public void doProcess() {
        String text = environment.getText();
        if (text.contains("VideoActionTextStart") && text.contains("VideoActionTextEnd")) {
            // Cuts from the first start marker up to the first end marker. For example,
            // VideoActionTextStart,0,3,VideoActionTextEnd gives VideoActionTextStart,0,3, which
            // the next steps reduce to 0,3.
            String yoloCount = text.substring(text.indexOf("VideoActionTextStart"), text.indexOf("VideoActionTextEnd"));
            //去掉前面的"VideoActionTextStart,"
            yoloCount = yoloCount.replace("VideoActionTextStart,", "");
            //去掉最后面的","
            if (yoloCount.endsWith(",")) {
                yoloCount = yoloCount.substring(0, yoloCount.length() - 1);
            }
            if (yoloCount.length() > 0) {
                String[] counts = yoloCount.split(",");
                // Only the first count matters: 0,3 clears the label, while 2,3 sets the
                // String_Fight text.
                if (counts[0].equals("0")) {
                    analystResultStr = "";
                } else {
                    analystResultStr = VideoAnalystProperties.getString("String_Fight");
                }
            }
        }
    }

    /**
     * 启动基础ai分析
     */
    @Override
    public void startAnalyst() {
        // Parameters are read at the moment of the call, so changes to them take effect on the
        // next start.
        environment.getPythonProcessCommunication().sendVideoAction(true, parameter.getFrameLen(), parameter.getSampleFreq(), parameter.getConf(), parameter.getPersonClasses());
    }

    /**
     * 停止基础ai分析
     */
    @Override
    public void stopAnalyst() {
        // Stopping sends the same numeric parameters but null in place of the person classes.
        environment.getPythonProcessCommunication().sendVideoAction(false, parameter.getFrameLen(), parameter.getSampleFreq(), parameter.getConf(), null);

    }

    /**
     * 改变基础ai分析状态，此分析不做任何操作
     */
    @Override
    public void changeBasicAnalystState() {

    }

    /**
     * 重置分析数据，清空行为识别结果
     */
    @Override
    public void resetAnalystData() {
        analystResultStr = "";
    }

    // endregion Methods 方法和事件 End

    /**
     * 获取动作行为分类识别结果字符串
     *
     * @return 动作行为分类识别结果字符串
     */
    public String getAnalystResultStr() {
        return analystResultStr;
    }

    /**
     * 获取动作行为分类识别默认结果字符串
     *
     * @return 动作行为分类识别默认结果字符串
     */
    public String getDefaultResultStr() {
        return VideoAnalystProperties.getString("String_Fight");
    }

}
