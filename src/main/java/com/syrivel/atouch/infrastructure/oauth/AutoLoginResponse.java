package com.syrivel.atouch.infrastructure.oauth;

/**
 * The auto-login registration's answer: on success ("true") the end-of-flow smart action that logs
 * the user in.
 */
public class AutoLoginResponse {

    public String success;

    public String endFlowUrl;
}
