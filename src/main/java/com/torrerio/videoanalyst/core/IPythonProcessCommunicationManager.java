package com.torrerio.videoanalyst.core;

import com.torrerio.videomap.videoplay.IVideoPlayer;

/**
 * 用于管理Python通信进程，当多个播放有调用Python ai功能时，根据各自Python进程使用情况
 * 动态分配Python进程对象。
 */
@SuppressWarnings("JavadocReference")
public interface IPythonProcessCommunicationManager {

    /**
     * 获取默认分析模型的Python通信进程，如果不存在则重新创建一个
     * @param videoPlayer 视频播放
     * @return 通信进程
     */
    PythonProcessCommunicationBase getOrCreateDefaultPythonProcessCommunication(IVideoPlayer videoPlayer);

    /**
     * 分配python进程
     * @param videoPlayer 视频播放
     */
    void allocationPythonProcessCommunication(IVideoPlayer videoPlayer);

    /**
     * 查找到当前剩余的空闲进程，并设为videoPlayer的视频的下一个python进程
     * @param videoPlayer 视频播放
     * @return 是否添加成功
     */
    boolean findFreePythonProcessCommunicationThenReplace(IVideoPlayer videoPlayer);

    /**
     * 释放Python进程
     */
    void releasePythonProcessCommunication();

    /**
     * 是否能释放
     * @return 能释放返回true
     */
    boolean canReleasePythonProcessCommunication();
}
