/*
 * Do-nothing implementation of the send-result contract: it reports nothing as sent, returns a
 * null ID, and ignores sending and disposal.
 */
package com.torrerio.videoanalyst.distributedetection;

/**
 *<p>Title: VideoDistributedDetectionSendResultNull</p>
 *<p>Description:分布式检测发送结果空函数功能实现。</p>
 */
public class VideoDistributedDetectionSendResultNull implements IVideoDistributedDetectionSendResult{

	@Override
	public boolean isSend() {
		return false;
	}

	@Override
	public String getID() {
		return null;
	}

	@Override
	public void sendAIResult(String detectionResultMessage) {
		
	}

	@Override
	public void dispose() {
		
	}


}
