package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.activity.permission.LocationPermissionActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.setting.SettingsActivity;

import java.util.Map;

/**
 * The program's SmartActionFactory (registered in META-INF/services). Pages open through GO_TO
 * broadcasts; the detail pages are the pages named by their action ("exhibitordetail"...) with
 * the item id.
 */
public class SmartActionFactoryImpl implements SmartActionFactory {

    @Override
    public SmartAction newOpenApp(final String packageName) {
        return new StartActivity(context -> {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // Not installed: its store page.
            return launch != null ? launch : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        });
    }

    /**
     * In the browser; newOpenURLAction opens in the app.
     */
    @Override
    public SmartAction newOpenWebAction(String url) {
        return new StartActivity(context -> new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public SmartAction newOpenMailAction(String email) {
        return new OpenMail(email);
    }

    @Override
    public SmartAction newToastAction(String message) {
        return new ShowToast(message);
    }

    @Override
    public SmartAction newShortListSessionAction(String sessionId) {
        return notAvailable(SmartActionType.SHORTLIST_SESSION);
    }

    @Override
    public SmartAction newUnShortListSessionAction(String sessionId) {
        return notAvailable(SmartActionType.UNSHORTLIST_SESSION);
    }

    @Override
    public SmartAction newShortListSpeakerAction(String speakerId) {
        return notAvailable(SmartActionType.SHORTLIST_SPEAKER);
    }

    @Override
    public SmartAction newUnShortListSpeakerAction(String speakerId) {
        return notAvailable(SmartActionType.UNSHORTLIST_SPEAKER);
    }

    @Override
    public SmartAction newAddToShortList(String exhibitorId) {
        return notAvailable(SmartActionType.ADD_TO_SHORTLIST);
    }

    @Override
    public SmartAction newAddContactAction(String vcard) {
        return notAvailable(SmartActionType.ADD_CONTACT);
    }

    /**
     * Parameters : page id / tab id
     */
    @Override
    public SmartAction newOpenTab(String pageParam) {
        Map<String, String> page = SmartActionURLParser.parseParameters(pageParam);
        return new GoTo(context -> NavigationIntentFactory.buildGoToPageTabIntent(context, page.get("__id1"), page.get("__id2")));
    }

    @Override
    public SmartAction newOpenPageAction(String pageParam) {
        return new GoTo(context -> NavigationIntentFactory.buildGoToPageIntent(context, pageParam));
    }

    @Override
    public SmartAction newShareAction(String message) {
        return new StartActivity(context -> Intent.createChooser(
                NavigationIntentFactory.buildTextShareRequest(context.getString(R.string.app_name), Uri.decode(message)),
                context.getString(R.string.smartaction_share_title)));
    }

    @Override
    public SmartAction newRequestCallback(String exhibitorId) {
        return notAvailable(SmartActionType.REQUEST_CALLBACK);
    }

    @Override
    public SmartAction newRequestAppointment(String exhibitorId) {
        return notAvailable(SmartActionType.REQUEST_APPOINTMENT);
    }

    @Override
    public SmartAction newOpenPDFAction(String url) {
        return new StartActivity(context -> new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "application/pdf"));
    }

    @Override
    public SmartAction newOpenExhibitorAction(int exhibitorId) {
        return newOpenExhibitorAction(String.valueOf(exhibitorId));
    }

    @Override
    public SmartAction newOpenExhibitorAction(String exhibitorId) {
        return detailPage(SmartActionType.OPEN_EXHIBITOR, exhibitorId);
    }

    @Override
    public SmartAction newOpenDealAction(String dealId) {
        return detailPage(SmartActionType.OPEN_DEAL, dealId);
    }

    @Override
    public SmartAction newRouteToSharedLocationAction(String locationParam) {
        return notAvailable(SmartActionType.ROUTE_TO_SHARED_LOCATION);
    }

    @Override
    public SmartAction newOpenMapAction() {
        return notAvailable(SmartActionType.OPEN_MAP_TO_USER_LOCATION);
    }

    @Override
    public SmartAction newScanQrCode() {
        return notAvailable(SmartActionType.SCAN_QR_CODE);
    }

    @Override
    public SmartAction newShowSettings() {
        return new StartActivity(context -> new Intent(context, SettingsActivity.class));
    }

    @Override
    public SmartAction newOpenShowSpecialDetailAction(String landingPageId) {
        return detailPage(SmartActionType.OPEN_SHOW_SPECIAL_DETAIL, landingPageId);
    }

    @Override
    public SmartAction newOpenSessionAction(int sessionId) {
        return newOpenSessionAction(String.valueOf(sessionId));
    }

    @Override
    public SmartAction newOpenSessionAction(String sessionId) {
        return detailPage(SmartActionType.OPEN_SESSION, sessionId);
    }

    @Override
    public SmartAction newEditionSelection() {
        return new EditionSelection();
    }

    @Override
    public SmartAction newGoToHomeAction() {
        return new GoTo(NavigationIntentFactory::buildGoToHomePageIntent);
    }

    @Override
    public SmartAction newGoToEditionSelection() {
        return new GoToEditionSelection();
    }

    @Override
    public SmartAction newDoNothingAction() {
        return new DoNothing();
    }

    @Override
    public SmartAction newAddToNote(String noteId) {
        return notAvailable(SmartActionType.ADD_TO_NOTE);
    }

    @Override
    public SmartAction newAddToVisited(String exhibitorId) {
        return notAvailable(SmartActionType.ADD_TO_VISITED);
    }

    @Override
    public SmartAction newEndOAuthFlow(String oauthJson) {
        return notAvailable(SmartActionType.END_OAUTH_FLOW);
    }

    @Override
    public SmartAction newAutoLoginOAuthFlowSmartAction(String oauthJson) {
        return notAvailable(SmartActionType.AUTO_LOGIN_OAUTH_FLOW);
    }

    @Override
    public SmartAction newStartOAuthFlow(String oauthJson) {
        return notAvailable(SmartActionType.START_OAUTH_FLOW);
    }

    @Override
    public SmartAction newExhibitorVisited(String exhibitorId) {
        return notAvailable(SmartActionType.EXHIBITOR_VISITED);
    }

    @Override
    public SmartAction newExhibitorUnVisited(String exhibitorId) {
        return notAvailable(SmartActionType.EXHIBITOR_UNVISITED);
    }

    @Override
    public SmartAction newOpenNoteAction(String exhibitorId) {
        return notAvailable(SmartActionType.OPEN_NOTE);
    }

    @Override
    public SmartAction newShareLocationAction(String sharedLocationId) {
        return notAvailable(SmartActionType.SHARE_LOCATION);
    }

    @Override
    public SmartAction newViewBooth(String exhibitorId) {
        return notAvailable(SmartActionType.VIEW_BOOTH);
    }

    @Override
    public SmartAction newShortListExhibitorAction(String exhibitorId) {
        return notAvailable(SmartActionType.SHORTLIST_EXHIBITOR);
    }

    @Override
    public SmartAction newUnShortListExhibitorAction(String exhibitorId) {
        return notAvailable(SmartActionType.UNSHORTLIST_EXHIBITOR);
    }

    @Override
    public SmartAction newRouteTo(String sharedLocationId) {
        return notAvailable(SmartActionType.ROUTE_TO);
    }

    @Override
    public SmartAction newHandoutDetailAction(String handoutId) {
        return detailPage(SmartActionType.HANDOUT_DETAIL, handoutId);
    }

    @Override
    public SmartAction newOpenArticleAction(String articleId) {
        return new OpenArticle(articleId);
    }

    @Override
    public SmartAction newOpenProductAction(String productId) {
        return detailPage(SmartActionType.OPEN_PRODUCT, productId);
    }

    @Override
    public SmartAction newOpenChatAction(String exhibitorId) {
        return new GoTo(context -> NavigationIntentFactory.buildGoToChatIntent(context, exhibitorId));
    }

    @Override
    public SmartAction newLiveSafe() {
        return new LiveSafe();
    }

    @Override
    public SmartAction newPopupVersion() {
        return new PopupVersion();
    }

    @Override
    public SmartAction newSpeakerDetailAction(String speaker) {
        return detailPage(SmartActionType.OPEN_SPEAKER, speaker);
    }

    @Override
    public SmartAction newScanDetailAction(String scanId) {
        return detailPage(SmartActionType.OPEN_SCAN_DETAIL_ACTION, scanId);
    }

    @Override
    public SmartAction newShortListDealAction(String dealId) {
        return notAvailable(SmartActionType.SHORTLIST_DEAL);
    }

    @Override
    public SmartAction newUnShortListDealAction(String dealId) {
        return notAvailable(SmartActionType.UNSHORTLIST_DEAL);
    }

    @Override
    public SmartAction newShortListProductAction(String productId) {
        return notAvailable(SmartActionType.SHORTLIST_PRODUCT);
    }

    @Override
    public SmartAction newUnShortListProductAction(String productId) {
        return notAvailable(SmartActionType.UNSHORTLIST_PRODUCT);
    }

    @Override
    public SmartAction newOpenURLAction(String url) {
        return new OpenURL(url);
    }

    @Override
    public SmartAction newOpenURLWithAuthenticationAction(String url) {
        return new OpenURLWithAuthentication(url);
    }

    @Override
    public SmartAction newOpenDialAction(String phoneNumber) {
        return new StartActivity(context -> new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    @Override
    public SmartAction newGoToHomeAction(String homeTabId) {
        return new GoTo(context -> NavigationIntentFactory.buildGoToHomePageIntent(context, Constants.EMPTY_STRING, homeTabId));
    }

    /**
     * The help page of that id.
     */
    @Override
    public SmartAction newOpenHelp(String helpId) {
        return newOpenPageAction(helpId);
    }

    /**
     * A mail to the help address with the diagnostic text (app, device, user, locale).
     */
    @Override
    public SmartAction newActionHelp(String helpId) {
        return new OpenMail(helpId, true);
    }

    @Override
    public SmartAction newOpenPermissionPageAction() {
        return new StartActivity(context -> new Intent(context, LocationPermissionActivity.class));
    }

    @Override
    public SmartAction newLiveSafeEmergencyAndSideKick(String emergencyParam, String handoutParam) {
        return new LiveSafeEmergencyAndSideKick(emergencyParam, handoutParam);
    }

    @Override
    public SmartAction newShortListUserData(String dataId) {
        return notAvailable(SmartActionType.SHORTLIST_USER_DATA);
    }

    @Override
    public SmartAction newUnShortListUserData(String dataId) {
        return notAvailable(SmartActionType.UNSHORTLIST_USER_DATA);
    }

    @Override
    public SmartAction newVoteForExhibitorAction(Context context, String voteParams) {
        return notAvailable(SmartActionType.VOTE_FOR_EXHIBITOR);
    }

    @Override
    public SmartAction newVoteForProductAction(Context context, String voteParams) {
        return notAvailable(SmartActionType.VOTE_FOR_PRODUCT);
    }

    @Override
    public SmartAction newVoteForDealAction(Context context, String voteParams) {
        return notAvailable(SmartActionType.VOTE_FOR_DEAL);
    }

    @Override
    public SmartAction newAddExhibitorToAgenda(String exhibitor) {
        return notAvailable(SmartActionType.ADD_AGENDA_EXHIBITOR);
    }

    @Override
    public SmartAction newAddSessionToAgenda(String exhibitor) {
        return notAvailable(SmartActionType.ADD_AGENDA_SESSION);
    }

    @Override
    public SmartAction newOpenSurvey(String exhibitor) {
        return notAvailable(SmartActionType.OPEN_SURVEY);
    }

    @Override
    public SmartAction newLogOutAction() {
        return notAvailable(SmartActionType.DO_LOGOUT);
    }

    /**
     * The page with the action its list items take (e.g. "addToAgenda"), given to the page as
     * its target parameter "actionName".
     */
    @Override
    public SmartAction newOpenPageWithActionName(String filename, String actionName) {
        return new GoTo(context -> NavigationIntentFactory.buildStickyGoToPageIntent(context, filename, "actionName", actionName));
    }

    @Override
    public SmartAction newContinueAsGuest() {
        return new ContinueAsGuest();
    }

    @Override
    public SmartAction newExportAgenda() {
        return notAvailable(SmartActionType.EXPORT_AGENDA);
    }

    @Override
    public SmartAction newExportShortlist(String appShortAsParameter) {
        return notAvailable(SmartActionType.EXPORT_SHORTLIST);
    }

    private SmartAction detailPage(SmartActionType page, String id) {
        return new GoTo(context -> NavigationIntentFactory.buildStickyGoToPageIntent(context, page.action(), id));
    }

    /**
     * The actions of the areas this build does not hold yet.
     */
    private SmartAction notAvailable(SmartActionType type) {
        Logger.getLogger().w(SmartActionFactoryImpl.class, type.action() + " is not available in this build");
        return newDoNothingAction();
    }
}
