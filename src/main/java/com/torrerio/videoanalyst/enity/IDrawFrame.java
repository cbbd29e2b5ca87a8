/*
 * Callback contract for drawing onto an image when it is shown.
 */
package com.torrerio.videoanalyst.enity;

public interface IDrawFrame {
	
	/**
	 * 显示图片时的绘制操作。
	 */
	public void doDraw();
}
