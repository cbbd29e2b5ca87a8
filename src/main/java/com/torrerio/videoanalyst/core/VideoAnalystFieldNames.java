/*
 * Collects the string keys used to name video analysis fields, parameter groups and drawing style
 * settings, so that code reading or writing a field can share one constant instead of repeating
 * the literal. The class has only public static final String constants and a private constructor,
 * so it keeps no state and cannot be instantiated from outside. These are compile-time constants,
 * which Java copies into each class that uses them, so changing a value means recompiling those
 * classes too. Some constant names differ from their string values; VIOLATION_DATA_EXPRESSION, for
 * example, holds "ViolationDataAnalystExpression".
 */
package com.torrerio.videoanalyst.core;

/**
 * VideoAnalyst相关字段
 * 
 */
public class VideoAnalystFieldNames {
    // 视频录制的类名
    public static final String CLASS = "Class";
    // 视频录制的（分）帧目标类别信息
    public static final String CLASSES = "Classes";
    // 视频录制的（分）帧目标实时时间信息
    public static final String TIME = "Time";
    // 跟踪ID
    public static final String TRACK_ID = "TrackID";
    // 车牌号
    public static final String PLATE_NUMBER = "PlateNumber";
    // 属性名
    public static final String PROPERTY = "Property";
    // 相对车道方向
    public static final String ROAD_UP_DOWN = "RoadUpDown";
    // 视频录制的（分）帧称重数据信息
    public static final String WEIGHT = "Weight";
    // 目标运行速度
    public static final String SPEED = "Speed";
    // 帧的ID
    public static final String FRAME_ID = "FrameID";
    // 视频地址
    public final static String VIDEO_ADDRESS = "VideoAddress";
    // 使用前端检测结果的键
    public static final String USE_PRE_DETECTION_RESULT_PARAMETERS = "UsePreDetectionResultParameters";
    // 使用前端检测结果的键
    public static final String USE_PRE_DETECTION_RESULT = "usePreDetectionResult";
    // 使用前端结果的数据集
    public static final String DATASET_USE_PRE_DETECTION_RESULT = "datasetUsePreDetectionResult";
    // 使用前端检测结果的字段赋值
    public static final String USE_PRE_FIELD_CLASS_NAME = "usePreFieldClassName";
    /**
     * Like usePreFieldClassName above, these keys use a lower-case usePreField prefix and differ
     * from the PascalCase field keys they relate to, such as TrackID or FrameID. A lookup has to
     * use the exact key string, so for a track ID it must use usePreFieldTrackID rather than
     * TrackID.
     */
    public static final String USE_PRE_FIELD_TRACK_ID = "usePreFieldTrackID";
    public static final String USE_PRE_FIELD_PLATE_NUMBER = "usePreFieldPlateNumber";
    public static final String USE_PRE_FIELD_SPEED = "usePreFieldSpeed";
    public static final String USE_PRE_FIELD_PROPERTY_NAME = "usePreFieldPropertyName";
    public static final String USE_PRE_FIELD_FRAME_ID = "usePreFieldFrameID";
    // 违法参数
    public static final String VIOLATION_PARAMETERS = "ViolationParameters";
    /**
     * Key for the dataset vector under the violation parameters. ROAD_UP_DOWN_DATASET_VECTOR below
     * follows the same pattern for the road direction parameters.
     */
    public static final String VIOLATION_DATASET_VECTOR = "ViolationDatasetVector";
    // 违法数据
    public final static String VIOLATION_DATA = "ViolationData";
    // 违法数据分析规则
    public final static String VIOLATION_DATA_ANALYST_RULE = "ViolationDataAnalystRule";
    // 违法数据分析规则表达式
    public final static String VIOLATION_DATA_EXPRESSION = "ViolationDataAnalystExpression";
    // 违法数据规则激活状态
    public final static String VIOLATION_DATA_ENABLE = "ViolationDataAnalystEnable";
    // 违法输出路径
    public static final String VIOLATION_OUTPUT_FOLDER_PATH = "ViolationOutputFolderPath";
    // 违法数据相交面积阈值
    public final static String VIOLATION_INTERSECT_AREA_RATIO = "ViolationIntersectAreaRatio";
    // 道路方向参数
    public static final String ROAD_UP_DOWN_PARAMETERS = "RoadUpDownParameters";
    /**
     * Pairs with ROAD_UP_DOWN_PARAMETERS the way VIOLATION_DATASET_VECTOR pairs with
     * VIOLATION_PARAMETERS. The data, rule, expression, enable and area ratio keys that follow
     * mirror the violation set one for one.
     */
    public static final String ROAD_UP_DOWN_DATASET_VECTOR = "RoadUpDownDatasetVector";
    // 方向参数
    public final static String ROAD_UP_DOWN_DATA = "RoadUpDownData";
    // 方向参数数据分析规则
    public final static String ROAD_UP_DOWN_DATA_ANALYST_RULE = "RoadUpDownDataAnalystRule";
    // 方向参数数据分析规则表达式
    public final static String ROAD_UP_DOWN_DATA_EXPRESSION = "RoadUpDownDataAnalystExpression";
    // 方向参数数据规则激活状态
    public final static String ROAD_UP_DOWN_DATA_ENABLE = "RoadUpDownDataAnalystEnable";
    // 方向参数数据相交面积阈值
    public final static String ROAD_UP_DOWN_INTERSECT_AREA_RATIO = "RoadUpDownIntersectAreaRatio";
    // 通用键值
    public static final String LINE_COLOR = "lineColor";// 线条颜色
    /**
     * Unlike the field keys above, these style keys start with a lower-case letter. Exact string
     * matching depends on case, so "LineColor" would not match lineColor.
     */
    public static final String COMPLETELY_FILL = "completelyFill";// 是否完全填充
    public static final String FILL_COLOR = "fillColor";// 填充颜色
    public static final String LINE_WIDTH = "lineWidth";// 线条宽度
    public static final String FONT_NAME = "fontName";// 字体名称
    public static final String FONT_HEIGHT = "fontHeight";// 字体大小
    public static final String FORE_COLOR = "foreColor"; // 文字颜色
    public static final String BACK_COLOR = "backColor";// 背景颜色
    public static final String BACK_OPAQUE = "backOpaque";// 背景是否透明
    public static final String BOLD = "bold";// 是否粗体
    public static final String ITALIC = "italic";// 是否斜体
    public static final String BOX_STYLE = "boxStyle";// 背景的形状
    public static final String SHOW_LABEL = "showLabel";// 是否显示标签
    public static final String VALID_RANGE_WIDTH = "validRangeWidth";// 有效范围宽度
    public static final String VALID_RANGE_HEIGHT = "validRangeHeight";// 有效范围高度
    /**
     * Alone among the shared keys, this one names a rule for computing target speed rather than a
     * drawing or display setting.
     */
    public static final String CALCULATION_SPEED = "calculationSpeed";// 目标速度计算规则
    public static final String DOTTED_LINE = "dottedLine";// 是否是虚线

    private VideoAnalystFieldNames() {
        // 工具类不提供构造函数
    }
}
