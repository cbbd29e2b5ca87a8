/*
 * Inference backend a model runs on, chosen from its path suffix.
 */
package com.torrerio.videoanalyst.model;

public enum AnalystModelType {
    /**
     * 以PyTorch方式进行检测分析
     */
    PYTORCH,

    /**
     * 以TensorRt方式进行检测分析
     */
    TENSORRT
}
