/*
 * Builds the Intents used to move between pages, run smart actions, share text or email, and open
 * web or chat screens. Most navigation intents are explicit intents addressed to
 * AndroidNavigationBroadcastReceiver, with a GO_TO-family action and the page, tab and target
 * carried in extras. Others start HomeActivity, PageFragmentActivity, the loader, edition
 * selection or the web view activities directly. Overloads build on a shared base such as
 * buildGoToPageIntent(context, pageKey) and add tab, target or STICKY extras. Smart-action strings
 * become URIs under the edition's scheme, while http and https links go through
 * newUniversalLinkIntent instead.
 */
package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.ChatWebViewActivity;
import com.syrivel.android.gui.InternalWebViewActivity;
import com.syrivel.android.gui.InternalWebViewActivityAuth;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.activity.EditionSelectionActivity;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.AndroidNavigationBroadcastReceiver;

public class NavigationIntentFactory {

    /**
     * Action for opening a page through the navigation receiver; buildGoToPageIntent and
     * buildGoToPageAndTabIntent set it.
     */
    public static final String GO_TO = "com.syrivel.android.intent.GO_TO";

    public static final String GO_TO_PREVIOUS_PAGE = "com.syrivel.android.intent.GO_TO_PREVIOUS_PAGE";

    public static final String GO_TO_HOME = "com.syrivel.android.intent.GO_TO_HOME";

    public static final String GO_TO_CHAT = "com.syrivel.android.intent.GO_TO_CHAT";

    public static final String GO_TO_SIGN_IN_PAGE = "com.syrivel.android.intent.SIGN_IN_ACTION";

    /**
     * Private, and used only by buildOnResumeIntent.
     */
    private static final String ON_RESUME = "com.syrivel.android.intent.ON_RESUME";

    public static final String GO_TO_ONBOARDING = "com.syrivel.android.intent.GO_TO_ONBOARDING";

    /**
     * This key uses the "com.syrivel.intent." prefix, not the "com.syrivel.android.intent." prefix
     * of the actions, so readers must match it exactly.
     */
    public static final String STICKY = "com.syrivel.intent.STICKY";
    /**
     * Extra that buildEditionSelectionActivityIntent sets to true.
     */
    public static final String FROM_HOME = "FROM_HOME";
    public static final String FROM_PAGE_KEY = "FROM_PAGE_KEY";
    /**
     * PAGE_KEY, TAB_ID_KEY and TAB_ARGS_KEY name the extras that carry the page, tab and tab
     * arguments to the receiver or to HomeActivity.
     */
    public static final String PAGE_KEY = "PAGE_KEY";
    public static final String TAB_ID_KEY = "TAB_ID_KEY";
    public static final String TAB_ARGS_KEY = "TAB_ARGS_KEY";
    public static final String INVALID_TAB_ID = "____INVALID_TAB_ID";
    private static final String GOTOHOME_SMART_ACTION = "gotohome";
    /**
     * Combined with FLAG_ACTIVITY_NEW_TASK in buildStartHomeActivityIntent; CLEAR_TOP finishes the
     * activities above an existing HomeActivity in the task.
     */
    private static int homeActivityDefaultFlag = Intent.FLAG_ACTIVITY_CLEAR_TOP;

    /**
     * Implicit intent with only an action and no component, so delivery depends on which
     * components register for ON_RESUME.
     */
    public static Intent buildOnResumeIntent() {
        return new Intent(ON_RESUME);
    }

    public static Intent buildGoToOnboardingPageIntent(Context context) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(GO_TO_ONBOARDING);
        return intent;
    }

    public static Intent buildGoToHomePageIntent(Context context) {
        // An empty page key makes the overload below skip the PAGE_KEY extra.
        return buildGoToHomePageIntent(context, Constants.EMPTY_STRING);
    }

    /**
     * Always sticky, and the tab id and arguments are put even when null, unlike the home variants
     * that filter the page key.
     */
    public static Intent buildGoToPageAndTabIntent(Context context, String pageKey, String tabId, String tabArgs) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(GO_TO);
        intent.putExtra(STICKY, true);
        intent.putExtra(PAGE_KEY, pageKey);
        intent.putExtra(TAB_ID_KEY, tabId);
        intent.putExtra(TAB_ARGS_KEY, tabArgs);
        return intent;
    }

    /**
     * TAB_ID_KEY is always put, even when an empty pageKey left out PAGE_KEY.
     */
    public static Intent buildGoToHomePageIntent(Context context, String pageKey, String tabId) {
        Intent intent = buildGoToHomePageIntent(context, pageKey);
        intent.putExtra(TAB_ID_KEY, tabId);
        return intent;
    }

    public static Intent buildGoToHomePageIntent(Context context, String pageKey) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(GO_TO_HOME);
        // Guards the PAGE_KEY extra, so the empty default passed by the one-argument overload adds
        // no page key.
        if (StringUtils.isNotNullAndNotEmpty(pageKey)) {
            intent.putExtra(PAGE_KEY, pageKey);
        }
        return intent;
    }

    /**
     * Starts ApplicationLoaderActivity directly instead of going through the navigation receiver.
     */
    public static Intent buildApplicationLoadIntent(Context context) {
        Intent intent = new Intent(context, ApplicationLoaderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent newGoToHomeActionIntent(Context context) {
        return newSmartActionIntent(GOTOHOME_SMART_ACTION, context);
    }

    public static Intent newSmartActionIntent(String actionToRun, Context context) {
        if (!(actionToRun.startsWith("http://")
                || actionToRun.startsWith("https://")
                )) {
            String scheme = ContainerCore.getEditionCode() + "://";
            if (!actionToRun.startsWith(scheme)) {
                actionToRun = scheme + actionToRun;
            }
            return newSmartActionIntent(Uri.parse(actionToRun));
        } else {
            return null;
        }
    }

    /**
     * Mirror of newSmartActionIntent: only http and https links produce an ACTION_VIEW intent, and
     * anything else gives null.
     */
    public static Intent newUniversalLinkIntent(String actionToRun, Context context) {
        if (actionToRun.startsWith("http://")
                || actionToRun.startsWith("https://")
                ) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(actionToRun));
            return intent;
        } else {
            return null;
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the existing task, so HomeActivity starts as its
     * root.
     */
    public static Intent getResetHomeActivityIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Implicit intent; the custom action and the URI decide which component receives it.
     */
    public static Intent newSmartActionIntent(Uri data) {
        Intent intent = new Intent("com.syrivel.intent.action.SMART_ACTION");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(data);
        return intent;
    }

    public static Intent buildStartHomeActivityIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(homeActivityDefaultFlag | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Unlike buildGoToHomePageIntent, this puts PAGE_KEY and TAB_ID_KEY even when they are null or
     * empty.
     */
    public static Intent buildStartHomeActivityIntent(Context context, String pageKey, String tabId) {
        Intent intent = buildStartHomeActivityIntent(context);
        intent.putExtra(PAGE_KEY, pageKey);
        intent.putExtra(TAB_ID_KEY, tabId);
        return intent;
    }

    /**
     * Opens PageFragmentActivity directly on the page whose id comes from the
     * login_required_page_id string resource, marked sticky.
     */
    public static Intent buildStartLoginActivityIntent(Context context) {
        Intent intent = new Intent(context, PageFragmentActivity.class);
        intent.putExtra(PAGE_KEY, context.getString(R.string.login_required_page_id));
        intent.putExtra(STICKY, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Clears the current task and marks the start with FROM_HOME.
     */
    public static Intent buildEditionSelectionActivityIntent(Context context) {
        Intent resetIntent = new Intent(context, EditionSelectionActivity.class);
        resetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        resetIntent.putExtra(FROM_HOME, true);
        return resetIntent;
    }

    /**
     * Targets the same login page as buildStartLoginActivityIntent, but is routed through the
     * navigation receiver and is not sticky.
     */
    public static Intent buildGoToLoginPageIntent(Context context) {
        return buildGoToPageIntent(context, context.getString(R.string.login_required_page_id));
    }

    /**
     * targetValue is used as the page key.
     */
    public static Intent buildGoToPageIntentWithStickyExtras(Context context, String targetValue
                                                             ) {
        Intent intent = buildGoToPageIntent(context, targetValue);
        intent.putExtra(STICKY, true);
        return intent;
    }

    public static Intent buildStickyGoToPageIntent(Context context, String pageKey, String targetParameterValue) {
        Intent intent = buildGoToPageIntent(context, pageKey, targetParameterValue);
        intent.putExtra(STICKY, true);
        return intent;
    }

    public static Intent buildStickyGoToPageIntent(Context context, String pageKey, String targetParameterName, String targetParameterValue) {
        Intent intent = buildGoToPageIntent(context, pageKey, targetParameterName, targetParameterValue);
        intent.putExtra(STICKY, true);
        return intent;
    }

    /**
     * Uses id as the target parameter name.
     */
    public static Intent buildGoToPageIntent(Context context, String pageKey, String targetParameterValue) {
        return buildGoToPageIntent(context, pageKey, "id", targetParameterValue);
    }

    public static Intent buildGoToPageIntent(Context context, String pageKey, String targetParameterName, String targetParameterValue) {
        Intent intent = buildGoToPageIntent(context, pageKey);
        // These extra keys are plain literals, not constants, so readers must match them exactly;
        // the web view and chat builders reuse targetParameterValue.
        intent.putExtra("targetParameterName", targetParameterName);
        intent.putExtra("targetParameterValue", targetParameterValue);
        return intent;
    }

    /**
     * Base for the page overloads, setting the receiver component, the GO_TO action and PAGE_KEY;
     * the other overloads add tab, target or STICKY extras to it.
     */
    public static Intent buildGoToPageIntent(Context context, String pageKey) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(GO_TO);
        intent.putExtra(PAGE_KEY, pageKey);
        return intent;
    }

    public static Intent buildGoToPageTabIntent(Context context, String pageKey, String tabId) {
        Intent intent = buildGoToPageIntent(context, pageKey);
        intent.putExtra(TAB_ID_KEY, tabId);
        return intent;
    }

    /**
     * Resolves the string resource pageKeyId into the page key.
     */
    public static Intent buildGoToPageIntent(Context context, int pageKeyId) {
        return buildGoToPageIntent(context, context.getString(pageKeyId));
    }

    public static Intent buildEmailRequest(String toPersonByName, String bcc, String
            subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL and EXTRA_BCC take string arrays, so each address is wrapped in a
        // one-element array; bcc is left out when null.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{toPersonByName});
        if (bcc != null) {
            intent.putExtra(Intent.EXTRA_BCC, new String[]{bcc});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The message/rfc822 type narrows the matching apps to email clients.
        intent.setType("message/rfc822");
        return intent;
    }


    public static Intent buildEmailRequest(String toPersonByName, String
            subject, String text) {
        return buildEmailRequest(toPersonByName, null, subject, text);
    }

    public static Intent buildTextShareRequest(String title, String
            text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Plain text type, so any app that accepts text/plain shares can handle it.
        intent.setType("text/plain");
        return intent;
    }

    /**
     * The URL travels under targetParameterValue.
     */
    public static Intent buildOpenWebViewIntent(Context context, String url) {
        Intent intent = new Intent(context, InternalWebViewActivity.class);
        intent.putExtra("targetParameterValue", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Same as buildOpenWebViewIntent, but targets InternalWebViewActivityAuth.
     */
    public static Intent buildOpenWebViewAuthenticationIntent(Context context, String url) {
        Intent intent = new Intent(context, InternalWebViewActivityAuth.class);
        intent.putExtra("targetParameterValue", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Routed through the navigation receiver with GO_TO_CHAT, rather than starting the chat
     * activity directly as buildOpenChatIntent does.
     */
    public static Intent buildGoToChatIntent(Context context, String targetParameterValue) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(GO_TO_CHAT);
        intent.putExtra("targetParameterValue", targetParameterValue);
        return intent;
    }

    public static Intent buildOpenChatIntent(Context context, String targetParameterValue) {
        Intent intent = new Intent(context, ChatWebViewActivity.class);
        intent.putExtra("targetParameterValue", targetParameterValue);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // REORDER_TO_FRONT brings an existing ChatWebViewActivity in the task to the front instead
        // of starting a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }


}
