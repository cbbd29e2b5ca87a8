/*
 * Stand-in for the host's AI-process communication: instead of starting the Python process it
 * runs the stand-in engine in-process and passes the wire messages both ways as strings.
 */
package com.torrerio.host.ai;

import com.torrerio.videoanalyst.core.PythonProcessCommunicationBase;

public class StandInPythonProcessCommunication extends PythonProcessCommunicationBase {

    private volatile StandInAnalystEngine engine = null;

    private final String ffmpegPath;

    public StandInPythonProcessCommunication(String ffmpegPath) {
        this.ffmpegPath = ffmpegPath;
    }

    @Override
    protected boolean canStartupLocalPythonProcess() {
        return engine == null;
    }

    @Override
    protected synchronized void startUpLocalPythonProcess() {
        if (engine == null) {
            engine = new StandInAnalystEngine(this::firePythonAnalystResultMessage, pythonBackstagePlay);
            loadingAIEnvironment = false;
            connectedAfter();
        }
    }

    @Override
    protected void disposePythonProcess() {
        StandInAnalystEngine stopped = engine;
        engine = null;
        if (stopped != null) {
            stopped.stop();
            firePythonProcessTerminated();
        }
    }

    @Override
    public boolean isDestroyedPythonProcess() {
        return engine == null;
    }

    /**
     * Hands the message to the engine, starting it first when it is still starting up.
     */
    @Override
    public void sendMessage(String message) {
        if (engine == null) {
            startUpLocalPythonProcess();
        }
        engine.receive(message);
    }

    @Override
    public String getFFMPEGPath() {
        return ffmpegPath;
    }
}
