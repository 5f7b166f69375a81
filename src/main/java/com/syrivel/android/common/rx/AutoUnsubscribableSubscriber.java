package com.syrivel.android.common.rx;

import rx.Subscriber;

/**
 * A fresh subscriber for each subscription that hands every event to a long-lived one. The
 * wrapper, not the wrapped subscriber, is unsubscribed when the stream ends, so the wrapped one
 * can subscribe again to the next stream.
 */
public class AutoUnsubscribableSubscriber<T> extends Subscriber<T> {

    private final Subscriber<T> subscriber;

    public AutoUnsubscribableSubscriber(Subscriber<T> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onCompleted() {
        subscriber.onCompleted();
        unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        subscriber.onError(e);
        unsubscribe();
    }

    @Override
    public void onNext(T t) {
        subscriber.onNext(t);
    }
}
