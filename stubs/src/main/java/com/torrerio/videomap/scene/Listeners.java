/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.scene;

/**
 * Playback listeners: the player raises these when a video opens, plays, pauses or stops.
 */
public class Listeners {

    public interface VideoOpenedListener extends java.util.EventListener {
    }

    public interface VideoPauseEventListener extends java.util.EventListener {
    }

    public interface VideoPlayingEventListener extends java.util.EventListener {
    }

    public interface VideoStopEventListener extends java.util.EventListener {
    }
}
