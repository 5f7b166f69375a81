package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

/**
 * One scan of a show QR code (qr_code rows) for the leaderboard: when, and which code.
 */
public class QrScanHistory extends AbstractUserDataEntity {

    @DataField(DataField.ColumnType.PARAM_DATE_1)
    private Date date;

    @DataField(DataField.ColumnType.TARGET_TYPE)
    private TargetType targetType;

    @DataField(DataField.ColumnType.TARGET_ID)
    private Integer targetId;

    public QrScanHistory() {
    }

    public QrScanHistory(Date date, String targetType, Integer targetId) {
        this.date = date;
        this.targetType = TargetType.fromString(targetType);
        this.targetId = targetId;
    }

    public TargetType getTargetType() {
        return targetType;
    }

    public Integer getTargetId() {
        return targetId;
    }
}
