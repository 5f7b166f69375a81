package com.livesafemobile.livesafesdk.tip;

/**
 * Stand-in for LiveSafe's SDK emergency call (not served): the number to dial and the tip it
 * records; track asks for emergency tracking until LiveSafeSDK.stopEmergencyTracking().
 */
public class EmergencyCall {

    public final String message;
    public final String number;
    public final int tipTypeId;
    public final boolean track;

    private EmergencyCall(Builder builder) {
        message = builder.message;
        number = builder.number;
        tipTypeId = builder.tipTypeId;
        track = builder.track;
    }

    public static class Builder {
        private String message;
        private String number;
        private int tipTypeId;
        private boolean track;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNumber(String number) {
            this.number = number;
            return this;
        }

        public Builder setTipTypeId(int tipTypeId) {
            this.tipTypeId = tipTypeId;
            return this;
        }

        public Builder setTrack(boolean track) {
            this.track = track;
            return this;
        }

        public EmergencyCall build() {
            return new EmergencyCall(this);
        }
    }
}
