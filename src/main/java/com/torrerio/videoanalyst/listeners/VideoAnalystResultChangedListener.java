/*
 * Listener given a VideoAnalystResultChangedEvent for each change in results.
 */
package com.torrerio.videoanalyst.listeners;

import java.util.EventListener;

public interface VideoAnalystResultChangedListener extends EventListener {
    void videoAnalystResultChanged(VideoAnalystResultChangedEvent videoAnalystResultChangedEvent);
}
