/*
 * Keeps a list of vehicle class names and stores it as one carClasses element holding a carType
 * child per name, in list order; parse rebuilds the list from those children in the same order.
 */
package com.torrerio.videoanalyst.parameter;

import com.torrerio.videoanalyst.utilities.XmlUtilities;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @Description 车牌识别参数，包括检测的车目标类型等信息
 */
public class VideoAnalystLicensePlateDetectionParameter implements IVideoAnalystParameter {

	/**
	 * The getter returns this same list and the setter stores the caller's list, so outside code
	 * and parse work on one mutable object.
	 */
	private ArrayList<String> carClasses = new ArrayList<>();

	public VideoAnalystLicensePlateDetectionParameter() {

	}

	public ArrayList<String> getCarClasses() {
		return this.carClasses;
	}

	public void setCarClasses(ArrayList<String> carClasses) {
		this.carClasses = carClasses;
	}

	@Override
	public void save(Document doc, Element nodeRoot) {
		// 支持的检测种类
		Element elementCarClasses = doc.createElement("carClasses");
		for (String carClass : this.carClasses) {
			Element elementCarType = doc.createElement("carType");
			elementCarType.setTextContent(carClass);
			elementCarClasses.appendChild(elementCarType);
		}
		nodeRoot.appendChild(elementCarClasses);
	}

	@Override
	public void parse(Element nodeItem) {
		// Cleared first so parsing replaces rather than appends; a list handed in through
		// setCarClasses is emptied in place as well.
		this.carClasses.clear();
		Element elementCarClasses = XmlUtilities.getChildElementNodeByName(nodeItem, "carClasses");
		Element[] elementCarTypes = XmlUtilities.getChildElementNodesByName(elementCarClasses, "carType");
		for (Element elementCarType : elementCarTypes) {
			this.carClasses.add(elementCarType.getTextContent());
		}
	}
}
