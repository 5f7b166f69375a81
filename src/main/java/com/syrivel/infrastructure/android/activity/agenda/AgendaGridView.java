package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.domain.entity.AgendaDay;

import java.util.Calendar;
import java.util.Locale;

/**
 * One day of the agenda: a scrolling column of 24 hour rows (the hour in a header, then the row's
 * content) in a frame where its AgendaGridViewRenderer lays out the day's appointments. A tap on a
 * row tells the HourClickClickListener, a long press too, asking it to open its menu; a pinch zooms
 * the rows' height. Zoom and scroll go out and come back through saveCurrentSetting /
 * restoreSetting, so that every day of the agenda looks alike.
 */
public class AgendaGridView extends ScrollView {

    public static final int ZOOM_STATE_NOT_ZOOMING = 0;
    public static final int ZOOM_STATE_ZOOMING = 1;

    private static final String ROW_HEIGHT_KEY = "AGENDA_GRID_ROW_HEIGHT";
    private static final String SCROLL_KEY = "AGENDA_GRID_SCROLL";
    private static final int HOURS = 24;

    public interface HourClickClickListener {
        /**
         * openMenu: a long press. Returns whether the menu was opened.
         */
        Boolean onHourClick(TableRow clickedRow, int currentHeaderHour, Boolean openMenu);
    }

    public interface AgendaGridViewListener {
        void onZoomStateChanged(int state);
    }

    private final FrameLayout mainFrame;
    private final TableLayout table;
    private final ScaleGestureDetector zoomDetector;
    private final int headerWidth;
    /**
     * Zoom keeps the rows between half and four times this height.
     */
    private final int defaultRowHeight;
    private int rowHeight;
    private boolean zooming;
    private HourClickClickListener hourClickListener;
    private AgendaGridViewListener agendaGridViewListener;
    private AgendaGridViewRenderer renderer;

    public AgendaGridView(Context context) {
        super(context);
        headerWidth = getResources().getDimensionPixelSize(R.dimen.agenda_hour_header_width);
        defaultRowHeight = rowHeight = getResources().getDimensionPixelSize(R.dimen.agenda_row_height);
        mainFrame = new FrameLayout(context);
        table = new TableLayout(context);
        table.setColumnStretchable(1, true);
        for (int hour = 0; hour != HOURS; hour++) {
            table.addView(newHourRow(hour), new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, rowHeight));
        }
        mainFrame.addView(table);
        addView(mainFrame);
        zoomDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                setZooming(true);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setRowHeight(Math.round(rowHeight * detector.getScaleFactor()));
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                setZooming(false);
            }
        });
    }

    private TableRow newHourRow(final int hour) {
        final TableRow row = (TableRow) LayoutInflater.from(getContext()).inflate(R.layout.agenda_hour_row, table, false);
        ((TextView) row.findViewById(R.id.agenda_hour_header)).setText(String.format(Locale.US, "%02d:00", hour));
        row.setOnClickListener(v -> clickHour(row, hour, false));
        row.setOnLongClickListener(v -> clickHour(row, hour, true));
        return row;
    }

    private boolean clickHour(TableRow row, int hour, boolean openMenu) {
        return hourClickListener != null && hourClickListener.onHourClick(row, hour, openMenu);
    }

    public void setHourClickListener(HourClickClickListener hourClickListener) {
        this.hourClickListener = hourClickListener;
    }

    public void setAgendaGridViewListener(AgendaGridViewListener agendaGridViewListener) {
        this.agendaGridViewListener = agendaGridViewListener;
    }

    void setRenderer(AgendaGridViewRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Days outside the show are dimmed.
     */
    public void setCurrentDay(AgendaDay day) {
        mainFrame.setAlpha(day.isShowDay() ? 1f : 0.6f);
    }

    public boolean isZooming() {
        return zooming;
    }

    private void setZooming(boolean zooming) {
        this.zooming = zooming;
        if (agendaGridViewListener != null) {
            agendaGridViewListener.onZoomStateChanged(zooming ? ZOOM_STATE_ZOOMING : ZOOM_STATE_NOT_ZOOMING);
        }
    }

    private void setRowHeight(int height) {
        height = Math.max(defaultRowHeight / 2, Math.min(defaultRowHeight * 4, height));
        if (height == rowHeight) {
            return;
        }
        rowHeight = height;
        for (int i = 0; i != table.getChildCount(); i++) {
            table.getChildAt(i).getLayoutParams().height = height;
        }
        table.requestLayout();
        if (renderer != null) {
            renderer.invalidate();
        }
    }

    public void saveCurrentSetting(Bundle setting) {
        setting.putInt(ROW_HEIGHT_KEY, rowHeight);
        setting.putInt(SCROLL_KEY, getScrollY());
    }

    public void restoreSetting(Bundle setting) {
        if (setting.containsKey(ROW_HEIGHT_KEY)) {
            setRowHeight(setting.getInt(ROW_HEIGHT_KEY));
            final int scroll = setting.getInt(SCROLL_KEY);
            post(() -> scrollTo(0, scroll));
        }
    }

    public void focusOnCurrentHour() {
        final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        post(() -> scrollTo(0, hour * rowHeight));
    }

    public FrameLayout getMainFrame() {
        return mainFrame;
    }

    public int getTableRowHeaderWidth() {
        return headerWidth;
    }

    public int getRowContentWidth(int hour) {
        return mainFrame.getWidth() - headerWidth;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    /**
     * A pinch goes to the zoom, and the rows lose the touch that became one.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean wasZooming = zooming;
        zoomDetector.onTouchEvent(event);
        if (zooming && !wasZooming) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        return zooming || super.dispatchTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (renderer != null) {
            renderer.layout(this);
        }
    }
}
