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
        engine = new StandInAnalystEngine(this::firePythonAnalystResultMessage, pythonBackstagePlay);
        loadingAIEnvironment = false;
        notifyAll();
        connectedAfter();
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
     * Hands the message to the engine, waiting while it is still starting up; a message sent
     * after disposal is dropped.
     */
    @Override
    public void sendMessage(String message) {
        StandInAnalystEngine current = awaitEngine();
        if (current != null) {
            current.receive(message);
        }
    }

    private synchronized StandInAnalystEngine awaitEngine() {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (engine == null && loadingAIEnvironment && System.currentTimeMillis() < end) {
                wait(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return engine;
    }

    @Override
    public String getFFMPEGPath() {
        return ffmpegPath;
    }
}
