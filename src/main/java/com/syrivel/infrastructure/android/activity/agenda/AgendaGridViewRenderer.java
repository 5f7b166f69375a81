package com.syrivel.infrastructure.android.activity.agenda;

import android.widget.FrameLayout;

import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.utils.VirtualTable;
import com.syrivel.infrastructure.android.utils.VirtualTableCell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lays out one day's appointments (in begin order) on its AgendaGridView: each where its time
 * falls, at least minEventDuration minutes high; appointments whose times overlap share the row's
 * width side by side, one column each (VirtualTable, rows of minEventDuration minutes). It lays
 * out again, on the view's next layout, after invalidate, a new view or new appointments:
 * LayoutListener.OnPrepareLayout first (where the appointments are loaded), OnPerformLayout last.
 */
public class AgendaGridViewRenderer {

    public interface LayoutListener {
        void OnPrepareLayout(AgendaGridViewRenderer renderer);

        void OnPerformLayout(AgendaGridViewRenderer renderer);
    }

    private static final int MINUTES_PER_DAY = 24 * 60;

    private final int minEventDuration;
    private LayoutListener layoutListener;
    private List<Appointment> appointments;
    private AgendaGridView view;
    private boolean valid;

    public AgendaGridViewRenderer(int minEventDuration) {
        this.minEventDuration = minEventDuration;
    }

    public void setLayoutListener(LayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    public List<Appointment> getAppointments() {
        return appointments;
    }

    public void setAppointments(List<Appointment> appointments) {
        this.appointments = appointments;
        valid = false;
    }

    /**
     * Null: the renderer's day is off screen.
     */
    public void setView(AgendaGridView view) {
        this.view = view;
        if (view != null) {
            view.setRenderer(this);
            invalidate();
        }
    }

    public void invalidate() {
        valid = false;
        if (view != null) {
            view.requestLayout();
        }
    }

    void layout(AgendaGridView grid) {
        if (grid != view || valid) {
            return;
        }
        layoutListener.OnPrepareLayout(this);
        valid = true;
        FrameLayout frame = view.getMainFrame();
        for (int i = frame.getChildCount() - 1; i >= 0; i--) {
            if (frame.getChildAt(i) instanceof AppointmentView) {
                frame.removeViewAt(i);
            }
        }
        int slots = MINUTES_PER_DAY / minEventDuration;
        VirtualTable<Appointment> table = new VirtualTable<>(slots);
        List<VirtualTableCell<Appointment>> cells = new ArrayList<>();
        for (Appointment appointment : appointments) {
            int first = minuteOfDay(appointment) / minEventDuration;
            int rows = (minutes(appointment) + minEventDuration - 1) / minEventDuration;
            cells.add(table.getRow(first, true).addElement(Math.min(rows - 1, slots - 1 - first), appointment));
        }
        int width = view.getRowContentWidth(0);
        float minuteHeight = view.getRowHeight() / 60f;
        for (VirtualTableCell<Appointment> cell : cells) {
            Appointment appointment = cell.getValue();
            int columns = cell.getRow().getCellCount();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width / columns, Math.round(minutes(appointment) * minuteHeight));
            params.leftMargin = view.getTableRowHeaderWidth() + cell.getIndex() * width / columns;
            params.topMargin = Math.round(minuteOfDay(appointment) * minuteHeight);
            frame.addView(new AppointmentView(frame.getContext(), appointment), params);
        }
        layoutListener.OnPerformLayout(this);
    }

    private static int minuteOfDay(Appointment appointment) {
        Calendar begin = Calendar.getInstance();
        begin.setTime(appointment.getBegin());
        return begin.get(Calendar.HOUR_OF_DAY) * 60 + begin.get(Calendar.MINUTE);
    }

    /**
     * Its height in minutes: at least minEventDuration, and not past midnight.
     */
    private int minutes(Appointment appointment) {
        return Math.min(Math.max(appointment.getMinutesDuration(), minEventDuration), MINUTES_PER_DAY - minuteOfDay(appointment));
    }
}
