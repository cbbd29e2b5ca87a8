/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.videoplay;

/**
 * The analyst environment a player carries, as the engine sees it.
 */
public interface IVideoAnalystEnvironmentBasic {
}
