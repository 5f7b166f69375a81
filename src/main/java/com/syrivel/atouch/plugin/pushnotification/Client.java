/*
 * Turns push registrations and incoming push messages into a saved token, a popup dialog or a
 * system notification. getInstance lazily creates a single shared Client, and init starts it
 * through the inherited start(). onRegistrationCompleted stores the token and tells a listener.
 * onMessage reads the bundle and picks a path. If the app is in the foreground and the message is
 * modal, it starts PopupMessageDialogActivity through showNotificationDialog. Otherwise
 * showNotificationIcon posts a notification whose tap broadcasts to PopupMessageIconClickHandler.
 * The static counter currentNotificationId gives each posted notification its own id and request
 * code.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.notification.ATouchNotificationChannel;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.plugin.pushnotification.decorator.NotificationChannelDecorator;
import com.syrivel.atouch.plugin.pushnotification.decorator.NotificationMessageDecorator;
import com.syrivel.atouch.plugin.pushnotification.handler.NotificationEventHandlerFactory;
import com.syrivel.atouch.plugin.pushnotification.handler.PopupMessageDialogActivity;
import com.syrivel.atouch.plugin.pushnotification.handler.PopupMessageIconClickHandler;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.broadcastreceiver.AgendaEventAlarmReceiver;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class Client extends AbstractClient {
    /**
     * Sentinel passed as the smart action when the bundle has none; PopupMessageDialogActivity
     * compares against it to decide whether to add a positive button.
     */
    public static final String NO_SMART_ACTION = Constants.EMPTY_STRING;
    /**
     * Intent extra keys read back by PopupMessageDialogActivity, so a renamed key breaks the
     * dialog's message and buttons.
     */
    public static final String INTENT_SMART_ACTION_NAME = "smartAction";
    public static final String INTENT_MESSAGE_TEXT = "alert";
    public static final String INTENT_BUTTON_TEXT = "smartActionTitle";
    public static final String INTENT_STATS_MESSAGE_BUNDLE = "statsMessageBundle";
    public static final String ACTION_CHANNEL_UPDATED = "com.aerogear.push.CHANNEL_UPDATED";
    private static final String ACTION_NOTIFICATION_RECEIVED = "com.aerogear.push.RECEIVED";
    private static final String ACTION_NOTIFICATION_OPENED = "com.aerogear.push.OPENED";
    /**
     * Keys read from the incoming push bundle; MESSAGE_TEXT and INTENT_MESSAGE_TEXT share the
     * value "alert".
     */
    public static final String MESSAGE_TEXT = "alert";
    private static final String MESSAGE_CAPTION = "smartActionTitle";
    private static final String MESSAGE_USER_ID = "userId";
    private static final String SMART_ACTION_NAME = "smartAction";
    private static final String MESSAGE_MODAL_FLAG = "isModal";
    private static final String PUSH_NOTIFICATION_STAT_FROM = "PushNotification";
    private static Client pushNotificationClient;
    /**
     * Used as the notification id and, negated, as the PendingIntent request code; it advances
     * after every posted notification.
     */
    private static int currentNotificationId = 0;

    private Client(Context context) {
        super(context);
    }

    /**
     * Only the Context passed on the first call is kept, because later calls return the existing
     * instance.
     */
    public static synchronized Client getInstance(Context context) {
        if (pushNotificationClient == null) {
            pushNotificationClient = new Client(context);
        }
        return pushNotificationClient;
    }

    public static void init(Context context) {
        getInstance(context).start();
    }

    @Override
    public void onRegistrationCompleted() {
        String registeredToken = getDeviceAlias();
        // A logged-in user's token goes to the database; otherwise it is kept in the global
        // preferences under "urban_token".
        if (LoginService.isUserLogged(getContext())) {
            new DatabaseReader(getContext()).onSaveToken(registeredToken);
        } else {
            ContainerPreferencesKt.globalPreference(getContext()).edit().putString("urban_token", registeredToken).apply();
        }

        PushNotificationEventListener listener = newListener();
        listener.onRegistrationCompleted(getContext(), new NotificationChannelDecorator(registeredToken));
    }

    @Override
    public void onMessage(Bundle bundle) {
        String userId = bundle.getString(MESSAGE_USER_ID);
        if (canBeShownToCurrentUser(userId)) {
            String smartAction = bundle.getString(SMART_ACTION_NAME);
            String smartActionName = bundle.getString(MESSAGE_CAPTION);
            String message = bundle.getString(MESSAGE_TEXT);
            boolean appIsInForeground = AgendaEventAlarmReceiver.isForeground(getContext());

            // The modal flag defaults to true, so a foreground app shows a dialog unless the flag
            // says otherwise; for example, "no" gives a notification even in the foreground.
            boolean openInModal = getModalFromString(bundle.getString(MESSAGE_MODAL_FLAG));
            if (appIsInForeground && openInModal) {
                // Null or empty smart actions are normalised to NO_SMART_ACTION so the dialog can
                // test one value.
                showNotificationDialog(bundle, getContext(), TextUtils.isEmpty(smartAction) ? NO_SMART_ACTION : smartAction, message, smartActionName);
            } else {
                showNotificationIcon(bundle, TextUtils.isEmpty(smartAction) ? NO_SMART_ACTION : smartAction, message, smartActionName);
            }
        }
    }

    private static PushNotificationEventListener newListener() {
        return new NotificationEventHandlerFactory().newListener();
    }

    private boolean canBeShownToCurrentUser(String userId) {
        return true;
    }

    // A missing or empty flag means modal; otherwise only "yes", "true" or "1" do
    private boolean getModalFromString(String content) {
        boolean result = true;
        if (StringUtils.isNotNullAndNotEmpty(content)) {
            String lowerCaseContent = content.toLowerCase();
            if (!lowerCaseContent.equals("yes") && !lowerCaseContent.equals("true") && !lowerCaseContent.equals("1")) {
                result = false;
            }
        }
        return result;
    }

    private void showNotificationIcon(Bundle bundle, final String smartAction, final String message, final String smartActionTitle) {
        PushNotificationEventListener listener = newListener();
        // The listener gets the RECEIVED action here, while the dialog path reports OPENED
        // instead.
        listener.onPushNotificationReceived(getContext(), new NotificationMessageDecorator(bundle, ACTION_NOTIFICATION_RECEIVED));

        StatisticSender.send(getContext(), EventStatType.PUSH_NOTIFICATION_DISPLAYED, PUSH_NOTIFICATION_STAT_FROM, bundle.getString("alert"));
        Intent myIntent = new Intent(getContext(), PopupMessageIconClickHandler.class);
        myIntent.putExtra(INTENT_SMART_ACTION_NAME, smartAction);
        myIntent.putExtra(INTENT_MESSAGE_TEXT, message);
        myIntent.putExtra(INTENT_BUTTON_TEXT, smartActionTitle);
        myIntent.putExtra(INTENT_STATS_MESSAGE_BUNDLE, bundle);
        // A distinct request code per notification keeps FLAG_UPDATE_CURRENT from overwriting the
        // extras of earlier pending intents; for example, the third notification uses id 2 and
        // request code -2.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), -currentNotificationId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = createNotificationCompat(getContext(), pendingIntent, message);
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(currentNotificationId, notification);

        currentNotificationId++;
        // Wrapping to 0 before reaching the maximum keeps the id non-negative, so negating it
        // never overflows.
        if (currentNotificationId == Integer.MAX_VALUE) {
            currentNotificationId = 0;
        }
    }

    /**
     * Static so it can run without an instance; showing the dialog counts as opening the message,
     * so it records a CLICKED statistic.
     */
    public static void showNotificationDialog(Bundle bundle, Context context, final String smartAction, final String message, final String smartActionTitle) {
        PushNotificationEventListener listener = newListener();
        listener.onNotificationOpened(
                context,
                new NotificationMessageDecorator(bundle, ACTION_NOTIFICATION_OPENED)
        );
        StatisticSender.send(
                context,
                EventStatType.PUSH_NOTIFICATION_CLICKED,
                PUSH_NOTIFICATION_STAT_FROM,
                bundle.getString("alert")
        );

        Intent popupIntent = new Intent(context, PopupMessageDialogActivity.class);
        popupIntent.putExtra(INTENT_SMART_ACTION_NAME, smartAction);
        popupIntent.putExtra(INTENT_MESSAGE_TEXT, message);
        popupIntent.putExtra(INTENT_BUTTON_TEXT, smartActionTitle);
        // NEW_TASK is needed because the caller's Context may not be an Activity.
        popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(popupIntent);
    }

    private Notification createNotificationCompat(Context context, PendingIntent pendingIntent, String message) {
        // Bitmask built from the user's preferences; with both enabled it is DEFAULT_VIBRATE |
        // DEFAULT_SOUND, and with neither it is 0, which means no vibration or sound defaults.
        int defaults = 0;
        if (getPreferences().vibrationEnabled()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (getPreferences().soundEnabled()) {
            defaults |= Notification.DEFAULT_SOUND;
        }

        String channelId = "channel_01";
        // The channel is created before every build so the notification always has a channel to
        // post into.
        ATouchNotificationChannel.createNotificationChannel(context, channelId);

        // Auto-cancel removes the notification once it is tapped.
        return new NotificationCompat.Builder(context, channelId)
                .setContentIntent(pendingIntent)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(R.drawable.icon_notification)
                .setAutoCancel(true)
                .setDefaults(defaults)
                .setWhen(System.currentTimeMillis()).build();
    }
}
