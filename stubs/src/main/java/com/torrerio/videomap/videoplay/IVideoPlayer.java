/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.videoplay;

import com.torrerio.videomap.caliberation.VideoManager;

import java.awt.image.BufferedImage;

public interface IVideoPlayer {

    IVideoAnalystEnvironmentBasic getVideoAnalystEnvironment();

    void openVideoNotShowFirstFrame();

    VideoPlayProvider getVideoPlayProvider();

    VideoManager getVideoManager();

    void setVideoManager(VideoManager videoManager);

    /**
     * Shows an image in place of the current frame.
     */
    void setImage(BufferedImage image);
}
