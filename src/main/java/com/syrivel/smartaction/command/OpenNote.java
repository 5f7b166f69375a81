/*
 * Looks up a user note by its sherpaKey through UserDataProvider. On success it opens the note
 * screen for the note's target. On failure it shows a localized "unable_to_find_note_message"
 * failure toast. Extras are ignored.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.infrastructure.android.view.Toaster;

public class OpenNote implements SmartAction {
    /**
     * Key used only to query the note; the note screen is then opened by the note's target, not by
     * this key.
     */
    private final String sherpaKey;

    OpenNote(String sherpaKey) {
        this.sherpaKey = sherpaKey;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context context, Bundle extras) {
        UserDataProvider.queryBySherpaKey(context, sherpaKey)
                .execute(UserNote.FACTORY)
                .apply(new UserDataProvider.ResultStrategy<UserNote>() {
            @Override
            public void onSuccess(UserNote userNote) {
                // The target ID is passed as a string together with the target type.
                context.startActivity(NoteIntentFactory.buildStartNoteActivityIntent(
                        context,
                        String.valueOf(userNote.getTargetID()),
                        userNote.getTargetType()));
            }

            @Override
            public void onFail() {
                Toaster.newFailedMessage(
                        context,
                        ContainerResources.getLocalizedString(context,
                                "unable_to_find_note_message"))
                        .show();
            }
        });
    }
}
