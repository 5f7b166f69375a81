/*
 * Declares the factory methods that callers use to obtain SmartAction objects, every method
 * returning one SmartAction. Most take the action's target as a single String such as an id, URL
 * or parameter, a few take an int, a Context plus String, or nothing, and which object comes back
 * is decided by the implementing class.
 */
package com.syrivel.atouch.domain.smartaction;

import android.content.Context;

public interface SmartActionFactory {

    SmartAction newOpenApp(String packageName);

    SmartAction newOpenWebAction(String url);

    SmartAction newOpenMailAction(String email);

    SmartAction newToastAction(String message);

    SmartAction newShortListSessionAction(String sessionId);

    SmartAction newUnShortListSessionAction(String sessionId);

    SmartAction newShortListSpeakerAction(String speakerId);

    SmartAction newUnShortListSpeakerAction(String speakerId);

    SmartAction newAddToShortList(String exhibitorId);

    SmartAction newAddContactAction(String vcard);

    SmartAction newOpenTab(String pagetParam);

    SmartAction newOpenPageAction(String pageParam);

    SmartAction newShareAction(String message);

    SmartAction newRequestCallback(String exhibitorId);

    SmartAction newRequestAppointment(String exhibitorId);

    SmartAction newOpenPDFAction(String url);

    /**
     * Overloaded with the String version below; the compiler picks by the argument's static type,
     * so an Integer argument is unboxed to this int version and throws NullPointerException if it
     * is null, while a null literal selects the String version.
     */
    SmartAction newOpenExhibitorAction(int exhibitorId);

    SmartAction newOpenExhibitorAction(String exhibitorId);

    SmartAction newOpenDealAction(String dealId);

    SmartAction newRouteToSharedLocationAction(String locationParam);

    SmartAction newOpenMapAction();

    SmartAction newScanQrCode();

    SmartAction newShowSettings();

    SmartAction newOpenShowSpecialDetailAction(String landingPageId);

    /**
     * The same overload rules as newOpenExhibitorAction apply here: int or Integer arguments
     * resolve to this version, String or a null literal to the next one.
     */
    SmartAction newOpenSessionAction(int sessionId);

    SmartAction newOpenSessionAction(String sessionId);

    SmartAction newEditionSelection();

    /**
     * The no-argument form and newGoToHomeAction(String) are separate methods; calling with a null
     * String resolves to the String version, not to this one.
     */
    SmartAction newGoToHomeAction();

    SmartAction newGoToEditionSelection();

    SmartAction newDoNothingAction();

    SmartAction newAddToNote(String noteId);

    SmartAction newAddToVisited(String exhibitorId);

    SmartAction newEndOAuthFlow(String oauthJson);

    SmartAction newAutoLoginOAuthFlowSmartAction(String oauthJson);

    SmartAction newStartOAuthFlow(String oauthJson);

    SmartAction newExhibitorVisited(String exhibitorId);

    SmartAction newExhibitorUnVisited(String exhibitorId);

    SmartAction newOpenNoteAction(String sherpaKey);

    SmartAction newShareLocationAction(String sharedLocationId);

    SmartAction newViewBooth(String exhibitorId);

    SmartAction newShortListExhibitorAction(String exhibitorId);

    SmartAction newUnShortListExhibitorAction(String exhibitorId);

    SmartAction newRouteTo(String boothParam);

    SmartAction newHandoutDetailAction(String handoutId);

    SmartAction newOpenArticleAction(String articleId);

    SmartAction newOpenProductAction(String productId);

    SmartAction newOpenChatAction(String exhibitorId);

    SmartAction newLiveSafe();

    SmartAction newPopupVersion();

    SmartAction newSpeakerDetailAction(String speaker);

    SmartAction newScanDetailAction(String scanId);

    SmartAction newShortListDealAction(String dealId);

    SmartAction newUnShortListDealAction(String dealId);

    SmartAction newShortListProductAction(String productId);

    SmartAction newUnShortListProductAction(String productId);

    SmartAction newOpenURLAction(String url);

    SmartAction newOpenURLWithAuthenticationAction(String url);

    SmartAction newOpenDialAction(String phoneNumber);

    SmartAction newGoToHomeAction(String homeTabId);

    SmartAction newOpenHelp(String helpId);

    SmartAction newActionHelp(String helpId);

    SmartAction newOpenPermissionPageAction();

    /**
     * Both parameters are Strings, so swapping them still compiles; keep emergency first, then
     * the smart action type.
     */
    SmartAction newLiveSafeEmergencyAndSideKick(String emergencyParam, String smartActionType);

    SmartAction newShortListUserData(String dataId);

    SmartAction newUnShortListUserData(String dataId);

    /**
     * The three vote methods are the only ones that also take a Context, so callers need one at
     * hand when building them.
     */
    SmartAction newVoteForExhibitorAction(Context context, String voteParams);

    SmartAction newVoteForProductAction(Context context, String voteParams);

    SmartAction newVoteForDealAction(Context context, String voteParams);

    SmartAction newAddExhibitorToAgenda(String exhibitor);

    SmartAction newAddSessionToAgenda(String sessionId);

    SmartAction newOpenSurvey(String pageKey);

    SmartAction newLogOutAction();

    /**
     * Both parameters are Strings, so swapping them still compiles; pass the file name first, then
     * the action name.
     */
    SmartAction newOpenPageWithActionName(String filename, String actionName);

    SmartAction newContinueAsGuest();

    SmartAction newExportAgenda();

    SmartAction newExportShortlist(String templateId);
}
