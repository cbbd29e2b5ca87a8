/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.listener;

import java.util.EventListener;

public interface VideoShowFrameListener extends EventListener {
}
