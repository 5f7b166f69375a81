package com.syrivel.android.uicomponents.entitylistview.filter;

/**
 * A titled band between filter groups, in its own colour; it filters nothing.
 */
public class ListFilterCategorySeparator extends ListFilter {

    private final String color;

    public ListFilterCategorySeparator(String title, String color) {
        super(title, null);
        this.color = color;
    }

    @Override
    public TYPE getType() {
        return TYPE.CATEGORY_SEPARATOR;
    }

    public String getColor() {
        return color;
    }

    @Override
    public void clear() {
    }

    @Override
    public String[] selection() {
        return null;
    }

    @Override
    ListFilter copy() {
        return this;
    }
}
