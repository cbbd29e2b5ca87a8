/*
 * Stand-in for the host's local playback: plays the frames of a stand-in video. Each frame is a
 * generated image of the video's size; process-frame listeners get it, the player waits for its
 * process items, before-show listeners get it, then it is shown.
 */
package com.torrerio.host.player;

import com.torrerio.host.ai.StandInVideo;
import com.torrerio.videomap.listener.VideoBeforeShowFrameListener;
import com.torrerio.videomap.listener.VideoProcessFrameListener;
import com.torrerio.videomap.videoplay.FrameData;
import com.torrerio.videomap.videoplay.ImageData;
import com.torrerio.videomap.videoplay.VideoPlayProvider;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Plays a StandInVideo's frame list with generated pictures instead of decoded video. Each frame
 * goes to the process-frame listeners, waits up to ten seconds for their items, goes to the
 * before-show listeners and is then handed to the player. Playback runs the frames back to back
 * under the provider's lock, with no wait between them, so the frame rate, the skip-frame value
 * and recalculateAutoSkip have no effect on its speed.
 */
public class LocalVideoPlayProvider implements VideoPlayProvider {

    static {
        nu.pattern.OpenCV.loadLocally();
    }

    private final LocalVideoPlayer player;

    private final List<VideoProcessFrameListener> processFrameListeners = new CopyOnWriteArrayList<>();

    private final List<VideoBeforeShowFrameListener> beforeShowFrameListeners = new CopyOnWriteArrayList<>();

    private StandInVideo video = null;

    private volatile int framesPerSecond = 0;

    private volatile int videoWidth = 0;

    private volatile int videoHeight = 0;

    private volatile int currentFrameIndex = 0;

    private volatile int skipFrame = 0;

    private volatile boolean playing = false;

    private Thread playThread = null;

    private volatile BufferedImage currentImage = null;

    LocalVideoPlayProvider(LocalVideoPlayer player) {
        this.player = player;
    }

    public void open(String videoAddress) {
        try {
            video = StandInVideo.read(videoAddress);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        framesPerSecond = video.framesPerSecond;
        videoWidth = video.width;
        videoHeight = video.height;
        currentFrameIndex = 0;
    }

    public int getFrameCount() {
        return video == null ? 0 : video.frames.size();
    }

    /**
     * The image of a frame: a fixed pattern that differs from pixel to pixel.
     */
    public static BufferedImage frameImage(int width, int height, int frameIndex) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y * width + x) * 3;
                // Every pixel is computed from its position and the frame index alone, so reading
                // the same frame twice gives identical bytes; only the blue byte changes from
                // frame to frame.
                pixels[i] = (byte) ((x * y / 7 + frameIndex) & 0xFF);
                pixels[i + 1] = (byte) (y * 255 / height);
                pixels[i + 2] = (byte) (x * 255 / width);
            }
        }
        return image;
    }

    /**
     * Processes and shows the frame after the current one.
     */
    private synchronized FrameData showNextFrame() throws InterruptedException {
        int frameIndex = currentFrameIndex + 1;
        BufferedImage image = frameImage(videoWidth, videoHeight, frameIndex);
        ImageData imageData = new ImageData(frameIndex, image, processFrameListeners.size());
        for (VideoProcessFrameListener listener : processFrameListeners) {
            listener.processFrame(imageData);
        }
        imageData.waitProcessItems(10000);
        currentFrameIndex = frameIndex;
        for (VideoBeforeShowFrameListener listener : beforeShowFrameListeners) {
            listener.beforeShowFrame(imageData);
        }
        currentImage = image;
        player.setImage(image);
        return new FrameData(frameIndex, image);
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    /**
     * Plays from the current frame to the end on a thread of its own.
     */
    @Override
    public synchronized void playing() {
        playing = true;
        if (playThread == null) {
            playThread = new Thread(this::play, "local playback");
            playThread.start();
        }
    }

    private void play() {
        try {
            while (true) {
                synchronized (this) {
                    if (!playing || currentFrameIndex >= getFrameCount()) {
                        playing = false;
                        playThread = null;
                        notifyAll();
                        return;
                    }
                    showNextFrame();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void pause() {
        playing = false;
    }

    /**
     * Waits until playback has stopped, at most the given milliseconds.
     */
    public synchronized void waitStopped(long milliseconds) throws InterruptedException {
        long end = System.currentTimeMillis() + milliseconds;
        while (playThread != null && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
    }

    @Override
    public FrameData readFrame(boolean isPlayBack) {
        try {
            return currentFrameIndex < getFrameCount() ? showNextFrame() : null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @Override
    public int getPlayFrameIndex() {
        return currentFrameIndex;
    }

    /**
     * The next frame read or played is the given one.
     */
    @Override
    public boolean toFrame(int frameIndex) {
        if (frameIndex < 1 || frameIndex > getFrameCount()) {
            return false;
        }
        currentFrameIndex = frameIndex - 1;
        return true;
    }

    @Override
    public int getSkipFrame() {
        return skipFrame;
    }

    @Override
    public void setSkipFrame(int skipFrame) {
        this.skipFrame = skipFrame;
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

    @Override
    public double getAccurateCurrentTime() {
        return framesPerSecond == 0 ? 0 : currentFrameIndex * 1.0 / framesPerSecond;
    }

    /**
     * The frame shown last, as a BGR matrix.
     */
    @Override
    public Mat getFrame() {
        BufferedImage image = currentImage;
        Mat mat = new Mat(image.getHeight(), image.getWidth(), CvType.CV_8UC3);
        // TYPE_3BYTE_BGR rasters store their bytes in OpenCV's BGR order, so they are copied
        // unchanged.
        mat.put(0, 0, ((DataBufferByte) image.getRaster().getDataBuffer()).getData());
        return mat;
    }

    @Override
    public void recalculateAutoSkip() {
    }

    @Override
    public void addVideoProcessFrameListener(VideoProcessFrameListener videoPlayProcessFrameListener) {
        processFrameListeners.add(videoPlayProcessFrameListener);
    }

    @Override
    public void removeVideoProcessFrameListener(VideoProcessFrameListener videoPlayProcessFrameListener) {
        processFrameListeners.remove(videoPlayProcessFrameListener);
    }

    @Override
    public void addVideoWillShowFrameListener(VideoBeforeShowFrameListener imageProcessListener) {
        beforeShowFrameListeners.add(imageProcessListener);
    }

    @Override
    public void removeVideoWillShowFrameListener(VideoBeforeShowFrameListener imageProcessListener) {
        beforeShowFrameListeners.remove(imageProcessListener);
    }
}
