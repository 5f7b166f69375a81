/*
 * Wraps another PushNotificationEventListener and adds handling for pushes whose smartAction
 * routes to a shared location. When such a push arrives, a download of that location's data is
 * started with its result ignored, and the wrapped listener is then called as usual. When such a
 * notification is opened, the location is looked up first and downloaded if the lookup fails. The
 * wrapped listener's onNotificationOpened runs only once the data is available; a failed download
 * shows a toast instead. Pushes without a shared location ID, and registration events, pass
 * straight through.
 */
package com.syrivel.android.peoplefinder.decorator;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.peoplefinder.dataprovider.UserDataReader;
import com.syrivel.android.peoplefinder.task.DownloadResultStrategy;
import com.syrivel.android.peoplefinder.task.FetchUserDataAsyncTask;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.view.Toaster;

public class PeopleFinderPushNotificationEventDecorated implements PushNotificationEventListener {

    private static final String SMART_ACTION = "smartAction";
    private static final String USER_SHARED_LOCATION_ID = "routeToSharedLocation";

    private final PushNotificationEventListener decoratedObject;

    /**
     * Package-private, so instances are created from within this package around the listener that
     * receives every forwarded call.
     */
    PeopleFinderPushNotificationEventDecorated(PushNotificationEventListener decoratedEventListener) {
        decoratedObject = decoratedEventListener;
    }

    @Override
    public void onPushNotificationReceived(final Context context, final PushNotificationIntentDecorator intent) {
        // The push message is cast to Bundle, so the decorated intent must carry a Bundle here and
        // in onNotificationOpened.
        final String userSharedLocationID = getUserSharedLocationID(context, (Bundle) intent.getPushMessage());
        if (StringUtils.isNotNullAndNotEmpty(userSharedLocationID)) {
            // The download gets DownloadResultStrategy.NULL, so its outcome is not reported here,
            // and the wrapped listener is called next whether or not an ID was found.
            fetchUserData(userSharedLocationID, context, DownloadResultStrategy.NULL);
        }
        decoratedObject.onPushNotificationReceived(context, intent);
    }

    // The smart action has the form <scheme>://routeToSharedLocation/<id>
    private String getUserSharedLocationID(final Context context, final Bundle pushMessage) {
        String userSharedLocationId = Constants.EMPTY_STRING;

        String smartActionValue = pushMessage.getString(SMART_ACTION);
        if (StringUtils.isNotNullAndNotEmpty(smartActionValue)) {
            smartActionValue = smartActionValue.replace(context.getString(R.string.scheme_name) + "://", Constants.EMPTY_STRING);
            final String[] matches = smartActionValue.split("/");
            if (matches[0].equalsIgnoreCase(USER_SHARED_LOCATION_ID) && matches.length > 1) {
                userSharedLocationId = matches[1];
            }
        }

        return userSharedLocationId;
    }

    @Override
    public void onRegistrationCompleted(final Context context, final PushNotificationIntentDecorator intent) {
        decoratedObject.onRegistrationCompleted(context, intent);
    }

    @Override
    public void onNotificationOpened(final Context context, final PushNotificationIntentDecorator intent) {
        final String userSharedLocationID = getUserSharedLocationID(context, (Bundle) intent.getPushMessage());
        // Only an opened notification that carries an ID waits for the data; the wrapped listener
        // is then called from a result callback instead of directly.
        if (StringUtils.isNotNullAndNotEmpty(userSharedLocationID)) {
            new UserDataReader(context).onLoadSharedLocation(
                    userSharedLocationID, createOnLoadSharedLocationResultStrategy(userSharedLocationID, context, intent));
        } else {
            decoratedObject.onNotificationOpened(context, intent);
        }
    }

    private void fetchUserData(final String userSharedLocationID, final Context context, final DownloadResultStrategy downloadResultStrategy) {
        new FetchUserDataAsyncTask(context,downloadResultStrategy).execute(userSharedLocationID);
    }

    private UserDataProvider.ResultStrategy<SharedLocationData> createOnLoadSharedLocationResultStrategy(
            final String sharedLocationID, final Context context, final PushNotificationIntentDecorator intent) {

        return new UserDataProvider.ResultStrategy<SharedLocationData>() {
            @Override
            public void onSuccess(final SharedLocationData result) {
                decoratedObject.onNotificationOpened(context, intent);
            }

            @Override
            public void onFail() {
                // A failed lookup falls back to a download, and that download's strategy decides
                // whether the wrapped listener is called at all.
                fetchUserData(sharedLocationID, context, createDownloadResultStrategy(context, intent));
            }
        };
    }

    private DownloadResultStrategy createDownloadResultStrategy(final Context context,final PushNotificationIntentDecorator intent) {
        return new DownloadResultStrategy() {
            @Override
            public void onDownloadFinished(final boolean isSuccess) {
                if (isSuccess) {
                    decoratedObject.onNotificationOpened(context, intent);
                } else {
                    // On this path the wrapped listener is not told the notification was opened;
                    // the user sees only this toast.
                    Toaster.newFailedMessage(
                            context,
                            ContainerResources.getLocalizedString(context, "cannot_display_sharedLocation")).show();
                }
            }
        };
    }
}
