package com.torrerio.videoanalyst.enity;

/**
 *<p>Title: IProcessDetectionMessage</p>
 *<p>Description:处理检测算法结果的接口。</p>
 */
public interface IProcessDetectionMessage {
	/**
	 * 处理检测结果。
	 */
	public void doProcess();
}
