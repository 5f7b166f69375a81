/*
 * Holds one exhibitor row, either empty or filled from the named columns of a database cursor. The
 * cursor constructor reads flags, booth and hall text and colors, an icon index and an image path.
 * The adapter uses isVisited, booth, distance and path to build each row. distance is never read
 * from the cursor, so it keeps Integer.MAX_VALUE unless something sets it, and the adapter treats
 * that value as no distance.
 */
package com.syrivel.android.uicomponents.entitylistview.items

import android.database.Cursor
import android.text.TextUtils

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils

class ExhibitorShortlist : AbstractEntity {

    var isFeatured = false
    var isVisited = false
    var exhibitHall: String? = null
    var booth: String? = null
    var boothId: String? = null
    /**
     * Integer.MAX_VALUE marks a missing distance; the adapter hides the distance label for exactly
     * this value.
     */
    var distance: Int = Integer.MAX_VALUE
    var boothTextColor: String? = null
    var boothBackgroundColor: String? = null
    var hallTextColor: String? = null
    private var iconIndex: Int = 0
    var path: String? = null

    constructor() : super() {}

    constructor(cursor: Cursor) : super(cursor) {
        this.isFeatured = SQLiteQueryUtils.getBoolean(cursor, "featured")
        this.isVisited = SQLiteQueryUtils.getBoolean(cursor, "visited")
        this.exhibitHall = SQLiteQueryUtils.getStringFromFieldName(cursor, EXHIBIT_HALL)
        this.booth = SQLiteQueryUtils.getStringFromFieldName(cursor, "booth")
        this.boothId = SQLiteQueryUtils.getStringFromFieldName(cursor, "booth_id")
        this.iconIndex = SQLiteQueryUtils.getInt(cursor, ICON_INDEX)
        this.boothTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "boothTextColor")
        this.boothBackgroundColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "boothBackgroundColor")
        this.hallTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "hallTextColor")

        // The filename column is read first only to test whether it is empty.
        this.path = SQLiteQueryUtils.getStringFromFieldName(cursor, "file_resource_filename_full")
        // An empty filename leaves path as "", which makes the adapter show the placeholder;
        // otherwise the full-path column is prefixed, so "img/" and "a.png" give "img/a.png",
        // which the adapter then appends to the show's resource URL.
        path = if (TextUtils.isEmpty(path)) "" else SQLiteQueryUtils.getStringFromFieldName(cursor, "file_resource_full_path") + path
    }

    override fun getDataType(): DataTypeEnum {
        return DataTypeEnum.EXHIBITOR
    }

    override fun getIconIndex(): Int {
        return iconIndex
    }

    /**
     * Always false for this type, whatever the cursor held.
     */
    override fun isShortlistable(): Boolean {
        return false
    }

    companion object {
        private const val EXHIBIT_HALL = "exhibitHall"
        private const val ICON_INDEX = "icon_index"
    }

}
