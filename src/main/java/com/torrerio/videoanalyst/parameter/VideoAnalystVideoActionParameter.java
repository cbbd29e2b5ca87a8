/*
 * Holds four settings for video action analysis (a frame sequence length, a sampling frequency, a
 * detection confidence and a list of class names) and round-trips them through a DOM tree. save
 * appends four elements straight onto the given element, with the class names as personType
 * children of a personClasses element. parse reads the same names back from that element.
 */
package com.torrerio.videoanalyst.parameter;

import com.torrerio.videoanalyst.utilities.XmlUtilities;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VideoAnalystVideoActionParameter implements IVideoAnalystParameter{
	/* 帧序列的长度 */
	private int frameLen = 8;
	/* 采样频率 */
	private int sampleFreq = 7;
	/* 目标检测的置信度 */
	private double conf = 0.9;
	/* 跟踪目标的类型过滤 */
	private ArrayList<String> personClasses;
	/**
	 * The list is created here so that save can loop over it and parse can clear it without a null
	 * check.
	 */
	public VideoAnalystVideoActionParameter(){
		this.personClasses = new ArrayList<>();
	}

	public int getFrameLen() {
		return frameLen;
	}

	public void setFrameLen(int frameLen) {
		this.frameLen = frameLen;
	}

	public int getSampleFreq() {
		return sampleFreq;
	}

	public void setSampleFreq(int sampleFreq) {
		this.sampleFreq = sampleFreq;
	}

	public double getConf() {
		return conf;
	}

	public void setConf(double conf) {
		this.conf = conf;
	}

	/**
	 * Returns the live list, not a copy, so changes the caller makes show up in the next save.
	 */
	public ArrayList<String> getPersonClasses() {
		return personClasses;
	}

	public void setPersonClasses(ArrayList<String> personClasses) {
		this.personClasses = personClasses;
	}

	@Override
	public void save(Document document, Element element) {
		Element elementFrameLen = document.createElement("frameLen");
		elementFrameLen.setTextContent(String.valueOf(frameLen));
		Element elementSampleFreq = document.createElement("sampleFreq");
		elementSampleFreq.setTextContent(String.valueOf(sampleFreq));
		Element elementConf = document.createElement("conf");
		elementConf.setTextContent(String.valueOf(conf));
		Element elementCarClasses = document.createElement("personClasses");
		// Entries are written in list order and parse appends them back in that order, so both
		// order and duplicates survive a round trip.
		for (String carClass : personClasses) {
			Element elementCarType = document.createElement("personType");
			elementCarType.setTextContent(carClass);
			elementCarClasses.appendChild(elementCarType);
		}

		element.appendChild(elementFrameLen);
		element.appendChild(elementSampleFreq);
		element.appendChild(elementConf);
		element.appendChild(elementCarClasses);
	}

	@Override
	public void parse(Element element) {
		Element elementFrameLen = XmlUtilities.getChildElementNodeByName(element, "frameLen");
		// Integer.parseInt throws NumberFormatException on text that is not a whole number, such
		// as "8.0", which stops the parse before the later fields are read.
		frameLen = Integer.parseInt(elementFrameLen.getTextContent());
		Element elementSampleFreq = XmlUtilities.getChildElementNodeByName(element, "sampleFreq");
		sampleFreq = Integer.parseInt(elementSampleFreq.getTextContent());
		Element elementConf = XmlUtilities.getChildElementNodeByName(element, "conf");
		conf = Double.parseDouble(elementConf.getTextContent());
		// Cleared before reading so that the saved names replace the current ones instead of being
		// added to them.
		personClasses.clear();
		Element elementCarClasses = XmlUtilities.getChildElementNodeByName(element, "personClasses");
		Element[] elementCarTypes = XmlUtilities.getChildElementNodesByName(elementCarClasses, "personType");
		for (Element elementCarType : elementCarTypes) {
			personClasses.add(elementCarType.getTextContent());
		}
	}

}
