/*
 * Sends the same package-limited LIVE_SAFE_GRID broadcast as LiveSafe, but adds smartActionType
 * and four values parsed from param as string extras.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;

import java.util.HashMap;

class LiveSafeEmergencyAndSideKick implements SmartAction {

    private final String param;
    private final String smartActionType;
    /**
     * Keys copied from the parsed parameters into the broadcast extras.
     */
    private final String[] params = {
            "phonenumber",
            "emergencytext",
            "title",
            "hintText"};

    public LiveSafeEmergencyAndSideKick(String param, String smartActionType) {
        this.param = param;
        this.smartActionType = smartActionType;
    }

    @Override
    public void execute(Context context) {
        Intent intent = new Intent("com.syrivel.android.liveSafe.LIVE_SAFE_GRID");
        intent.setPackage(context.getResources().getString(R.string.show_package));
        intent.putExtra("smartActionType", smartActionType);
        HashMap<String, String> mapValues = SmartActionURLParser.parseParametersPutStandardID(param);
        // Every key is always put, with "" standing in for an absent value. For example, a param
        // holding only phonenumber yields emergencytext, title and hintText as empty strings.
        for (String par : params) {
            if (mapValues.containsKey(par))
                intent.putExtra(par, mapValues.get(par));
            else
                intent.putExtra(par, "");
        }
        context.getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        execute(context);
    }

}
