package com.syrivel.infrastructure.android.service;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * The show entities that user data is about.
 */
public final class EntityService {

    private EntityService() {
    }

    /**
     * The name of the exhibitor, session, speaker, product or deal; "" for another kind of target
     * or an unknown one.
     */
    public static String resolveEntityTargetName(Context context, Integer targetId, TargetType targetType) {
        int query;
        switch (targetType) {
            case EXHIBITOR:
                query = R.string.sql_req_exhibitor_name;
                break;
            case SESSION:
                query = R.string.sql_req_session_name;
                break;
            case SPEAKER:
                query = R.string.sql_req_speaker_name;
                break;
            case PRODUCT:
                query = R.string.sql_req_product_name;
                break;
            case DEAL:
                query = R.string.sql_req_deal_name;
                break;
            default:
                return "";
        }
        return SQLiteQueryFactory.buildShowDataQuery(context, query).addParam(":id", targetId).execForString();
    }
}
