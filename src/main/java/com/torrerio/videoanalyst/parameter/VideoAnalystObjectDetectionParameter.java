/*
 * Holds object detection settings: which class names to detect and the display style for each, an
 * optional area geometry, the analyst model and a bit set of coordinate display flags. The
 * constructor builds default styles from the classes the chosen model reports. Save and parse map
 * the four values to the child elements supportObjectDetection, detectionArea, analystModel and
 * showCoordinateRange. Styles write and read their own XML through ObjectDetectionStyle, the area
 * travels as GeoJSON text through Toolkit, and the model is stored by caption and found again
 * through AnalystModelManager.
 */
package com.torrerio.videoanalyst.parameter;

import com.torrerio.data.Geometry;
import com.torrerio.data.Toolkit;
import com.torrerio.videoanalyst.VideoAnalystConfig;
import com.torrerio.videoanalyst.data.ObjectDetectionStyle;
import com.torrerio.videoanalyst.model.AnalystModel;
import com.torrerio.videoanalyst.model.AnalystModelManager;
import com.torrerio.videoanalyst.model.DetectionType;
import com.torrerio.videoanalyst.utilities.StringUtilities;
import com.torrerio.videoanalyst.utilities.VideoAnalystUtilities;
import com.torrerio.videoanalyst.utilities.XmlUtilities;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @Description 视频目标检测参数，包括检测的目标类型、过滤区域等
 */
public class VideoAnalystObjectDetectionParameter implements IVideoAnalystParameter {

	/**
	 * Keyed by detection class name; the linked map keeps insertion order, so save writes entries
	 * in that order and parse restores it. The getter hands out this live map.
	 */
	private LinkedHashMap<String, ObjectDetectionStyle> supportObjectDetection = new LinkedHashMap<>();
	private Geometry detectionArea = null;
	private AnalystModel analystModel = AnalystModelManager.getInstance().getAnalystModel(VideoAnalystConfig.defaultModelProvider.getDefaultModelName());
	/**
	 * Bit set of display flags, starting with only the lowest bit on; changed by
	 * startShowCoordinate, stopShowCoordinate or parse.
	 */
	private int showCoordinateRange = 1;

	public VideoAnalystObjectDetectionParameter() {
		// When the default model name finds no model, the first model the manager lists is used
		// instead.
		if (this.analystModel == null) {
			this.analystModel = AnalystModelManager.getInstance().getAnalystModels().iterator().next();
		}
		// 支持的检测种类
		if (this.analystModel.getDetectionType("person") != null) {
			this.supportObjectDetection.put("person", VideoAnalystUtilities.getObjectDetectionStyleByBackgroundColor(new java.awt.Color(0, 213, 255)));
		}
		if (this.analystModel.getDetectionType("bicycle") != null) {
			this.supportObjectDetection.put("bicycle", VideoAnalystUtilities.getObjectDetectionStyleByBackgroundColor(java.awt.Color.WHITE));
		}
		if (this.analystModel.getDetectionType("car") != null) {
			// Car, bus and truck also get a 74 by 74 valid range; person, bicycle and motorcycle
			// keep the range their style starts with.
			this.supportObjectDetection.put("car", VideoAnalystUtilities.getObjectDetectionStyleByBackgroundColor(java.awt.Color.WHITE).setValidRangeWidth(74).setValidRangeHeight(74));
		}
		if (this.analystModel.getDetectionType("motorcycle") != null) {
			this.supportObjectDetection.put("motorcycle", VideoAnalystUtilities.getObjectDetectionStyleByBackgroundColor(java.awt.Color.WHITE));
		}
		if (this.analystModel.getDetectionType("bus") != null) {
			this.supportObjectDetection.put("bus", VideoAnalystUtilities.getObjectDetectionStyleByBackgroundColor(java.awt.Color.WHITE).setValidRangeWidth(74).setValidRangeHeight(74));
		}
		if (this.analystModel.getDetectionType("truck") != null) {
			this.supportObjectDetection.put("truck", VideoAnalystUtilities.getObjectDetectionStyleByBackgroundColor(java.awt.Color.WHITE).setValidRangeWidth(74).setValidRangeHeight(74));
		}
		// For any model whose caption does not start with "YOLO", every style added so far gets
		// range 0, undoing the 74 values above; entries added by the top-up below are not touched.
		if (!this.analystModel.getModelCaption().startsWith("YOLO")) {
			for (ObjectDetectionStyle objectDetectionStyle : this.supportObjectDetection.values()) {
				objectDetectionStyle.setValidRangeWidth(0);
				objectDetectionStyle.setValidRangeHeight(0);
			}
		}
		// Tops up from the model's own list by visiting its first min(6, count) detection types
		// and adding each missing one with a white style. If only person and car matched and the
		// model lists person, car, dog, cat, bird, horse first, the map ends with those six. The
		// map is not capped at six: five named matches plus six unrelated leading types give
		// eleven.
		if (this.supportObjectDetection.size() < 6) {
			Collection<DetectionType> detectionTypes = this.analystModel.getDetectionTypes();
			int min = Math.min(6, detectionTypes.size());
			Iterator<DetectionType> iterator = detectionTypes.iterator();
			for (int i = 0; i < min; i++) {
				DetectionType next = iterator.next();
				if (!this.supportObjectDetection.containsKey(next.getStrType())) {
					this.supportObjectDetection.put(next.getStrType(), VideoAnalystUtilities.getObjectDetectionStyleByBackgroundColor(java.awt.Color.WHITE));
				}
			}
		}
	}

	public LinkedHashMap<String, ObjectDetectionStyle> getSupportObjectDetection() {
		return this.supportObjectDetection;
	}

	public void setSupportObjectDetection(LinkedHashMap<String, ObjectDetectionStyle> supportObjectDetection) {
		this.supportObjectDetection = supportObjectDetection;
	}

	public Geometry getDetectionArea() {
		return this.detectionArea;
	}

	public void setDetectionArea(Geometry detectionArea) {
		this.detectionArea = detectionArea;
	}

	public AnalystModel getAnalystModel() {
		return this.analystModel;
	}

	public void setAnalystModel(AnalystModel analystModel) {
		this.analystModel = analystModel;
	}

	public void startShowCoordinate(int showCoordinateRange) {
		// Turns on the given bits: with the range at 1, startShowCoordinate(4) makes it 5.
		this.showCoordinateRange |= showCoordinateRange;
	}

	public void stopShowCoordinate(int showCoordinateRange) {
		// Turns off only the given bits: from 5, stopShowCoordinate(1) leaves 4.
		this.showCoordinateRange &= ~showCoordinateRange;
	}

	public boolean isShowCoordinate(int state){
		// True when any bit of state is also set in the range, so with range 4,
		// isShowCoordinate(6) is true and isShowCoordinate(1) is false.
		return (this.showCoordinateRange & state) > 0;
	}

	public int getShowCoordinateRange() {
		return showCoordinateRange;
	}

	@Override
	public void save(Document doc, Element nodeRoot) {
		Element elementSupportObjectDetection = doc.createElement("supportObjectDetection");
		for (String s : this.supportObjectDetection.keySet()) {
			Element elementDetectionStyle = doc.createElement("detectionStyle");
			Element elementDetectionType = doc.createElement("detectionType");
			elementDetectionType.setTextContent(s);
			Element elementObjectDetectionStyle = doc.createElement("objectDetectionStyle");
			this.supportObjectDetection.get(s).save(doc, elementObjectDetectionStyle);
			elementDetectionStyle.appendChild(elementDetectionType);
			elementDetectionStyle.appendChild(elementObjectDetectionStyle);
			elementSupportObjectDetection.appendChild(elementDetectionStyle);
		}
		Element elementDetectionArea = doc.createElement("detectionArea");
		if (this.detectionArea != null) {
			elementDetectionArea.setTextContent(Toolkit.GeometryToGeoJson(this.detectionArea));
		}else {
			elementDetectionArea.setTextContent("");
		}
		Element elementAnalystModel = doc.createElement("analystModel");
		// Only the caption is written, so on parse the model object has to be found again by that
		// text.
		elementAnalystModel.setTextContent(this.analystModel.getModelCaption());

		Element elementShowCoordinateRange = doc.createElement("showCoordinateRange");
		elementShowCoordinateRange.setTextContent(String.valueOf(this.showCoordinateRange));

		nodeRoot.appendChild(elementSupportObjectDetection);
		nodeRoot.appendChild(elementDetectionArea);
		nodeRoot.appendChild(elementAnalystModel);
		nodeRoot.appendChild(elementShowCoordinateRange);

	}

	@Override
	public void parse(Element nodeItem) {
		// Parsed entries replace the constructor's defaults entirely; if a detectionType text
		// repeats, the later style wins but keeps the first one's position.
		this.supportObjectDetection.clear();
		Element elementSupportObjectDetection = XmlUtilities.getChildElementNodeByName(nodeItem, "supportObjectDetection");
		Element[] elementDetectionStyles = XmlUtilities.getChildElementNodesByName(elementSupportObjectDetection, "detectionStyle");
		for (Element elementDetectionStyle : elementDetectionStyles) {
			Element elementDetectionType = XmlUtilities.getChildElementNodeByName(elementDetectionStyle, "detectionType");
			Element elementObjectDetectionStyle = XmlUtilities.getChildElementNodeByName(elementDetectionStyle, "objectDetectionStyle");
			ObjectDetectionStyle objectDetectionStyle = new ObjectDetectionStyle();
			objectDetectionStyle.parse(elementObjectDetectionStyle);
			this.supportObjectDetection.put(elementDetectionType.getTextContent(), objectDetectionStyle);
		}
		Element elementDetectionArea = XmlUtilities.getChildElementNodeByName(nodeItem, "detectionArea");
		// Reset before reading, so empty area text clears any earlier geometry.
		this.detectionArea = null;
		if (!StringUtilities.isNullOrEmpty(elementDetectionArea.getTextContent())) {
			this.detectionArea = Toolkit.GeoJsonToGeometry(elementDetectionArea.getTextContent());
		}
		Element elementAnalystModel = XmlUtilities.getChildElementNodeByName(nodeItem, "analystModel");
		// Looked up by the saved caption text; the model held before parse is replaced by whatever
		// the manager returns for it.
		this.analystModel = AnalystModelManager.getInstance().getAnalystModel(elementAnalystModel.getTextContent());

		Element elementShowCoordinateRange = XmlUtilities.getChildElementNodeByName(nodeItem, "showCoordinateRange");
		this.showCoordinateRange = Integer.parseInt(elementShowCoordinateRange.getTextContent());
	}
}
