package com.syrivel.domain.entity.userdata;

/**
 * Makes the empty entity that a query fills from a row.
 */
public interface UserDataFactory<T extends IUserDataEntity> {

    T create();
}
