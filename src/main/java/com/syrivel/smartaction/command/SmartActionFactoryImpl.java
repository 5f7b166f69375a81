/*
 * Turns each kind of smart action into a SmartAction object, mostly by picking one of a few
 * generic command classes and handing it a lambda. Parameter strings are usually parsed when the
 * factory method is called, while intents are built only when the action runs, from the Context
 * passed to execute. Page navigation goes through GoTo broadcasts, screens and other apps through
 * StartActivity, login steps through LoginCommand, and favourites and votes through ShortList and
 * Vote. detailPage is the shared builder for the detail-page cases.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.android.peoplefinder.activity.FetchPeopleFinderDataActivity;
import com.syrivel.android.peoplefinder.receiver.ShareLocationBroadcastReceiver;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.ActivityIntentDelegator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.qrcode.QrCodeCommand;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.activity.agenda.ExportAgendaActivity;
import com.syrivel.infrastructure.android.activity.permission.LocationPermissionActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.GotoAgendaIntentConsumer;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.infrastructure.android.setting.SettingsActivity;
import com.syrivel.infrastructure.android.view.utils.LogoutUtils;

import java.util.Map;

/**
 * The program's SmartActionFactory (registered in META-INF/services). Pages open through GO_TO
 * broadcasts; the detail pages are the pages named by their action ("exhibitordetail"...) with
 * the item id.
 */
public class SmartActionFactoryImpl implements SmartActionFactory {

    @Override
    public SmartAction newOpenApp(final String packageName) {
        // The launch intent is looked up each time the action runs, not when it is created, so the
        // result reflects which apps are installed at that moment.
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
        // The URL is parsed only when the action runs; if no app handles ACTION_VIEW for it,
        // StartActivity just logs the failure.
        return new StartActivity(context -> new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public SmartAction newOpenMailAction(String email) {
        return new OpenMail(email);
    }

    @Override
    public SmartAction newToastAction(String message) {
        // The message is kept still encoded; ShowToast decodes it on each run.
        return new ShowToast(message);
    }

    @Override
    public SmartAction newShortListSessionAction(String sessionId) {
        // The third argument forces the result: true always takes the toggleOn path, and false in
        // the method below always takes the toggleOff path, whatever the current state.
        return new ShortList(TargetType.SESSION, sessionId, true);
    }

    @Override
    public SmartAction newUnShortListSessionAction(String sessionId) {
        return new ShortList(TargetType.SESSION, sessionId, false);
    }

    @Override
    public SmartAction newShortListSpeakerAction(String speakerId) {
        return new ShortList(TargetType.SPEAKER, speakerId, true);
    }

    @Override
    public SmartAction newUnShortListSpeakerAction(String speakerId) {
        return new ShortList(TargetType.SPEAKER, speakerId, false);
    }

    @Override
    public SmartAction newAddToShortList(String exhibitorId) {
        // The parsed map gives the item id under "id" and an optional "type". Passing null as the
        // third argument makes ShortList switch the item from its stored favourite state instead
        // of forcing one.
        Map<String, String> target = SmartActionURLParser.parseParametersPutStandardID(exhibitorId);
        String type = target.get("type");
        // Without a "type" entry the target defaults to EXHIBITOR; with one, TargetType.fromString
        // decides.
        return new ShortList(type == null ? TargetType.EXHIBITOR : TargetType.fromString(type), target.get("id"), null);
    }

    @Override
    public SmartAction newAddContactAction(String vcard) {
        return QrCodeCommand.addContact(vcard);
    }

    /**
     * Parameters : page id / tab id
     */
    @Override
    public SmartAction newOpenTab(String pageParam) {
        Map<String, String> page = SmartActionURLParser.parseParameters(pageParam);
        // The map is parsed once here; each run reads the two ids under "__id1" and "__id2", and a
        // missing key gives null to the intent factory.
        return new GoTo(context -> NavigationIntentFactory.buildGoToPageTabIntent(context, page.get("__id1"), page.get("__id2")));
    }

    @Override
    public SmartAction newOpenPageAction(String pageParam) {
        // Unlike the tab variant, the parameter is passed through unparsed as the page id.
        return new GoTo(context -> NavigationIntentFactory.buildGoToPageIntent(context, pageParam));
    }

    @Override
    public SmartAction newShareAction(String message) {
        // The share text is URL-decoded and wrapped in a chooser titled from resources, so the
        // user picks the target app.
        return new StartActivity(context -> Intent.createChooser(
                NavigationIntentFactory.buildTextShareRequest(context.getString(R.string.app_name), Uri.decode(message)),
                context.getString(R.string.smartaction_share_title)));
    }

    /**
     * Parameters: exhibitor id, optional date (SQL date format) and content of the callback.
     */
    @Override
    public SmartAction newRequestCallback(String exhibitorId) {
        Map<String, String> request = SmartActionURLParser.parseParametersPutStandardID(exhibitorId);
        // The id, date and content come from one parse at creation; the date and content are
        // URL-decoded at run time and travel as extras of the sticky page intent.
        return new GoTo(context -> NavigationIntentFactory.buildStickyGoToPageIntent(context, SmartActionType.REQUEST_CALLBACK.action(), request.get("id"))
                .putExtra("activ_touch_callback_info_date", Uri.decode(request.get("date")))
                .putExtra("activ_touch_callback_info_content", Uri.decode(request.get("content"))));
    }

    @Override
    public SmartAction newRequestAppointment(String exhibitorId) {
        return detailPage(SmartActionType.REQUEST_APPOINTMENT, exhibitorId);
    }

    @Override
    public SmartAction newOpenPDFAction(String url) {
        // Setting the PDF MIME type together with the URL limits the handlers to apps that declare
        // they open PDFs.
        return new StartActivity(context -> new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "application/pdf"));
    }

    @Override
    public SmartAction newOpenExhibitorAction(int exhibitorId) {
        // The int overload converts, e.g. 42 to "42", and reuses the string path, so both open the
        // same detail page.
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
        // Only the id is kept from the parsed parameters; the intent chain below is built when the
        // action runs.
        String id = SmartActionURLParser.parseParametersPutStandardID(locationParam).get("id");
        // The shared location is fetched into the user data first when the device lacks it.
        return new StartActivity(context -> new DecoratedIntentFactoryImpl(new ActivityIntentDelegator(
                MapIntentFactory.buildGoToMapIntent(context, Constants.EMPTY_STRING).putExtra("ROUTE_TO_SHARED_LOCATION", id)))
                .createActivityIntent(new Intent(context, FetchPeopleFinderDataActivity.class).putExtra(FetchPeopleFinderDataActivity.SHARE_LOCATION_ID_INTENT_KEY, id))
                .getIntent());
    }

    @Override
    public SmartAction newOpenMapAction() {
        return new OpenMap();
    }

    @Override
    public SmartAction newScanQrCode() {
        return QrCodeCommand.scan();
    }

    @Override
    public SmartAction newShowSettings() {
        // Settings is an explicit activity of this app; StartActivity adds NEW_TASK so a
        // non-activity context can start it.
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
        // The method reference fits Function<Context, Intent> because the home intent needs only
        // the context.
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
        Map<String, String> target = SmartActionURLParser.parseParametersPutStandardID(noteId);
        String type = target.get("type");
        String content = target.get("content");
        // Content is decoded only when present, so a missing entry puts a null extra; the note
        // type defaults to EXHIBITOR as in newAddToShortList.
        return new StartActivity(context -> NoteIntentFactory.buildStartNoteActivityIntent(context, target.get("id"),
                        type == null ? TargetType.EXHIBITOR : TargetType.fromString(type))
                .putExtra("activ_touch_note_content", content == null ? null : Uri.decode(content)));
    }

    @Override
    public SmartAction newAddToVisited(String exhibitorId) {
        return new AddToVisited(exhibitorId);
    }

    @Override
    public SmartAction newEndOAuthFlow(String oauthJson) {
        Map<String, String> flow = SmartActionURLParser.parseParameters(oauthJson);
        // The token and the provider id both come from the one map parsed at creation; the login
        // provider is created from the context each run gives.
        return new LoginCommand(context -> LoginService.createProvider(context).endOAuthFlow(flow.get("token"), flow.get("providerId")));
    }

    @Override
    public SmartAction newAutoLoginOAuthFlowSmartAction(String oauthJson) {
        String token = SmartActionURLParser.parseParameters(oauthJson).get("token");
        return new LoginCommand(context -> LoginService.createProvider(context).doAutoLoginRegister(token));
    }

    @Override
    public SmartAction newStartOAuthFlow(String oauthJson) {
        String providerId = SmartActionURLParser.parseParameters(oauthJson).get("providerId");
        return new LoginCommand(context -> LoginService.createProvider(context).startOAuthFlow(providerId));
    }

    @Override
    public SmartAction newExhibitorVisited(String exhibitorId) {
        return new ExhibitorVisited(exhibitorId);
    }

    @Override
    public SmartAction newExhibitorUnVisited(String exhibitorId) {
        // The anonymous subclass replaces the two-argument execute: it shows the localized
        // not-visited toast first, then marks the exhibitor unvisited, ignoring the extras.
        return new ExhibitorVisited(exhibitorId) {
            @Override
            public void execute(Context context, Bundle extras) {
                Toast.makeText(context, ContainerResources.getLocalizedString(context, "alert_bar_exhibitor_set_not_visited"),
                        Toast.LENGTH_SHORT).show();
                setAsUnvisited(context, exhibitorId);
            }
        };
    }

    @Override
    public SmartAction newOpenNoteAction(String sherpaKey) {
        return new OpenNote(sherpaKey);
    }

    @Override
    public SmartAction newShareLocationAction(String sharedLocationId) {
        // An explicit receiver class makes GoTo's broadcast go only to
        // ShareLocationBroadcastReceiver; here the id is parsed at each run, not at creation.
        return new GoTo(context -> new Intent(context, ShareLocationBroadcastReceiver.class).putExtra("TargetUserID", SmartActionURLParser.parseParametersPutStandardID(sharedLocationId).get("id")));
    }

    @Override
    public SmartAction newViewBooth(String exhibitorId) {
        String id = SmartActionURLParser.parseParametersPutStandardID(exhibitorId).get("id");
        return new StartActivity(context -> {
            // The booth is looked up at each run; with no booth for the exhibitor, the map opens
            // with an empty floor plan name and a null target value.
            Booth booth = new BoothDataProvider(context).getBoothByExhibitorID(id);
            return MapIntentFactory.buildGoToMapIntent(context, booth == null ? "" : booth.getFloorplanName())
                    .putExtra("targetParameterValue", booth == null ? null : booth.getForeignID());
        });
    }

    @Override
    public SmartAction newShortListExhibitorAction(String exhibitorId) {
        return new ShortList(TargetType.EXHIBITOR, exhibitorId, true);
    }

    @Override
    public SmartAction newUnShortListExhibitorAction(String exhibitorId) {
        return new ShortList(TargetType.EXHIBITOR, exhibitorId, false);
    }

    @Override
    public SmartAction newRouteTo(String boothParam) {
        // routeto/<booth foreign id>: the map with the route to that booth.
        String boothId = SmartActionURLParser.parseParametersPutStandardID(boothParam).get("id");
        return new StartActivity(context -> MapIntentFactory.buildGoToMapIntent(context, "").putExtra("ROUTE_TO_BOOTH", boothId));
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
        return new ShortList(TargetType.DEAL, dealId, true);
    }

    @Override
    public SmartAction newUnShortListDealAction(String dealId) {
        return new ShortList(TargetType.DEAL, dealId, false);
    }

    @Override
    public SmartAction newShortListProductAction(String productId) {
        return new ShortList(TargetType.PRODUCT, productId, true);
    }

    @Override
    public SmartAction newUnShortListProductAction(String productId) {
        return new ShortList(TargetType.PRODUCT, productId, false);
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
        // ACTION_DIAL only fills in the dialer, so the user still places the call; "0123" becomes
        // the URI tel:0123.
        return new StartActivity(context -> new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    @Override
    public SmartAction newGoToHomeAction(String homeTabId) {
        // The home intent gets an empty page id and the given tab id, unlike the no-argument
        // overload above.
        return new GoTo(context -> NavigationIntentFactory.buildGoToHomePageIntent(context, Constants.EMPTY_STRING, homeTabId));
    }

    /**
     * The help page of that id.
     */
    @Override
    public SmartAction newOpenHelp(String helpId) {
        // The help id is used directly as a page id, so a help page opens like any other page.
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
    public SmartAction newLiveSafeEmergencyAndSideKick(String emergencyParam, String smartActionType) {
        return new LiveSafeEmergencyAndSideKick(emergencyParam, smartActionType);
    }

    @Override
    public SmartAction newShortListUserData(String dataId) {
        // USER_DATA targets follow the same forced on/off pattern as sessions, speakers, deals and
        // products.
        return new ShortList(TargetType.USER_DATA, dataId, true);
    }

    @Override
    public SmartAction newUnShortListUserData(String dataId) {
        return new ShortList(TargetType.USER_DATA, dataId, false);
    }

    @Override
    public SmartAction newVoteForExhibitorAction(Context context, String voteParams) {
        // The context argument plays no part; Vote parses the id from voteParams at construction
        // and uses the context passed to execute.
        return new Vote(TargetType.EXHIBITOR, voteParams);
    }

    @Override
    public SmartAction newVoteForProductAction(Context context, String voteParams) {
        return new Vote(TargetType.PRODUCT, voteParams);
    }

    @Override
    public SmartAction newVoteForDealAction(Context context, String voteParams) {
        return new Vote(TargetType.DEAL, voteParams);
    }

    @Override
    public SmartAction newAddExhibitorToAgenda(String exhibitor) {
        return detailPage(SmartActionType.ADD_AGENDA_EXHIBITOR, exhibitor);
    }

    @Override
    public SmartAction newAddSessionToAgenda(String sessionId) {
        // Unlike detailPage, the session id travels under GotoAgendaIntentConsumer.SESSION_ID
        // rather than as the page id.
        return new GoTo(context -> NavigationIntentFactory.buildGoToPageIntentWithStickyExtras(context, SmartActionType.ADD_AGENDA_SESSION.action())
                .putExtra(GotoAgendaIntentConsumer.SESSION_ID, sessionId));
    }

    @Override
    public SmartAction newOpenSurvey(String pageKey) {
        // GoTo is subclassed so the survey state is checked each time the action runs, not once
        // when it is created.
        return new GoTo(context -> NavigationIntentFactory.buildGoToPageIntent(context, pageKey)) {
            @Override
            public void execute(Context context, Bundle extras) {
                if (ContainerPreferencesKt.isSurveyAlreadyFilled(context)) {
                    // A filled survey shows the localized notice through ShowToast, which also
                    // URL-decodes it, and sends no broadcast.
                    new ShowToast(ContainerResources.getLocalizedString(context, "html_form_survey_message_already_participated")).execute(context);
                } else {
                    // Otherwise the normal GoTo path runs with the caller's extras.
                    super.execute(context, extras);
                }
            }
        };
    }

    @Override
    public SmartAction newLogOutAction() {
        // Logout is built on the context passed to execute, with null as the second LogoutUtils
        // argument.
        return new LoginCommand(context -> new LogoutUtils(context, null).beginLogout());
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
        return new StartActivity(context -> new Intent(context, ExportAgendaActivity.class));
    }

    @Override
    public SmartAction newExportShortlist(String templateId) {
        return new ExportShortlist(templateId);
    }

    private SmartAction detailPage(SmartActionType page, String id) {
        // Shared by the detail-page methods: the page name comes from the SmartActionType and the
        // id is passed as given, unparsed, e.g. newOpenExhibitorAction(42) sends page
        // OPEN_EXHIBITOR.action() with id "42".
        return new GoTo(context -> NavigationIntentFactory.buildStickyGoToPageIntent(context, page.action(), id));
    }
}
