package com.syrivel.infrastructure.android.activity.startup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen of the startup chain (onboarding, permission requests), opened for a result by a
 * loader activity that moves on when it finishes.
 */
public abstract class StartupScreenActivity extends AppCompatActivity {

    /**
     * Back leaves the app, as it does from the loaders, instead of skipping the screen.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
