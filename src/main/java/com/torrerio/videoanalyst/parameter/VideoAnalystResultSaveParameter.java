/*
 * Holds the settings for writing analysis results into a vector dataset: an on/off flag, the
 * target dataset, and the eight attribute field names that result values go to, each with a
 * default until set or loaded. save turns the dataset into text through
 * VideoAnalystConfig.iDatasetConvertor and writes it, plus each field name, as child elements of
 * the given node. parse reads the same children back by name. The flag itself is not written, and
 * parse switches it on every time it runs. The dataset getter drops a reference whose dataset has
 * been disposed.
 */
package com.torrerio.videoanalyst.parameter;

import com.torrerio.data.DatasetVector;
import com.torrerio.videoanalyst.VideoAnalystConfig;
import com.torrerio.videoanalyst.utilities.StringUtilities;
import com.torrerio.videoanalyst.utilities.XmlUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 分析结果保存数据集参数：是否保存至数据集，保存数据集，以及特征字段
 */
public class VideoAnalystResultSaveParameter implements IVideoAnalystParameter {
	// 是否保存至数据集
	private boolean targetSave = false;
	// 保存的数据集
	private DatasetVector targetSaveDatasetVector;
	// 车辆类型属性字段
	private String targetFieldClassName = "Class";
	// 目标 id 属性字段名
	private String targetFieldTrackID = "TrackID";
	// 车牌号属性字段名
	private String targetFieldPlateNumber = "PlateNumber";
	// 车辆速度属性字段名
	private String targetFieldSpeed = "Speed";
	// 结果属性字段名
	private String targetFieldPropertyName = "Property";
	// 帧数属性字段名
	private String targetFieldFrameID = "FrameID";
	// 时间戳属性字段名
	private String targetFieldTimeName = "Time";
	// 视频地址属性字段名
	private String targetFieldVideoAddress = "VideoAddress";

	public boolean isTargetSave() {
		return targetSave;
	}

	public void setTargetSave(boolean targetSave) {
		this.targetSave = targetSave;
	}

	/**
	 * 需要判断数据集是否已经被释放
	 * 
	 */
	public DatasetVector getTargetSaveDatasetVector() {
		// A disposed dataset is treated as gone: the field is reset to null here, so this caller
		// and later ones get null instead of a released object. save reads the field directly, so
		// save only sees this reset after this getter has been called.
		if (null != targetSaveDatasetVector && targetSaveDatasetVector.isDisposed()) {
			targetSaveDatasetVector = null;
		}
		return targetSaveDatasetVector;
	}

	/**
	 * No disposal check is made when the dataset is set; the next call to the getter performs it.
	 */
	public void setTargetSaveDatasetVector(DatasetVector targetSaveDatasetVector) {
		this.targetSaveDatasetVector = targetSaveDatasetVector;
	}

	public String getTargetFieldClassName() {
		return targetFieldClassName;
	}

	public void setTargetFieldClassName(String targetFieldClassName) {
		this.targetFieldClassName = targetFieldClassName;
	}

	public String getTargetFieldTrackID() {
		return targetFieldTrackID;
	}

	public void setTargetFieldTrackID(String targetFieldTrackID) {
		this.targetFieldTrackID = targetFieldTrackID;
	}

	public String getTargetFieldPlateNumber() {
		return targetFieldPlateNumber;
	}

	public void setTargetFieldPlateNumber(String targetFieldPlateNumber) {
		this.targetFieldPlateNumber = targetFieldPlateNumber;
	}

	public String getTargetFieldSpeed() {
		return targetFieldSpeed;
	}

	public void setTargetFieldSpeed(String targetFieldSpeed) {
		this.targetFieldSpeed = targetFieldSpeed;
	}

	public String getTargetFieldPropertyName() {
		return targetFieldPropertyName;
	}

	public void setTargetFieldPropertyName(String targetFieldPropertyName) {
		this.targetFieldPropertyName = targetFieldPropertyName;
	}

	public String getTargetFieldFrameID() {
		return targetFieldFrameID;
	}

	public void setTargetFieldFrameID(String targetFieldFrameID) {
		this.targetFieldFrameID = targetFieldFrameID;
	}

	public String getTargetFieldTimeName() {
		return targetFieldTimeName;
	}

	public void setTargetFieldTimeName(String targetFieldTimeName) {
		this.targetFieldTimeName = targetFieldTimeName;
	}

	public String getTargetFieldVideoAddress() {
		return targetFieldVideoAddress;
	}

	public void setTargetFieldVideoAddress(String targetFieldVideoAddress) {
		this.targetFieldVideoAddress = targetFieldVideoAddress;
	}

	/**
	 * Writes nine sibling children under currentElement: saveDatasetVector first, then the eight
	 * field-name elements in a fixed order, appended only after all are built. The targetSave flag
	 * gets no element, so its value does not survive a save followed by a parse.
	 */
	@Override
	public void save(Document document, Element currentElement) {
		Element targetDatasetElement = document.createElement("saveDatasetVector");
		// A missing dataset is written as empty text. parse reads empty text as nothing to load
		// and leaves its own dataset field unchanged.
		if (null == targetSaveDatasetVector) {
			targetDatasetElement.setTextContent("");
		} else {
			// The dataset is stored as whatever string the configured converter produces. parse
			// hands the same text back to that converter's stringToDataset, so both sides depend
			// on the same converter.
			targetDatasetElement.setTextContent(VideoAnalystConfig.iDatasetConvertor
					.datasetToString(targetSaveDatasetVector));
		}

		// Field names are written exactly as held. An empty name is written as empty text and read
		// back as an empty string, not as the default.
		Element fieldClassNameElement = document.createElement("fieldClassName");
		fieldClassNameElement.setTextContent(targetFieldClassName);

		Element fieldTrackIDElement = document.createElement("fieldTrackID");
		fieldTrackIDElement.setTextContent(targetFieldTrackID);

		Element fieldPlateNumberElement = document.createElement("fieldPlateNumber");
		fieldPlateNumberElement.setTextContent(targetFieldPlateNumber);

		Element fieldSpeedElement = document.createElement("fieldSpeed");
		fieldSpeedElement.setTextContent(targetFieldSpeed);

		Element fieldPropertyNameElement = document.createElement("fieldPropertyName");
		fieldPropertyNameElement.setTextContent(targetFieldPropertyName);

		Element fieldFrameIDElement = document.createElement("fieldFrameID");
		fieldFrameIDElement.setTextContent(targetFieldFrameID);

		Element fieldTimeNameElement = document.createElement("fieldTimeName");
		fieldTimeNameElement.setTextContent(targetFieldTimeName);

		Element fieldVideoAddressElement = document.createElement("fieldVideoAddress");
		fieldVideoAddressElement.setTextContent(targetFieldVideoAddress);

		currentElement.appendChild(targetDatasetElement);
		currentElement.appendChild(fieldClassNameElement);
		currentElement.appendChild(fieldTrackIDElement);
		currentElement.appendChild(fieldPlateNumberElement);
		currentElement.appendChild(fieldSpeedElement);
		currentElement.appendChild(fieldPropertyNameElement);
		currentElement.appendChild(fieldFrameIDElement);
		currentElement.appendChild(fieldTimeNameElement);
		currentElement.appendChild(fieldVideoAddressElement);
	}

	/**
	 * Reads the children written by save, looking each one up by name under currentElement.
	 * targetSave becomes true on every call, whatever the stored content.
	 */
	@Override
	public void parse(Element currentElement) {
		targetSave = true;
		Element targetSaveDatasetVectorElement = XmlUtilities.getChildElementNodeByName(currentElement,
				"saveDatasetVector");
		// Empty or null text keeps the current dataset rather than clearing it, so parsing onto an
		// object that already holds a dataset leaves that dataset in place.
		if (!StringUtilities.isNullOrEmpty(targetSaveDatasetVectorElement.getTextContent())) {
			try {
				// A conversion failure is printed and swallowed. The dataset field keeps its
				// previous value, and parsing of the field names continues.
				targetSaveDatasetVector = (DatasetVector) VideoAnalystConfig.iDatasetConvertor
						.stringToDataset(targetSaveDatasetVectorElement.getTextContent());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Each field name replaces the current value with the stored text as is; an element saved
		// with empty text yields an empty field name.
		Element fieldClassNameElement = XmlUtilities.getChildElementNodeByName(currentElement, "fieldClassName");
		targetFieldClassName = fieldClassNameElement.getTextContent();

		Element fieldTrackIDElement = XmlUtilities.getChildElementNodeByName(currentElement, "fieldTrackID");
		targetFieldTrackID = fieldTrackIDElement.getTextContent();

		Element fieldPlateNumberElement = XmlUtilities.getChildElementNodeByName(currentElement, "fieldPlateNumber");
		targetFieldPlateNumber = fieldPlateNumberElement.getTextContent();

		Element fieldSpeedElement = XmlUtilities.getChildElementNodeByName(currentElement, "fieldSpeed");
		targetFieldSpeed = fieldSpeedElement.getTextContent();

		Element fieldPropertyNameElement = XmlUtilities.getChildElementNodeByName(currentElement, "fieldPropertyName");
		targetFieldPropertyName = fieldPropertyNameElement.getTextContent();

		Element fieldFrameIDElement = XmlUtilities.getChildElementNodeByName(currentElement, "fieldFrameID");
		targetFieldFrameID = fieldFrameIDElement.getTextContent();

		Element fieldTimeNameElement = XmlUtilities.getChildElementNodeByName(currentElement, "fieldTimeName");
		targetFieldTimeName = fieldTimeNameElement.getTextContent();

		Element fieldVideoAddressElement = XmlUtilities.getChildElementNodeByName(currentElement, "fieldVideoAddress");
		targetFieldVideoAddress = fieldVideoAddressElement.getTextContent();
	}
}
