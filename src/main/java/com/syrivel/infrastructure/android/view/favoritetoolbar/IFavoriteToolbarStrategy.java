package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;

/**
 * Adds a target to the user's favourites (shortlist) or takes it out.
 */
public interface IFavoriteToolbarStrategy {

    void shortList(Context context, String targetID);

    void unShortList(Context context, String targetID);
}
