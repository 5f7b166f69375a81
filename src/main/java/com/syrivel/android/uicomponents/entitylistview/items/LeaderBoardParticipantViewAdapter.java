package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Leader board of the participants: as the exhibitors', with the user picture placeholder.
 */
public class LeaderBoardParticipantViewAdapter extends LeaderBoardExhibitorViewAdapter {

    public LeaderBoardParticipantViewAdapter(Context context, XMLNode node) {
        super(context, node);
    }

    @Override
    protected int getPlaceholder() {
        return R.drawable.user_pic_placeholder;
    }
}
