package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.gui.NoteActivity;
import com.syrivel.domain.entity.userdata.TargetType;

public final class NoteIntentFactory {

    private NoteIntentFactory() {
    }

    /**
     * The note screen of the target (lists, smart actions: may start outside an activity).
     */
    public static Intent buildStartNoteActivityIntent(Context context, String targetId, TargetType targetType) {
        return new Intent(context, NoteActivity.class)
                .putExtra(NoteActivity.NOTE_ID, targetId)
                .putExtra(NoteActivity.NOTE_TYPE, targetType.toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
