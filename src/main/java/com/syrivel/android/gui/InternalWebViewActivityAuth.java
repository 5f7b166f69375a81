package com.syrivel.android.gui;

/**
 * The web view of smart action openurlwithauthentication: a page that needs the logged-in user.
 */
public class InternalWebViewActivityAuth extends InternalWebViewActivity {
}
