package com.torrerio.videoanalyst.core;

/**
 * 此接口是用于提供包含指示目标检测功能是否使用 python 代码的方法。
 */
public interface ISupportUsePythonAI {

    /**
     * 是否支持使用Python AI功能。
     * @return 是否可以启用
     */
    boolean isSupportUsePythonAI();
}
