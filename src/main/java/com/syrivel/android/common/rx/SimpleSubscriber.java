package com.syrivel.android.common.rx;

import com.syrivel.android.core.logger.Logger;

import rx.Subscriber;

/**
 * A subscriber that handles only what it overrides; an error it does not handle is logged.
 */
public abstract class SimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.getLogger().w(getClass(), "Stream failed", e);
    }

    @Override
    public void onNext(T t) {
    }
}
