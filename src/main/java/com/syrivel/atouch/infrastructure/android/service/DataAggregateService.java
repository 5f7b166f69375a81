/*
 * Runs a background sync that downloads SQL statement strings for one table and applies them to
 * the local database. sync() enqueues an intent carrying the table, a max-record value and a
 * creation timestamp. onHandleWork then calls synchronize, which sends the HTTP request, checks
 * the status and flattens the JSON reply into a list. It then calls updateDatabase, which hands
 * that list to an SQLiteTransaction. Every handled intent ends with an
 * OnDataAggregateSyncFinishedEvent, which is true only when both the download and the database
 * update succeed and which echoes the action and timestamp.
 */
package com.syrivel.atouch.infrastructure.android.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.db.SQLiteTransaction;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnDataAggregateSyncFinishedEvent;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataAggregateService extends JobIntentService {

    /**
     * JobIntentService expects one job id for all work enqueued for the same service class, so
     * every sync() call uses this constant.
     */
    private static final int SERVICE_ID = 210685;

    private static final String JSON_RESPONSE_RESULT = "result";

    private static final String JSON_RESPONSE_TRANSACTIONS = "transactions";

    private static final String RESPONSE_SUCCESS = "success";

    public static final String DATA_AGGREGATE_SYNC = "com.syrivel.intent.action.DATA_AGGREGATE_SYNC";

    public static final String ACTION_TABLE = "com.syrivel.extra.ACTION_TABLE";

    public static final String ACTION_MAX_RECORDS = "com.syrivel.extra.ACTION_MAX_RECORDS";

    /**
     * This extra holds the enqueue time. The finished event echoes it so listeners can match a
     * result to its request.
     */
    public static final String TIMESTAMP = "com.syrivel.extra.TIMESTAMP";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent == null) {
            return;
        }

        // The database update runs only after the whole download has parsed, so a network or JSON
        // failure leaves the tables untouched.
        try {
            List<String> sqls = synchronize(intent);
            updateDatabase(this, sqls);
            BaseEventBus.post(new OnDataAggregateSyncFinishedEvent(true, intent.getAction(), getTimestamp(intent)));
        } catch (Throwable thr) {
            Logger.getLogger().w(getClass(), "Unable to process intent " + intent.getAction(), thr);
            BaseEventBus.post(new OnDataAggregateSyncFinishedEvent(false, intent.getAction(), getTimestamp(intent)));
        }
    }

    private List<String> processResponse(String response) throws JSONException, ConnectException {
        Logger.getLogger().i(DataAggregateService.class, "process SyncData Response");
        JSONObject jsonObj = new JSONObject(response);
        // The comparison ignores case, so "SUCCESS" passes too. If the "result" key is missing,
        // getString throws a JSONException, and any other value throws a ConnectException carrying
        // the whole body.
        if (!jsonObj.getString(JSON_RESPONSE_RESULT).equalsIgnoreCase(RESPONSE_SUCCESS))
            throw new ConnectException(response);

        return processResponseSuccess(jsonObj);
    }

    /**
     * This flattens the nested "transactions" array in order. For example, [["a","b"],["c"]]
     * becomes [a, b, c]. An empty outer array yields an empty list, which is still passed on to
     * the database step.
     */
    private List<String> processResponseSuccess(JSONObject jsonObj) throws JSONException {
        List<String> transactionList = new ArrayList<>();
        JSONArray transactionArray = jsonObj.getJSONArray(JSON_RESPONSE_TRANSACTIONS);

        if (transactionArray != null && transactionArray.length() > 0) {
            for (int i = 0; i < transactionArray.length(); i++) {
                JSONArray transaction = transactionArray.getJSONArray(i);
                for (int j = 0; j < transaction.length(); j++) {
                    String request = transaction.getString(j);
                    transactionList.add(request);
                }
            }
        }
        return transactionList;
    }

    private void updateDatabase(Context context, List<String> transactionList) {
        Logger.getLogger().i(DataAggregateService.class, "UPDATE Database with Data Aggregate");
        // Success is read from isSuccessFul() after execute(), not from an exception thrown by
        // execute.
        SQLiteTransaction sqlTransaction = new SQLiteTransaction(context);
        sqlTransaction.execute(transactionList);

        if (sqlTransaction.isSuccessFul())
            Logger.getLogger().i(DataAggregateService.class, "data aggregate synchronization was successful");
        else {
            Logger.getLogger().e(DataAggregateService.class, "data aggregate synchronization wasn't successful");
            // Thrown, so onHandleWork posts the sync as failed.
            throw new IllegalStateException("SQL transaction failed");
        }
    }

    private long getTimestamp(Intent intent) {
        // This defaults to 0 when the intent was built without sync(), so the event then reports
        // timestamp 0.
        return intent.getLongExtra(TIMESTAMP, 0);
    }

    private List<String> synchronize(Intent intent) throws IOException, JSONException {
        Response response = sendRequestSync(intent);
        // The body is read before the status check so that its text can be logged and put into the
        // exception on an HTTP error.
        String content = response.body().string();

        if (!response.isSuccessful()) {
            Logger.getLogger().w(getClass(), "Response: " + content);
            throw new ConnectException(content);
        }

        return processResponse(content);
    }

    private Response sendRequestSync(Intent intent) throws IOException {
        // The format arguments are the edition code, then max records, then table. This order must
        // match the placeholders in the data_aggregate_url resource.
        String url = getString(R.string.data_aggregate_url, ContainerCore.getEditionCode(),
                intent.getStringExtra(ACTION_MAX_RECORDS), intent.getStringExtra(ACTION_TABLE));
        // The timeout is taken from an integer resource and passed unchanged to
        // HttpUtil.getResponse.
        int timeout = getResources().getInteger(R.integer.user_data_request_sync_in_ms);

        return HttpUtil.getResponse(url, timeout);
    }

    /**
     * The returned intent is the same one that was enqueued, so callers can keep its timestamp to
     * recognize the matching finished event.
     */
    public static Intent sync(Context context, String max_record, String table) {
        final Intent i = new Intent(context, DataAggregateService.class);
        i.setAction(DATA_AGGREGATE_SYNC);
        i.putExtra(TIMESTAMP, System.currentTimeMillis());
        i.putExtra(ACTION_MAX_RECORDS, max_record);
        i.putExtra(ACTION_TABLE, table);
        enqueueWork(context, DataAggregateService.class, SERVICE_ID, i);
        return i;
    }

}
