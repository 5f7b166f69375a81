package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

/**
 * A code the user scanned, as the scan service described it: its kind, two lines of information,
 * the raw scan, what it points at, and when it was last scanned.
 */
public class ScanHistory extends AbstractUserDataEntity {

    @DataField(DataField.ColumnType.PARAM_INT)
    private int type;

    @DataField(DataField.ColumnType.PARAM_STRING_1)
    private String info;

    @DataField(DataField.ColumnType.PARAM_STRING_2)
    private String otherInfo;

    @DataField(DataField.ColumnType.PARAM_STRING_3)
    private String rawScan;

    @DataField(DataField.ColumnType.TARGET_TYPE)
    private TargetType targetType;

    @DataField(DataField.ColumnType.TARGET_ID)
    private Integer targetId;

    @DataField(DataField.ColumnType.PARAM_DATE_1)
    private Date date;

    public ScanHistory() {
    }

    public ScanHistory(int type, String info, String otherInfo, String rawScan, TargetType targetType, Integer targetId, Date date) {
        this.type = type;
        this.info = info;
        this.otherInfo = otherInfo;
        this.rawScan = rawScan;
        this.targetType = targetType;
        this.targetId = targetId;
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public String getRawScan() {
        return rawScan;
    }

    public TargetType getTargetType() {
        return targetType;
    }

    public Integer getTargetId() {
        return targetId;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
