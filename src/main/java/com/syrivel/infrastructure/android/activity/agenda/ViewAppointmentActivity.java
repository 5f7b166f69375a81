package com.syrivel.infrastructure.android.activity.agenda;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentActivity;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.Date;

/**
 * Shows one agenda entry named by the "EVENT_ID" extra. The menu items, background and explanation
 * text all depend on the entry's type.
 */
@Deprecated
public class ViewAppointmentActivity extends AbstractFragmentActivity {

    /**
     * Starts empty and is filled in place by UserDataProvider. If nothing loads, getId() stays
     * null and refreshAppointment closes the screen.
     */
    private Appointment appointment = new Appointment();
    private String appointmentSherpaKey;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agenda_view_appointment_layout);
	}

	private void closeView() {
		// The "ORIGIN" extra is compared with AgendaActivity's class name to decide whether the
		// agenda must be brought forward.
		String origin = getIntent().getExtras().getString("ORIGIN");
        finish();

        if (origin == null || !origin.equals(AgendaActivity.class.getName())) {
            // Ensure that Agenda is on top only if the view appointment activity has been called from another activity than the Agenda one
            sendBroadcast(AgendaIntentFactory.buildGoToAgendaIntent(getBaseContext()));
        }
    }

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.action_bar_view_appointment, menu);

		// With no type, every item from the menu resource stays visible.
		Appointment.AgendaAppointmentType type = appointment.getType();
		if(type != null) {
			if (type==Appointment.AgendaAppointmentType.EXHIBITOR) {
				// Exhibitor
				menu.removeItem(R.id.action_bar_view_session);
			} else if (type == Appointment.AgendaAppointmentType.OTHER || type == Appointment.AgendaAppointmentType.SESSION) {
				menu.removeItem(R.id.action_bar_view_exhibitor);
				if (type == Appointment.AgendaAppointmentType.OTHER) {
					// Custom
					menu.removeItem(R.id.action_bar_view_session);
				}
				// A "booked" group name (case-insensitive) keeps sessions and custom entries from
				// being deleted here.
				if(UserDataProvider.getGroupName(this, getSherpakey()).equalsIgnoreCase("booked")) {
					// Session in My Schedule
					menu.removeItem(R.id.action_bar_delete_appointment);
				}
			} else if (type == Appointment.AgendaAppointmentType.MEETING) {
				// Meeting
				menu.removeItem(R.id.action_bar_view_exhibitor);
				menu.removeItem(R.id.action_bar_view_session);
				menu.removeItem(R.id.action_bar_delete_appointment);
				// Editing is hidden for statuses 3 and 4. These are the same statuses that
				// initFields explains with the pending and request texts.
				if(appointment.getRequestStatus() == 3 || appointment.getRequestStatus() == 4){
					menu.removeItem(R.id.action_bar_edit_appointment);
				}

			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if (item.getItemId() == android.R.id.home) {
            closeView();
    		return true;
    	} else if (item.getItemId() == R.id.action_bar_view_session || item.getItemId() == R.id.action_bar_view_exhibitor) {
            // Viewing a session and viewing an exhibitor share one path; gotoTarget picks the
            // target from the appointment.
            AgendaService.gotoTarget(this, appointment);
            return true;
    	} else if (item.getItemId() == R.id.action_bar_edit_appointment) {
            // Editing is requested by broadcast, using the key exactly as it came in the intent.
            sendBroadcast(AgendaIntentFactory.buildEditAppointmentIntent(getBaseContext(), appointmentSherpaKey));
            return true;
    	} else if (item.getItemId() == R.id.action_bar_delete_appointment) {
    		showDeleteDialog();
    		return true;
    	}
        return super.onOptionsItemSelected(item);
    }
	
	private void initActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setIcon(R.drawable.agenda_ta);
	}

    @Override
    protected void onResume() {
        super.onResume();
        refreshAppointment();
    }

    private void refreshAppointment() {
    	// The key is read again on every resume, so returning from an edit reloads current data.
    	appointmentSherpaKey = getIntent().getStringExtra("EVENT_ID");
        if (appointmentSherpaKey != null) {
            // A plain number such as "42" or "42.5" is treated as a database id. Any other text is
            // treated as a sherpa key.
            if(appointmentSherpaKey.matches("\\d+(?:\\.\\d+)?")){
                UserDataProvider.getEntityById(this, appointmentSherpaKey, appointment);
            }
            else {
                UserDataProvider.getEntityBySherpaKey(this, appointmentSherpaKey, appointment);
            }
        }

        // A missing key, or a lookup that set no id, ends the activity before any view is filled.
        if (appointment.getId() == null ) {
            finish();
        } else {
            // Background, fields and action bar are rebuilt on every resume so changes made
            // elsewhere show up.
            initBackground();
            initFields();
            initActionBar();
        }
    }
	
	private void showDeleteDialog() {
        DialogBuilderFactory.newAlertDialogBuilder(this)
        .setMessage(
                ContainerResources.getLocalizedString(this, "delete_event"))
        .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletion and reminder refresh finish before closeView runs, so the view closes
				// only after the entry is gone.
				deleteAppointement();
				
				closeView();
			}
        })
        .setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		})
        .create().show();
    }
	
	private void deleteAppointement() {
        UserDataProvider.delete(this, appointmentSherpaKey);
		// Reminders are recomputed after the entry is removed.
		AgendaService.updateAgendaReminders(this);

        sendStat();
    }

    private void sendStat() {
        // Statistics are sent only for request status 0. A null type or target id is sent as null.
        if(appointment.getRequestStatus()==0){
            StatisticSender.send(this, EventStatType.REMOVE_APPOINTMENT, "Agenda", appointment.getType() == null ? null : appointment.getType().getCaption(), appointment.getTargetID() == null ? null : appointment.getTargetID().toString());
        }
    }

    private void initBackground() {
		LinearLayout linearLayout = findViewById(R.id.viewAppointmentlinearLayout);
		AgendaService.setBackgroundForEvent(linearLayout, appointment.getType());
	}

	/**
	 * A null date gives "", and the hour range below relies on that to drop its end part.
	 */
	private String formatHour(Date date, boolean useLongFormat) {
		if (date == null)
			return "";

		if (useLongFormat)
			return DateUtils.formatLongMonthAndHour(this, date);
		else
			return DateUtils.formatHourMinute(this, date);
	}

	private void initFields() {
        Resources res = getApplicationContext().getResources();

        TextView txtLink = findViewById(R.id.txtlink);
        TextView txtExplain = findViewById(R.id.explain);

        TextView appointmentDateTextView = findViewById(R.id.textViewAppointmentDate);
        TextView appointmentLocationTextView = findViewById(R.id.textViewAppointmentLocation);
        TextView appointmentSubjectTextView = findViewById(R.id.textViewAppointmentSubject);
        TextView appointmentHourTextView = findViewById(R.id.textViewAppointmentHour);
        TextView appointmentNoteTextView = findViewById(R.id.textViewAppointmentNote);

        appointmentSubjectTextView.setText(appointment.getSubject());


        String locationText = "";
        if(appointment.getLocation()!=null)
            locationText = appointment.getLocation();
        SpannableString locationSpan = new SpannableString(locationText);

        appointmentLocationTextView.setText(locationSpan);

        // An entry counts as multi-day if it lasts at least 1440 minutes (24 h) or ends on another
        // calendar day. For example, 23:00 to 01:00 the next day is multi-day.
        boolean multiday = appointment.getMinutesDuration() >= 1440 || (appointment.getEnd()!=null&&!org.apache.commons.lang.time.DateUtils.isSameDay(appointment.getBegin(), appointment.getEnd()));
		// Multi-day entries use the long format, which includes the month, because hours alone
		// would be ambiguous.
		String startHour = formatHour(appointment.getBegin(), multiday);
		String endHour = formatHour(appointment.getEnd(), multiday);

        // With both times this gives "09:00 - 10:30"; with no end it gives just "09:00".
        final String hours = (!endHour.equals("")) ? startHour + " - " + endHour : startHour;
		// The end date is appended only for multi-day entries.
		String secondDay = (multiday) ? " - " + DateUtils.formatLongWeekdayLongMonth(this, appointment.getEnd()) : "";

        appointmentDateTextView.setText(DateUtils.formatLongWeekdayLongMonth(this, appointment.getBegin()) + secondDay);
		appointmentHourTextView.setText(hours);
        appointmentNoteTextView.setText(appointment.getDescription());
		// The note is hidden when the description is null or empty.
		appointmentNoteTextView.setVisibility(StringUtils.isNotNullAndNotEmpty(appointment.getDescription()) ? View.VISIBLE : View.GONE);

        if (appointment.getType() == Appointment.AgendaAppointmentType.MEETING) {
            txtExplain.setVisibility(View.VISIBLE);
            txtLink.setVisibility(View.VISIBLE);
            // The portal link comes from base_url filled with the edition code. It is inserted
            // with its label into a localized HTML format.
            String link = res.getString(R.string.base_url, ContainerCore.getEditionCode());
            txtLink.setText(Html.fromHtml(String.format(ContainerResources.getLocalizedString(this, "agenda_meeting_open_portal_format"), link, ContainerResources.getLocalizedString(this, "agenda_meeting_open_portal"))));
            // Without LinkMovementMethod the anchor in the parsed HTML would not respond to taps.
            txtLink.setMovementMethod(LinkMovementMethod.getInstance());
            if(appointment.getRequestStatus() == 3) {
                txtExplain.setText(Html.fromHtml(ContainerResources.getLocalizedString(this, "agenda_meeting_explain_pending")));
            } else if(appointment.getRequestStatus() == 4) {
                txtExplain.setText(Html.fromHtml(ContainerResources.getLocalizedString(this, "agenda_meeting_explain_request")));
            } else {
                txtExplain.setText(Html.fromHtml(ContainerResources.getLocalizedString(this, "agenda_meeting_explain_approved")));
            }
        } else if (appointment.getType() == Appointment.AgendaAppointmentType.SESSION && UserDataProvider.getGroupName(this, getSherpakey()).equalsIgnoreCase("booked")){
                txtExplain.setVisibility(View.VISIBLE);
                String sessionLink = UserDataProvider.getPlstr4(this, getSherpakey());
                if(StringUtils.isNullOrEmpty(sessionLink)) {
                    txtExplain.setText(ContainerResources.getLocalizedString(this,"agenda_session_explain_nolink"));
                    txtLink.setVisibility(View.GONE);
                }
                else {
                    txtLink.setVisibility(View.VISIBLE);
                    txtLink.setClickable(true);
                    txtLink.setText(Html.fromHtml("<a href='" + sessionLink + "'>" + ContainerResources.getLocalizedString(this,"agenda_session_open_portal") + "</a>"));
                    txtLink.setMovementMethod(LinkMovementMethod.getInstance());
                    txtExplain.setText(Html.fromHtml(ContainerResources.getLocalizedString(this,"agenda_session_explain")));
                }

        }
	}

    /**
     * Reads the same extra that refreshAppointment stores in appointmentSherpaKey.
     */
    private String getSherpakey(){
        return getIntent().getStringExtra("EVENT_ID");
    }
}
