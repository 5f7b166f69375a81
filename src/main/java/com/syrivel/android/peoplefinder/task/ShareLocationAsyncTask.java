/*
 * Shares a map position with one user off the main thread and then tells the user whether it
 * worked. doInBackground builds a share request for the target ID, has SharedLocationUtils share
 * the position through it, and returns whether the request was sent. onPostExecute then shows a
 * success or an error toast.
 */
package com.syrivel.android.peoplefinder.task;

import android.content.Context;
import android.os.AsyncTask;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.peoplefinder.service.ShareLocationRequest;
import com.syrivel.android.peoplefinder.service.ShareServiceFactory;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.infrastructure.android.view.Toaster;

public class ShareLocationAsyncTask extends AsyncTask<String, Void, Boolean> {

    private Context context;
    private MapPosition position;

    public ShareLocationAsyncTask(final Context context, final MapPosition position) {
        this.context = context;
        this.position = position;
    }

    @Override
    protected Boolean doInBackground(final String... targetUserID) {
        // Only the first argument is used, so execute must be called with at least one target user
        // ID; any further IDs are ignored.
        final ShareLocationRequest shareLocationRequest = ShareServiceFactory.newShareLocationRequest(context, targetUserID[0]);
        SharedLocationUtils.newFactory().newSharedLocation(position).share(context, shareLocationRequest);
        return shareLocationRequest.hasBeenSuccessfullySend();
    }

    @Override
    protected void onPostExecute(final Boolean shareLocationSuccess) {
        if (shareLocationSuccess) {
            Toaster.newInfoToast(
                    context,
                    ContainerResources.getLocalizedString(context, "sharelocation_success_message")
            ).show();
        } else {
            Toaster.newFailedMessage(
                    context,
                    ContainerResources.getLocalizedString(context, "sharelocation_error_message")
            ).show();
        }
    }
}
