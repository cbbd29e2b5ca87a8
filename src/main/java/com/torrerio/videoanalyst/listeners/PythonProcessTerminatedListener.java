/*
 * Callback given the PythonProcessCommunicationBase whose process has ended, so the listener can
 * tell which one stopped.
 */
package com.torrerio.videoanalyst.listeners;

import com.torrerio.videoanalyst.core.PythonProcessCommunicationBase;

import java.util.EventListener;

public interface PythonProcessTerminatedListener extends EventListener {
    void processTerminated(PythonProcessCommunicationBase pythonProcessCommunication);
}
