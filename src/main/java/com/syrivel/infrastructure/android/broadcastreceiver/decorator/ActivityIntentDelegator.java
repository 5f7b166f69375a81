/*
 * A parcelable navigation step that starts its wrapped intent as an activity when processed.
 * DecoratedIntentFactoryImpl wraps a screen's intent in it, so that screen opens in front of the
 * pending navigation.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Starts its activity intent when processed.
 */
public class ActivityIntentDelegator extends DecoratedIntent {

    /**
     * Rebuilds the wrapper from the intent written by DecoratedIntent.writeToParcel, so it
     * survives being passed as an intent extra.
     */
    public static final Creator<ActivityIntentDelegator> CREATOR = new Creator<ActivityIntentDelegator>() {
        @Override
        public ActivityIntentDelegator createFromParcel(Parcel in) {
            return new ActivityIntentDelegator(readIntent(in));
        }

        @Override
        public ActivityIntentDelegator[] newArray(int size) {
            return new ActivityIntentDelegator[size];
        }
    };

    public ActivityIntentDelegator(Intent intent) {
        super(intent);
    }

    @Override
    public void processIntent(Context context) {
        // When context is not an activity, the wrapped intent must already carry
        // FLAG_ACTIVITY_NEW_TASK for startActivity to accept it.
        context.startActivity(intent);
    }
}
