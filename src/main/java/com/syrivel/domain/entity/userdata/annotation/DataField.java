package com.syrivel.domain.entity.userdata.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a user-data entity as the column of its user_data row that UserDataProvider
 * reads and writes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DataField {

    ColumnType value();

    enum ColumnType {
        /** the row's id on this device */
        ID("id"),
        /** the key shared with the backend */
        SHERPA_KEY("sherpa_key"),
        CLASS_TYPE("class_type"),
        GROUP_NAME("group_name"),
        TARGET_TYPE("target_type"),
        TARGET_ID("target_id"),
        PARAM_INT("pl_int"),
        PARAM_INT_2("pl_int2"),
        PARAM_STRING_1("pl_str1"),
        PARAM_STRING_2("pl_str2"),
        PARAM_STRING_3("pl_str3"),
        PARAM_STRING_4("pl_str4"),
        PARAM_DATE_1("pl_date1"),
        PARAM_DATE_2("pl_date2");

        private final String column;

        ColumnType(String column) {
            this.column = column;
        }

        public String getColumn() {
            return column;
        }
    }
}
