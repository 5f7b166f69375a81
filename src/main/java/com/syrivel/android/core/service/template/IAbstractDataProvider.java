package com.syrivel.android.core.service.template;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Gives a template its text or its data.
 */
public interface IAbstractDataProvider {

    String getContent(Context context);

    /**
     * The content as a UTF-8 stream.
     */
    default void getData(Context context, DataProcessStrategy strategy) {
        strategy.process(new ByteArrayInputStream(getContent(context).getBytes(StandardCharsets.UTF_8)));
    }

    interface DataProcessStrategy {
        void process(InputStream inputStream);
    }
}
