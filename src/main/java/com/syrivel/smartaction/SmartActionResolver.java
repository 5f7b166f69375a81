/*
 * Parses a smart action link with one regular expression and maps its action name, through
 * SmartActionType, to the matching SmartActionFactory method, which receives the rest of the link
 * as its parameter string. Most types pass those parameters on unchanged; a few branch on them
 * (OPEN_WEB, OPEN_PAGE, GOTOHOME), some ignore them, and the vote actions also get the context
 * held since construction. The result pairs the created action with the link's scheme; a link that
 * doesn't parse, or names an action that fromString turns into null, throws
 * MalformedSmartActionException.
 */
package com.syrivel.smartaction;

import android.content.Context;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.smartaction.android.MalformedSmartActionException;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns "&lt;scheme&gt;://&lt;action&gt;/&lt;params&gt;" into the factory's SmartAction for the action
 * (any case) with its params. The scheme is an edition code; choosing the edition is left to the
 * caller.
 */
public class SmartActionResolver {

    private static final Pattern SMART_ACTION = Pattern.compile("^([^:/?]+)://([^/?&]+)/?(.*)$");

    /**
     * Handed to the vote actions (deal, exhibitor, product).
     */
    private final Context context;
    private final SmartActionFactory factory;

    public SmartActionResolver(Context context, SmartActionFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    public SmartActionComplex resolve(Context context, String smartAction) {
        // matches() needs the whole string to fit, so leading text or a missing "://" fails too; a
        // failed match and an unknown action both end in the same unchecked exception.
        Matcher matcher = SMART_ACTION.matcher(smartAction);
        SmartActionType type = matcher.matches() ? SmartActionType.fromString(matcher.group(2)) : null;
        if (type == null) {
            throw new MalformedSmartActionException(smartAction);
        }
        return new SmartActionComplex(matcher.group(1), newSmartAction(type, matcher.group(3)));
    }

    /**
     * Each branch picks one factory method; params arrive exactly as group 3 of the link, with no
     * decoding.
     */
    private SmartAction newSmartAction(SmartActionType type, String params) {
        switch (type) {
            case OPEN_EXHIBITOR:
                return factory.newOpenExhibitorAction(params);
            case OPEN_PRODUCT:
                return factory.newOpenProductAction(params);
            case OPEN_SESSION:
                return factory.newOpenSessionAction(params);
            case OPEN_DEAL:
                return factory.newOpenDealAction(params);
            case OPEN_ARTICLE:
                return factory.newOpenArticleAction(params);
            case OPEN_NOTE:
                return factory.newOpenNoteAction(params);
            case OPEN_SHOW_SPECIAL_DETAIL:
                return factory.newOpenShowSpecialDetailAction(params);
            case HANDOUT_DETAIL:
                return factory.newHandoutDetailAction(params);
            case OPEN_SCAN_DETAIL_ACTION:
                return factory.newScanDetailAction(params);
            case OPEN_SPEAKER:
                return factory.newSpeakerDetailAction(params);
            case OPEN_CHAT:
                return factory.newOpenChatAction(params);
            case SHORTLIST_DEAL:
                return factory.newShortListDealAction(params);
            case UNSHORTLIST_DEAL:
                return factory.newUnShortListDealAction(params);
            case VOTE_FOR_DEAL:
                return factory.newVoteForDealAction(context, params);
            case OPEN_APP:
                return factory.newOpenApp(params);
            // "docs/Guide.PDF" counts as a PDF because the check lowercases first, while
            // "guide.pdf?dl=1" does not, as it no longer ends in ".pdf".
            case OPEN_WEB:
                // A PDF goes to a PDF viewer, as the in-app web view cannot show it.
                return params.toLowerCase().endsWith(".pdf") ? factory.newOpenPDFAction(params) : factory.newOpenURLAction(params);
            // No PDF check here, unlike OPEN_WEB.
            case OPEN_WEB_EXTERNAL:
                return factory.newOpenWebAction(params);
            case OPEN_PAGE:
                // Parsed only to pick the branch; the tab and page actions below still get the raw
                // string.
                Map<String, String> page = SmartActionURLParser.parseParameters(params);
                // actionName wins over __id2: with both present this branch is taken, and only the
                // __id1 and actionName values are used.
                if (page.containsKey("actionName")) {
                    return factory.newOpenPageWithActionName(page.get("__id1"), page.get("actionName"));
                }
                // With __id2 the whole parameter string goes to the tab action; without it, to the
                // plain page action.
                return page.containsKey("__id2") ? factory.newOpenTab(params) : factory.newOpenPageAction(params);
            // Both names make the same dial action.
            case DIAL:
            case TEL:
                return factory.newOpenDialAction(params);
            case SEND_EMAIL:
                return factory.newOpenMailAction(params);
            case HELP:
                return factory.newActionHelp(params);
            case OPEN_HELP:
                return factory.newOpenHelp(params);
            case SHORTLIST_EXHIBITOR:
                return factory.newShortListExhibitorAction(params);
            case SHORTLIST_SESSION:
                return factory.newShortListSessionAction(params);
            case SHORTLIST_SPEAKER:
                return factory.newShortListSpeakerAction(params);
            case SHORTLIST_PRODUCT:
                return factory.newShortListProductAction(params);
            case SHORTLIST_USER_DATA:
                return factory.newShortListUserData(params);
            case UNSHORTLIST_USER_DATA:
                return factory.newUnShortListUserData(params);
            case UNSHORTLIST_EXHIBITOR:
                return factory.newUnShortListExhibitorAction(params);
            case UNSHORTLIST_SESSION:
                return factory.newUnShortListSessionAction(params);
            case UNSHORTLIST_SPEAKER:
                return factory.newUnShortListSpeakerAction(params);
            case UNSHORTLIST_PRODUCT:
                return factory.newUnShortListProductAction(params);
            case VOTE_FOR_EXHIBITOR:
                return factory.newVoteForExhibitorAction(context, params);
            case VOTE_FOR_PRODUCT:
                return factory.newVoteForProductAction(context, params);
            case ROUTE_TO:
                return factory.newRouteTo(params);
            case TOAST:
                return factory.newToastAction(params);
            // This and several branches below (settings, agenda export, map, logout, QR scan,
            // guest) take no params, so anything after the action name is dropped.
            case POPUP_VERSION:
                return factory.newPopupVersion();
            case SHOW_SETTINGS:
                return factory.newShowSettings();
            case SHARE:
                return factory.newShareAction(params);
            case EXPORT_SHORTLIST:
                return factory.newExportShortlist(params);
            case EXPORT_AGENDA:
                return factory.newExportAgenda();
            case ADD_AGENDA_EXHIBITOR:
                return factory.newAddExhibitorToAgenda(params);
            case ADD_CONTACT:
                return factory.newAddContactAction(params);
            case ADD_AGENDA_SESSION:
                return factory.newAddSessionToAgenda(params);
            case REQUEST_APPOINTMENT:
                return factory.newRequestAppointment(params);
            case REQUEST_CALLBACK:
                return factory.newRequestCallback(params);
            case VIEW_BOOTH:
                return factory.newViewBooth(params);
            case OPEN_SURVEY:
                return factory.newOpenSurvey(params);
            case GOTOHOME:
                return params.isEmpty() ? factory.newGoToHomeAction() : factory.newGoToHomeAction(params);
            case GOTO_EDITION_SELECTION:
                return factory.newGoToEditionSelection();
            case OPEN_URL_WITH_AUTHENTICATION:
                return factory.newOpenURLWithAuthenticationAction(params);
            case SHARE_LOCATION:
                return factory.newShareLocationAction(params);
            case ROUTE_TO_SHARED_LOCATION:
                return factory.newRouteToSharedLocationAction(params);
            // The user-location variant gives the same plain map action.
            case OPEN_MAP:
            case OPEN_MAP_TO_USER_LOCATION:
                return factory.newOpenMapAction();
            case OPEN_PERMISSION_PAGE:
                return factory.newOpenPermissionPageAction();
            case DO_LOGOUT:
                return factory.newLogOutAction();
            case END_OAUTH_FLOW:
                return factory.newEndOAuthFlow(params);
            case START_OAUTH_FLOW:
                return factory.newStartOAuthFlow(params);
            case AUTO_LOGIN_OAUTH_FLOW:
                return factory.newAutoLoginOAuthFlowSmartAction(params);
            case EXHIBITOR_VISITED:
                return factory.newExhibitorVisited(params);
            case EXHIBITOR_UNVISITED:
                return factory.newExhibitorUnVisited(params);
            case ADD_TO_SHORTLIST:
                return factory.newAddToShortList(params);
            case ADD_TO_VISITED:
                return factory.newAddToVisited(params);
            case ADD_TO_NOTE:
                return factory.newAddToNote(params);
            case SCAN_QR_CODE:
                return factory.newScanQrCode();
            case CONTINUE_AS_GUEST:
                return factory.newContinueAsGuest();
            case LIVE_SAFE_GRID:
                return factory.newLiveSafe();
            case LIVE_SAFE_SECURITY_CALL:
            case LIVE_SAFE_EMERGENCY_CALL:
            case LIVE_SAFE_EMERGENCY_MESSAGE:
            case LIVE_SAFE_RESOURCES:
            case LIVE_SAFE_SAFE_WALK:
            case LIVE_SAFE_STOP_EMERGENCY_TRACKING:
                // One factory method serves these six types; the type's action() value is passed
                // along with params, as it is all that differs between their calls.
                return factory.newLiveSafeEmergencyAndSideKick(params, type.action());
            case EDITION_SELECTION:
                return factory.newEditionSelection();
            default:
                // DO_NOTHING, and ADD_PRODUCT_VOTE / ADD_EXHIBITOR_VOTE that fromString never gives.
                return factory.newDoNothingAction();
        }
    }

    /**
     * A resolved smart action with the scheme (edition code) it was addressed to.
     */
    public static class SmartActionComplex {
        /**
         * As written in the link before "://"; nothing here checks it against an edition.
         */
        public final String scheme;
        public final SmartAction smartAction;

        SmartActionComplex(String scheme, SmartAction smartAction) {
            this.scheme = scheme;
            this.smartAction = smartAction;
        }
    }
}
