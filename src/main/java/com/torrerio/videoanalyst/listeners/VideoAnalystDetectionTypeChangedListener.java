/*
 * Callback with no arguments, fired after the detection types change.
 */
package com.torrerio.videoanalyst.listeners;

import java.util.EventListener;

public interface VideoAnalystDetectionTypeChangedListener extends EventListener {
    void detectionTypeChanged();
}
