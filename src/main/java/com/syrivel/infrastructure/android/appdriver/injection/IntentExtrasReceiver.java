package com.syrivel.infrastructure.android.appdriver.injection;

/**
 * A page view whose fields marked {@link com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString}
 * are filled from the extras of the page's intent by {@link IntentExtrasInjector}.
 */
public interface IntentExtrasReceiver {

    /**
     * Called once the marked fields are set.
     */
    void onInjectionDone();
}
