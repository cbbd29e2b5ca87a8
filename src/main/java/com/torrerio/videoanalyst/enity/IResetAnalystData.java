package com.torrerio.videoanalyst.enity;

/**
 *<p>Title: IResetAnalystData</p>
 *<p>Description:重置AI检测数据相关的接口。</p>
 */
public interface IResetAnalystData {
	/**
	 * 重置AI检测数据相关。
	 */
	public void resetAnalystData();
}
