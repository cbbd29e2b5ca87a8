/*
 * Adapts the Python analysis player to the VideoPlayProvider interface without decoding or showing
 * any video itself. It keeps only frame position, skip count, frame rate and frame size, which are
 * set from outside through the setters and read back by the getters. VideoPlayerPython.save and
 * parse write and read the skip count through this object. Playback queries answer with fixed
 * values, frame reads return null, and listener registrations are not stored. Only dispose has
 * effects beyond this object's own fields: it reaches through the owning player to the camera
 * parameter service.
 */
package com.torrerio.videoanalyst.pythonbackstage;

import com.torrerio.videomap.caliberation.CameraParameterSource;
import com.torrerio.videomap.caliberation.VideoManager;
import com.torrerio.videomap.caliberation.realtime.CameraParameterService;
import com.torrerio.videomap.listener.ImageDataCacheClearListener;
import com.torrerio.videomap.listener.VideoBeforeShowFrameListener;
import com.torrerio.videomap.listener.VideoFrameRepaintListener;
import com.torrerio.videomap.listener.VideoProcessFrameListener;
import com.torrerio.videomap.listener.VideoShowFrameListener;
import com.torrerio.videomap.scene.Listeners.VideoOpenedListener;
import com.torrerio.videomap.scene.Listeners.VideoPauseEventListener;
import com.torrerio.videomap.scene.Listeners.VideoPlayingEventListener;
import com.torrerio.videomap.scene.Listeners.VideoStopEventListener;
import com.torrerio.videomap.scene.VideoSpecialEffects;
import com.torrerio.videomap.videoplay.FrameData;
import com.torrerio.videomap.videoplay.IVideoPlayer;
import com.torrerio.videomap.videoplay.ImageData;
import com.torrerio.videomap.videoplay.VideoPlayProvider;

import java.awt.image.BufferedImage;

import org.opencv.core.Mat;

/**
 * The realization class of video playback service with the target detection model on python as the AI decision-making service.
 */
public class VideoPlayProviderPython implements VideoPlayProvider {

	/**
	 * Owning player, passed in by VideoPlayerPython's constructor; getVideoPlayer returns it and
	 * dispose reads its VideoManager.
	 */
	private VideoPlayerPython player;

	/**
	 * Fields marked volatile can be written by one thread and read by another without locking;
	 * framesPerSecond, videoWidth and videoHeight have no such guarantee.
	 */
	private volatile int currentFrameIndex = 0;
	private volatile int skipFrame = 0;
	private int framesPerSecond = 0;
	private int videoWidth;
	private int videoHeight;
	private volatile boolean autoSkipFrame = true;

	public VideoPlayProviderPython(VideoPlayerPython videoPlayerPython) {
		this.player = videoPlayerPython;
	}

	/**
	 * Reports success for any path without opening anything, so callers proceed as if a source
	 * were open; isOpenedVideo and isPlaying likewise always return true.
	 */
	public boolean openVideo(String videoPath, boolean showFirstFrame) {
		return true;
	}

	public boolean isOpenedVideo() {
		return true;
	}

	public boolean isShowVideo() {
		return false;
	}

	public void setShowVideo(boolean isShowVideo) {
	}

	public int getFOURCC() {
		return 0;
	}

	@Override
	public boolean isLocal() {
		return false;
	}

	@Override
	public void playing() {
	}

	@Override
	public void pause() {
	}

	public boolean isPlaying() {
		return true;
	}

	public boolean isSupportControl() {
		return false;
	}

	@Override
	public FrameData readFrame(boolean isPlayBack) {
		return null;
	}

	public FrameData toNextFrame() {
		return null;
	}

	@Override
	public int getPlayFrameIndex() {
		return currentFrameIndex;
	}

	@Override
	public boolean toFrame(int frameIndex) {
		// Seeking is refused; the frame index changes only through setCurrentFrameIndex.
		return false;
	}

	@Override
	public int getSkipFrame() {
		return skipFrame;
	}

	@Override
	public void setSkipFrame(int skipFrame) {
		this.skipFrame = skipFrame;
	}

	/**
	 * A fixed count of 1 is reported whatever the source.
	 */
	public int getFrameCount() {
		return 1;
	}

	@Override
	public void setFramesPerSecond(int framesPerSecond) {
		this.framesPerSecond = framesPerSecond;
	}

	@Override
	public int getFramesPerSecond() {
		return framesPerSecond;
	}

	@Override
	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	@Override
	public int getVideoWidth() {
		return videoWidth;
	}

	@Override
	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	@Override
	public int getVideoHeight() {
		return videoHeight;
	}

	@Override
	public void setCurrentFrameIndex(int playFrameIndex) {
		this.currentFrameIndex = playFrameIndex;
	}

	public int getCurrentFrameIndex() {
		return currentFrameIndex;
	}

	@Override
	public double getAccurateCurrentTime() {
		// Seconds elapsed, computed in double because of the 1.0 factor: frame 250 at 25 fps gives
		// 10.0. While framesPerSecond is still 0, frame 0 yields NaN and any later frame yields
		// Infinity rather than an exception.
		return currentFrameIndex * 1.0 / framesPerSecond;
	}

	public void setCurrentTime(double totalSeconds) {
	}

	public String getPlayTimeText() {
		return null;
	}

	public IVideoPlayer getVideoPlayer() {
		return player;
	}

	public void clearImageDataCache() {
	}

	public void addImageData(ImageData data) {
	}

	public int getFrameType() {
		return 0;
	}

	/**
	 * get current frame
	 */
	public BufferedImage getBufferedImage() {
		return null;
	}

	/**
	 * get current frame matrix
	 *
	 * @return frame matrix
	 */
	@Override
	public Mat getFrame() {
		return null;
	}

	/**
	 * get video special effects
	 *
	 * @return special effects
	 */
	public VideoSpecialEffects getVideoSpecialEffects() {
		return null;
	}

	/**
	 * show pause frame
	 */
	public void showPausedFrame() {
	}

	/**
	 * Defaults to true and is only stored and returned; nothing else in this class reads it.
	 */
	public boolean isAutoSkipFrame() {
		return this.autoSkipFrame;
	}

	public void setAutoSkipFrame(boolean autoSkipFrame) {
		this.autoSkipFrame = autoSkipFrame;
	}

	public boolean isLoopPlay() {
		return false;
	}

	public void setLoopPlay(boolean isLoopPlay) {
	}

	/**
	 * Recalculate your suggested frame skipping strategies based on your capacity and computing time loss.
	 */
	@Override
	public void recalculateAutoSkip() {
	}

	/**
	 * get average play frames per second count
	 *
	 * @return frames per second
	 */
	public double getAverageFramesPerSecond() {
		return 0;
	}

	/**
	 * get realtime frames per second count
	 *
	 * @return frames per second
	 */
	public double getRealtimeFramesPerSecond() {
		return 0;
	}

	public void repaint() {
	}

	public void close() {
	}

	public void dispose() {
        // Nothing happens when the owning player has no VideoManager, which is the case until
        // VideoPlayerPython.setVideoManager is called.
        VideoManager videoManager = getVideoPlayer().getVideoManager();
        if (videoManager != null) {

            CameraParameterSource cameraParameterSource = videoManager.getCameraParameterSource();
            // Camera parameters are reset for the source's camera ID only when the source comes
            // from the camera parameter service; other sources are left untouched.
            if (cameraParameterSource.isCameraParameterService()) {
            	CameraParameterService.getInstance().resetCameraParametersHead((cameraParameterSource.getCameraID()));
            }
        }
    }

	/**
	 * Like the other add and remove methods below, this keeps no reference to the listener, so
	 * registered listeners receive nothing from this provider.
	 */
	public void addVideoOpenedListener(VideoOpenedListener videoOpenedListener) {
	}

	public void removeVideoOpenedListener(VideoOpenedListener videoOpenedListener) {
	}

	public void addVideoShowFrameListener(VideoShowFrameListener listener) {
	}

	public void removeVideoShowFrameListener(VideoShowFrameListener listener) {
	}

	public void addVideoPlayingListener(VideoPlayingEventListener videoPlayingEventListener) {
	}

	public void removeVideoPlayingListener(VideoPlayingEventListener videoPlayingEventListener) {
	}

	public void addVideoPauseListener(VideoPauseEventListener videoPauseEventListener) {
	}

	public void removeVideoPauseListener(VideoPauseEventListener videoPauseEventListener) {
	}

	public void addVideoProcessFrameListener(VideoProcessFrameListener videoPlayProcessFrameListener) {
	}

	public void removeVideoProcessFrameListener(VideoProcessFrameListener videoPlayProcessFrameListener) {
	}

	public void addVideoWillShowFrameListener(VideoBeforeShowFrameListener imageProcessListener) {
	}

	public void removeVideoWillShowFrameListener(VideoBeforeShowFrameListener imageProcessListener) {
	}

	public void addVideoStoppedListener(VideoStopEventListener videoStopEventListener) {
	}

	public void removeVideoStoppedListener(VideoStopEventListener videoStopEventListener) {
	}

	public void addImageDataCacheClearListener(ImageDataCacheClearListener imageDataCacheClearListener) {
	}

	public void removeImageDataCacheClearListener(ImageDataCacheClearListener imageDataCacheClearListener) {
	}

	public void addVideoFrameRepaintListener(VideoFrameRepaintListener videoRepaintListener) {
	}

	public void removeVideoFrameRepaintListener(VideoFrameRepaintListener videoRepaintListener) {
	}
}
