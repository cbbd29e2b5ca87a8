/*
 * Stand-in for the host's local video player: it plays a stand-in video frame by frame (through
 * LocalVideoPlayProvider) and keeps the image it shows.
 */
package com.torrerio.host.player;

import com.torrerio.videoanalyst.environment.IVideoAnalystEnvironment;
import com.torrerio.videomap.caliberation.VideoManager;
import com.torrerio.videomap.videoplay.IVideoAnalystEnvironmentBasic;
import com.torrerio.videomap.videoplay.IVideoPlayer;

import java.awt.image.BufferedImage;

public class LocalVideoPlayer implements IVideoPlayer {

    private final LocalVideoPlayProvider videoPlayProvider = new LocalVideoPlayProvider(this);

    private VideoManager videoManager = null;

    private IVideoAnalystEnvironmentBasic videoAnalystEnvironment = null;

    private volatile BufferedImage shownImage = null;

    @Override
    public IVideoAnalystEnvironmentBasic getVideoAnalystEnvironment() {
        return videoAnalystEnvironment;
    }

    public void setVideoAnalystEnvironment(IVideoAnalystEnvironmentBasic videoAnalystEnvironment) {
        this.videoAnalystEnvironment = videoAnalystEnvironment;
    }

    /**
     * Opens the video manager's video; the AI process is told which video it is, as it only
     * receives frames.
     */
    @Override
    public void openVideoNotShowFirstFrame() {
        videoPlayProvider.open(videoManager.getAddress());
        if (videoAnalystEnvironment instanceof IVideoAnalystEnvironment) {
            ((IVideoAnalystEnvironment) videoAnalystEnvironment).getPythonProcessCommunication().sendVideoAddress(videoManager.getAddress());
        }
    }

    @Override
    public LocalVideoPlayProvider getVideoPlayProvider() {
        return videoPlayProvider;
    }

    @Override
    public VideoManager getVideoManager() {
        return videoManager;
    }

    @Override
    public void setVideoManager(VideoManager videoManager) {
        this.videoManager = videoManager;
    }

    @Override
    public void setImage(BufferedImage image) {
        this.shownImage = image;
    }

    public BufferedImage getShownImage() {
        return shownImage;
    }
}
