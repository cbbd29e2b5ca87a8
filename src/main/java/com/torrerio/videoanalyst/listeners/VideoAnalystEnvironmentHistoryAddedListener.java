/*
 * Callback given each history entry, as one string, when it is added.
 */
package com.torrerio.videoanalyst.listeners;

import java.util.EventListener;

public interface VideoAnalystEnvironmentHistoryAddedListener extends EventListener {
    void videoAnalystEnvironmentHistoryAdded(String history);
}
