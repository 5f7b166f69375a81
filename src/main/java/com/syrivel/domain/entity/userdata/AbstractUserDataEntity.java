package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

/**
 * An entity whose rows have its class name as class type and no group.
 */
public abstract class AbstractUserDataEntity implements IUserDataEntity {

    @DataField(DataField.ColumnType.SHERPA_KEY)
    private String id;

    @Override
    public String getClassType() {
        return getClass().getSimpleName();
    }

    @Override
    public String getGroupType() {
        return null;
    }

    @Override
    public String getId() {
        return id;
    }
}
