/*
 * The factory holds the context. Each RemoteTask wraps one service instance; its execute runs a
 * strategy on the io scheduler and toasts the TaskResult message on the main thread.
 */
package com.syrivel.android.qrcode.task;

import android.content.Context;
import android.widget.Toast;

import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;
import com.syrivel.webservice.api.service.ShowCampaignUploadService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Tasks that run a strategy against a web service off the main thread, then toast the result's
 * message.
 */
public class RemoteTaskFactory {

    private final Context context;

    public RemoteTaskFactory(Context context) {
        this.context = context;
    }

    /**
     * The task wraps the service returned by newShowCampaignUploadService2.
     */
    public RemoteTask<ShowCampaignUploadService> newCampaignUploadTask2() {
        return new RemoteTask<>(new WebServiceFactory(context).newShowCampaignUploadService2());
    }

    /**
     * A non-static inner class, so it can use the factory's context for the toast.
     */
    public class RemoteTask<S> {

        private final S service;

        private RemoteTask(S service) {
            this.service = service;
        }

        public void execute(RemoteTaskStrategy<S> strategy) {
            // Every execute call makes one new run against the same service instance, so one task
            // can be reused with different strategies.
            Observable.fromCallable(() -> strategy.execute(service))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show());
        }
    }
}
