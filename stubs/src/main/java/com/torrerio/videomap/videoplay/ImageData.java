/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.videoplay;

import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A frame on its way to the screen: the player shows it once every process item has finished.
 */
public class ImageData {

    private final int frameIndex;

    private final BufferedImage bufferedImage;

    private final CountDownLatch processItems;

    public ImageData(int frameIndex, BufferedImage bufferedImage, int processItemCount) {
        this.frameIndex = frameIndex;
        this.bufferedImage = bufferedImage;
        this.processItems = new CountDownLatch(processItemCount);
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public BufferedImage getBufferedImage() {
        return bufferedImage;
    }

    public void oneProcessItemFinished() {
        processItems.countDown();
    }

    /**
     * Waits until every process item has finished, at most the given milliseconds.
     */
    public boolean waitProcessItems(long milliseconds) throws InterruptedException {
        return processItems.await(milliseconds, TimeUnit.MILLISECONDS);
    }
}
