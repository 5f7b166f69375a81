/*
 * Registers the device with a UnifiedPush server once per edition and routes incoming push
 * messages. start() reads each edition's push-config.json, builds an FCM registrar with the
 * current categories and the installation id as alias, registers it and keeps it by edition code.
 * It does work only when forceStart is set or the categories changed, and a timer repeats it every
 * three minutes. Incoming messages go first to PushNotificationPlugin implementations, and only
 * unhandled ones reach the subclass's onMessage and trigger a metrics report. forceStart is shared
 * by the timer thread, registration callbacks and callers, with start() synchronized.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.atouch.plugin.pushnotification.plugin.PushNotificationPlugin;
import com.syrivel.infrastructure.android.activity.permission.PushPreferencesProvider;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.squareup.otto.Subscribe;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.jboss.aerogear.android.core.Callback;
import org.jboss.aerogear.android.unifiedpush.PushRegistrar;
import org.jboss.aerogear.android.unifiedpush.RegistrarManager;
import org.jboss.aerogear.android.unifiedpush.fcm.AeroGearFCMPushConfiguration;
import org.jboss.aerogear.android.unifiedpush.fcm.AeroGearFCMPushRegistrar;
import org.jboss.aerogear.android.unifiedpush.metrics.UnifiedPushMetricsMessage;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractClient {

    /**
     * The edition code is appended to this prefix, so each edition gets its own named registrar.
     */
    private static final String PUSH_REGISTAR_NAME = "sherpa.PushNotificationClient.";
    private static final int TIMEOUT_MINUTES = 3;
    /**
     * 3 minutes is 180,000 ms, used both as the first delay and the period of the registration
     * timer.
     */
    private static final int TIMEOUT_MS = (int) TimeUnit.MINUTES.toMillis(TIMEOUT_MINUTES);

    private final Callback<Void> registrationListener;
    private final Callback<UnifiedPushMetricsMessage> pushMetricsListener;
    private final String deviceAlias;
    private final PushPreferencesProvider userPreferences;
    private final ClientPushCategories clientPushCategories;
    private final Context context;
    /**
     * Starts true so the first start() always registers; cleared by start() and set again by
     * forceUpdate() or a failed registration.
     */
    private boolean forceStart = true;

    // Read on the messaging thread while the timer thread's start() puts into it.
    private Map<String, PushRegistrar> pushRegistarMap = new ConcurrentHashMap<>();

    AbstractClient(Context context) {

        this.context = context;
        this.deviceAlias = Installation.id(context);
        Log.d(getClass().getName(), "Aerogear Device Alias = " + deviceAlias);

        this.registrationListener = new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                Log.d("Push Client", "registrationListener onSuccess");
                // The same listener is shared by all registrars, so this can run once for each
                // edition registered.
                onRegistrationCompleted();
            }

            @Override
            public void onFailure(Exception e) {
                Log.d("Push Client", "registrationListener onFailure", e);
                // A failed registration re-arms forceStart so the next timer tick or start() call
                // registers every edition again.
                forceStart = true;
            }
        };
        this.pushMetricsListener = new Callback<UnifiedPushMetricsMessage>() {
            @Override
            public void onSuccess(UnifiedPushMetricsMessage data) {
                // nothing to do
            }

            @Override
            public void onFailure(Exception e) {
            }
        };

        userPreferences = new PushPreferencesProvider(context);
        // Subscribes an ActivityEvents instance on the event bus so preference changes reload
        // userPreferences.
        BaseEventBus.register(new ActivityEvents());

        clientPushCategories = new ClientPushCategories(context);

        // Periodically re-run the registration.
        final Timer timer = new Timer();
        // start() then runs on the timer's own thread, concurrently with other callers, and its
        // synchronized modifier serializes them.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                 AbstractClient.this.start();
            }
        }, TIMEOUT_MS, TIMEOUT_MS);
    }

    public void forceUpdate() {
        // The flag is set first so registration runs on the caller's thread even when categories
        // are unchanged.
        forceStart = true;
        start();
    }

    public PushPreferencesProvider getPreferences() {
        return userPreferences;
    }

    /**
     * Registers the device to the push server for every edition using the UnifiedPush Library,
     * when a forced start is pending or the push categories have changed.
     */
    public synchronized void  start() {
        // With forceStart false and unchanged categories, the method returns at once and existing
        // registrations are left as they are.
        if (!(forceStart || clientPushCategories.hasCategoriesChanged())) {
            return;
        }
        // Cleared before registering, so a failure callback arriving during or after the loop sets
        // it back to true for the next run.
        forceStart = false;
        ArrayList<String> categories = clientPushCategories.getCategories();
        List<AerogearRegistrationData> aerogearRegistrationDataList = loadRegistrationData();
        for (AerogearRegistrationData data : aerogearRegistrationDataList) {
            PushRegistrar pushRegistrar = RegistrarManager.config(PUSH_REGISTAR_NAME + data.edition, AeroGearFCMPushConfiguration.class)
                    .addCategories(categories)
                    .setAlias(deviceAlias)
                    .setSenderId(data.gcmSenderId)
                    .setSecret(data.variantSecret)
                    .setVariantID(data.variantId)
                    .setPushServerURI(URI.create(data.pushServerUrl))
                    .asRegistrar();
            pushRegistrar.register(context, registrationListener);
            // Replaces any registrar kept for that edition by an earlier run, so sendMetrics uses
            // the latest one.
            pushRegistarMap.put(data.edition, pushRegistrar);
        }
    }

    String getDeviceAlias() {
        return deviceAlias;
    }

    public Context getContext() {
        return context;
    }

    private List<AerogearRegistrationData> loadRegistrationData() {
        List<AerogearRegistrationData> aerogearRegistrationDataList = new ArrayList<>();
        List<ContainerEdition> editionList = ContainerCore.getAllEdition(context);
        for (ContainerEdition edition : editionList) {
            try {
                AerogearRegistrationData aerogearRegistrationData = new AerogearRegistrationData();
                aerogearRegistrationData.edition = edition.getEditionCode();
                String configFileStringContent = SherpaFileUtils.readReleaseFileContent(context, "push-config.json", edition.getFullName());
                JSONObject configFileJSonContext = new JSONObject(configFileStringContent);
                aerogearRegistrationData.pushServerUrl = configFileJSonContext.getString("pushServerURL");
                // Keys are pushServerURL at the top and senderID, variantSecret and variantID
                // under "android"; a missing key throws JSONException.
                JSONObject android = (JSONObject) configFileJSonContext.get("android");
                if (android != null) {
                    aerogearRegistrationData.gcmSenderId = android.getString("senderID");
                    aerogearRegistrationData.variantSecret = android.getString("variantSecret");
                    aerogearRegistrationData.variantId = android.getString("variantID");
                }
                aerogearRegistrationDataList.add(aerogearRegistrationData);
            } catch (JSONException e) {
                Log.e(getClass().getName(), e.getMessage());
            }
        }
        return aerogearRegistrationDataList;
    }

    void onMessage(final Context context, final Bundle data) {
        if (!handlePushNotificationPlugin(data)) {
            onMessage(data);
            sendMetrics(data.getString("edition"), data.getString("aerogear-push-id"));
        }
    }

    /**
     * Instantiate {@link PushNotificationPlugin} and use it to handle the message
     * @param data The data of the message.
     * @return  True if a plugin handled the message, otherwise false.
     */
    private boolean handlePushNotificationPlugin(final Bundle data) {
        final List<PushNotificationPlugin> pushNotificationPlugins = PluginFactory.loadImplementationsOf(PushNotificationPlugin.class);
        for (PushNotificationPlugin plugin : pushNotificationPlugins) {
            // Plugins are asked in the order loadImplementationsOf returns them, and the first one
            // returning true ends the search.
            if(plugin.handle(getContext(), data)) {
                return true;
            }
        }
        return false;
    }

    private void sendMetrics(final String edition, final String pushId) {
        final UnifiedPushMetricsMessage message = new UnifiedPushMetricsMessage(pushId);
        // With no registrar yet, start() is tried first; it registers only if a forced start is
        // pending or categories changed, otherwise no metrics are sent.
        if (pushRegistarMap.size() == 0) {
            start();
        }
        // The message's "edition" field picks the registrar; without it, or for an edition with no
        // registrar, nothing is sent.
        if (edition != null) {
            AeroGearFCMPushRegistrar pushRegistrar = (AeroGearFCMPushRegistrar) pushRegistarMap.get(edition);
            if (pushRegistrar != null) {
                pushRegistrar.sendMetrics(message, pushMetricsListener);
            }
        }
    }

    public abstract void onMessage(Bundle data);

    public abstract void onRegistrationCompleted();

    /**
     * Per-edition settings collected by loadRegistrationData and consumed by start().
     */
    private class AerogearRegistrationData {
        String edition;
        String gcmSenderId;
        String pushServerUrl;
        String variantSecret;
        String variantId;
    }

    private class ActivityEvents {
        @Subscribe
        public void onPreferencesChanged(OnPreferencesEvent event) {
            // Reloads the same preferences object that getPreferences() returns, so holders of
            // that reference see the new values.
            userPreferences.reload();
        }
    }
}
