package com.syrivel.android.fullpagead.view;

/**
 * The promo's released image is missing or can't be decoded.
 */
class UnableToLoadImageException extends Exception {
}
