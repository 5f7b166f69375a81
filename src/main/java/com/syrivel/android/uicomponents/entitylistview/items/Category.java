package com.syrivel.android.uicomponents.entitylistview.items;

/**
 * A category of a list's category filter (ListFilterCategory): the rows in it have its id.
 */
public class Category {

    private final String id;
    private final String name;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Category && id.equals(((Category) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
