/*
 * Holds process-wide settings as public static fields that callers assign before they use the
 * analysis tools. These cover the script path, the custom model path, the font name, the default
 * model provider, the dataset converter, the Python process manager and the switch for
 * Python-based detection. An empty string or null marks a setting as not yet set. Every assignment
 * affects all code in the process.
 */
package com.torrerio.videoanalyst;

import com.torrerio.videoanalyst.convertor.IDatasetConvertor;
import com.torrerio.videoanalyst.core.IPythonProcessCommunicationManager;
import com.torrerio.videoanalyst.core.ISupportUsePythonAI;
import com.torrerio.videoanalyst.model.IDefaultModelProvider;

/**
 * 智能分析工具类初始化前所需要设置的一些配置
 * IDefaultModelProvider 设置默认分析模型信息，默认为空
 * IDatasetConvertor 将数据集对象和字符串互转的转换器
 * defaultFontName 设置视频上文本信息的字体。
 * IPythonProcessCommunicationManager 设置进程通信管理器
 * customModelConfigPath 设置自定义模型的配置文件路径
 * videoAnalystPythonCodePath 视频智能分析的python代码文件的位置
 */
@SuppressWarnings("JavadocReference")
public class VideoAnalystConfig {
    /**
     * With a private constructor the class has no instances, so all of its state lives in the
     * static fields.
     */
    private VideoAnalystConfig() {
        //禁止默认构造其实例
    }

    /**
     * 自定义模型目录的根目录
     */
    public static String customModelConfigPath = "";

    /**
     * videoAnalystPython代码文件地址
     */
    public static String videoAnalystPythonCodePath = "";

    /**
     * 设置默认分析模型信息，默认为空
     */
    public static IDefaultModelProvider defaultModelProvider = null;

    /**
     * 设置视频上文本信息的字体名称。
     */
    public static String defaultFontName = "";

    /**
     * 将数据集对象和字符串互转的转换器
     */
    public static IDatasetConvertor iDatasetConvertor = null;

    /**
     * 设置进程通信管理器
     */
    public static IPythonProcessCommunicationManager pythonProcessCommunicationManager = null;

    /**
     * 此接口用于提供实现根据条件确定是否支持用户指定是否使用python作为后台的目标检测方法。
     */
    public static ISupportUsePythonAI supportUsePythonAI = null;
}
