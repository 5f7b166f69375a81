package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;
import java.util.Locale;

/**
 * An entry of the user's agenda: a session, a meeting with an exhibitor, a meeting request or
 * callback (request status), or the user's own entry; the type is kept as the row's target type.
 */
public class Appointment extends AbstractUserDataEntity {

    private static final long MINUTE_IN_MS = 60 * 1000L;

    public enum AgendaAppointmentType {
        EXHIBITOR,
        SESSION,
        MEETING,
        OTHER;

        public String getCaption() {
            return name().toLowerCase(Locale.US);
        }
    }

    @DataField(DataField.ColumnType.TARGET_TYPE)
    private AgendaAppointmentType type;

    @DataField(DataField.ColumnType.TARGET_ID)
    private Integer targetID;

    /** 0 none, 1 callback, 2 meeting request, 3 pending, 4 confirmed */
    @DataField(DataField.ColumnType.PARAM_INT)
    private int requestStatus;

    /** minutes before the begin */
    @DataField(DataField.ColumnType.PARAM_INT_2)
    private int alertInterval;

    @DataField(DataField.ColumnType.PARAM_STRING_1)
    private String subject;

    @DataField(DataField.ColumnType.PARAM_STRING_2)
    private String location;

    @DataField(DataField.ColumnType.PARAM_STRING_3)
    private String description;

    @DataField(DataField.ColumnType.PARAM_DATE_1)
    private Date begin;

    @DataField(DataField.ColumnType.PARAM_DATE_2)
    private Date end;

    public AgendaAppointmentType getType() {
        return type;
    }

    public void setType(AgendaAppointmentType type) {
        this.type = type;
    }

    public Integer getTargetID() {
        return targetID;
    }

    public void setTargetID(Integer targetID) {
        this.targetID = targetID;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }

    public int getAlertInterval() {
        return alertInterval;
    }

    public void setAlertInterval(int alertInterval) {
        this.alertInterval = alertInterval;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getBegin() {
        return begin;
    }

    public void setBegin(Date begin) {
        this.begin = begin;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    /**
     * 0 while the begin or the end is unknown.
     */
    public int getMinutesDuration() {
        return begin == null || end == null ? 0 : (int) ((end.getTime() - begin.getTime()) / MINUTE_IN_MS);
    }
}
