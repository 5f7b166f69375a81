package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * A product row: its exhibitor's name ("exhibitorName") and its image below the resource server
 * ("path").
 */
public class Product extends AbstractEntity {

    public String exhibitorName;
    public String imagePath;

    public Product(Cursor cursor) {
        super(cursor);
        exhibitorName = SQLiteQueryUtils.getStringFromFieldName(cursor, "exhibitorName");
        imagePath = SQLiteQueryUtils.getStringFromFieldName(cursor, "path");
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.PRODUCT;
    }
}
