/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.scene;

/**
 * Display effects of a player.
 */
public class VideoSpecialEffects {
}
