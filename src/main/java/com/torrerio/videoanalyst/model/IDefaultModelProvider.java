package com.torrerio.videoanalyst.model;

/**
 * 默认模型提供者
 */
public interface IDefaultModelProvider {
    /**
     * 获取默认模型名
     * @return 返回默认模型名
     */
    String getDefaultModelName();
}
