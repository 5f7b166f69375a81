package com.syrivel.infrastructure.android.activity.agenda;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.activity.SessionSelectorActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.GotoAgendaIntentConsumer;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.SessionDataProvider;
import com.syrivel.infrastructure.android.view.SessionListView;

import java.util.Date;

/**
 * Adds a session to the agenda, then answers RESULT_OK: the session of the SESSION_ID extra (the
 * ADD_EVENT of a session list, the smart action addagendasession), else the one the user picks in
 * SessionSelectorActivity (the agenda's add-session, among the sessions of the day of its "filter"
 * extra). A session that asks for a registration goes in only once the user agrees, unless a
 * session list asked already (ADD_EVENT).
 */
public class AddSessionActivity extends Activity implements SessionListView.SessionListOnClickListener {

    private static final int PICKER_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sessionId = getIntent().getStringExtra(GotoAgendaIntentConsumer.SESSION_ID);
        if (sessionId == null) {
            startActivityForResult(new Intent(this, SessionSelectorActivity.class).putExtras(getIntent()), PICKER_REQUEST);
            return;
        }
        try (Cursor session = SessionDataProvider.getSessions(this, Integer.valueOf(sessionId), null, "")) {
            if (session.moveToFirst()) {
                SessionListView.select(session, this);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        onClick(data.getStringExtra(SessionSelectorActivity.SESSION_NAME), data.getStringExtra(SessionSelectorActivity.LOCATION),
                (Date) data.getSerializableExtra(SessionSelectorActivity.START_DATE), (Date) data.getSerializableExtra(SessionSelectorActivity.END_DATE),
                data.getIntExtra(SessionSelectorActivity.SESSION_ID, 0));
    }

    @Override
    public void onClick(String name, String location, Date start, Date end, Integer id) {
        final Appointment appointment = new Appointment();
        appointment.setType(Appointment.AgendaAppointmentType.SESSION);
        appointment.setTargetID(id);
        appointment.setSubject(name);
        appointment.setLocation(location);
        appointment.setBegin(start);
        appointment.setEnd(end);
        if (GotoAgendaIntentConsumer.ADD_EVENT.equals(getIntent().getAction()) || !AgendaDataProvider.isSessionNeedWarning(this, id)) {
            add(appointment);
            return;
        }
        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setMessage(ContainerResources.getLocalizedString(this, "session_registration_warning"))
                .setPositiveButton(ContainerResources.getLocalizedString(this, "yes"), (dialog, which) -> add(appointment))
                .setNegativeButton(ContainerResources.getLocalizedString(this, "no"), (dialog, which) -> finish())
                .show();
    }

    private void add(Appointment appointment) {
        AgendaDataProvider.addAppointement(this, appointment);
        setResult(RESULT_OK);
        finish();
    }
}
