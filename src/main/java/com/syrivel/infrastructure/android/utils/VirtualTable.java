package com.syrivel.infrastructure.android.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * A table of rowCount rows whose cells may span several rows: VirtualTableRow.addElement puts a
 * value in the first column that stays free over all its rows, so overlapping values get columns
 * side by side. Rows are made when first needed.
 */
public class VirtualTable<ValueType> {

    private final Map<Integer, VirtualTableRow<ValueType>> rows = new HashMap<>();
    private final int rowCount;

    public VirtualTable(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * Null while the row has not been made.
     */
    public VirtualTableRow<ValueType> getRow(int index) {
        return rows.get(index);
    }

    public VirtualTableRow<ValueType> getRow(int index, boolean create) {
        if (create && !rows.containsKey(index)) {
            rows.put(index, new VirtualTableRow<>(this, index));
        }
        return rows.get(index);
    }
}
