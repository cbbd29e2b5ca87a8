package com.torrerio.videoanalyst.enity;

import com.torrerio.videoanalyst.parameter.IVideoAnalystParameter;

/**
 *<p>Title: IVideoAnalyst</p>
 *<p>Description:AI功能检测算法的基类</p>
 */
public interface IVideoAnalyst<T extends IVideoAnalystParameter> {
	
	/**
	 * 获取参数。
	 * @return 获取参数。
	 */
	public T getVideoAnalystParameter();
	
	/**
	 * 获取是否启用。
	 * @return 是否启用。
	 */
	public boolean isEnabled();
	
	/**
	 * 设置是否启用。
	 * @param enable 设置是否启用。
	 */
	public void setEnabled(boolean enable);
}
