package com.torrerio.videoanalyst.distributedetection;

import com.torrerio.data.IDisposable;

/**
 *<p>Title: IVideoDistributedDetectionUseOtherDevice</p>
 *<p>Description:其它设备检测时是否保留结果，如果是且对方的检测在本地第一次检测之前，则不进行第一次检测。</p>
 */
public interface IVideoDistributedDetectionUseOtherDevice  extends IDisposable{
	
	/**
	 * @return 是否使用其它设备的检测结果
	 */
	public boolean isUseOtherDevice();
}
