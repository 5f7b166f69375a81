/*
 * Turns an Intent describing a LiveSafe smart action into one call on the LiveSafe SDK. The
 * constructor copies the Intent extras into fields. liveSafeActions then themes the SDK and picks
 * one SDK feature from the action type, such as a tracked call, a feature screen, stopping
 * tracking or an emergency message screen. Each branch also sends a usage statistic. The three
 * Result fields are the SDK callbacks, and they only log the outcome.
 */
package com.syrivel.android.livesafe;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.livesafemobile.livesafesdk.base.LiveSafeSDK;
import com.livesafemobile.livesafesdk.common.Result;
import com.livesafemobile.livesafesdk.common.Theme;
import com.livesafemobile.livesafesdk.sidekick.Feature;
import com.livesafemobile.livesafesdk.sidekick.LiveSafeFeature;
import com.livesafemobile.livesafesdk.sidekick.LiveSafeFeatureManager;
import com.livesafemobile.livesafesdk.tip.EmergencyCall;
import com.livesafemobile.livesafesdk.tip.ReportTipActivity;
import com.livesafemobile.livesafesdk.tip.Tip;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class EmergencyAndSideKickActions {

    /**
     * Raw action name from the "smartActionType" extra. It is parsed into a SmartActionType only
     * when liveSafeActions runs.
     */
    private String smartActionType;

    private String phoneNumber;
    private String emergencytext;
    private String title;
    private String hintText;

    public EmergencyAndSideKickActions(Intent intent) {
        defineParameters(intent);
    }

    /**
     * Reads the extras once at construction. Missing extras leave the matching field null, and
     * that null is passed on to the SDK builders unchanged.
     */
    private void defineParameters(Intent intent) {
        smartActionType = intent.getStringExtra("smartActionType");
        phoneNumber = intent.getStringExtra("phonenumber");
        emergencytext = intent.getStringExtra("emergencytext");
        title = intent.getStringExtra("title");
        hintText = intent.getStringExtra("hintText");
    }

    /**
     * The theme is set before the session check, so it is applied even when no action runs.
     */
    public void liveSafeActions(Context context){
        final SmartActionType type = SmartActionType.fromString(smartActionType);
        LiveSafeSDK.getInstance().setTheme(new Theme.Builder(context).
                setActionBarTitle(context.getString(R.string.live_safe_title)).
                setPrimaryColor(ContainerResources.getColor(context, "ton6")).
                build());

        try {
            // With no started session the method does nothing and gives no feedback, so callers
            // must not expect an action or a statistic.
            if(LiveSafeSDK.isSessionStarted()) {
                // Any exception thrown inside this block, whether from the SDK or from the switch
                // itself, is caught below and only printed.
                switch (type) {
                    case LIVE_SAFE_SECURITY_CALL:
                        EmergencyCall.Builder securityCallBuilder = new EmergencyCall.Builder();
                        // The security call and the emergency call build the same tracked call
                        // from the same extras. They differ only in the statistic type and in
                        // whether the phone number is recorded.
                        securityCallBuilder.setMessage(emergencytext)
                                .setNumber(phoneNumber)
                                .setTipTypeId(14)
                                .setTrack(true);
                        LiveSafeSDK.getInstance().makeCall(securityCallBuilder.build(), onSuccess, onFail);
                        // Only the security call passes the phone number as the statistic value;
                        // every other branch sends an empty string.
                        StatisticSender.send(LiveSafeSDK.getInstance().getContext(), EventStatType.LIVE_SAFE_SECURITY_CALL, "LiveSafe", phoneNumber);

                        break;
                    case LIVE_SAFE_RESOURCES:
                        // Feature screens report failures through onError. The SDK's own context
                        // is used to start them rather than the context passed in.
                        LiveSafeFeatureManager.start(new LiveSafeFeature(Feature.ORG_RESOURCES), onError,  LiveSafeSDK.getInstance().getContext());
                        StatisticSender.send(LiveSafeSDK.getInstance().getContext(), EventStatType.LIVE_SAFE_RESOURCES, "LiveSafe", "");

                        break;
                    case LIVE_SAFE_SAFE_WALK:
                        LiveSafeFeatureManager.start(new LiveSafeFeature(Feature.SAFE_WALK), onError, LiveSafeSDK.getInstance().getContext());
                        StatisticSender.send(LiveSafeSDK.getInstance().getContext(), EventStatType.LIVE_SAFE_SAFE_WALK, "LiveSafe", "");

                        break;
                    case LIVE_SAFE_EMERGENCY_CALL:
                        EmergencyCall.Builder builder = new EmergencyCall.Builder();
                        builder.setMessage(emergencytext)
                                .setNumber(phoneNumber)
                                .setTipTypeId(14)
                                .setTrack(true);
                        LiveSafeSDK.getInstance().makeCall(builder.build(), onSuccess, onFail);
                        StatisticSender.send(LiveSafeSDK.getInstance().getContext(), EventStatType.LIVE_SAFE_EMERGENCY_CALL, "LiveSafe", "");

                        break;
                    case LIVE_SAFE_STOP_EMERGENCY_TRACKING:
                        LiveSafeSDK.getInstance().stopEmergencyTracking();
                        StatisticSender.send(LiveSafeSDK.getInstance().getContext(), EventStatType.LIVE_SAFE_STOP_EMERGENCY_TRACK, "LiveSafe", "");

                        break;
                    case LIVE_SAFE_EMERGENCY_MESSAGE:
                        final Intent intent = ReportTipActivity.createEmergencyMessageIntent(context, emergencytext);
                        // The context here may not be an Activity, for example a receiver's
                        // context. Starting an activity from such a context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        StatisticSender.send(LiveSafeSDK.getInstance().getContext(), EventStatType.LIVE_SAFE_EMERGENCY_MESSAGE, "LiveSafe", "");

                        break;
                    // Action types not handled here are ignored without a statistic.
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Failures are swallowed here, so the caller cannot tell whether the action ran.
            e.printStackTrace();
        }

    }

    /**
     * Instance field initializers run before the constructor body, so all three callbacks exist
     * before liveSafeActions can use them.
     */
    final Result<Tip> onSuccess = new Result<Tip>() {
        @Override
        public void call(Tip data) {
            Log.d (getClass().getSimpleName(), data.getDescription());
        }
    };

    /**
     * Receives call failures from makeCall and logs the exception with its stack trace.
     */
    final Result<Exception> onFail = new Result<Exception>() {
        @Override
        public void call(Exception data) {
            Log.d (getClass().getSimpleName(), data.getMessage(), data);
        }
    };

    /**
     * Receives feature-start failures from LiveSafeFeatureManager.start.
     */
    final Result<Throwable> onError = new Result<Throwable>() {
        @Override
        public void call(Throwable data) {
            Log.d (getClass().getSimpleName(), data.getMessage(), data);
        }
    };

}
