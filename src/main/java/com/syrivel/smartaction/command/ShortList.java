/*
 * Runs a favourite change only after LoginDSL reports a logged-in user. The
 * ShortlistToggleStrategy is made beforehand and used in the success callback, where the choice
 * between adding and removing comes from the on flag or, when on is null, from the stored state.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteAndVisitedStrategy;
import com.syrivel.infrastructure.android.view.strategy.ShortlistToggleStrategy;

/**
 * Puts a target in the user's favourites (on), takes it out (off) or switches it (null), once the
 * user is logged in.
 */
class ShortList implements SmartAction {

    private final TargetType targetType;
    private final String targetId;
    private final Boolean on;

    ShortList(TargetType targetType, String targetId, Boolean on) {
        this.targetType = targetType;
        this.targetId = targetId;
        this.on = on;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context context, Bundle extras) {
        final ShortlistToggleStrategy toggle = new ShortlistToggleStrategy(context, targetType, null);
        LoginDSL.login(context, new LoginListener() {
            @Override
            public void onSuccess() {
                // With on null and the item already shortlisted, isShortlisted returns true, so
                // shortlist becomes false and toggleOff runs.
                boolean shortlist = on != null ? on : !new FavoriteAndVisitedStrategy(targetType).isShortlisted(context, targetId);
                if (shortlist) {
                    // targetId must be a decimal integer string here, since Integer.parseInt
                    // throws NumberFormatException otherwise.
                    toggle.toggleOn(Integer.parseInt(targetId));
                } else {
                    toggle.toggleOff(Integer.parseInt(targetId));
                }
            }

            @Override
            public void onError() {
            }
        });
    }
}
