/*
 * Shows an alert dialog titled with the app name and holding the about text from SettingUtil.
 */
package com.syrivel.smartaction.command;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.infrastructure.android.setting.SettingUtil;

/**
 * Parameters :
 * none
 */
class PopupVersion implements SmartAction {

    @Override
    public void execute(Context context) {
        // The dialog is built on the activity from ATouchApplication rather than on the passed
        // context, so a current activity must exist.
        Activity activity = ATouchApplication.getInstance(context).getCurrentActivity();
        DialogBuilderFactory
                .newAlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage(SettingUtil.getAboutApplicationText(activity))
                .create()
                .show();
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // Extras are ignored.
        execute(context);
    }
}
