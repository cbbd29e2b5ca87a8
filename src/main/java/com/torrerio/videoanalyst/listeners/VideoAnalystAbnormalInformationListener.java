/*
 * Callback given an analyst key and a text describing an abnormal situation for that analyst.
 */
package com.torrerio.videoanalyst.listeners;

import java.util.EventListener;

public interface VideoAnalystAbnormalInformationListener extends EventListener {
    void abnormalInformation(String videoAnalystKey, String abnormalInformation);
}
