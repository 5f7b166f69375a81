/*
 * Records the article with NotificationCounterChecker, then broadcasts a sticky go-to-page intent
 * carrying the OPEN_ARTICLE action and the article ID.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.uicomponents.menu.NotificationCounterChecker;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class OpenArticle implements SmartAction {

    private final String articleID;

    public OpenArticle(String articleID) {
        this.articleID = articleID;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // The article status is updated before navigating, even though the broadcast itself is
        // only sent afterwards.
        NotificationCounterChecker.updateArticleStatus(context, articleID);
        Intent intent = NavigationIntentFactory.buildStickyGoToPageIntent(context, SmartActionType.OPEN_ARTICLE.action(), articleID);
        // Caller extras ride along on the broadcast; the one-argument form passes an empty bundle.
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
