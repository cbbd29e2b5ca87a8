/*
 * Callback given a VideoManager when a video switch is reported.
 */
package com.torrerio.videoanalyst.listeners;

import com.torrerio.videomap.caliberation.VideoManager;

import java.util.EventListener;

public interface CrossTrackingSwitchVideoListener extends EventListener {
    void switchVideo(VideoManager videoManager);
}
