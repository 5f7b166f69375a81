package com.syrivel.infrastructure.android.activity.agenda;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.service.AgendaService;

/**
 * An appointment on the agenda's day grid: its subject and location on the colour of its kind. A
 * tap or a long press opens its menu (the activity's context menu).
 */
public class AppointmentView extends TextView {

    private final Appointment currentAppointment;

    public AppointmentView(Context context, Appointment appointment) {
        super(context);
        currentAppointment = appointment;
        setText(StringUtils.isNullOrEmpty(appointment.getLocation()) ? appointment.getSubject()
                : appointment.getSubject() + "\n" + appointment.getLocation());
        setPadding(4, 2, 4, 2);
        AgendaService.setBackgroundForEvent(this, appointment.getType());
        final Activity activity = (Activity) context;
        activity.registerForContextMenu(this);
        setOnClickListener(activity::openContextMenu);
    }

    public Appointment getCurrentAppointment() {
        return currentAppointment;
    }
}
