package com.syrivel.atouch.infrastructure.view.datalist;

/**
 * Attributes of a data list item (page item type "data") and their values.
 */
public final class DataListViewAttribute {

    /**
     * The kind of rows (DataTypeEnum), which picks the rows' adapter.
     */
    public static final String DATA_TYPE = "dataType";

    /**
     * The list's filter file (FilterProvider); no filter without it.
     */
    public static final String FILTER_REF = "filterRef";

    /**
     * "actionName" of a list whose rows' icon is the favourite star; a kind may offer others (the
     * sessions' "addToAgenda").
     */
    public static final String ACTION_NAME_DEFAULT = "shortlist";

    private DataListViewAttribute() {
    }
}
