/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.videoplay;

import com.torrerio.videomap.listener.VideoBeforeShowFrameListener;
import com.torrerio.videomap.listener.VideoProcessFrameListener;

import org.opencv.core.Mat;

/**
 * Plays a video for a player: position, frame rate, size, and the current frame.
 */
public interface VideoPlayProvider {

    boolean isLocal();

    void playing();

    void pause();

    FrameData readFrame(boolean isPlayBack);

    int getPlayFrameIndex();

    boolean toFrame(int frameIndex);

    int getSkipFrame();

    void setSkipFrame(int skipFrame);

    void setFramesPerSecond(int framesPerSecond);

    int getFramesPerSecond();

    void setVideoWidth(int videoWidth);

    int getVideoWidth();

    void setVideoHeight(int videoHeight);

    int getVideoHeight();

    void setCurrentFrameIndex(int playFrameIndex);

    /**
     * Seconds from the start of the video to the current frame.
     */
    double getAccurateCurrentTime();

    Mat getFrame();

    void recalculateAutoSkip();

    void addVideoProcessFrameListener(VideoProcessFrameListener videoPlayProcessFrameListener);

    void removeVideoProcessFrameListener(VideoProcessFrameListener videoPlayProcessFrameListener);

    void addVideoWillShowFrameListener(VideoBeforeShowFrameListener imageProcessListener);

    void removeVideoWillShowFrameListener(VideoBeforeShowFrameListener imageProcessListener);
}
