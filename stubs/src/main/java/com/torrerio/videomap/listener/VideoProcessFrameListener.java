/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.listener;

import com.torrerio.videomap.videoplay.ImageData;

import java.util.EventListener;

/**
 * Told of each frame before it is shown, so that it can be processed.
 */
public interface VideoProcessFrameListener extends EventListener {
    void processFrame(ImageData imageData);
}
