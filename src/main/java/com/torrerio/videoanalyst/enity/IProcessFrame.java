package com.torrerio.videoanalyst.enity;

import com.torrerio.videomap.videoplay.ImageData;

/**
 *<p>Title: IProcessFrame</p>
 *<p>Description: 处理帧接口</p>
 */
public interface IProcessFrame {
	
	/**
	 * 帧处理前的操作。
	 * @param imagedata 帧数据。
	 */
	public void processFrameStart(ImageData imagedata);
	
	/**
	 * 帧处理后的操作。
	 * @param frameIndex 帧索引。
	 * @param strings 检测信息。
	 */
	public void processFrameEnd(int frameIndex, String[] strings);
	
	/**
	 * 显示帧操作，对显示的像数据进行操作
	 * @param imagedata 帧数据。
	 * @return 需要输出的AI检测结果。
	 */
	public String operateBeforeShowFrame(ImageData imagedata);
}
