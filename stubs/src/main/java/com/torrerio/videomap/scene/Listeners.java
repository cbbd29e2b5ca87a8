package com.torrerio.videomap.scene;

/**
 * Stand-in for the video map engine's playback listeners (host API): the player raises these
 * when a video opens, plays, pauses or stops.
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
