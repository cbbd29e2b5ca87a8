/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.listener;

import com.torrerio.videomap.videoplay.ImageData;

import java.util.EventListener;

/**
 * Told of each frame just before it is shown; may draw on its image.
 */
public interface VideoBeforeShowFrameListener extends EventListener {
    void beforeShowFrame(ImageData imageData);
}
