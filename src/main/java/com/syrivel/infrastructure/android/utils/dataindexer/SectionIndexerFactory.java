/*
 * Wraps Android's AlphabetIndexer so that a cursor's sorted text column gets alphabetical
 * fast-scroll sections through the ICursorSectionIndexer interface; setCursor hands a new cursor
 * to the same indexer.
 */
package com.syrivel.infrastructure.android.utils.dataindexer;

import android.database.Cursor;
import android.widget.AlphabetIndexer;

public class SectionIndexerFactory {

    /**
     * Each character is one section, so there are 27 sections, with the space first.
     */
    private static final String ALPHABET = " ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Sections by the first letter of the (sorted) column.
     */
    public static ICursorSectionIndexer createAlphabetIndexer(Cursor cursor, int sortedColumnIndex) {
        final AlphabetIndexer indexer = new AlphabetIndexer(cursor, sortedColumnIndex, ALPHABET);
        // AlphabetIndexer does not implement ICursorSectionIndexer, so each call is passed
        // straight through to it.
        return new ICursorSectionIndexer() {
            @Override
            public void setCursor(Cursor cursor) {
                indexer.setCursor(cursor);
            }

            @Override
            public Object[] getSections() {
                return indexer.getSections();
            }

            @Override
            public int getPositionForSection(int section) {
                return indexer.getPositionForSection(section);
            }

            @Override
            public int getSectionForPosition(int position) {
                return indexer.getSectionForPosition(position);
            }
        };
    }
}
