package com.syrivel.android.core.service.template;

import android.content.Context;

/**
 * Makes the text of a template with its data (HTML of a template page, the shortlist export).
 */
public interface TemplatingEngine {

    String generateContent(Context context);
}
