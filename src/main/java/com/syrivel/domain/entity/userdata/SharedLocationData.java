package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

/**
 * A location another user shared (target SHARED_LOCATION, the share's id as target id): the
 * sharer's name and the shared data as JSON.
 */
public class SharedLocationData extends AbstractUserDataEntity {

    public static final UserDataFactory<SharedLocationData> FACTORY = SharedLocationData::new;

    @DataField(DataField.ColumnType.PARAM_STRING_1)
    private String fullName;

    @DataField(DataField.ColumnType.PARAM_STRING_2)
    private String userDataJSON;

    public String getFullName() {
        return fullName;
    }

    public String getUserDataJSON() {
        return userDataJSON;
    }
}
