/*
 * A marker event with no data: its type alone is the message.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnPauseEvent {
}
