package com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A navigation kept to be carried out later: by the navigation receiver, or by the screen that a
 * decorator put in front of it. Carried as an intent extra under {@code DecoratedIntent.class.toString()};
 * each subclass has its own Parcelable CREATOR.
 */
public abstract class DecoratedIntent implements Parcelable {

    protected final Intent intent;

    protected DecoratedIntent(Intent intent) {
        this.intent = intent;
    }

    public abstract void processIntent(Context context);

    /**
     * The intent this carries out (decorators read the navigation from it).
     */
    public Intent getIntent() {
        return intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(intent, flags);
    }

    protected static Intent readIntent(Parcel in) {
        return in.readParcelable(Intent.class.getClassLoader());
    }
}
