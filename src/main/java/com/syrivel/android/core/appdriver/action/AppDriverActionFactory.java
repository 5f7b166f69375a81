/*
 * Maps an action name and parameter to an AppDriverAction. QR scanning gets a dedicated action,
 * and every other type is forwarded as a "name/parameter" URI that is broadcast through a
 * navigation intent.
 */
package com.syrivel.android.core.appdriver.action;

import android.content.Context;

import com.syrivel.android.core.appdriver.action.impl.ScanQRCodeAction;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

@Deprecated
public class AppDriverActionFactory {

    private static Logger logger = Logger.getLogger();

    public static AppDriverAction resolveAction(String actionName, String actionParameter) {
        try {
            AppDriverActionType actionType = AppDriverActionType.actionFromString(actionName);

            // A null actionType makes the switch throw, and the catch turns that into
            // UNKNOWN_ACTION. For a type that reaches default, name "x" and parameter "42" give
            // the URI "x/42"; a null parameter becomes the text "null".
            switch (actionType) {
                case SCAN_QR_CODE:
                    return new ScanQRCodeAction();

                case VALIDATE_HERE_AND_NOW_BOOTH_AND_REDIRECT:
                    return new AppDriverActionDelegator("openPage/" + actionParameter);

                default:
                    return new AppDriverActionDelegator(actionName + "/" + actionParameter);
            }

        } catch (Exception e) {
            logger.e(AppDriverActionFactory.class, "Error while", e);
            return AppDriverAction.UNKNOWN_ACTION;
        }
    }

    @Deprecated
    private static class AppDriverActionDelegator implements AppDriverAction{

        private final String uri;

        private AppDriverActionDelegator(String uri) {
            this.uri = uri;
        }

        @Override
        public void performAction(Context context) {
            context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(uri, context));
        }
    }
}
