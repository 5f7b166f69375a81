package com.syrivel.android.uicomponents.entitylistview.filter;

/**
 * While on, keeps the rows whose column is 1 (e.g. "shortlisted": only the favourites).
 */
public class ListFilterToggle extends ListFilter {

    private final String icon;
    private boolean on;

    public ListFilterToggle(String title, String column, String icon) {
        super(title, column);
        this.icon = icon;
    }

    @Override
    public TYPE getType() {
        return TYPE.TOGGLE;
    }

    /**
     * An image of the release folder, as BaseTypeStrategy.buildIcon reads it.
     */
    public String getIcon() {
        return icon;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    @Override
    public void clear() {
        on = false;
    }

    @Override
    public String[] selection() {
        return on ? new String[]{"1"} : null;
    }

    @Override
    ListFilter copy() {
        ListFilterToggle copy = new ListFilterToggle(getTitle(), getColumn(), icon);
        copy.on = on;
        return copy;
    }
}
