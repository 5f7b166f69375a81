package com.syrivel.infrastructure.android.view.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Base of the app's web views; as a page item it joins the bus with its page (its subclass
 * declares the OnLocal* events it follows: Otto finds them on the concrete class).
 */
public class BaseWebView extends WebView implements IView<View> {

    protected ViewGroup viewGroup;
    private ProgressDialog progressDialog;

    public BaseWebView(Context context) {
        super(context);
    }

    /**
     * Empties the web views' shared cache, so templates no longer load scripts and styles of
     * files an update replaced. Runs on the main thread, from any thread.
     */
    public static void cleanJSTemplateWebViewCache(Context context) {
        Context applicationContext = context.getApplicationContext();
        ATouchMainLooper.runOnUiHandler(() -> new WebView(applicationContext).clearCache(true));
    }

    @Override
    public void addTo(IViewGroup<View> group) {
        group.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode node) {
        behavior.apply(this, node);
    }

    @Override
    public void register(ViewGroup parent) {
        viewGroup = parent;
        BaseEventBus.register(this);
    }

    public boolean isShownIn(ViewGroup group) {
        return group == viewGroup;
    }

    /**
     * Stops the page's scripts and media while its screen is away.
     */
    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    /**
     * A loading dialog, until the page's progress reaches 100 (FileChooserWebChromeClient).
     */
    public void createProgressDialog() {
        dismissProgressDialog();
        progressDialog = ProgressDialogUtil.create(getContext(), Constants.EMPTY_STRING,
                ContainerResources.getLocalizedString(getContext(), "webview_data_loading"));
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        progressDialog = ProgressDialogUtil.delete(progressDialog);
    }
}
