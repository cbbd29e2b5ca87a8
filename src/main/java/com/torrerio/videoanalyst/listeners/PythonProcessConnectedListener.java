/*
 * Callback with no arguments, signalling that a connection has been made.
 */
package com.torrerio.videoanalyst.listeners;

import java.util.EventListener;

public interface PythonProcessConnectedListener extends EventListener {
    void processConnected();
}
