package com.syrivel.infrastructure.android.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * \brief
 * Represent a row inside the virtual table.
 */
public class VirtualTableRow<ValueType> {
    /**
     * Marker value meaning that no overlaying cell or free index was found.
     */
    public static final int NO_OVERLAY = -1;

    /**
     * \brief
     * The cells that belong to this row.
     */
    private Map<Integer, VirtualTableCell<ValueType>> cells = new HashMap<>();

    /**
     * \brief
     * Current count of the cells.
     */
    private int cellCount = 0;

    /**
     * \brief
     * It is the first index where was pushed a cell that overlay
     * some element insides this row.
     */
    private int firstOverlayIndex = NO_OVERLAY;

    /**
     * \brief
     * It is true when there is a cell that overlay some element
     * inside this row.
     */
    private Boolean containOverlayCell = false;

    /**
     * Row index associated with this row.
     */
    private int currentIndex;

    /**
     * \brief
     * When a row is created, it will have an owner.
     */
    VirtualTable<ValueType> owner;

    /**
     * \brief
     * Constructor of a row.
     */
    public VirtualTableRow(VirtualTable<ValueType> owner, int currentIndex) {
        this.currentIndex = currentIndex;
        this.owner = owner;
    }

    /**
     * \brief
     * Getter of the index of this row.
     *
     * \return index of the row.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * \brief
     * Getter of some cell that is inside this row.
     *
     * \param index index of the cell inside the row.
     * \return the cell that has this index.
     */
    public VirtualTableCell<ValueType> getCells(int index) {
        // Returns null when no cell occupies this column.
        if (!this.cells.containsKey(index)) {
            return null;
        }
        return this.cells.get(index);
    }

    /**
     * \brief
     * Getter of the count of the cells inside this row.
     *
     * \return count of the cells.
     */
    public int getCellCount() {
        return cellCount;
    }

    /**
     * \brief
     * In case of that you would to add a cell to this row.
     *
     * \param cell the targeted cell.
     */
    public void pushCell(VirtualTableCell<ValueType> cell) {
        // Keyed by the cell's own index, replacing any cell already there. cellCount is not
        // changed.
        this.cells.put(cell.getIndex(), cell);
    }

    /**
     * Remove all cells associated with this row.
     */
    public void removeCells() {
        // Overlay flags and firstOverlayIndex are kept; only the cells and the column count reset.
        cells.clear();
        cellCount = 0;
    }

    /**
     * \brief
     * Method used for adding a unit to this row.
     *
     * \param span number of row that this unit will use.
     * \param value related unit.
     *
     * \return a reference related to the added cell.
     */
    public VirtualTableCell<ValueType> addElement(int span, ValueType value) {
        /* The new cell that will be added to the table. */
        VirtualTableCell<ValueType> newCell;
        /* Index where the cell will be inserted. */
        int freeIndex = NO_OVERLAY;

        if (!this.containOverlayCell) {
            /*
             * If there is no cell that overlay this row, always we have to extend
             * the table.
             */
            newCell = new VirtualTableCell<ValueType>(span,
                    cellCount,
                    this.currentIndex,
                    value,
                    this
            );
            // The column count grows by one: with cellCount 2, the cell goes to column 2 and
            // cellCount becomes 3.
            cells.put(cellCount++, newCell);
        } else {
            /* Look for a free index that stays free over all the spanned rows. */
            for (int i = 0;
                 i != cellCount && (freeIndex == NO_OVERLAY);
                 ++i) {
                // Columns already held in this row, including by cells spanning in from rows
                // above, are skipped.
                if (cells.containsKey(i)) {
                    continue;
                }
                Boolean indexTaken = false;
                VirtualTableRow<ValueType> currentRow = null;
                // Checks rows currentIndex through currentIndex+span inclusive. indexTaken
                // becomes true when column i is taken in one of them, which ends the loop and
                // rejects the column. A row that getRow returns as null counts as free.
                for (int iRow = this.currentIndex;
                     iRow <= (this.currentIndex + span) && !indexTaken;
                     ++iRow, indexTaken = (currentRow != null && currentRow.cells.containsKey(i))) {
                    currentRow = owner.getRow(iRow);
                }
                if (!indexTaken) {
                    freeIndex = i;
                }
            }
            /*
             * Adding the new cell in the table.
             */
            if (freeIndex == NO_OVERLAY) {
                newCell = new VirtualTableCell<ValueType>(span,
                        cellCount,
                        this.currentIndex,
                        value,
                        this
                );
                cells.put(cellCount++, newCell);
                // Rows from the first overlaying row down to this one share one column count, so
                // the grown count is copied back to them.
                if (this.firstOverlayIndex != NO_OVERLAY) {
                    for (int iRow = this.currentIndex; iRow >= this.firstOverlayIndex && iRow >= 0; --iRow) {
                        owner.getRow(iRow, true).cellCount = cellCount;
                    }
                }
            } else {
                newCell = new VirtualTableCell<ValueType>(span,
                        freeIndex,
                        this.currentIndex,
                        value,
                        this
                );
                cells.put(freeIndex, newCell);
            }
        }
        // Rows after this one, up to the last row reached through spanning cells and below the
        // owner's row count, take the new column count and are marked as overlaid. Only rows
        // inside the new cell's span receive the cell itself.
        int lastOverlayIndex = getLastIndex();
        for (int iRow = this.currentIndex + 1;
             iRow <= lastOverlayIndex && iRow < owner.getRowCount();
             ++iRow) {
            if (iRow <= this.currentIndex + span) {
                owner.getRow(iRow, true).pushCell(newCell);
            }
            owner.getRow(iRow, true).cellCount = cellCount;
            owner.getRow(iRow, true).containOverlayCell = true;
            // firstOverlayIndex keeps the smallest overlaying row index.
            if ((owner.getRow(iRow, true).firstOverlayIndex > this.currentIndex) ||
                    (owner.getRow(iRow, true).firstOverlayIndex == NO_OVERLAY)) {
                owner.getRow(iRow, true).firstOverlayIndex = this.currentIndex;
            }
        }
        return newCell;
    }

    /**
     * \brief
     * Finds the last row reached by the cells of this row, following
     * overlaying cells through the following rows.
     *
     * \return index of the last reached row, or this row's index when no cell spans further.
     */
    private int getLastIndex() {
        // Starts from NO_OVERLAY so that a row without cells falls back to its own index.
        int maxEndIndex = NO_OVERLAY;
        for (Map.Entry<Integer, VirtualTableCell<ValueType>> entry : cells.entrySet()) {
            if (entry.getValue().getEndIndex() > maxEndIndex) {
                maxEndIndex = entry.getValue().getEndIndex();
            }
        }
        // Follows the row where the furthest cell ends, recursively, so a chain of spanning cells
        // is followed to its end.
        if (maxEndIndex != VirtualTableRow.NO_OVERLAY &&
                maxEndIndex != this.currentIndex &&
                owner.getRow(maxEndIndex, true).getLastIndex() != maxEndIndex) {
            maxEndIndex = owner.getRow(maxEndIndex, true).getLastIndex();
        }
        return maxEndIndex == VirtualTableRow.NO_OVERLAY ? this.currentIndex : maxEndIndex;
    }
}
