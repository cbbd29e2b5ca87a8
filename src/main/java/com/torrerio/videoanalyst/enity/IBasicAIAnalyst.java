package com.torrerio.videoanalyst.enity;

/**
 *<p>Title: IBasicAIAnalyst</p>
 *<p>Description:基础的AI功能接口</p>
 */
public interface IBasicAIAnalyst  {
	/**
	 * 开始AI检测。
	 */
	public void startAnalyst();
	
	/**
	 * 停止AI检测。
	 */
	public void stopAnalyst();
	
	/**
	 * 用于修改播放状态时，修改AI相关功能状态的函数，
	 * 像人脸检测等非实时的功能，重新播放到打开该功能，该功能不做处理，
	 * 但在播放中停止播放时，要暂停正在执行的相关的功能，如车牌识别，需要停止播放时不进行车牌识别。
	 */
	public void changeBasicAnalystState();
}
