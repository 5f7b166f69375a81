/*
 * Form screen for a free-form agenda appointment with no linked target, filling in the hooks of
 * AgendaAbstractAppointmentActivity. It keeps one Appointment that the base class reads through
 * getAppointment and the alert-interval and request-status getters. saveAppointment copies the
 * form values into it, marks it OTHER with a null target and passes it to AgendaDataProvider. The
 * picker hooks return null or do nothing, and the default location and description are empty
 * strings.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;

import java.util.Date;

public class AddCustomAppointmentActivity extends AgendaAbstractAppointmentActivity {

    /**
     * One instance per screen; every save writes into this same object.
     */
    private Appointment appointment = new Appointment();

    @Override
    protected int getAlertInterval() {
        return appointment.getAlertInterval();
    }

    @Override
    protected int RequestStatus() {
        return appointment.getRequestStatus();
    }

    @Override
    protected Boolean saveAppointment(String location, String subject, String description, Date startDate, Date endDate, int alertInterval) {
        appointment.setBegin(startDate);
        appointment.setEnd(endDate);
        appointment.setLocation(location);
        appointment.setDescription(description);
        appointment.setSubject(subject);
        // A null target means the entry is linked to no exhibitor or other entity.
        appointment.setTargetID(null);
        appointment.setAlertInterval(alertInterval);
        appointment.setType(getAppointmentType());

        AgendaDataProvider.addAppointement(this, appointment);

        // Returns true whatever the provider call did.
        return true;
    }

    @Override
    protected Appointment.AgendaAppointmentType getAppointmentType() {
        return Appointment.AgendaAppointmentType.OTHER;
    }

    @Override
    protected Appointment getAppointment() {
        return appointment;
    }

    @Override
    protected String getDescriptionFieldCaption() {
        return ContainerResources.getLocalizedString(this, "agenda_description_field_other");
    }

    @Override
    protected void startInitComponent() {

    }

    @Override
    protected void endInitComponent() {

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

    @Override
    protected String getDefaultLocation() {
        return "";
    }

    @Override
    protected String getDefaultDescription() {
        return "";
    }

    @Override
    protected int getAppointmentDefaultDuration() {
        // Default length of a new appointment, in the unit the base class uses.
        return 60;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded in page history each time the screen returns to the front.
        storePageInHistory(false);
    }
}
