package com.syrivel.infrastructure.android.dataprovider.query;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.domain.entity.userdata.UserDataFactory;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A query of the user's undeleted rows (user_data), narrowed by column values; the rows come back
 * as entities of a factory, filled by UserDataProvider.parseResultLineToEntity.
 */
public class UserDataQuery {

    private final Context context;
    private final StringBuilder sql;
    private final List<Object> values = new ArrayList<>();

    private UserDataQuery(Context context) {
        this.context = context;
        this.sql = new StringBuilder(context.getString(R.string.sql_req_select_user_data));
    }

    public static UserDataQuery newQuery(Context context) {
        return new UserDataQuery(context);
    }

    public UserDataQuery forClass(String classType) {
        return filter(DataField.ColumnType.CLASS_TYPE, classType);
    }

    /**
     * A null group name keeps the rows without one.
     */
    public UserDataQuery andGroupName(String groupName) {
        return filter(DataField.ColumnType.GROUP_NAME, groupName);
    }

    /**
     * Keeps the rows whose column holds the value (IS: a null value keeps the NULLs).
     */
    public UserDataQuery filter(DataField.ColumnType column, Object value) {
        sql.append(" AND ").append(column.getColumn()).append(" IS :p").append(values.size());
        values.add(value);
        return this;
    }

    /**
     * onSuccess with the first row, or onFail when there is none.
     */
    public <T extends IUserDataEntity> void execute(UserDataProvider.ResultStrategy<T> strategy, UserDataFactory<T> factory) {
        execute(factory).apply(strategy);
    }

    public <T extends IUserDataEntity> Result<T> execute(UserDataFactory<T> factory) {
        List<T> rows = list(factory, null);
        return new Result<>(rows.isEmpty() ? null : rows.get(0));
    }

    /**
     * Every row the filter keeps (a null filter keeps all), each in an entity of the factory.
     */
    public <T extends IUserDataEntity> List<T> list(final UserDataFactory<T> factory, final UserDataProvider.IDataFilter filter) {
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, sql.toString());
        for (int i = 0; i < values.size(); i++) {
            query.addParam(":p" + i, values.get(i));
        }
        List<T> rows = new ArrayList<>();
        query.list(cursor -> {
            if (filter == null || filter.filter(cursor)) {
                T entity = factory.create();
                UserDataProvider.parseResultLineToEntity(cursor, entity);
                rows.add(entity);
            }
            return null;
        });
        return rows;
    }

    /**
     * The entity found, if any.
     */
    public static class Result<T> {

        private final T entity;

        Result(T entity) {
            this.entity = entity;
        }

        public void apply(UserDataProvider.ResultStrategy<T> strategy) {
            if (entity != null) {
                strategy.onSuccess(entity);
            } else {
                strategy.onFail();
            }
        }
    }
}
