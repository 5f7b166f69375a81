/*
 * Walks the receiver's class and each superclass in turn. Into every field annotated
 * InjectIntentExtraString it writes the string extra named by the annotation, read from the
 * activity's intent at call time. It then calls onInjectionDone once, after all fields are
 * handled.
 */
package com.syrivel.infrastructure.android.appdriver.injection;

import android.app.Activity;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;

import java.lang.reflect.Field;

/**
 * Sets the {@link InjectIntentExtraString} fields of a view, its superclasses' included, from the
 * extras of the activity's current intent.
 */
public class IntentExtrasInjector {

    private final Activity activity;

    public IntentExtrasInjector(Activity activity) {
        this.activity = activity;
    }

    public void injectDependencies(IntentExtrasReceiver receiver) {
        // Climbs superclasses because getDeclaredFields returns only a class's own fields,
        // inherited ones excluded.
        for (Class<?> type = receiver.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                InjectIntentExtraString extra = field.getAnnotation(InjectIntentExtraString.class);
                if (extra != null) {
                    try {
                        // Needed so that private fields can be written.
                        field.setAccessible(true);
                        field.set(receiver, activity.getIntent().getStringExtra(extra.value()));
                    } catch (IllegalAccessException e) {
                        // A field that cannot be set is logged and skipped; the other fields are
                        // still injected and onInjectionDone still runs.
                        Logger.getLogger().e(IntentExtrasInjector.class, "Cannot inject " + field.getName(), e);
                    }
                }
            }
        }
        receiver.onInjectionDone();
    }
}
