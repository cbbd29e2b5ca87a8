/*
 * Holds settings for saving analysis results combined into one vector dataset: an on/off flag, the
 * target dataset, and the names of its class, time and weight fields. Save and parse carry the
 * dataset and the three names through child elements, turning the dataset into a string and back
 * with the convertor held in VideoAnalystConfig.iDatasetConvertor, so both directions depend on
 * that shared object. The combineSave flag is held only in memory; save and parse leave it out.
 */
package com.torrerio.videoanalyst.parameter;

import com.torrerio.data.DatasetVector;
import com.torrerio.videoanalyst.VideoAnalystConfig;
import com.torrerio.videoanalyst.utilities.StringUtilities;
import com.torrerio.videoanalyst.utilities.XmlUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @Description 视频分析的结果合并保存参数
 */
public class VideoAnalystResultCombineSaveParameter implements IVideoAnalystParameter {

	private boolean combineSave = false;
	private DatasetVector combineSaveDatasetVector;
	/**
	 * The default field names "Classes", "Time" and "Weight" hold until a setter or parse replaces
	 * them.
	 */
	private String combineFieldClassName = "Classes";
	private String combineFieldTimeName = "Time";
	private String combineWeightFieldName = "Weight";

	public VideoAnalystResultCombineSaveParameter() {

	}

	/**
	 * @Description 返回是否进行结果合并保存
	 */
	public boolean isCombineSave() {
		return combineSave;
	}

	/**
	 * @Description 设置是否进行结果合并保存
	 */
	public void setCombineSave(boolean combineSave) {
		this.combineSave = combineSave;
	}

	/**
	 * @Description 返回结果合并时类别字段的名称
	 */
	public String getCombineFieldClassName() {
		return combineFieldClassName;
	}

	/**
	 * @Description 设置结果合并时类别字段的名称
	 */
	public void setCombineFieldClassName(String combineFieldClassName) {
		this.combineFieldClassName = combineFieldClassName;
	}

	/**
	 * @Description 返回结果合并时的时间字段的名称
	 */
	public String getCombineFieldTimeName() {
		return combineFieldTimeName;
	}

	/**
	 * @Description 结果合并时的时间字段的名称
	 */
	public void setCombineFieldTimeName(String combineFieldTimeName) {
		this.combineFieldTimeName = combineFieldTimeName;
	}

	/**
	 * @Description 返回结果合并时的数量字段的名称
	 */
	public String getCombineWeightFieldName() {
		return combineWeightFieldName;
	}

	/**
	 * @Description 设置结果合并时的数量字段的名称
	 */
	public void setCombineWeightFieldName(String combineWeightFieldName) {
		this.combineWeightFieldName = combineWeightFieldName;
	}

	/**
	 * @Description 返回是结果合并保存时的矢量数据集
	 */
	public DatasetVector getCombineSaveDatasetVector() {
		return combineSaveDatasetVector;
	}

	/**
	 * @Description 设置结果合并保存时的矢量数据集
	 */
	public void setCombineSaveDatasetVector(DatasetVector combineSaveDatasetVector) {
		this.combineSaveDatasetVector = combineSaveDatasetVector;
	}

	/**
	 * Writes the dataset, as the shared convertor's string form (empty when none), then the three
	 * field names. Parse reads each one back by element name; empty dataset text keeps the
	 * current dataset.
	 */
	@Override
	public void save(Document doc, Element nodeRoot) {
		Element combineDatasetElement = doc.createElement("combineSaveDatasetVector");
		// The null check comes first, so the convertor is only ever called with an actual dataset.
		combineDatasetElement.setTextContent(null == combineSaveDatasetVector ? ""
				: VideoAnalystConfig.iDatasetConvertor.datasetToString(combineSaveDatasetVector));
		Element fieldClassNameElement = doc.createElement("combineFieldClassName");
		fieldClassNameElement.setTextContent(combineFieldClassName);
		Element fieldTimeNameElement = doc.createElement("combineFieldTimeName");
		fieldTimeNameElement.setTextContent(combineFieldTimeName);
		Element weightFieldNameElement = doc.createElement("combineWeightFieldName");
		weightFieldNameElement.setTextContent(combineWeightFieldName);
		// Appended as dataset first, then the class, time and weight names; parse finds each one
		// by element name.
		nodeRoot.appendChild(combineDatasetElement);
		nodeRoot.appendChild(fieldClassNameElement);
		nodeRoot.appendChild(fieldTimeNameElement);
		nodeRoot.appendChild(weightFieldNameElement);
	}

	@Override
	public void parse(Element nodeItem) {
		Element combineDatasetElement = XmlUtilities.getChildElementNodeByName(nodeItem, "combineSaveDatasetVector");
		if (!StringUtilities.isNullOrEmpty(combineDatasetElement.getTextContent())) {
			// The convertor's result is cast, so anything other than a DatasetVector raises
			// ClassCastException here.
			combineSaveDatasetVector = (DatasetVector) VideoAnalystConfig.iDatasetConvertor
					.stringToDataset(combineDatasetElement.getTextContent());
		}
		// Each name takes the element text as it stands, so an empty element gives an empty name
		// rather than keeping the default, unlike the dataset branch above.
		combineFieldClassName = XmlUtilities.getChildElementNodeByName(nodeItem, "combineFieldClassName").getTextContent();
		combineFieldTimeName = XmlUtilities.getChildElementNodeByName(nodeItem, "combineFieldTimeName").getTextContent();
		combineWeightFieldName = XmlUtilities.getChildElementNodeByName(nodeItem, "combineWeightFieldName").getTextContent();
	}
}
