package com.torrerio.videoanalyst.convertor;

import com.torrerio.data.Dataset;

/**
 * 此接口用于提供实现数据集对象和字符串互相转换
 */
public interface IDatasetConvertor {

    /**
     * 数据集对象转换为可以在外部存储，并且能够转换为数据集对象的字符串
     * @param dataset 数据集对象
     * @return 字符串
     */
    String datasetToString(Dataset dataset);

    /**
     * 字符串转换为数据集对象
     * @param datasetString 字符串
     * @return 转换的数据集
     */
    Dataset stringToDataset(String datasetString);

}
