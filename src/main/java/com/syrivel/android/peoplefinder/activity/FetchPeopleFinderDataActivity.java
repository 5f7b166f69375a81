/*
 * Shows a cancellable progress dialog, then looks up the shared location whose ID arrives in the
 * launching intent under SHARE_LOCATION_ID_INTENT_KEY. If the lookup succeeds, the DecoratedIntent
 * carried in the same intent is processed and the activity finishes. If it fails,
 * FetchUserDataAsyncTask downloads the data, and its result decides between processing that intent
 * and showing a failure toast. Every outcome, including cancelling the dialog, ends in finish,
 * which also removes the dialog.
 */
package com.syrivel.android.peoplefinder.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.peoplefinder.dataprovider.UserDataReader;
import com.syrivel.android.peoplefinder.task.DownloadResultStrategy;
import com.syrivel.android.peoplefinder.task.FetchUserDataAsyncTask;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.view.Toaster;

public class FetchPeopleFinderDataActivity extends Activity implements DialogInterface.OnCancelListener {

    /**
     * Callers put the shared location ID under this key; onCreate reads it and passes it unchanged
     * to both the lookup and the download.
     */
    public final static String SHARE_LOCATION_ID_INTENT_KEY = "SHARE_LOCATION_ID";

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown before the lookup starts, so it already exists when a result
        // callback calls finish to remove it.
        displayProcessDialog();
        final String sharedLocationId = getIntent().getStringExtra(SHARE_LOCATION_ID_INTENT_KEY);
        new UserDataReader(this).onLoadSharedLocation(
                sharedLocationId, createOnLoadSharedLocationResultStrategy(sharedLocationId));
    }

    private void displayProcessDialog() {
        progressDialog = ProgressDialogUtil.create(
                this,
                ContainerResources.getLocalizedString(this, "sharelocation_lookup_dialog_title"),
                ContainerResources.getLocalizedString(this, "sharelocation_lookup_dialog_content")
        );
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(this);
        progressDialog.show();
    }

    private UserDataProvider.ResultStrategy<SharedLocationData> createOnLoadSharedLocationResultStrategy(final String sharedLocationID) {
        return new UserDataProvider.ResultStrategy<SharedLocationData>() {
            @Override
            public void onSuccess(final SharedLocationData result) {
                processNextIntent();
            }

            @Override
            public void onFail() {
                // A failed lookup is not final: the ID is handed to a download, and only the
                // download's outcome can end in the failure toast.
                fetchUserData(sharedLocationID, createDownloadResultStrategy());
            }
        };
    }

    private void fetchUserData(final String sharedLocationId, final DownloadResultStrategy downloadResultStrategy) {
        new FetchUserDataAsyncTask(FetchPeopleFinderDataActivity.this, downloadResultStrategy).execute(sharedLocationId);
    }

    private DownloadResultStrategy createDownloadResultStrategy() {
        return new DownloadResultStrategy() {
            @Override
            public void onDownloadFinished(final boolean isSuccess) {
                // Cancelling the dialog finishes the activity while the download may still be
                // running; this check drops such a late result, so no toast appears and the
                // decorated intent is not processed.
                if (isFinishing()) {
                    return;
                }
                if (isSuccess) {
                    processNextIntent();
                } else {
                    Toaster.newFailedMessage(
                            FetchPeopleFinderDataActivity.this,
                            ContainerResources.getLocalizedString(FetchPeopleFinderDataActivity.this, "cannot_display_sharedLocation")
                    ).show();
                    finish();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The extra is read under DecoratedIntent.class.toString(), which is "class " followed by the
     * full class name. This is the same key ShareLocationBroadcastReceiver uses when it attaches a
     * decorated intent.
     */
    private void processNextIntent() {
        final DecoratedIntent decoratedIntent =
                getIntent().getParcelableExtra(DecoratedIntent.class.toString());
        decoratedIntent.processIntent(FetchPeopleFinderDataActivity.this);
        finish();
    }

    @Override
    public void finish() {
        // Success, failed download and dialog cancel all reach this override, so the dialog is
        // released through ProgressDialogUtil.delete in one place and the field takes its return
        // value.
        progressDialog = ProgressDialogUtil.delete(progressDialog);
        super.finish();
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        finish();
    }
}
