package com.syrivel.infrastructure.android.view.template.js.action.submit;

import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

/**
 * The submits of template forms, by the "type" the page gives (any case; unknown: DEFAULT).
 */
public enum SubmitFormActionType {
    DEFAULT,
    ALTEMAIL,
    REGISTER,
    SURVEY;

    public static SubmitFormActionType from(String type) {
        for (SubmitFormActionType value : values()) {
            if (value.name().equalsIgnoreCase(type)) {
                return value;
            }
        }
        return DEFAULT;
    }

    public JSAction newAction() {
        switch (this) {
            case ALTEMAIL:
                return new AltEmailSubmitFormAction();
            case REGISTER:
                return new SubmitRegisterFormAction();
            case SURVEY:
                return new SubmitSurveyFormAction();
            default:
                return new DefaultSubmitFormAction();
        }
    }

    /**
     * A post URL made relative to the portal (base_url ends with "/"): without its leading "/",
     * and for a form without action ("?a=1") just its parameters ("a=1").
     */
    public String normalizeURL(String url) {
        return url.replaceFirst("^[/?]+", "");
    }
}
