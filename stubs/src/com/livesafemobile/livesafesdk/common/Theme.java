package com.livesafemobile.livesafesdk.common;

import android.content.Context;

/**
 * Stand-in for LiveSafe's SDK screen theme (not served): the action bar title and colour of the
 * SDK's own screens.
 */
public class Theme {

    private final int primaryColor;
    private final String actionBarTitle;

    private Theme(Builder builder) {
        primaryColor = builder.primaryColor;
        actionBarTitle = builder.actionBarTitle;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public String getActionBarTitle() {
        return actionBarTitle;
    }

    public static class Builder {
        private int primaryColor;
        private String actionBarTitle;

        public Builder(Context context) {
        }

        public Builder setPrimaryColor(int primaryColor) {
            this.primaryColor = primaryColor;
            return this;
        }

        public Builder setActionBarTitle(String actionBarTitle) {
            this.actionBarTitle = actionBarTitle;
            return this;
        }

        public Theme build() {
            return new Theme(this);
        }
    }
}
