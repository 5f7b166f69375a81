package com.syrivel.android.gui.qrcode;

/**
 * What the scanner does after a code was handled: scan again, wait for the resolver's work, or
 * wait for the login and then handle qrContent again.
 */
public class QRCodeState {

    public enum State {
        READY,
        WAITING_PROCESS,
        WAITING_LOGGING
    }

    public static final QRCodeState STATE_READY = new QRCodeState(State.READY);

    public static final QRCodeState WAITING_PROCESS = new QRCodeState(State.WAITING_PROCESS);

    public final State state;

    public final String qrContent;

    public QRCodeState(State state) {
        this(state, null);
    }

    public QRCodeState(State state, String qrContent) {
        this.state = state;
        this.qrContent = qrContent;
    }
}
