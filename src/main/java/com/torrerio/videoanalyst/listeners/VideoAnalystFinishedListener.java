/*
 * Callback at the end of a backstage analysis with the player, the analysed video address and
 * whether the analysis succeeded.
 */
package com.torrerio.videoanalyst.listeners;

import com.torrerio.videomap.videoplay.IVideoPlayer;

import java.util.EventListener;

public interface VideoAnalystFinishedListener extends EventListener {
    void backstageAnalystEnd(IVideoPlayer videoPlayer, String analystVideoAddress, boolean analystSuccess);
}
