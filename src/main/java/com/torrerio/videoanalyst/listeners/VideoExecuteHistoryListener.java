/*
 * Callback given an id and a history text for that id.
 */
package com.torrerio.videoanalyst.listeners;

import java.util.EventListener;

public interface VideoExecuteHistoryListener extends EventListener {
    void videoExecuteHistory(String id, String history);
}
