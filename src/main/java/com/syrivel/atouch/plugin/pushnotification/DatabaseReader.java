package com.syrivel.atouch.plugin.pushnotification;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.Date;

/**
 * Keeps the logged user's push alias as a user-data row ("PushToken", the alias in pl_str1), one
 * per user, which the user-data sync carries to the backend with the user's other rows.
 */
class DatabaseReader {

    private final Context context;

    DatabaseReader(Context context) {
        this.context = context;
    }

    void onSaveToken(String token) {
        SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_save_push_token)
                .addStringParam(":sherpa_key", "PushToken-" + LoginService.getLoggedUserId(context))
                .addStringParam(":token", token)
                .addDateParam(":modified", new Date())
                .exec();
    }
}
