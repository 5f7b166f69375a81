package com.syrivel.atouch.plugin.pushnotification;

/**
 * Posted when the push preferences have been saved.
 */
public class OnPreferencesEvent {
}
