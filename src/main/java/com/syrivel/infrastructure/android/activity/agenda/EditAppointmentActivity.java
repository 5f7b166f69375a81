/*
 * Edits an existing agenda appointment by loading it into one Appointment instance, filling the
 * form from it and writing the form values back to it on save. endInitComponent reads the
 * appointment that startInitComponent loads, so it must run after it. The appointment type drives
 * most branches: which explanation and link appear, the default duration, which selector screen
 * opens and which extras are read from its result. Deletion goes through a confirmation dialog
 * that removes the record, rebuilds reminders and may send a statistic.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.LocationSelectionActivity;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.activity.SessionSelectorActivity;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.Date;

public class EditAppointmentActivity extends AgendaAbstractAppointmentActivity
{
	/**
	 * The only appointment instance here, filled in place on load and changed by picker results
	 * and saves; every getter below reads from it.
	 */
	private Appointment appointment = new Appointment();

	@Override
	protected void startInitComponent()
	{
		// The field is passed as the target to fill, so it must not be replaced by another
		// instance.
		UserDataProvider.getEntityBySherpaKey(this, appointmentId, appointment);
	}

	@Override
	protected void endInitComponent()
	{
		// Only session appointments lock their dates; their times come from the session picker in
		// onPickerResult.
		if (appointment.getType() == AgendaAppointmentType.SESSION)
			setDateReadOnly();

		setNotesText(appointment.getDescription());
		setStartDate(appointment.getBegin());
		setEndDate(appointment.getEnd());

		initExtraFields();
	}

	private void initExtraFields()
	{
		TextView linkView = findViewById(R.id.txtlink);
		TextView explainView = findViewById(R.id.explain);

		// Only meetings and booked sessions change the two views; other types leave them as the
		// layout defines them.
		if (appointment.getType() == AgendaAppointmentType.MEETING)
		{
			explainView.setVisibility(View.VISIBLE);
			linkView.setVisibility(View.VISIBLE);

			// The format string takes the base URL built from the edition code as its first
			// argument and the link label as its second, and the result is parsed as HTML so it
			// can hold an anchor.
			linkView.setText(Html.fromHtml(String.format(ContainerResources.getLocalizedString(this, "agenda_meeting_open_portal_format"), getString(R.string.base_url, ContainerCore.getEditionCode()), ContainerResources.getLocalizedString(this, "agenda_meeting_open_portal"))));
			// The movement method makes anchors in the parsed text respond to taps.
			linkView.setMovementMethod(LinkMovementMethod.getInstance());

			// Request status 3: pending, 4: requested, anything else: approved
			if (appointment.getRequestStatus() == 3)
				explainView.setText(Html.fromHtml(ContainerResources.getLocalizedString(this, "agenda_meeting_explain_pending")));
			else if (appointment.getRequestStatus() == 4)
				explainView.setText(Html.fromHtml(ContainerResources.getLocalizedString(this, "agenda_meeting_explain_request")));
			else
				explainView.setText(Html.fromHtml(ContainerResources.getLocalizedString(this, "agenda_meeting_explain_approved")));
		}
		else if (appointment.getType() == AgendaAppointmentType.SESSION && UserDataProvider.getGroupName(this, appointmentId).equalsIgnoreCase("booked"))
		{
			explainView.setVisibility(View.VISIBLE);

			String portalLink = UserDataProvider.getPlstr4(this, appointmentId);

			// A null or empty portal link shows the no-link text and hides the link view.
			if (StringUtils.isNullOrEmpty(portalLink))
			{
				explainView.setText(ContainerResources.getLocalizedString(this, "agenda_session_explain_nolink"));
				linkView.setVisibility(View.GONE);
			}
			else
			{
				linkView.setVisibility(View.VISIBLE);
				linkView.setClickable(true);
				// The portal link goes into a single-quoted href as it is.
				linkView.setText(Html.fromHtml("<a href='" + portalLink + "'>" + ContainerResources.getLocalizedString(this, "agenda_session_open_portal") + "</a>"));
				linkView.setMovementMethod(LinkMovementMethod.getInstance());

				explainView.setText(Html.fromHtml(ContainerResources.getLocalizedString(this, "agenda_session_explain")));
			}
		}
	}

	@Override
	protected String getDefaultDescription()
	{
		return appointment.getSubject();
	}

	@Override
	protected String getDefaultLocation()
	{
		return appointment.getLocation();
	}

	@Override
	protected int getAlertInterval()
	{
		return appointment.getAlertInterval();
	}

	@Override
	protected int getAppointmentDefaultDuration()
	{
		// Sessions use their own length in minutes; every other type defaults to 60.
		return (appointment.getType() == AgendaAppointmentType.SESSION ? appointment.getMinutesDuration() : 60);
	}

	@Override
	protected Intent createPickerIntent()
	{
		if (appointment.getType().equals(AgendaAppointmentType.OTHER))
			return null;

		// Sessions open the session selector; exhibitors and meetings open the location selector.
		return new Intent(this, appointment.getType() == AgendaAppointmentType.SESSION ? SessionSelectorActivity.class : LocationSelectionActivity.class);
	}

	@Override
	protected String getPickerDescriptionIntentKey()
	{
		// Only sessions and exhibitors map to an extra key; other types get null.
		return (appointment.getType() == AgendaAppointmentType.SESSION ? "sessionName" : appointment.getType() == AgendaAppointmentType.EXHIBITOR ? "exhibitorName" : null);
	}

	@Override
	protected String getPickerLocationIntentKey()
	{
		return (appointment.getType() == AgendaAppointmentType.SESSION ? "location" : appointment.getType() == AgendaAppointmentType.EXHIBITOR ? "boothNumber" : null);
	}

	@Override
	protected void onPickerResult(Intent intent)
	{
		if (appointment.getType() == AgendaAppointmentType.SESSION)
		{
			// Dates come from the session picker, and the target id falls back to 0 when the extra
			// is absent.
			setStartDate((Date) intent.getSerializableExtra("startDate"));
			setEndDate((Date) intent.getSerializableExtra("endDate"));
			appointment.setTargetID(intent.getIntExtra("id", 0));
		}
		else if (appointment.getType() == AgendaAppointmentType.EXHIBITOR)
			appointment.setTargetID(intent.getIntExtra("exhibitorId", 0));
	}

	@Override
	protected Boolean saveAppointment(String location, String subject, String description, Date begin, Date end, int alertInterval)
	{
		// Overwrites the editable fields on the held instance; type, target id and request status
		// keep the values from loading or from the picker.
		appointment.setBegin(begin);
		appointment.setEnd(end);
		appointment.setLocation(location);
		appointment.setDescription(description);
		appointment.setSubject(subject);
		appointment.setAlertInterval(alertInterval);

		AgendaDataProvider.updateAppointement(this, appointment);
		return true;
	}

	@Override
	protected AgendaAppointmentType getAppointmentType()
	{
		return appointment.getType();
	}

	@Override
	protected Appointment getAppointment()
	{
		return appointment;
	}

	@Override
	protected int RequestStatus()
	{
		return appointment.getRequestStatus();
	}

	@Override
	protected String getCaption()
	{
		return ContainerResources.getLocalizedString(this, "agenda_edit_form_caption");
	}

	@Override
	protected String getDescriptionFieldCaption()
	{
		// Types other than session, exhibitor and meeting fall through to the other caption.
		return ContainerResources.getLocalizedString(this, appointment.getType() == AgendaAppointmentType.SESSION ? "agenda_description_field_session" : appointment.getType() == AgendaAppointmentType.EXHIBITOR ? "agenda_description_field_exhibitor" : appointment.getType() == AgendaAppointmentType.MEETING ? "agenda_description_field_meeting" : "agenda_description_field_other");
	}

	@Override
	protected void hideKeyboardIfRequired()
	{
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	protected void delete()
	{
		showDeleteDialog();
	}

	private void showDeleteDialog()
	{
		// Only the positive button acts; the negative listener is empty, so that choice just
		// closes the dialog.
		DialogBuilderFactory.newAlertDialogBuilder(this).setMessage(ContainerResources.getLocalizedString(this, "delete_event")).setPositiveButton(ContainerResources.getLocalizedString(this, "yes"), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The record is deleted before the activity finishes, so no further edit can reach
				// it.
				deleteAppointement();
				finish();
			}
		}).setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		}).create().show();
	}

	private void deleteAppointement()
	{
		UserDataProvider.delete(this, appointmentId);
		// Reminders are rebuilt after the record is removed.
		AgendaService.updateAgendaReminders(this);

		sendStat();
	}

	private void sendStat()
	{
		// The statistic is sent only for request status 0, with a null label when the appointment
		// has no target id.
		if (appointment.getRequestStatus() == 0)
			StatisticSender.send(this, EventStatType.REMOVE_APPOINTMENT, "Agenda", appointment.getType().getCaption(), appointment.getTargetID() == null ? null : appointment.getTargetID().toString());
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Records this page in history on every resume.
		storePageInHistory(false);
	}
}
