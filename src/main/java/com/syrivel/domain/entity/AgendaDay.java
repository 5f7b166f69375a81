package com.syrivel.domain.entity;

import java.util.Date;

/**
 * One page of the agenda: a show day, with its caption ("Day 1"...), or a day the agenda shows
 * before or after the show, with no caption.
 */
public class AgendaDay {

    private final Date dayTime;
    private final String caption;
    private final boolean showDay;

    public AgendaDay(Date dayTime) {
        this(dayTime, "", false);
    }

    public AgendaDay(Date dayTime, String caption, boolean showDay) {
        this.dayTime = dayTime;
        this.caption = caption;
        this.showDay = showDay;
    }

    public Date getDayTime() {
        return dayTime;
    }

    public String getCaption() {
        return caption;
    }

    public boolean isShowDay() {
        return showDay;
    }
}
