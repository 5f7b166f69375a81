package com.syrivel.beacon.common.beacon;

import java.util.Date;

/**
 * One beacon notification of the show database: its message, the smart action run when it is
 * opened, and the time window in which it may be shown.
 */
public class BeaconNotification {

    private final int id;
    private final int beaconId;
    private final String message;
    private final String action;
    private final String beaconForeignId;
    private final Date startDatetime;
    private final Date endDatetime;

    public BeaconNotification(int id, int beaconId, String message, String action, String beaconForeignId,
                              Date startDatetime, Date endDatetime) {
        this.id = id;
        this.beaconId = beaconId;
        this.message = message;
        this.action = action;
        this.beaconForeignId = beaconForeignId;
        this.startDatetime = startDatetime;
        this.endDatetime = endDatetime;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getAction() {
        return action;
    }

    /**
     * True from the start time to the end time, both included.
     */
    public boolean isActiveAt(Date date) {
        return !date.before(startDatetime) && !date.after(endDatetime);
    }
}
