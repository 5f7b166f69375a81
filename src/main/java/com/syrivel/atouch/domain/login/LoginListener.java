package com.syrivel.atouch.domain.login;

/**
 * Told the outcome of a login or a credential refresh.
 */
public interface LoginListener {

    /**
     * For callers that want no answer.
     */
    LoginListener NULL = new LoginListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
        }
    };

    void onSuccess();

    void onError();
}
