/*
 * Form for an agenda appointment tied to an exhibitor. startInitComponent loads the exhibitor
 * named by eventId, if one is given, and links the appointment to it. That exhibitor then supplies
 * the default description (its name) and location (its booth number). If no exhibitor was found,
 * endInitComponent opens the description picker, which launches LocationSelectionActivity, and
 * onPickerResult links the appointment to the chosen exhibitor id and stores that id in eventId.
 * saveAppointment copies the form values and writes the appointment through AgendaDataProvider.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.view.WindowManager;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.gui.LocationSelectionActivity;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;

import java.util.Date;

public class AddExhibitorActivity extends AgendaAbstractAppointmentActivity {
    private Exhibitor exhibitor;
    private Appointment appointment = new Appointment();

    @Override
    protected String getDefaultDescription() {
        // Returns null, not an empty string, when no exhibitor is loaded.
        return exhibitor == null ? null : exhibitor.getName();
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
    protected Boolean saveAppointment(String location, String subject, String description, Date startDate, Date endDate, int alertInterval) {
        appointment.setBegin(startDate);
        appointment.setEnd(endDate);
        appointment.setLocation(location);
        appointment.setDescription(description);
        appointment.setSubject(subject);
        // The type is set again on save, so the stored appointment is EXHIBITOR even when neither
        // the lookup nor the picker set a target id.
        appointment.setType(getAppointmentType());
        appointment.setAlertInterval(alertInterval);

        AgendaDataProvider.addAppointement(this, appointment);

        return true;
    }

    @Override
    protected void startInitComponent() {
        // eventId is a base-class field; an empty string means no exhibitor was passed in, so the
        // lookup is skipped and exhibitor stays null.
        if (!eventId.equals("")) {
            exhibitor = ExhibitorDataProvider.getExhibitorByID(this.getBaseContext(), eventId);
            if (exhibitor != null) {
                setOpenViewDetailsParameter(exhibitor.getId());
            }
        }
    }

    /**
     * Called both after the initial lookup and after a picker result, so either path leaves the
     * appointment in the same state.
     */
    private void setOpenViewDetailsParameter(int value) {
        appointment.setTargetID(value);
        appointment.setType(Appointment.AgendaAppointmentType.EXHIBITOR);
    }

    @Override
    protected int RequestStatus() {
        return appointment.getRequestStatus();
    }

    @Override
    protected Intent createPickerIntent() {
        return new Intent(this, LocationSelectionActivity.class);
    }

    @Override
    protected String getPickerLocationIntentKey() {
        // Extra key names for the booth number and exhibitor name carried by the picker's result.
        return "boothNumber";
    }

    @Override
    protected String getPickerDescriptionIntentKey() {
        return "exhibitorName";
    }

    @Override
    protected void onPickerResult(Intent data) {
        // If the result has no "exhibitorId" extra, 0 is used, so the target id becomes 0 and
        // eventId becomes "0".
        int exhibitorId = data.getIntExtra("exhibitorId", 0);
        setOpenViewDetailsParameter(exhibitorId);
        eventId = Integer.toString(exhibitorId);
    }

    @Override
    protected void endInitComponent() {
        // The picker opens only when no exhibitor was found at start, so the user is asked to
        // choose one.
        if (exhibitor == null) {
            showDescriptionPicker();
        }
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
    protected String getDescriptionFieldCaption() {
        return ContainerResources.getLocalizedString(this, "agenda_description_field_exhibitor");
    }

    @Override
    protected void hideKeyboardIfRequired() {
        // Keep the soft keyboard hidden when the form opens
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        storePageInHistory(false);
    }

    @Override
    protected int getAppointmentDefaultDuration() {
        return 60;
    }
}
