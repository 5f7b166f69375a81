/*
 * Form for asking an exhibitor for a meeting, saved as an agenda appointment with request status
 * 2. startInitComponent reads the exhibitor id from the "targetParameterValue" extra and loads the
 * exhibitor, whose name and booth number become the default description and location.
 * endInitComponent makes the description read-only and inflates an extra caption and message into
 * the top layout; the options menu hides the delete button. On save a localized note carrying the
 * current date is added to the description, the appointment is linked to the exhibitor and stored,
 * and a success toast is shown. The picker hooks return null or do nothing.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.view.Toaster;

import java.util.Date;

public class AddRequestAppointment extends AgendaAbstractAppointmentActivity {
    private Exhibitor exhibitor;
    private Appointment appointment = new Appointment();

    @Override
    protected String getDefaultDescription() {
        return exhibitor == null ? "" : exhibitor.getName();
    }

    @Override
    protected String getDefaultLocation() {
        return exhibitor == null ? "" : exhibitor.getBoothNumber();
    }

    @Override
    protected int getAlertInterval() {
        return appointment.getAlertInterval();
    }

    @Override
    protected Boolean saveAppointment(String location, String subject,
            String description, Date startDate, Date endDate,
            int alertInterval) {
        // Time the request is sent, formatted with long weekday, long month and hour, and placed
        // in the note below.
        String sentDate = DateUtils.formatLongWeekdayLongMonthAndHour(this, new Date());

        appointment.setBegin(startDate);
        appointment.setEnd(endDate);
        appointment.setLocation(location);
        // The note goes on its own line only when the user wrote something: "" becomes just the
        // note, "Hi" becomes "Hi\r\n" followed by the note. sentDate is the argument of the
        // localized format string.
        appointment.setDescription(description + (description.equals("") ? "" : "\r\n") +
        String.format(ContainerResources.getLocalizedString(this, "agenda_request_meeting_note_format"), sentDate));
        appointment.setSubject(subject);
        appointment.setType(Appointment.AgendaAppointmentType.EXHIBITOR);
        // Requires exhibitor to be non-null, that is, the lookup in startInitComponent must have
        // found it.
        appointment.setTargetID(exhibitor.getId());
        // Read through RequestStatus(), which is 2 here; AddRequestCallback uses 1.
        appointment.setRequestStatus(RequestStatus());
        appointment.setAlertInterval(alertInterval);

        AgendaDataProvider.addAppointement(this, appointment);

        Toaster.newInfoToast(this, ContainerResources.getLocalizedString(this, "request_in_queue"), R.string.icon_rich_toast_success_smiley).show();
        return true;
    }

    @Override
    protected void startInitComponent() {
        // The extra holds the exhibitor id as a string; getExtras() must not be null, so the
        // screen must be started with extras.
        eventId = getIntent().getExtras().getString("targetParameterValue");
        exhibitor = ExhibitorDataProvider.getExhibitorByID(this.getBaseContext(), eventId);
    }

    @Override
    protected void endInitComponent() {
        setDescriptionReadOnly();
        LinearLayout topLayout = findViewById(R.id.topExtraInformationLayout);
        // inflate with a root attaches the layout to topLayout and returns topLayout, so the
        // lookups below search inside it.
        View extra = LayoutInflater.from(this).inflate(R.layout.agenda_request_appointment_extra, topLayout);

        ((TextView) extra.findViewById(R.id.add_request_appointment_request_appointment_caption)).setText(ContainerResources.getLocalizedString(this, "request_appointment_caption"));
        ((TextView) extra.findViewById(R.id.add_request_appointment_request_appointment_message)).setText(ContainerResources.getLocalizedString(this, "request_appointment_message"));
    }

    @Override
    protected void hideKeyboardIfRequired() {
        // Keep the soft keyboard hidden when the form opens
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Hidden after the base class has built the menu.
        setDeleteButtonVisible(false);
        return true;
    }

    @Override
    protected Appointment.AgendaAppointmentType getAppointmentType() {
        return Appointment.AgendaAppointmentType.EXHIBITOR;
    }

    @Override
    protected Appointment getAppointment() {
        return appointment;
    }

    @Override
    protected String getCaption() {
        return ContainerResources.getLocalizedString(this, "agenda_add_exhibitor_request_form_caption");
    }

    @Override
    protected String getDescriptionFieldCaption() {
        return ContainerResources.getLocalizedString(this, "agenda_add_exhibitor_request_form_subtitle");
    }

    @Override
    protected int getAppointmentDefaultDuration() {
        return 60;
    }

    @Override
    protected int RequestStatus() {
        // Fixed status for meeting requests; AddRequestCallback uses 1 for callbacks.
        return 2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        storePageInHistory(false);
    }

    @Override
    protected Intent createPickerIntent() {
        return null;
    }

    @Override
    protected String getPickerLocationIntentKey() {
        return null;
    }

    @Override
    protected String getPickerDescriptionIntentKey() {
        return null;
    }

    @Override
    protected void onPickerResult(Intent data) {
    }
}
