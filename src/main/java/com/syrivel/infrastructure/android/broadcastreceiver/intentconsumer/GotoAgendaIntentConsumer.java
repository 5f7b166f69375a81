/*
 * Maps an agenda-related navigation intent to the activity that shows it and starts that activity.
 * The agenda page goes to AgendaActivity, a VIEW_APPOINTMENT action goes to
 * ViewAppointmentActivity, and any other GO_TO whose page key is in SCREENS goes to that screen.
 * Anything else returns false, so the next consumer in the chain gets it.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.activity.agenda.AddCustomAppointmentActivity;
import com.syrivel.infrastructure.android.activity.agenda.AddExhibitorActivity;
import com.syrivel.infrastructure.android.activity.agenda.AddRequestAppointment;
import com.syrivel.infrastructure.android.activity.agenda.AddRequestCallback;
import com.syrivel.infrastructure.android.activity.agenda.AddSessionActivity;
import com.syrivel.infrastructure.android.activity.agenda.AgendaActivity;
import com.syrivel.infrastructure.android.activity.agenda.EditAppointmentActivity;
import com.syrivel.infrastructure.android.activity.agenda.ViewAppointmentActivity;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Agenda navigation: the agenda page and the agenda's screens, opened with every extra of the
 * navigation (AgendaIntentFactory), and VIEW_APPOINTMENT. The agenda comes back to the front when
 * it is already open. The add-event intent is started for a result: AddSessionActivity declares
 * ADD_EVENT, adds the session SESSION_ID to the agenda and answers RESULT_OK.
 */
public class GotoAgendaIntentConsumer extends AbstractIntentConsumer {

    public static final String ADD_EVENT = "com.syrivel.android.intent.ADD_EVENT";
    public static final String SESSION_ID = "sessionId";

    /**
     * Page keys of GO_TO navigations mapped to their screens. It is filled once in the static
     * block and only read afterwards.
     */
    private static final Map<String, Class<?>> SCREENS = new HashMap<>();

    static {
        SCREENS.put(SmartActionType.ADD_AGENDA_EXHIBITOR.action(), AddExhibitorActivity.class);
        SCREENS.put(SmartActionType.ADD_AGENDA_SESSION.action(), AddSessionActivity.class);
        SCREENS.put(SmartActionType.REQUEST_APPOINTMENT.action(), AddRequestAppointment.class);
        SCREENS.put(SmartActionType.REQUEST_CALLBACK.action(), AddRequestCallback.class);
        SCREENS.put(AgendaIntentFactory.ADD_OTHER_PAGE, AddCustomAppointmentActivity.class);
        SCREENS.put(AgendaIntentFactory.EDIT_APPOINTMENT_PAGE, EditAppointmentActivity.class);
    }

    public static Intent buildAddEventIntent(Context context, String sessionId) {
        // Setting the package keeps the intent resolving within this app only.
        return new Intent(ADD_EVENT).setPackage(context.getPackageName()).putExtra(SESSION_ID, sessionId);
    }

    @Override
    protected boolean consumeIntent(Context context, Intent intent) {
        // Checked first, so the agenda page gets AgendaActivity even if its page id were also a
        // key in SCREENS.
        boolean agenda = isGoTo(intent, context.getString(R.string.agenda_page_id));
        // For example, a GO_TO whose PAGE_KEY is ADD_AGENDA_SESSION's action gets
        // AddSessionActivity. A GO_TO to an unmapped page gets null from the map, and any other
        // action also gets null.
        Class<?> screen = agenda ? AgendaActivity.class
                : AgendaIntentFactory.VIEW_APPOINTMENT.equals(intent.getAction()) ? ViewAppointmentActivity.class
                : NavigationIntentFactory.GO_TO.equals(intent.getAction()) ? SCREENS.get(intent.getStringExtra(NavigationIntentFactory.PAGE_KEY))
                : null;
        if (screen == null) {
            return false;
        }
        // putExtras copies every extra of the navigation. NEW_TASK lets the start work from a
        // non-activity context such as a receiver.
        Intent start = new Intent(context, screen).putExtras(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (agenda) {
            // CLEAR_TOP with SINGLE_TOP closes the screens above an open AgendaActivity and hands
            // it the intent through onNewIntent, instead of creating a second instance.
            start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(start);
        // True stops the chain here.
        return true;
    }
}
