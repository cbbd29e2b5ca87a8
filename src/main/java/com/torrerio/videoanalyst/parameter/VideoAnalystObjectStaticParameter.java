package com.torrerio.videoanalyst.parameter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @Description 目标统计的参数，包括目标消失的与出现的判断帧数
 */
public class VideoAnalystObjectStaticParameter implements IVideoAnalystParameter {

	/**
	 * Default frame counts for judging a target gone (30) or present (20). save and parse do
	 * nothing, so only the setters change these values.
	 */
	private int targetDisappearCount = 30;
	private int targetExistCount = 20;

	public VideoAnalystObjectStaticParameter() {

	}

	public int getTargetDisappearCount() {
		return targetDisappearCount;
	}

	public void setTargetDisappearCount(int targetDisappearCount) {
		this.targetDisappearCount = targetDisappearCount;
	}

	public int getTargetExistCount() {
		return targetExistCount;
	}

	public void setTargetExistCount(int targetExistCount) {
		this.targetExistCount = targetExistCount;
	}

	@Override
	public void save(Document doc, Element nodeRoot) {

	}

	@Override
	public void parse(Element nodeItem) {

	}
}
