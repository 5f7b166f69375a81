package com.syrivel.atouch.infrastructure.android.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.core.app.JobIntentService;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.common.http.URLEncoder;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.db.SQLiteTransaction;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The full sync of the logged user's data with the backend: every user_data row of the device,
 * deleted ones included, goes to push_user_data_url, which keeps the latest of each sherpa key and
 * answers with all the rows of the user; these are merged into the device's rows, where a row
 * changed after the backend's copy stays as it is. Ends with an OnUserDataSyncFinishedEvent.
 */
public class UserDataService extends JobIntentService {

    private static final int SERVICE_ID = 210686;

    public static final String USER_DATA_FULL_SYNC = "com.syrivel.intent.action.USER_DATA_FULL_SYNC";

    public static final String ALLOW_LOAD_FROM_LOCAL_STORAGE = "com.syrivel.extra.ALLOW_LOAD_FROM_LOCAL_STORAGE";

    public static final String FROM = "com.syrivel.extra.FROM";

    private static final String JSON_RESPONSE_RESULT = "result";

    private static final String JSON_ROWS = "rows";

    private static final String RESPONSE_SUCCESS = "success";

    /**
     * The columns a row carries to the backend and back (the local id stays on the device).
     */
    private static final String[] COLUMNS = {"sherpa_key", "class_type", "group_name", "target_type", "target_id",
            "pl_int", "pl_int2", "pl_str1", "pl_str2", "pl_str3", "pl_str4", "pl_date1", "pl_date2", "deleted", "modified"};

    public static void buildFullSync(Context context, String from) {
        buildFullSync(context, false, from);
    }

    /**
     * allowLoadFromLocalStorage: when the backend gives no rows (no user logged, no network, an
     * error), the rows stored on the device stand and the sync still ends as a success.
     */
    public static void buildFullSync(Context context, boolean allowLoadFromLocalStorage, String from) {
        final Intent i = new Intent(context, UserDataService.class);
        i.setAction(USER_DATA_FULL_SYNC);
        i.putExtra(ALLOW_LOAD_FROM_LOCAL_STORAGE, allowLoadFromLocalStorage);
        i.putExtra(FROM, from);
        enqueueWork(context, UserDataService.class, SERVICE_ID, i);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        boolean allowLoadFromLocalStorage = intent.getBooleanExtra(ALLOW_LOAD_FROM_LOCAL_STORAGE, false);
        boolean success;
        try {
            success = fullSync(this) || allowLoadFromLocalStorage;
        } catch (Throwable thr) {
            Logger.getLogger().w(getClass(), "Unable to sync the user data, from " + intent.getStringExtra(FROM), thr);
            success = allowLoadFromLocalStorage;
        }
        BaseEventBus.post(new OnUserDataSyncFinishedEvent(success));
    }

    /**
     * False when there is nobody to sync for.
     */
    private static boolean fullSync(Context context) throws IOException, JSONException {
        LoginDataProvider login = LoginService.createLoginDataProvider(context);
        if (!ContainerCore.hasCurrentEdition() || !login.isLogged()) {
            return false;
        }

        String parameters = "user=" + URLEncoder.utf8Encode(login.readUserId())
                + "&token=" + URLEncoder.utf8Encode(String.valueOf(login.readToken()))
                + "&rows=" + URLEncoder.utf8Encode(new JSONArray(readRows(context)).toString());
        int timeout = context.getResources().getInteger(R.integer.user_data_request_sync_in_ms);

        try (Response response = HttpUtil.post(ContainerPreferencesKt.getUserDataPushUrl(context), parameters, timeout)) {
            String content = response.body().string();
            if (!response.isSuccessful()) {
                throw new ConnectException(content);
            }
            JSONObject json = new JSONObject(content);
            if (!json.getString(JSON_RESPONSE_RESULT).equalsIgnoreCase(RESPONSE_SUCCESS)) {
                throw new ConnectException(content);
            }
            mergeRows(context, json.getJSONArray(JSON_ROWS));
        }
        Logger.getLogger().i(UserDataService.class, "user data synchronization was successful");
        return true;
    }

    private static List<JSONObject> readRows(Context context) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_user_data_sync).list(cursor -> {
            JSONObject row = new JSONObject();
            for (String column : COLUMNS) {
                int index = cursor.getColumnIndex(column);
                if (cursor.getType(index) == Cursor.FIELD_TYPE_INTEGER) {
                    row.put(column, cursor.getLong(index));
                } else if (!cursor.isNull(index)) {
                    row.put(column, cursor.getString(index));
                }
            }
            return row;
        });
    }

    private static void mergeRows(final Context context, final JSONArray rows) {
        SQLiteTransaction transaction = new SQLiteTransaction(context);
        transaction.execute(db -> {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                SQLiteQuery merge = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_merge_user_data);
                for (String column : COLUMNS) {
                    merge.addParam(":" + column, row.isNull(column) ? null : row.get(column));
                }
                merge.exec();
            }
        });
    }
}
