/*
 * Holds the violation-detection settings (a vector dataset, a list of SpacialAnalystData rules, an
 * output folder path, an intersect area ratio and an output image time interval) and round-trips
 * them through a DOM tree. save appends five elements straight onto the given element and stores
 * each rule only as four attributes: its rule text, expression, enable flag and judgment rule
 * name. parse rebuilds each rule's geometry from the dataset by its expression through
 * VideoAnalystUtilities.getGeometryByViolationExpression. For that reason the dataset is read
 * before the rules, and rules are restored only while a dataset is held.
 */
package com.torrerio.videoanalyst.parameter;

import com.torrerio.data.DatasetVector;
import com.torrerio.data.Geometry;
import com.torrerio.videoanalyst.VideoAnalystConfig;
import com.torrerio.videoanalyst.data.SpacialAnalystData;
import com.torrerio.videoanalyst.data.ViolationJudgmentRule;
import com.torrerio.videoanalyst.utilities.StringUtilities;
import com.torrerio.videoanalyst.utilities.VideoAnalystUtilities;
import com.torrerio.videoanalyst.utilities.XmlUtilities;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 存储 VideoAnalyst 视频分析 违章检测参数
 */
public class VideoAnalystViolationParameter implements IVideoAnalystParameter {
	/**
	 * Null means no dataset; save writes it as an empty element, and without a dataset parse
	 * restores no rules at all.
	 */
	private DatasetVector violationDatasetVector = null;
	/**
	 * No entry's geometry is ever written out; parse derives it again from the dataset.
	 */
	private ArrayList<SpacialAnalystData> violationData = new ArrayList<SpacialAnalystData>();
	private String violationOutputFolderPath = "";

	/**
	 * Both numbers below are written with String.valueOf and read with Double.parseDouble, so a
	 * value such as 1.0 round-trips as "1.0".
	 */
	private double violationIntersectAreaRatio = 0;
	private double outputImageTimeInterval = 1.0;

	//region get set

	public DatasetVector getViolationDatasetVector() {
		return violationDatasetVector;
	}

	public void setViolationDatasetVector(DatasetVector violationDatasetVector) {
		this.violationDatasetVector = violationDatasetVector;
	}


	public ArrayList<SpacialAnalystData> getViolationData() {
		return violationData;
	}

	/**
	 * Stores the caller's list itself; parse later clears and refills that same list.
	 */
	public void setViolationData(ArrayList<SpacialAnalystData> violationData) {
		this.violationData = violationData;
	}

	public String getViolationOutputFolderPath() {
		return violationOutputFolderPath;
	}

	public void setViolationOutputFolderPath(String violationOutputFolderPath) {
		this.violationOutputFolderPath = violationOutputFolderPath;
	}

	public double getViolationIntersectAreaRatio() {
		return violationIntersectAreaRatio;
	}

	public void setViolationIntersectAreaRatio(double ration) {
		this.violationIntersectAreaRatio = ration;
	}

	public double getOutputImageTimeInterval() {
		return outputImageTimeInterval;
	}

	public void setOutputImageTimeInterval(double outputImageTimeInterval) {
		this.outputImageTimeInterval = outputImageTimeInterval;
	}

	//endregion


	@Override
	public void save(Document document, Element element) {

		Element elementDatasetViolationDetection = document.createElement("ViolationDatasetVector");
		if (violationDatasetVector == null) {
			elementDatasetViolationDetection.setTextContent("");
		} else {
			elementDatasetViolationDetection.setTextContent(VideoAnalystConfig.iDatasetConvertor.datasetToString(violationDatasetVector));
		}

		Element elementViolationDatas = document.createElement("violationDatas");
		for (SpacialAnalystData violationDatum : violationData) {
			Element elementViolationData = document.createElement("ViolationData");
			elementViolationData.setAttribute("ViolationDataAnalystRule", violationDatum.getAnalystRule());
			elementViolationData.setAttribute("ViolationDataAnalystExpression", violationDatum.getExpression());
			elementViolationData.setAttribute("enable", String.valueOf(violationDatum.isEnable()));
			// The enum constant's name is saved; parse maps only INCLUDED's name back to INCLUDED
			// and turns any other text into NOT_INCLUDED.
			elementViolationData.setAttribute("violationJudgmentRule", violationDatum.getViolationJudgmentRule().name());
			elementViolationDatas.appendChild(elementViolationData);
		}

		Element elementViolationOutputFolderPath = document.createElement("ViolationOutputFolderPath");
		elementViolationOutputFolderPath.setTextContent(violationOutputFolderPath);

		Element elementViolationIntersectAreaRatio = document.createElement("ViolationIntersectAreaRatio");
		elementViolationIntersectAreaRatio.setTextContent(String.valueOf(violationIntersectAreaRatio));

		Element elementOutputImageTimeInterval = document.createElement("OutputImageTimeInterval");
		elementOutputImageTimeInterval.setTextContent(String.valueOf(outputImageTimeInterval));


		element.appendChild(elementDatasetViolationDetection);
		element.appendChild(elementViolationDatas);
		element.appendChild(elementViolationOutputFolderPath);
		element.appendChild(elementViolationIntersectAreaRatio);
		element.appendChild(elementOutputImageTimeInterval);

	}

	@Override
	public void parse(Element element) {
		// Cleared first so the loaded rules replace the current ones instead of adding to them.
		violationData.clear();
		Element elementDatasetViolationDetection = XmlUtilities.getChildElementNodeByName(element, "ViolationDatasetVector");
		// Empty text skips conversion and leaves whatever dataset was already held, so the rules
		// below are then matched against that older dataset.
		if (!StringUtilities.isNullOrEmpty(elementDatasetViolationDetection.getTextContent())) {
			try {
				violationDatasetVector = (DatasetVector) VideoAnalystConfig.iDatasetConvertor.stringToDataset(elementDatasetViolationDetection.getTextContent());
			} catch (Exception e) {
				// A failed conversion is only printed; parsing goes on with the dataset as it was
				// before.
				e.printStackTrace();
			}
		}
		// With no dataset no geometry can be found, so the saved rules are skipped entirely and
		// the list stays empty after the earlier clear.
		if (violationDatasetVector != null) {
			Element elementViolationDatas = XmlUtilities.getChildElementNodeByName(element, "violationDatas");
			Element[] elementsViolationData = XmlUtilities.getChildElementNodesByName(elementViolationDatas, "ViolationData");

			for (Element elementsViolationDatum : elementsViolationData) {
				String analystRule = elementsViolationDatum.getAttribute("ViolationDataAnalystRule");
				String expression = elementsViolationDatum.getAttribute("ViolationDataAnalystExpression");
				boolean enable = Boolean.parseBoolean(elementsViolationDatum.getAttribute("enable"));
				ViolationJudgmentRule violationJudgmentRule = elementsViolationDatum.getAttribute("violationJudgmentRule").
						equals(ViolationJudgmentRule.INCLUDED.name()) ? ViolationJudgmentRule.INCLUDED : ViolationJudgmentRule.NOT_INCLUDED;

				// Rules whose expression yields no geometry in the dataset are dropped silently,
				// so the parsed list can be shorter than the saved one: three saved rules with one
				// unmatched expression come back as two.
				Geometry geometryByViolationExpression = VideoAnalystUtilities.getGeometryByViolationExpression(violationDatasetVector, expression);
				if (geometryByViolationExpression != null) {
					SpacialAnalystData spacialAnalystData = new SpacialAnalystData(analystRule, expression, geometryByViolationExpression, enable);
					violationData.add(spacialAnalystData);
					// The rule is set after the add, but on the same object, so the entry in the
					// list still carries it.
					spacialAnalystData.setViolationJudgmentRule(violationJudgmentRule);
				}
			}
		}

		Element elementViolationOutputFolderPath = XmlUtilities.getChildElementNodeByName(element, "ViolationOutputFolderPath");
		violationOutputFolderPath = elementViolationOutputFolderPath.getTextContent();

		Element elementViolationIntersectAreaRatio = XmlUtilities.getChildElementNodeByName(element, "ViolationIntersectAreaRatio");
		// Double.parseDouble throws on empty or non-numeric text, which stops parse before the
		// interval is read.
		violationIntersectAreaRatio = Double.parseDouble(elementViolationIntersectAreaRatio.getTextContent());

		Element elementOutputImageTimeInterval = XmlUtilities.getChildElementNodeByName(element, "OutputImageTimeInterval");
		outputImageTimeInterval = Double.parseDouble(elementOutputImageTimeInterval.getTextContent());

	}
}
