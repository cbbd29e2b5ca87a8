/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cursor over records of a DatasetVector; added records go into the dataset at once.
 */
public class Recordset implements IDisposable {

    static class Record {
        Geometry geometry;
        final Map<String, Object> fields = new HashMap<>();
    }

    /**
     * Batch editing: records are already stored as they are added, so begin and update only
     * mark the batch.
     */
    public static class BatchEditor {

        private int maxRecordCount;

        public void setMaxRecordCount(int maxRecordCount) {
            this.maxRecordCount = maxRecordCount;
        }

        public int getMaxRecordCount() {
            return maxRecordCount;
        }

        public void begin() {
        }

        public void update() {
        }
    }

    private final DatasetVector dataset;

    private final List<Record> records;

    private final BatchEditor batch = new BatchEditor();

    private int position = 0;

    Recordset(DatasetVector dataset, List<Record> records) {
        this.dataset = dataset;
        this.records = records;
    }

    public DatasetVector getDataset() {
        return dataset;
    }

    public int getRecordCount() {
        return records.size();
    }

    public boolean isEOF() {
        return position >= records.size();
    }

    public boolean moveFirst() {
        position = 0;
        return !isEOF();
    }

    public boolean moveNext() {
        position++;
        return !isEOF();
    }

    public boolean moveLast() {
        position = Math.max(0, records.size() - 1);
        return !isEOF();
    }

    public Geometry getGeometry() {
        return records.get(position).geometry;
    }

    /**
     * The value of the field at the cursor, or null when the record has none.
     */
    public Object getFieldValue(String name) {
        for (Map.Entry<String, Object> entry : records.get(position).fields.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public boolean addNew(Geometry geometry) {
        return addNew(geometry, new HashMap<>());
    }

    public boolean addNew(Geometry geometry, Map<String, Object> fields) {
        Record record = new Record();
        record.geometry = geometry;
        record.fields.putAll(fields);
        dataset.records.add(record);
        records.add(record);
        position = records.size() - 1;
        return true;
    }

    public boolean edit() {
        return !isEOF();
    }

    public boolean update() {
        return true;
    }

    public BatchEditor getBatch() {
        return batch;
    }

    @Override
    public void dispose() {
    }
}
