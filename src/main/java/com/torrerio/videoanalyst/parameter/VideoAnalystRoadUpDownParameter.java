/*
 * Holds the inputs for the road up/down slope analysis: a vector dataset of road areas, a list of
 * entries that each pair a rule and an expression with a geometry taken from that dataset, and an
 * intersect-area ratio used as the decision parameter. save wraps everything in one element,
 * writing the dataset as converter text, the ratio, and each entry without its geometry. parse
 * clears the list, restores the dataset and ratio, then rebuilds each entry by evaluating its
 * stored expression against the dataset. A dataset must therefore be held before any entry can be
 * restored.
 */
package com.torrerio.videoanalyst.parameter;

import com.torrerio.data.DatasetVector;
import com.torrerio.data.Geometry;
import com.torrerio.videoanalyst.VideoAnalystConfig;
import com.torrerio.videoanalyst.core.VideoAnalystFieldNames;
import com.torrerio.videoanalyst.data.SpacialAnalystData;
import com.torrerio.videoanalyst.utilities.StringUtilities;
import com.torrerio.videoanalyst.utilities.VideoAnalystUtilities;
import com.torrerio.videoanalyst.utilities.XmlUtilities;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 车辆上下坡分析参数
 */
public class VideoAnalystRoadUpDownParameter implements IVideoAnalystParameter {

	// 上下坡数据集
	private DatasetVector roadUpDownDatasetVector = null;

	// 上下坡数据集要素
	private ArrayList<SpacialAnalystData> roadUpDownData = new ArrayList<SpacialAnalystData>();

	// 上下坡分析决策参数，车辆数据集面矢量要素与上下坡要素相交面积所占比例
	private double roadUpDownIntersectAreaRatio = 0;

	public DatasetVector getRoadUpDownDatasetVector() {
		return roadUpDownDatasetVector;
	}

	public void setRoadUpDownDatasetVector(DatasetVector roadUpDownDatasetVector) {
		this.roadUpDownDatasetVector = roadUpDownDatasetVector;
	}

	/**
	 * 上下坡道路
	 * 
	 */
	public ArrayList<SpacialAnalystData> getRoadUpDownData() {
		// Returns the live list, so changes made by the caller are what save writes and what parse
		// later clears.
		return roadUpDownData;
	}

	public void setRoadUpDownData(ArrayList<SpacialAnalystData> roadUpDownData) {
		// Replaces the list object itself; later parse calls clear and refill this new list.
		this.roadUpDownData = roadUpDownData;
	}

	public double getRoadUpDownIntersectAreaRatio() {
		return roadUpDownIntersectAreaRatio;
	}

	public void setRoadUpDownIntersectAreaRatio(double roadUpDownIntersectAreaRatio) {
		this.roadUpDownIntersectAreaRatio = roadUpDownIntersectAreaRatio;
	}

	/**
	 * Everything goes inside one RoadUpDownParameters element. Each entry stores its rule,
	 * expression and enabled flag. Its geometry is not written and is rebuilt from the expression
	 * against the dataset during parse.
	 */
	@Override
	public void save(Document document, Element element) {
		Element upDownParametersElement = document.createElement("RoadUpDownParameters");

		Element roadUpDownDatasetVectorElement = document.createElement("RoadUpDownDatasetVector");
		// Null is stored as empty text. parse treats empty text as no dataset and leaves its
		// current field unchanged.
		if (null == roadUpDownDatasetVector) {
			// 此时不进行上下坡分析
			roadUpDownDatasetVectorElement.setTextContent("");
		} else {
			roadUpDownDatasetVectorElement.setTextContent(VideoAnalystConfig.iDatasetConvertor
					.datasetToString(roadUpDownDatasetVector));
		}
		upDownParametersElement.appendChild(roadUpDownDatasetVectorElement);

		Element roadUpDownIntersectAreaRatioElement = document.createElement("RoadUpDownIntersectAreaRatio");
		// String.valueOf gives text that Double.parseDouble reads back to the same value; for
		// example, 0.35 is written as "0.35".
		roadUpDownIntersectAreaRatioElement.setTextContent(String.valueOf(roadUpDownIntersectAreaRatio));
		upDownParametersElement.appendChild(roadUpDownIntersectAreaRatioElement);

		for (SpacialAnalystData analystData : roadUpDownData) {
			Element roadUpDownDataElement = document.createElement("RoadUpDownData");
			roadUpDownDataElement.setAttribute("RoadUpDownDataAnalystRule", analystData.getAnalystRule());
			roadUpDownDataElement.setAttribute("RoadUpDownDataAnalystExpression", analystData.getExpression());
			// The enabled flag is written under the name held in
			// VideoAnalystFieldNames.ROAD_UP_DOWN_DATA_ENABLE, while parse reads the literal name
			// RoadUpDownDataAnalystEnable. The two must name the same attribute for the flag to be
			// carried from save to parse.
			roadUpDownDataElement.setAttribute(VideoAnalystFieldNames.ROAD_UP_DOWN_DATA_ENABLE, String.valueOf(analystData.isEnable()));
			upDownParametersElement.appendChild(roadUpDownDataElement);
		}
		element.appendChild(upDownParametersElement);
	}

	@Override
	public void parse(Element element) {
		// Cleared first so the loaded entries replace the current ones instead of adding to them.
		roadUpDownData.clear();
		// All data is read from under the RoadUpDownParameters child, the single wrapper that save
		// writes.
		Element roadUpDownParametersElement = XmlUtilities.getChildElementNodeByName(element, "RoadUpDownParameters");

		Element roadUpDownDatasetVectorElement = XmlUtilities.getChildElementNodeByName(roadUpDownParametersElement,
				"RoadUpDownDatasetVector");
		// Empty text, or a conversion failure caught below, leaves roadUpDownDatasetVector at its
		// previous value.
		if (!StringUtilities.isNullOrEmpty(roadUpDownDatasetVectorElement.getTextContent())) {
			try {
				roadUpDownDatasetVector = (DatasetVector) VideoAnalystConfig.iDatasetConvertor
						.stringToDataset(roadUpDownDatasetVectorElement.getTextContent());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Element roadUpDownIntersectAreaRatioElement = XmlUtilities.getChildElementNodeByName(
				roadUpDownParametersElement, "RoadUpDownIntersectAreaRatio");
		// The ratio is parsed before the dataset check, so it loads even when no entries can be
		// rebuilt. Text that is not a number throws NumberFormatException out of parse, and the
		// entry list stays cleared.
		roadUpDownIntersectAreaRatio = Double.parseDouble(roadUpDownIntersectAreaRatioElement.getTextContent());

		// Without a dataset no geometry can be looked up, so parse stops here and the cleared
		// entry list stays empty.
		if (null == roadUpDownDatasetVector) {
			return;
		}
		Element[] roadUpDownElements = XmlUtilities.getChildElementNodesByName(roadUpDownParametersElement,
				"RoadUpDownData");
		for (Element roadUpDownElement : roadUpDownElements) {
			String roadUpDownDataAnalystRule = roadUpDownElement.getAttribute("RoadUpDownDataAnalystRule");
			String roadUpDownDataExpression = roadUpDownElement.getAttribute("RoadUpDownDataAnalystExpression");
			// An absent attribute comes back from getAttribute as an empty string, which
			// parseBoolean turns into false.
			boolean enable = Boolean.parseBoolean(roadUpDownElement.getAttribute("RoadUpDownDataAnalystEnable"));
			Geometry roadUpDownGeometry = VideoAnalystUtilities.getGeometryByViolationExpression(
					roadUpDownDatasetVector, roadUpDownDataExpression);
			// Entries whose expression finds no geometry are dropped. For example, three saved
			// entries with one unmatched expression load as two.
			if (null != roadUpDownGeometry) {
				SpacialAnalystData analystData = new SpacialAnalystData(roadUpDownDataAnalystRule,
						roadUpDownDataExpression, roadUpDownGeometry, enable);
				roadUpDownData.add(analystData);
			}
		}
	}
}
