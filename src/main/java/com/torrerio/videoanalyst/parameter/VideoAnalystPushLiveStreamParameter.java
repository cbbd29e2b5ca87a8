/*
 * Holds four stream output settings, a preset name, an address, an integer quality value and a
 * frame rate, and maps each to a child element in save and parse. The frame rate is stored under
 * the element name dynamicFrameRate rather than its field name, so both methods must keep that
 * spelling for saved XML to load.
 */
package com.torrerio.videoanalyst.parameter;

import com.torrerio.videoanalyst.utilities.XmlUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @Description 视频推流参数，包括分析结果视频的质量和推流地址等参数
 */
public class VideoAnalystPushLiveStreamParameter implements IVideoAnalystParameter {

	private String preset = "superfast";
	private String address = "";
	private int videoQuality = 26;
	private int liveStreamFrameRate = -1;

	public VideoAnalystPushLiveStreamParameter() {

	}

	public String getPreset() {
		return preset;
	}

	public void setPreset(String preset) {
		this.preset = preset;
	}

	/**
	 * @Description 获取视频推流的地址
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @Description 设置视频推流的地址
	 * @param address 推流地址
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public int getVideoQuality() {
		return videoQuality;
	}

	public void setVideoQuality(int videoQuality) {
		this.videoQuality = videoQuality;
	}

	public int getLiveStreamFrameRate() {
		return liveStreamFrameRate;
	}

	public void setLiveStreamFrameRate(int  liveStreamFrameRate) {
		this.liveStreamFrameRate = liveStreamFrameRate;
	}

	@Override
	public void save(Document doc, Element nodeRoot) {
		Element elementPreset = doc.createElement("preset");
		// Preset and address are written as raw text and read back unchanged, an empty address
		// included, since the DOM text content of an element with no children is an empty string.
		elementPreset.setTextContent(this.preset);
		Element elementAddress = doc.createElement("address");
		elementAddress.setTextContent(this.address);
		Element elementVideoQuality = doc.createElement("videoQuality");
		elementVideoQuality.setTextContent(String.valueOf(this.videoQuality));
		Element elementDynamicFrameRate = doc.createElement("dynamicFrameRate");
		// The default -1 is saved as "-1" and parsed back as -1.
		elementDynamicFrameRate.setTextContent(String.valueOf(this.liveStreamFrameRate));
		nodeRoot.appendChild(elementPreset);
		nodeRoot.appendChild(elementAddress);
		nodeRoot.appendChild(elementVideoQuality);
		nodeRoot.appendChild(elementDynamicFrameRate);
	}

	@Override
	public void parse(Element nodeItem) {
		Element elementPreset = XmlUtilities.getChildElementNodeByName(nodeItem, "preset");
		this.preset = elementPreset.getTextContent();
		Element elementAddress = XmlUtilities.getChildElementNodeByName(nodeItem, "address");
		this.address = elementAddress.getTextContent();
		Element elementVideoQuality = XmlUtilities.getChildElementNodeByName(nodeItem, "videoQuality");
		// Quality and frame rate must be integer text, or parseInt throws NumberFormatException
		// after preset and address have already been replaced.
		this.videoQuality = Integer.parseInt(elementVideoQuality.getTextContent());
		Element elementDynamicFrameRate = XmlUtilities.getChildElementNodeByName(nodeItem, "dynamicFrameRate");
		this.liveStreamFrameRate = Integer.parseInt(elementDynamicFrameRate.getTextContent());
	}
}
