package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

/**
 * The user's note on a target (one per target): its text and the time of its last edit.
 */
public class UserNote extends AbstractUserDataEntity {

    public static final UserDataFactory<UserNote> FACTORY = UserNote::new;

    @DataField(DataField.ColumnType.TARGET_TYPE)
    private TargetType targetType;

    @DataField(DataField.ColumnType.TARGET_ID)
    private Integer targetID;

    @DataField(DataField.ColumnType.PARAM_STRING_1)
    private String content;

    @DataField(DataField.ColumnType.PARAM_DATE_1)
    private Date lastEdit;

    public TargetType getTargetType() {
        return targetType;
    }

    public void setTargetType(TargetType targetType) {
        this.targetType = targetType;
    }

    public Integer getTargetID() {
        return targetID;
    }

    public void setTargetID(Integer targetID) {
        this.targetID = targetID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getLastEdit() {
        return lastEdit;
    }

    public void setLastEdit(Date lastEdit) {
        this.lastEdit = lastEdit;
    }
}
