/*
 * Callback given a single analysis result message as a string.
 */
package com.torrerio.videoanalyst.listeners;

import java.util.EventListener;

public interface PythonAnalystResultMessageListener extends EventListener {
    void analystResultMessage(String message);
}
