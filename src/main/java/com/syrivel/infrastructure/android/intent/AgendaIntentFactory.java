package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.activity.SessionSelectorActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.AndroidNavigationBroadcastReceiver;

import java.util.Date;

/**
 * Factory for agenda navigation intents. Like NavigationIntentFactory's GO_TO* intents they target
 * AndroidNavigationBroadcastReceiver and are told apart by action. The agenda's screens are pages
 * (GO_TO with their PAGE_KEY, the target as "targetParameterValue") that GotoAgendaIntentConsumer
 * opens; the add forms take their first start and end as "startDate" / "endDate".
 */
public class AgendaIntentFactory {

    public static final String VIEW_APPOINTMENT = "com.syrivel.android.intent.VIEW_APPOINTMENT";

    /**
     * ViewAppointmentActivity reads the appointment's sherpa key from this extra.
     */
    public static final String EVENT_ID = "EVENT_ID";

    public static final String ADD_OTHER_PAGE = "addagendaother";
    public static final String EDIT_APPOINTMENT_PAGE = "editappointment";

    public static Intent buildGoToAgendaIntent(Context context) {
        return NavigationIntentFactory.buildGoToPageIntent(context, context.getString(R.string.agenda_page_id));
    }

    /**
     * exhibitorId "": the user picks the exhibitor.
     */
    public static Intent buildAddExhibitorToAgendaIntent(Context context, String exhibitorId, Date startDate, Date endDate) {
        return NavigationIntentFactory.buildStickyGoToPageIntent(context, SmartActionType.ADD_AGENDA_EXHIBITOR.action(), exhibitorId)
                .putExtra(SessionSelectorActivity.START_DATE, startDate)
                .putExtra(SessionSelectorActivity.END_DATE, endDate);
    }

    public static Intent buildAddOtherToAgendaIntent(Context context, Date startDate, Date endDate) {
        return NavigationIntentFactory.buildGoToPageIntentWithStickyExtras(context, ADD_OTHER_PAGE)
                .putExtra(SessionSelectorActivity.START_DATE, startDate)
                .putExtra(SessionSelectorActivity.END_DATE, endDate);
    }

    /**
     * The sessions to pick from are those of the day.
     */
    public static Intent buildAddSessionToAgendaIntent(Context context, Date day) {
        return buildAddSessionToAgendaIntent(context, SimpleDateFormatCache.getSQLDateFormat().format(day));
    }

    /**
     * dayFilter: a day in the SQL date format, or "" for the sessions of every day.
     */
    public static Intent buildAddSessionToAgendaIntent(Context context, String dayFilter) {
        return NavigationIntentFactory.buildGoToPageIntentWithStickyExtras(context, SmartActionType.ADD_AGENDA_SESSION.action())
                .putExtra(SessionSelectorActivity.SESSION_DATE_FILTER_KEY, dayFilter);
    }

    public static Intent buildEditAppointmentIntent(Context context, String sherpaKey) {
        return NavigationIntentFactory.buildStickyGoToPageIntent(context, EDIT_APPOINTMENT_PAGE, sherpaKey);
    }

    public static Intent buildViewAppointmentIntent(Context context, String sherpaKey) {
        return buildViewAppointmentIntent(context, sherpaKey, null);
    }

    /**
     * The receiver switches to editionCode first (when not null), then shows the appointment.
     */
    public static Intent buildViewAppointmentIntent(Context context, String sherpaKey, String editionCode) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(VIEW_APPOINTMENT);
        intent.putExtra(EVENT_ID, sherpaKey);
        intent.putExtra("editionCode", editionCode);
        // ViewAppointmentActivity brings the agenda back on close unless the agenda opened it.
        intent.putExtra("ORIGIN", context.getClass().getName());
        return intent;
    }
}
