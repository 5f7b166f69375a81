package com.livesafemobile.livesafesdk.sidekick;

/**
 * Stand-in for LiveSafe's SDK side-kick features (not served).
 */
public enum Feature {
    ORG_RESOURCES,
    SAFE_WALK
}
