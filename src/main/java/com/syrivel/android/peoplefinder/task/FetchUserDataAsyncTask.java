/*
 * Works in two steps. doInBackground, on a worker thread, fetches the row, binds each listed
 * column into the merge SQL query, runs it, and returns the row, or null on any failure.
 * onPostExecute, on the main thread, hands the strategy on to DownloadPhotoAsyncTask when the
 * row's pl_str2 JSON holds a non-empty sharer_photo_url; otherwise it reports to the strategy
 * itself.
 */
package com.syrivel.android.peoplefinder.task;

import android.content.Context;
import android.os.AsyncTask;

import com.syrivel.android.R;
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.peoplefinder.service.ShareServiceFactory;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import org.json.JSONObject;

/**
 * Fetches a shared location from the backend into the device's user data (merged as the user data
 * sync merges rows), then the sharer's photo when it has one; tells the strategy the outcome.
 */
public class FetchUserDataAsyncTask extends AsyncTask<String, Void, JSONObject> {

    /**
     * Each name is both a key read from the fetched JSON row and the merge query parameter ":name"
     * it is bound to.
     */
    private static final String[] COLUMNS = {"sherpa_key", "class_type", "group_name", "target_type", "target_id",
            "pl_int", "pl_int2", "pl_str1", "pl_str2", "pl_str3", "pl_str4", "pl_date1", "pl_date2", "deleted", "modified"};

    private final Context context;
    private final DownloadResultStrategy resultStrategy;

    public FetchUserDataAsyncTask(final Context context, final DownloadResultStrategy resultStrategy) {
        this.context = context;
        this.resultStrategy = resultStrategy;
    }

    @Override
    protected JSONObject doInBackground(final String... sharedLocationID) {
        try {
            // Only the first argument passed to execute is used.
            JSONObject row = ShareServiceFactory.newFetchUserDataWebService(context).getSharedLocation(sharedLocationID[0]);
            SQLiteQuery merge = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_merge_user_data);
            for (String column : COLUMNS) {
                // org.json's isNull is true for a missing key as well as for JSON null, so both
                // bind SQL NULL; other values keep their JSON type.
                merge.addParam(":" + column, row.isNull(column) ? null : row.get(column));
            }
            merge.exec();
            return row;
        } catch (Exception e) {
            Logger.getLogger().w(getClass(), "Unable to fetch the shared location " + sharedLocationID[0], e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(final JSONObject row) {
        // pl_str2 holds JSON text, and the photo URL is a field inside it; optString yields ""
        // when pl_str2 is absent.
        String photoURL = row == null ? null : JSONUtils.getFieldFromJSON(row.optString("pl_str2"), "sharer_photo_url");
        if (StringUtils.isNotNullAndNotEmpty(photoURL)) {
            new DownloadPhotoAsyncTask(context, resultStrategy, photoURL).execute();
        } else {
            // Reached when there is no photo to fetch: success means only that the row was fetched
            // and merged.
            resultStrategy.onDownloadFinished(row != null);
        }
    }
}
