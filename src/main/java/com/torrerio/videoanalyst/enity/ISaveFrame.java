package com.torrerio.videoanalyst.enity;

/**
 *<p>Title: ISaveFrame</p>
 *<p>Description:视频帧保存相关操作的接口</p>
 */
public interface ISaveFrame {
	/**
	 * 执行保存操作。
	 */
	public void doSave(String outMessage);
	
	/**
	 * @return 是否需要为检测结果保存图片。
	 */
	public boolean needSaveImage();
	
	/**
	 * @return 获取结果图片的文件夹。
	 */
	public String getSaveImageStr();
	
	/**
	 * @return 是否需要保存检测视频。
	 */
	public boolean needSaveVideo();
	
	/**
	 * 获取视频文件夹。
	 * @return 获取视频文件夹。
	 */
	public String getSaveVideoFolder();
	
	/**
	 * 创建指定文件夹下的单独文件夹。
	 * @param str 文件夹全路径。
	 */
	public void createSaveFolders(String str);
}
