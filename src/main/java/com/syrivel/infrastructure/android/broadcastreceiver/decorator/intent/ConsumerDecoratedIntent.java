/*
 * Finishes a navigation by passing the wrapped intent to the application's chain of intent
 * consumers. Each AbstractIntentConsumer in that chain either handles the intent or passes it on,
 * and the last one logs it if none does.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;

/**
 * A navigation intent as the receiver got it, handed to the application's consumer chain.
 */
public class ConsumerDecoratedIntent extends DecoratedIntent {

    /**
     * Rebuilds the wrapper from the parcelled intent, so a navigation held back behind a
     * decorator's screen can still reach the chain later.
     */
    public static final Creator<ConsumerDecoratedIntent> CREATOR = new Creator<ConsumerDecoratedIntent>() {
        @Override
        public ConsumerDecoratedIntent createFromParcel(Parcel in) {
            return new ConsumerDecoratedIntent(readIntent(in));
        }

        @Override
        public ConsumerDecoratedIntent[] newArray(int size) {
            return new ConsumerDecoratedIntent[size];
        }
    };

    public ConsumerDecoratedIntent(Intent intent) {
        super(intent);
    }

    @Override
    public void processIntent(Context context) {
        // The application and its consumer chain are looked up on each call, so the chain in place
        // at processing time handles the intent, even after the wrapper has been restored from a
        // parcel.
        ATouchApplication.getInstance(context).getNavigationIntentConsumer().consume(context, intent);
    }
}
