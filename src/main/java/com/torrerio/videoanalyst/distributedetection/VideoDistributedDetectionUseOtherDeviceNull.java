/*
 * Default that never uses another device's detection results: isUseOtherDevice always returns
 * false and dispose does nothing.
 */
package com.torrerio.videoanalyst.distributedetection;

/**
 *<p>Title: VideoDistributedDetectionUseOtherDeviceNull</p>
 *<p>Description:使用其它设备的检测结果接口默认功能实现。</p>
 */
public class VideoDistributedDetectionUseOtherDeviceNull implements IVideoDistributedDetectionUseOtherDevice{

	@Override
	public boolean isUseOtherDevice() {
		return false;
	}

	@Override
	public void dispose() {
		
	}

}
