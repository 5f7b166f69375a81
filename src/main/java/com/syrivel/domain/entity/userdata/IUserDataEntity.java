package com.syrivel.domain.entity.userdata;

/**
 * One kind of the user's own rows (user_data). Its fields marked with DataField are the row's
 * columns; its class type and group name tell its rows from the others.
 */
public interface IUserDataEntity {

    String getClassType();

    String getGroupType();

    /**
     * The sherpa key of its row; null until stored or read.
     */
    String getId();
}
