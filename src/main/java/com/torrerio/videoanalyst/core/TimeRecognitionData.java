/*
 * Holds a time of day read from one frame image. The image path and frame index are fixed when the
 * object is built. Hour, minute, second and millisecond start at zero and are filled in through
 * setters, alongside a separate boolean flag.
 */
package com.torrerio.videoanalyst.core;

public class TimeRecognitionData {
	private String imagePath;//图片路径
	private int frameIndex;//时间所在帧ID
	private int hour;//时
	private int minute;//分
	private int second;//秒
	private int millisecond=0;//毫秒，默认为0
	/**
	 * Starts false and changes only through setInitTime, so it records whatever a caller decides
	 * and nothing this class computes.
	 */
	private boolean initTime = false;

	public TimeRecognitionData(String imagePath,int frameIndex){
		this.imagePath = imagePath;
		this.frameIndex = frameIndex;
	}

	public String getImagePath() {
		return imagePath;
	}

	public int getFrameIndex() {
		return frameIndex;
	}


	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public int getMillisecond() {
		return millisecond;
	}

	public void setMillisecond(int millisecond) {
		this.millisecond = millisecond;
	}

	public boolean isInitTime() {
		return initTime;
	}

	public void setInitTime(boolean initTime) {
		this.initTime = initTime;
	}
	

}
