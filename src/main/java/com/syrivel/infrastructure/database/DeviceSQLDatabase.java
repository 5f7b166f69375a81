package com.syrivel.infrastructure.database;

import android.content.Context;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.database.api.revision.DatabaseRevisionsStreamReader;

import java.io.InputStream;

/**
 * The show database of the current locale as the updater sees it: its revision, and the revision
 * files applied to it.
 */
public class DeviceSQLDatabase {

    private final Context context;

    public DeviceSQLDatabase(Context context) {
        this.context = context;
    }

    /**
     * The synced revision (sync_revision.revision), "0" when it can't be read.
     */
    public String resolveRevisionId() {
        return String.valueOf(DatabaseService.resolveLastDatabaseRevision(context));
    }

    /**
     * Runs the statements in one transaction: a failing one rolls them all back, which leaves the
     * revision unchanged.
     */
    public void applyRevisions(InputStream inputStream) {
        DatabaseService.executeQueriesInTransaction(context, new DatabaseRevisionsStreamReader(inputStream));
    }
}
