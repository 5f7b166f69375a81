/*
 * Looks up a shared location in the device's user data through one query. The query builder is
 * given the stored context, a class name, two column filters and a row factory, and the caller's
 * result strategy receives what the query returns.
 */
package com.syrivel.android.peoplefinder.dataprovider;

import android.content.Context;

import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;

/**
 * The shared locations already in the device's user data, by share id (their target id).
 */
public class UserDataReader {

    private final Context context;

    public UserDataReader(Context context) {
        this.context = context;
    }

    public void onLoadSharedLocation(String sharedLocationID, UserDataProvider.ResultStrategy<SharedLocationData> resultStrategy) {
        // Both filters apply together, so a row of another target type with the same id is not
        // matched; the class is named by its simple name.
        UserDataQuery.newQuery(context)
                .forClass(SharedLocationData.class.getSimpleName())
                .filter(DataField.ColumnType.TARGET_TYPE, TargetType.SHARED_LOCATION.toString())
                .filter(DataField.ColumnType.TARGET_ID, sharedLocationID)
                .execute(resultStrategy, SharedLocationData.FACTORY);
    }
}
