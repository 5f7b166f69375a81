package com.syrivel.android.uicomponents.entitylistview.items;

import java.util.ArrayList;

/**
 * What a list view asks of its rows' adapter: the rows (loaded by RecyclerViewConverterUtils as
 * getEntityClass() instances), and the row the user opened, to update or remove it when the list
 * shows again.
 */
public interface RecyclerViewAdapterInterface {

    ArrayList<AbstractEntity> getDataRows();

    int getItemCount();

    void clearRows();

    void appendRows(ArrayList<AbstractEntity> rows);

    /**
     * Replaces the rows fromIndex (inclusive) to toIndex (exclusive) with rows.
     */
    void replaceRows(ArrayList<AbstractEntity> rows, int fromIndex, int toIndex);

    /**
     * -1 when no row has this id.
     */
    int findItemIndexById(String entityId);

    void updateEditedEntity(AbstractEntity entity);

    void deleteRow(String previousEntityId);

    /**
     * True when a row was opened since the list was last shown.
     */
    boolean requiresUpdateClickedEntityOnResume();

    String getClickedEntityId();

    /**
     * True when the list shows the rows near the user (its query binds ":near").
     */
    boolean isNearMeLayout();

    Class getEntityClass();

    int getLayoutId();
}
