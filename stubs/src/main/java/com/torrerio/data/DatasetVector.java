/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

import java.util.ArrayList;
import java.util.Map;

/**
 * An in-memory table of records, each a geometry and its field values.
 */
public class DatasetVector extends Dataset {

    final ArrayList<Recordset.Record> records = new ArrayList<>();

    public DatasetVector(String name, PrjCoordSys prjCoordSys) {
        super(name, prjCoordSys);
    }

    public int getRecordCount() {
        return records.size();
    }

    public Recordset getRecordset(boolean isEmptyRecordset, CursorType cursorType) {
        return new Recordset(this, isEmptyRecordset ? new ArrayList<>() : new ArrayList<>(records));
    }

    /**
     * The records whose fields pass the query's attribute filter (all when it is empty).
     */
    public Recordset query(QueryParameter queryParameter) {
        ArrayList<Recordset.Record> result = new ArrayList<>();
        for (Recordset.Record record : records) {
            if (queryParameter.matches(record.fields)) {
                result.add(record);
            }
        }
        return new Recordset(this, result);
    }

    /**
     * Adds a record directly, as the host's data tools do.
     */
    public void addRecord(Geometry geometry, Map<String, Object> fields) {
        getRecordset(true, CursorType.DYNAMIC).addNew(geometry, fields);
    }
}
