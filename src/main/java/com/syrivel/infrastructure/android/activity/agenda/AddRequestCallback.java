/*
 * Form for asking an exhibitor to call back, saved as an agenda appointment with request status 1.
 * It loads the exhibitor from the "targetParameterValue" extra, makes the description read-only
 * and inflates a title and message above the form. endInitComponent then loads earlier callback
 * requests for the same exhibitor: if any exist, it shows a warning listing their start times and
 * fills the notes from the last one. After that loadExtraInfo may set the start date and notes
 * from optional intent extras. saveAppointment sets a fixed localized subject, the exhibitor
 * target, the start date and description, and stores the appointment.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddRequestCallback extends AgendaAbstractAppointmentActivity {
    private Exhibitor exhibitor;
    private Appointment appointment = new Appointment();
    /**
     * Filled by loadExistingRequest; the last element is the one whose description is copied into
     * the notes.
     */
    private final List<Appointment> existingRequests = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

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
    protected Boolean saveAppointment(String location, String subject, String description, Date startDate, Date endDate, int alertInterval) {
        // The subject typed in the form is replaced by a fixed localized subject. Location, end
        // date and alert interval are not copied, so they keep whatever values appointment already
        // holds.
        appointment.setSubject(ContainerResources.getLocalizedString(this, "request_callback_appointment_subject"));
        appointment.setTargetID(exhibitor.getId());
        appointment.setType(getAppointmentType());
        appointment.setBegin(startDate);
        appointment.setDescription(description);
        // Status 1, the same value loadExistingRequest uses to select earlier callback requests.
        appointment.setRequestStatus(this.RequestStatus());

        AgendaDataProvider.addAppointement(this, appointment);

        return true;
    }

    @Override
    protected void startInitComponent() {
        eventId = getIntent().getExtras().getString("targetParameterValue");
        exhibitor = ExhibitorDataProvider.getExhibitorByID(this.getBaseContext(), eventId);
    }

    @Override
    protected void endInitComponent() {
        setDescriptionReadOnly();

        LinearLayout topLayout = findViewById(R.id.topExtraInformationLayout);
        View extra = LayoutInflater.from(this).inflate(R.layout.agenda_request_callback_extra, topLayout);

        ((TextView) extra.findViewById(R.id.agenda_request_callback_extra_request_call_back_title)).setText(ContainerResources.getLocalizedString(this, "request_call_back_title"));
        ((TextView) extra.findViewById(R.id.agenda_requet_callback_extra_request_call_back_message)).setText(ContainerResources.getLocalizedString(this, "request_call_back_message"));

        // Order matters: earlier requests fill the notes first, then loadExtraInfo can overwrite
        // them, so intent content wins when both exist.
        loadExistingRequest();
        loadExtraInfo();
    }

    @Override
    protected void hideKeyboardIfRequired() {
        // Keep the soft keyboard hidden when the form opens
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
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
        return ContainerResources.getLocalizedString(this, "agenda_add_callback_request_form_caption");
    }

    @Override
    protected int RequestStatus() {
        return 1;
    }

    @Override
    protected int getAppointmentDefaultDuration() {
        return 60;
    }

    private void loadExtraInfo() {
        Intent intent = getIntent();

        // Optional extra in SQL date format; if it is missing or empty, the start date is left
        // unchanged.
        String date = intent.getStringExtra("activ_touch_callback_info_date");
        if (!TextUtils.isEmpty(date)) {
            try {
                setStartDate(SimpleDateFormatCache.getSQLDateFormat().parse(date));
            } catch (ParseException e) {
                // A parse failure is only logged at debug level, and the start date is left
                // unchanged.
                Logger.getLogger().d(this.getClass(), "Unable to parse received date:", e);
            }
        }

        String content = intent.getStringExtra("activ_touch_callback_info_content");
        if (!TextUtils.isEmpty(content)) {
            setNotesText(content);
        }
    }

    /**
     * Precondition: the list is not empty, otherwise index -1 throws; it is only called after the
     * size check in loadExistingRequest.
     */
    private Appointment getLastExistingRequest() {
        return existingRequests.get(existingRequests.size() - 1);
    }

    private void loadExistingRequest() {

        // Loads user-data entities linked to this exhibitor into existingRequests. The factory
        // creates each one as an Appointment with status 1 preset, and the filter keeps only rows
        // whose "pl_int" column equals RequestStatus(), so meeting requests (status 2) for the
        // same exhibitor are left out. eventId must parse as an integer.
        UserDataProvider.getEntitiesByTarget(
                this,
                Integer.valueOf(eventId),
                TargetType.EXHIBITOR,
                existingRequests,
                new UserDataProvider.IUserDataFactory() {
                    @Override
                    public IUserDataEntity create() {
                        Appointment appointment = new Appointment();
                        appointment.setRequestStatus(RequestStatus());
                        return appointment;
                    }
                },
                new UserDataProvider.IDataFilter() {
                    @Override
                    public Boolean filter(Cursor a_cursor) {
                        return a_cursor.getInt(a_cursor.getColumnIndex("pl_int")) == RequestStatus();
                    }
                });

        if (existingRequests.size() > 0) {
            String message = ContainerResources.getLocalizedString(this, "agenda_already_made_callback_warning");

            StringBuilder dates = new StringBuilder();

            // Locale-specific pattern from resources with short weekday, short month, day, hour
            // and minute.
            SimpleDateFormat format = SimpleDateFormatCache.getSimpleDateFormatForCurrentLocale(this, R.string.date_format_weekdayshort_monthshort_day_hour_minute);
            for (Appointment existingRequest : existingRequests) {
                // One line per earlier request; two requests give two lines, each ending in "\n",
                // and the joined text becomes the message's format argument.
                dates.append(format.format(existingRequest.getBegin()));
                dates.append("\n");
            }

            final TextView warning = findViewById(R.id.txtlink);
            warning.setText(String.format(message, dates.toString()));
            // Shown only when at least one earlier request exists.
            warning.setVisibility(View.VISIBLE);

            // Pre-fills the notes with the description of the last request in the list.
            setNotesText(getLastExistingRequest().getDescription());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded in page history each time the screen returns to the front.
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
