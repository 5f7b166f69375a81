package com.syrivel.android.uicomponents.entitylistview.filter;

/**
 * One group of a list's filter (FilterProvider): it keeps the rows whose "column" has one of the
 * values selected in it, and every row while nothing is selected.
 */
public abstract class ListFilter {

    public enum TYPE {
        CATEGORY,
        TOGGLE,
        CATEGORY_SEPARATOR
    }

    private final String title;
    private final String column;

    protected ListFilter(String title, String column) {
        this.title = title;
        this.column = column;
    }

    public abstract TYPE getType();

    public String getTitle() {
        return title;
    }

    public String getColumn() {
        return column;
    }

    /**
     * Back to nothing selected.
     */
    public abstract void clear();

    /**
     * The values the rows' column must have; null when the filter keeps every row.
     */
    public abstract String[] selection();

    /**
     * A copy whose selection changes apart from this one's.
     */
    abstract ListFilter copy();
}
