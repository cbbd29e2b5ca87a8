/*
 * Holds two integer counts, targetDisappearCount and targetExistCount, and writes each as a child
 * element of the same name; parse reads both back as integers.
 */
package com.torrerio.videoanalyst.parameter;

import com.torrerio.videoanalyst.utilities.XmlUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @Description 目标统计的参数，包括目标消失的与出现的判断帧数
 */
public class VideoAnalystObjectStaticParameter implements IVideoAnalystParameter {

	/**
	 * Default frame counts for judging a target gone (30) or present (20).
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
		// Each count is written as decimal text, so 30 becomes "30", the form that
		// Integer.parseInt in parse expects.
		Element elementTargetDisappearCount = doc.createElement("targetDisappearCount");
		elementTargetDisappearCount.setTextContent(String.valueOf(targetDisappearCount));
		Element elementTargetExistCount = doc.createElement("targetExistCount");
		elementTargetExistCount.setTextContent(String.valueOf(targetExistCount));
		nodeRoot.appendChild(elementTargetDisappearCount);
		nodeRoot.appendChild(elementTargetExistCount);
	}

	@Override
	public void parse(Element nodeItem) {
		// Both elements must hold integer text, or parseInt throws NumberFormatException; a
		// failure on the second element leaves the first count already updated.
		targetDisappearCount = Integer.parseInt(XmlUtilities.getChildElementNodeByName(nodeItem, "targetDisappearCount").getTextContent());
		targetExistCount = Integer.parseInt(XmlUtilities.getChildElementNodeByName(nodeItem, "targetExistCount").getTextContent());
	}
}
