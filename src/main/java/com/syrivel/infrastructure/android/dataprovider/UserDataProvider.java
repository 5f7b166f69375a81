package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserDataFactory;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The user's own rows (user_data): notes, favourites, visited exhibitors, appointments, scans,
 * shared locations. They live in a database file of their own beside the show database
 * ("userdata_&lt;edition full name&gt;.sqlite"), which no package replaces and which every show
 * locale shares; it is attached to the show database, whose queries read and write it as plain
 * user_data. A row is known on the device by its id and to the backend by its sherpa key. A delete
 * only marks the row deleted, so that the full sync (UserDataService) hands it on to the backend.
 */
public final class UserDataProvider {

    private UserDataProvider() {
    }

    public interface ResultStrategy<T> {
        void onSuccess(T entity);

        void onFail();
    }

    public interface IUserDataFactory extends UserDataFactory<IUserDataEntity> {
    }

    /**
     * False leaves the row out.
     */
    public interface IDataFilter {
        Boolean filter(Cursor cursor);
    }

    /**
     * Attaches the edition's user-data file to a connection of the show database, creating its
     * table the first time.
     */
    public static void attachUserData(Context context, SQLiteDatabase db) {
        String file = context.getString(R.string.user_data_database_name, ContainerCore.getFullName());
        db.execSQL(context.getString(R.string.sql_attach_user_data), new Object[]{context.getDatabasePath(file).getAbsolutePath()});
        db.execSQL(context.getString(R.string.sql_create_user_data));
    }

    /**
     * Stores the entity as a new row under a new sherpa key, which it takes and which is returned.
     */
    public static String insert(Context context, IUserDataEntity entity) {
        for (Field field : dataFields(entity.getClass())) {
            if (field.getAnnotation(DataField.class).value() == DataField.ColumnType.SHERPA_KEY) {
                set(field, entity, UUID.randomUUID().toString());
            }
        }
        update(context, entity);
        return entity.getId();
    }

    /**
     * Writes the entity over the row of its sherpa key.
     */
    public static void update(Context context, IUserDataEntity entity) {
        SQLiteQuery write = newWrite(context)
                .addStringParam(":class_type", entity.getClassType())
                .addStringParam(":group_name", entity.getGroupType());
        for (Field field : dataFields(entity.getClass())) {
            String name = ":" + field.getAnnotation(DataField.class).value().getColumn();
            Object value = get(field, entity);
            if (value instanceof Date) {
                write.addDateParam(name, (Date) value);
            } else {
                write.addParam(name, value instanceof Enum ? ((Enum<?>) value).name() : value);
            }
        }
        write.exec();
    }

    public static void delete(Context context, IUserDataEntity entity) {
        delete(context, entity.getId());
    }

    /**
     * Marks the row of the sherpa key deleted; no row, nothing happens.
     */
    public static void delete(Context context, String sherpaKey) {
        SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_delete_user_data)
                .addStringParam(":sherpa_key", sherpaKey)
                .addDateParam(":modified", new Date())
                .exec();
    }

    /**
     * Whether the target has a row of the entity's kind; the entity is filled from it.
     */
    public static boolean containUserData(Context context, Integer targetId, TargetType targetType, IUserDataEntity entity) {
        return !byTarget(context, targetId, targetType, entity).list(() -> entity, null).isEmpty();
    }

    public static void getEntityByTarget(Context context, Integer targetId, TargetType targetType, IUserDataEntity entity) {
        byTarget(context, targetId, targetType, entity).list(() -> entity, null);
    }

    /**
     * Adds to entities one entity of the factory for each row of the factory's kind on the target
     * that the filter keeps.
     */
    @SuppressWarnings("unchecked")
    public static <T extends IUserDataEntity> void getEntitiesByTarget(Context context, Integer targetId, TargetType targetType,
            List<T> entities, IUserDataFactory factory, IDataFilter filter) {
        List<IUserDataEntity> rows = UserDataQuery.newQuery(context)
                .forClass(factory.create().getClassType())
                .filter(DataField.ColumnType.TARGET_TYPE, targetType.getValue())
                .filter(DataField.ColumnType.TARGET_ID, targetId)
                .list(factory, filter);
        for (IUserDataEntity row : rows) {
            entities.add((T) row);
        }
    }

    public static void getEntityBySherpaKey(Context context, String sherpaKey, IUserDataEntity entity) {
        queryBySherpaKey(context, sherpaKey).list(() -> entity, null);
    }

    /**
     * By the row's id on this device.
     */
    public static void getEntityById(Context context, String id, IUserDataEntity entity) {
        UserDataQuery.newQuery(context).filter(DataField.ColumnType.ID, id).list(() -> entity, null);
    }

    public static UserDataQuery queryBySherpaKey(Context context, String sherpaKey) {
        return UserDataQuery.newQuery(context).filter(DataField.ColumnType.SHERPA_KEY, sherpaKey);
    }

    /**
     * The row's id on this device; 0 when there is no row.
     */
    public static Long dataIDFromSherpaKey(Context context, String sherpaKey) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_user_data_id)
                .addStringParam(":sherpa_key", sherpaKey)
                .execForLong();
    }

    /**
     * "" when the row has none.
     */
    public static String getGroupName(Context context, String sherpaKey) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_user_data_group_name)
                .addStringParam(":sherpa_key", sherpaKey)
                .execForString();
    }

    /**
     * The row's fourth text (an appointment's portal link); "" when it has none.
     */
    public static String getPlstr4(Context context, String sherpaKey) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_user_data_pl_str4)
                .addStringParam(":sherpa_key", sherpaKey)
                .execForString();
    }

    /**
     * Sets the entity's fields from the columns of the cursor's row that it maps.
     */
    public static void parseResultLineToEntity(Cursor cursor, IUserDataEntity entity) {
        for (Field field : dataFields(entity.getClass())) {
            int index = cursor.getColumnIndex(field.getAnnotation(DataField.class).value().getColumn());
            if (index >= 0) {
                set(field, entity, cursor.isNull(index) ? (field.getType().isPrimitive() ? 0 : null) : read(cursor, index, field.getType()));
            }
        }
    }

    /**
     * Whether the target is marked with a flag of that kind ("Shortlist", "Visited").
     */
    public static boolean hasFlag(Context context, String classType, TargetType targetType, int targetId) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_user_data_flag)
                .addStringParam(":class_type", classType)
                .addStringParam(":target_type", targetType.getValue())
                .addParam(":target_id", targetId)
                .execForBoolean();
    }

    /**
     * Marks or unmarks the target. The flag's sherpa key is made of its kind and target, so that
     * every device of the user names the same flag alike.
     */
    public static void setFlag(Context context, String classType, TargetType targetType, int targetId, boolean on) {
        newWrite(context)
                .addStringParam(":sherpa_key", classType + "-" + targetType.getValue() + "-" + targetId)
                .addStringParam(":class_type", classType)
                .addStringParam(":target_type", targetType.getValue())
                .addParam(":target_id", targetId)
                .addParam(":deleted", on ? 0 : 1)
                .exec();
    }

    /**
     * The write of a whole row, every column NULL but deleted (0) and modified (now).
     */
    private static SQLiteQuery newWrite(Context context) {
        SQLiteQuery write = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_merge_user_data);
        for (DataField.ColumnType column : DataField.ColumnType.values()) {
            write.addParam(":" + column.getColumn(), null);
        }
        return write.addParam(":deleted", 0).addDateParam(":modified", new Date());
    }

    private static UserDataQuery byTarget(Context context, Integer targetId, TargetType targetType, IUserDataEntity entity) {
        return UserDataQuery.newQuery(context)
                .forClass(entity.getClassType())
                .andGroupName(entity.getGroupType())
                .filter(DataField.ColumnType.TARGET_TYPE, targetType.getValue())
                .filter(DataField.ColumnType.TARGET_ID, targetId);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == Date.class) {
            return SQLiteQueryUtils.parseDateTime(cursor.getString(index));
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class) type, cursor.getString(index).toUpperCase(Locale.US));
        }
        return cursor.getString(index);
    }

    private static List<Field> dataFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(DataField.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
