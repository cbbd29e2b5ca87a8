package com.torrerio.videoanalyst.distributedetection;

import com.torrerio.data.IDisposable;

/**
 *<p>Title: IVideoDistributedDetectionSendResult</p>
 *<p>Description:分布式检测发送结果。</p>
 */
public interface IVideoDistributedDetectionSendResult extends IDisposable{
	
	/**
	 * @return 获取是否已经给其它设备发送了检测结果。
	 */
	public boolean isSend();
	
	/**
	 * @return 获取ID。
	 */
	public String getID();
	
	/**
	 * 发送AI结果。
	 * @param detectionResultMessage 检测消息文本。
	 */
	public void sendAIResult(String detectionResultMessage);
}
