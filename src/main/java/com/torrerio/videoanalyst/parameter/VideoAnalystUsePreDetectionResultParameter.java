/*
 * Holds the settings for reusing an earlier detection result (an on/off flag, a vector dataset and
 * six configurable name strings) and writes them to and reads them back from a DOM tree. save
 * builds one UsePreDetectionResultParameters element with one child per setting and appends it
 * under the given element. parse looks up that same wrapper under the element it is given, so both
 * must be called with the same parent element. The dataset travels as text through the converter
 * held in VideoAnalystConfig.iDatasetConvertor; every other value is plain element text.
 */
package com.torrerio.videoanalyst.parameter;

import com.torrerio.data.DatasetVector;
import com.torrerio.videoanalyst.VideoAnalystConfig;
import com.torrerio.videoanalyst.utilities.StringUtilities;
import com.torrerio.videoanalyst.utilities.XmlUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @Description 是否使用以前的计算结果
 */
public class VideoAnalystUsePreDetectionResultParameter implements IVideoAnalystParameter {
    
	/**
	 * Off until set or parsed; parse turns any saved text other than "true" (case is ignored by
	 * Boolean.parseBoolean) into false.
	 */
	private boolean usePreDetectionResult = false;

	/**
	 * Null stands for no dataset; save writes it as an empty element, and parse leaves the current
	 * value unchanged when it meets that empty text.
	 */
	private DatasetVector datasetUsePreDetectionResult = null;
	/**
	 * The six name strings below start with these defaults and are written and read verbatim;
	 * parse overwrites each with the saved text, so an element saved empty comes back as an empty
	 * string, not as the default.
	 */
	private String usePreFieldClassName = "Class";
	private String usePreFieldTrackID = "TrackID";
	private String usePreFieldPlateNumber = "PlateNumber";
	private String usePreFieldSpeed = "Speed";
	private String usePreFieldPropertyName = "Property";
	private String usePreFieldFrameID = "FrameID";
    
    
    //region 普通get set

	public boolean isUsePreDetectionResult() {
		return usePreDetectionResult;
	}

	public void setUsePreDetectionResult(boolean usePreDetectionResult) {
		this.usePreDetectionResult = usePreDetectionResult;
	}

	public DatasetVector getDatasetUsePreDetectionResult() {
		return datasetUsePreDetectionResult;
	}

	public void setDatasetUsePreDetectionResult(DatasetVector datasetUsePreDetectionResult) {
		this.datasetUsePreDetectionResult = datasetUsePreDetectionResult;
	}

	public String getUsePreFieldClassName() {
		return usePreFieldClassName;
	}

	public void setUsePreFieldClassName(String usePreFieldClassName) {
		this.usePreFieldClassName = usePreFieldClassName;
	}

	public String getUsePreFieldTrackID() {
		return usePreFieldTrackID;
	}

	public void setUsePreFieldTrackID(String usePreFieldTrackID) {
		this.usePreFieldTrackID = usePreFieldTrackID;
	}

	public String getUsePreFieldPlateNumber() {
		return usePreFieldPlateNumber;
	}

	public void setUsePreFieldPlateNumber(String usePreFieldPlateNumber) {
		this.usePreFieldPlateNumber = usePreFieldPlateNumber;
	}

	public String getUsePreFieldSpeed() {
		return usePreFieldSpeed;
	}

	public void setUsePreFieldSpeed(String usePreFieldSpeed) {
		this.usePreFieldSpeed = usePreFieldSpeed;
	}

	public String getUsePreFieldPropertyName() {
		return usePreFieldPropertyName;
	}

	public void setUsePreFieldPropertyName(String usePreFieldPropertyName) {
		this.usePreFieldPropertyName = usePreFieldPropertyName;
	}

	public String getUsePreFieldFrameID() {
		return usePreFieldFrameID;
	}

	public void setUsePreFieldFrameID(String usePreFieldFrameID) {
		this.usePreFieldFrameID = usePreFieldFrameID;
	}

	//endregion

    @Override
    public void save(Document document, Element element) {
    	// Every child goes into this wrapper, which is attached to the caller's element only at
    	// the end, after all children are filled in.
    	Element elementUsePreDetectionResultParameters = document.createElement("UsePreDetectionResultParameters");
		Element elementUsePreDetectionResult = document.createElement("usePreDetectionResult");
		// String.valueOf gives "true" or "false", exactly the text that parse feeds back to
		// Boolean.parseBoolean.
		elementUsePreDetectionResult.setTextContent(String.valueOf(usePreDetectionResult));
		elementUsePreDetectionResultParameters.appendChild(elementUsePreDetectionResult);

		Element elementDatasetUsePreDetectionResult = document.createElement("datasetUsePreDetectionResult");
		// A null dataset is kept as an empty string so that parse can see there is nothing to
		// convert and skip the converter.
		if (datasetUsePreDetectionResult == null) {
			elementDatasetUsePreDetectionResult.setTextContent("");
		} else {
			// The string produced here must be one that stringToDataset in parse accepts; the two
			// converter calls form a matching pair.
			elementDatasetUsePreDetectionResult.setTextContent(VideoAnalystConfig.iDatasetConvertor.datasetToString(datasetUsePreDetectionResult));
		}
		elementUsePreDetectionResultParameters.appendChild(elementDatasetUsePreDetectionResult);


		Element elementUsePreFieldClassName = document.createElement("usePreFieldClassName");
		elementUsePreFieldClassName.setTextContent(usePreFieldClassName);
		elementUsePreDetectionResultParameters.appendChild(elementUsePreFieldClassName);

		Element elementUsePreFieldTrackID = document.createElement("usePreFieldTrackID");
		elementUsePreFieldTrackID.setTextContent(usePreFieldTrackID);
		elementUsePreDetectionResultParameters.appendChild(elementUsePreFieldTrackID);

		Element elementUsePreFieldPlateNumber = document.createElement("usePreFieldPlateNumber");
		elementUsePreFieldPlateNumber.setTextContent(usePreFieldPlateNumber);
		elementUsePreDetectionResultParameters.appendChild(elementUsePreFieldPlateNumber);

		Element elementUsePreFieldSpeed = document.createElement("usePreFieldSpeed");
		elementUsePreFieldSpeed.setTextContent(usePreFieldSpeed);
		elementUsePreDetectionResultParameters.appendChild(elementUsePreFieldSpeed);

		Element elementUsePreFieldPropertyName = document.createElement("usePreFieldPropertyName");
		elementUsePreFieldPropertyName.setTextContent(usePreFieldPropertyName);
		elementUsePreDetectionResultParameters.appendChild(elementUsePreFieldPropertyName);

		Element elementUsePreFieldFrameID = document.createElement("usePreFieldFrameID");
		elementUsePreFieldFrameID.setTextContent(usePreFieldFrameID);
		elementUsePreDetectionResultParameters.appendChild(elementUsePreFieldFrameID);

		element.appendChild(elementUsePreDetectionResultParameters);

    }

    @Override
    public void parse(Element element) {
		 // The wrapper is found by the same name that save used, and every child below is searched
		 // for inside it, not in the caller's element.
		 Element elementUsePreDetectionResultParameters = XmlUtilities.getChildElementNodeByName(element, "UsePreDetectionResultParameters");
		Element elementUsePreDetectionResult = XmlUtilities.getChildElementNodeByName(elementUsePreDetectionResultParameters, "usePreDetectionResult");
		usePreDetectionResult = Boolean.parseBoolean(elementUsePreDetectionResult.getTextContent());

		Element elementDatasetUsePreDetectionResult = XmlUtilities.getChildElementNodeByName(elementUsePreDetectionResultParameters, "datasetUsePreDetectionResult");
		// Empty or null text skips conversion, so a dataset set earlier survives the parse
		// unchanged rather than being reset to null.
		if (!StringUtilities.isNullOrEmpty(elementDatasetUsePreDetectionResult.getTextContent())) {
			try {
				// A failed conversion is printed and swallowed; the dataset keeps its previous
				// value and the remaining fields are still read.
				datasetUsePreDetectionResult = (DatasetVector) VideoAnalystConfig.iDatasetConvertor.stringToDataset(elementDatasetUsePreDetectionResult.getTextContent());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Element elementUsePreFieldClassName = XmlUtilities.getChildElementNodeByName(elementUsePreDetectionResultParameters, "usePreFieldClassName");
		// There is no fallback to the default "Class" here; the saved text is taken as is.
		usePreFieldClassName = elementUsePreFieldClassName.getTextContent();

		Element elementUsePreFieldTrackID = XmlUtilities.getChildElementNodeByName(elementUsePreDetectionResultParameters, "usePreFieldTrackID");
		usePreFieldTrackID = elementUsePreFieldTrackID.getTextContent();

		Element elementUsePreFieldPlateNumber = XmlUtilities.getChildElementNodeByName(elementUsePreDetectionResultParameters, "usePreFieldPlateNumber");
		usePreFieldPlateNumber = elementUsePreFieldPlateNumber.getTextContent();

		Element elementUsePreFieldSpeed = XmlUtilities.getChildElementNodeByName(elementUsePreDetectionResultParameters, "usePreFieldSpeed");
		usePreFieldSpeed = elementUsePreFieldSpeed.getTextContent();

		Element elementUsePreFieldPropertyName = XmlUtilities.getChildElementNodeByName(elementUsePreDetectionResultParameters, "usePreFieldPropertyName");
		usePreFieldPropertyName = elementUsePreFieldPropertyName.getTextContent();

		Element elementUsePreFieldFrameID = XmlUtilities.getChildElementNodeByName(elementUsePreDetectionResultParameters, "usePreFieldFrameID");
		usePreFieldFrameID = elementUsePreFieldFrameID.getTextContent();

    }
    
  
}
