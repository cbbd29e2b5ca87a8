/*
 * Stand-in for the host's dataset convertor: a dataset is named by its name, and found again
 * among the datasets the host has opened.
 */
package com.torrerio.host.data;

import com.torrerio.data.Dataset;
import com.torrerio.videoanalyst.convertor.IDatasetConvertor;

import java.util.LinkedHashMap;
import java.util.Map;

public class DatasetConvertor implements IDatasetConvertor {

    private final Map<String, Dataset> openedDatasets = new LinkedHashMap<>();

    /**
     * The host opens a dataset.
     */
    public void open(Dataset dataset) {
        openedDatasets.put(dataset.getName(), dataset);
    }

    @Override
    public String datasetToString(Dataset dataset) {
        return dataset.getName();
    }

    /**
     * The opened dataset of that name, or null.
     */
    @Override
    public Dataset stringToDataset(String datasetString) {
        return openedDatasets.get(datasetString);
    }
}
