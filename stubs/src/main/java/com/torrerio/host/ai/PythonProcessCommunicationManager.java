/*
 * Stand-in for the host's AI-process manager: one communication per player, created on first
 * use and prepared with the default model.
 */
package com.torrerio.host.ai;

import com.torrerio.videoanalyst.VideoAnalystConfig;
import com.torrerio.videoanalyst.core.IPythonProcessCommunicationManager;
import com.torrerio.videoanalyst.core.PythonProcessCommunicationBase;
import com.torrerio.videoanalyst.model.AnalystModel;
import com.torrerio.videoanalyst.model.AnalystModelManager;
import com.torrerio.videomap.videoplay.IVideoPlayer;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

public class PythonProcessCommunicationManager implements IPythonProcessCommunicationManager {

    private final Map<IVideoPlayer, PythonProcessCommunicationBase> communications = new IdentityHashMap<>();

    private final String ffmpegPath;

    /**
     * @param ffmpegPath the host's ffmpeg setting, handed to push-stream requests
     */
    public PythonProcessCommunicationManager(String ffmpegPath) {
        this.ffmpegPath = ffmpegPath;
    }

    @Override
    public synchronized PythonProcessCommunicationBase getOrCreateDefaultPythonProcessCommunication(IVideoPlayer videoPlayer) {
        PythonProcessCommunicationBase communication = communications.get(videoPlayer);
        if (communication == null) {
            communication = new StandInPythonProcessCommunication(ffmpegPath);
            communications.put(videoPlayer, communication);
            AnalystModel defaultModel = AnalystModelManager.getInstance().getAnalystModel(VideoAnalystConfig.defaultModelProvider.getDefaultModelName());
            communication.prepareLocalPythonProcess(defaultModel, !videoPlayer.getVideoPlayProvider().isLocal());
        }
        return communication;
    }

    @Override
    public void allocationPythonProcessCommunication(IVideoPlayer videoPlayer) {
        getOrCreateDefaultPythonProcessCommunication(videoPlayer);
    }

    /**
     * Gives the player a free communication that no other player keeps occupied.
     */
    @Override
    public synchronized boolean findFreePythonProcessCommunicationThenReplace(IVideoPlayer videoPlayer) {
        for (Map.Entry<IVideoPlayer, PythonProcessCommunicationBase> entry : communications.entrySet()) {
            if (entry.getKey() != videoPlayer && entry.getValue().isFree()) {
                communications.put(videoPlayer, communications.remove(entry.getKey()));
                return true;
            }
        }
        return false;
    }

    /**
     * Disposes the free communications.
     */
    @Override
    public synchronized void releasePythonProcessCommunication() {
        for (IVideoPlayer videoPlayer : new ArrayList<>(communications.keySet())) {
            if (communications.get(videoPlayer).isFree()) {
                communications.remove(videoPlayer).dispose();
            }
        }
    }

    @Override
    public synchronized boolean canReleasePythonProcessCommunication() {
        return communications.values().stream().allMatch(PythonProcessCommunicationBase::isFree);
    }
}
