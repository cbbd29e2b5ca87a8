/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.videoplay;

import java.awt.image.BufferedImage;

/**
 * A frame read from a video.
 */
public class FrameData {

    private final int frameIndex;

    private final BufferedImage image;

    public FrameData(int frameIndex, BufferedImage image) {
        this.frameIndex = frameIndex;
        this.image = image;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public BufferedImage getImage() {
        return image;
    }
}
