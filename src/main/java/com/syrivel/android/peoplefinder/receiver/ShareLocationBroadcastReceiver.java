/*
 * For a broadcast carrying a non-empty TargetUserID, logs in and, once login succeeds, builds a
 * REQUEST_LOCATION broadcast with that ID, limited to this app's package. It wraps that broadcast
 * in a BroadcastIntentDelegator and hands it to GeoLocationRequestActivity through
 * DecoratedIntentFactoryImpl. A login error shows a toast; a missing or empty ID does nothing.
 */
package com.syrivel.android.peoplefinder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.intentdecorator.GeoLocationRequestActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.BroadcastIntentDelegator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.view.Toaster;

public class ShareLocationBroadcastReceiver extends BroadcastReceiver {
    private static final String BROADCAST_ACTION = "com.syrivel.android.peoplefinder.REQUEST_LOCATION";
    private Context context;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String targetUserID = intent.getStringExtra("TargetUserID");
        // Stored before login because the success callback reaches shareUserLocation later, and
        // that method reads the context from this field rather than from a parameter.
        this.context = context;

        if (StringUtils.isNotNullAndNotEmpty(targetUserID)) {
            LoginDSL.login(context, new LoginListener() {
                @Override
                public void onSuccess() {
                    shareUserLocation(targetUserID);
                }

                @Override
                public void onError() {
                    Toaster.newFailedMessage(
                            context,
                            ContainerResources.getLocalizedString(context, "sharelocation_login_error")).show();
                }
            });
        }
    }

    private void shareUserLocation(final String targetUserID) {
        final Intent nativeIntent = new Intent(BROADCAST_ACTION);
        nativeIntent.putExtra("TargetUserID", targetUserID);
        // Limiting the broadcast to this app's package keeps the request, and the target ID in it,
        // from reaching receivers of other apps.
        nativeIntent.setPackage(context.getPackageName());
        final BroadcastIntentDelegator serviceDecoratedIntent = new BroadcastIntentDelegator(nativeIntent);

        final Intent wrappedServiceIntent =
                new Intent(context, GeoLocationRequestActivity.class);
        // Android requires this flag when an activity is started from a context that is not an
        // activity, such as a receiver's.
        wrappedServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Attached under DecoratedIntent.class.toString(), the same key
        // FetchPeopleFinderDataActivity reads when it processes a decorated intent.
        wrappedServiceIntent.putExtra(DecoratedIntent.class.toString(), serviceDecoratedIntent);
        new DecoratedIntentFactoryImpl(serviceDecoratedIntent).createActivityIntent(wrappedServiceIntent)
                .processIntent(context);
    }
}
