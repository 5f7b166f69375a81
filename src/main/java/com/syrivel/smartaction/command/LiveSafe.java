/*
 * Sends a broadcast with the LIVE_SAFE_GRID action and no extras, limited to the package named by
 * R.string.show_package.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.smartaction.SmartAction;

class LiveSafe implements SmartAction {
    @Override
    public void execute(Context context) {
        Intent intent = new Intent("com.syrivel.android.liveSafe.LIVE_SAFE_GRID");
        // setPackage restricts delivery to receivers in that one package.
        intent.setPackage(context.getResources().getString(R.string.show_package));
        context.getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        execute(context);
    }

}
