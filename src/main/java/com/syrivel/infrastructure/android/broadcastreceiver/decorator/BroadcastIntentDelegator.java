/*
 * A parcelable navigation step that sends its wrapped intent as a broadcast when processed, so the
 * navigation reaches whichever receivers listen for it at that time.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Sends its intent as a broadcast when processed.
 */
public class BroadcastIntentDelegator extends DecoratedIntent {

    /**
     * Rebuilds the wrapper from the intent written by DecoratedIntent.writeToParcel, so it can
     * travel as an intent extra and still be processed later.
     */
    public static final Creator<BroadcastIntentDelegator> CREATOR = new Creator<BroadcastIntentDelegator>() {
        @Override
        public BroadcastIntentDelegator createFromParcel(Parcel in) {
            return new BroadcastIntentDelegator(readIntent(in));
        }

        @Override
        public BroadcastIntentDelegator[] newArray(int size) {
            return new BroadcastIntentDelegator[size];
        }
    };

    public BroadcastIntentDelegator(Intent intent) {
        super(intent);
    }

    @Override
    public void processIntent(Context context) {
        // The intent goes to every matching registered receiver; one with a package set reaches
        // only that app's receivers.
        context.sendBroadcast(intent);
    }
}
