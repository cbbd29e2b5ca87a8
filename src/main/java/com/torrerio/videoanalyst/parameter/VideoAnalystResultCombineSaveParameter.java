package com.torrerio.videoanalyst.parameter;

import com.torrerio.data.DatasetVector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @Description 视频分析的结果合并保存参数
 */
public class VideoAnalystResultCombineSaveParameter implements IVideoAnalystParameter {

	private boolean combineSave = false;
	/**
	 * No default dataset. It stays null until setCombineSaveDatasetVector is called.
	 */
	private DatasetVector combineSaveDatasetVector;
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
	 * save and parse do nothing, so combineSave, the dataset and all three field names stay out of
	 * the XML and come back as their defaults in a new instance.
	 */
	@Override
	public void save(Document doc, Element nodeRoot) {

	}

	@Override
	public void parse(Element nodeItem) {

	}
}
