/*
 * Gives a new LoginResultWriter on each call; the writer has no fields.
 */
package com.syrivel.atouch.domain.login;

public class LoginResultWriterFactory {

    public LoginResultWriter newLoginResultWriter() {
        return new LoginResultWriter();
    }
}
