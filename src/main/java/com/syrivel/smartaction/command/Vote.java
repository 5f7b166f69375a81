/*
 * After LoginDSL confirms a login, checks whether the item already carries the Vote flag. If not,
 * a worker thread sends the vote through the voting web service, stores the flag only on success
 * and reports each outcome with a localized toast posted to the UI thread.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

import java.io.IOException;

/**
 * The logged user's vote for an exhibitor, a product or a deal ("&lt;id&gt;"): the backend's voting
 * service counts it, and a "Vote" user-data row on the item keeps it, so the user votes once.
 */
class Vote implements SmartAction {

    /**
     * Flag name shared by the check in onSuccess and the write in send, so both must use this
     * constant.
     */
    static final String VOTE = "Vote";

    private final TargetType targetType;
    private final String targetId;

    Vote(TargetType targetType, String voteParams) {
        this.targetType = targetType;
        // Only the id is kept from the parameters, parsed once at construction; it must be a
        // decimal integer for the later parseInt calls.
        this.targetId = SmartActionURLParser.parseParametersPutStandardID(voteParams).get("id");
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context context, Bundle extras) {
        LoginDSL.login(context, new LoginListener() {
            @Override
            public void onSuccess() {
                if (UserDataProvider.hasFlag(context, VOTE, targetType, Integer.parseInt(targetId))) {
                    toast(context, "vote_already_done");
                } else {
                    send(context, LoginService.getLoggedUserId(context));
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    private void send(final Context context, final String userId) {
        // The network call runs off the main thread, where Android forbids network access.
        new Thread(() -> {
            try {
                new WebServiceFactory(context).newVotingService().vote(targetType.getValue(), targetId, userId);
                // The flag is written only after vote returns without IOException, so a failed
                // send leaves the user free to vote again.
                UserDataProvider.setFlag(context, VOTE, targetType, Integer.parseInt(targetId), true);
                toast(context, "vote_done");
            } catch (IOException e) {
                Logger.getLogger().w(Vote.class, "Vote not sent", e);
                toast(context, "vote_failed");
            }
        }).start();
    }

    private static void toast(final Context context, final String message) {
        // Toasts are posted to the UI handler because send runs on a worker thread.
        ATouchMainLooper.runOnUiHandler(() ->
                Toast.makeText(context, ContainerResources.getLocalizedString(context, message), Toast.LENGTH_SHORT).show());
    }
}
