package com.syrivel.infrastructure.android.utils;

/**
 * A value of a VirtualTable: in column index, from row rowIndex over span more rows. Its row (the
 * one it was added to) holds the number of columns its overlapping group ended with.
 */
public class VirtualTableCell<ValueType> {

    private final int span;
    private final int index;
    private final int rowIndex;
    private final ValueType value;
    private final VirtualTableRow<ValueType> row;

    public VirtualTableCell(int span, int index, int rowIndex, ValueType value, VirtualTableRow<ValueType> row) {
        this.span = span;
        this.index = index;
        this.rowIndex = rowIndex;
        this.value = value;
        this.row = row;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The last row the cell covers.
     */
    public int getEndIndex() {
        return rowIndex + span;
    }

    public ValueType getValue() {
        return value;
    }

    public VirtualTableRow<ValueType> getRow() {
        return row;
    }
}
