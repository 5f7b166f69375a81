/*
 * Stores and reads a target's favourite mark as the "Shortlist" flag in UserDataProvider, keyed by
 * the target type given at construction and the numeric target id, and sends a statistic for each
 * change. Subclasses supply the visited mark through the abstract methods and use getTargetType
 * for the same key.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * The favourite of one kind of target: a "Shortlist" user-data row on the target. How the target is
 * visited is left to the subclass.
 */
public abstract class AddTargetItemToFavoriteStrategy implements IFavoriteToolbarStrategy {

    public static final String SHORTLIST = "Shortlist";

    private final TargetType targetType;

    public AddTargetItemToFavoriteStrategy(TargetType targetType) {
        this.targetType = targetType;
    }

    @Override
    public void shortList(Context context, String targetID) {
        // The id must parse as an int; otherwise NumberFormatException is thrown before the flag
        // is written or the statistic is sent. The statistic goes out only after setFlag returns.
        UserDataProvider.setFlag(context, SHORTLIST, targetType, Integer.parseInt(targetID), true);
        StatisticSender.sendFromCurrentPage(context, EventStatType.ADD_TO_SHORTLIST, targetType.toString(), targetID);
    }

    @Override
    public void unShortList(Context context, String targetID) {
        // Same order as shortList, but the flag is cleared and the removal statistic is sent.
        UserDataProvider.setFlag(context, SHORTLIST, targetType, Integer.parseInt(targetID), false);
        StatisticSender.sendFromCurrentPage(context, EventStatType.REMOVE_FROM_SHORT_LIST, targetType.toString(), targetID);
    }

    public boolean isShortlisted(Context context, String targetID) {
        return UserDataProvider.hasFlag(context, SHORTLIST, targetType, Integer.parseInt(targetID));
    }

    public abstract boolean isVisited(Context context, String targetID);

    public abstract void setAsVisited(Context context, String targetID);

    public abstract void setAsUnvisited(Context context, String targetID);

    public abstract boolean canBeVisited();

    protected TargetType getTargetType() {
        return targetType;
    }
}
