/*
 * Adds a DrawerMenu to the base activity: subclasses supply the layout, and the menu is built on
 * top of it, takes the title bar and handles option items first. The menu receives bus events only
 * while the activity is resumed.
 */
package com.syrivel.atouch.infrastructure.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.uicomponents.menu.DrawerMenu;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;

public abstract class AbstractFragmentDrawerActivity extends AbstractFragmentActivity {

    protected DrawerMenu drawerMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before the DrawerMenu is built, and setPageTitle needs the menu,
        // so these three steps must stay in this order.
        setContentView(getLayout());
        drawerMenu = new DrawerMenu(this);
        setPageTitle(ContainerResources.getLocalizedString(this, "splashscreen_loading"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Registered before super.onResume() and unregistered after super.onPause(), so the menu
        // gets bus events only while the activity is in the foreground.
        BaseEventBus.register(drawerMenu);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseEventBus.unregister(drawerMenu);
    }

    /**
     * Layout resource id that subclasses supply for setContentView.
     */
    protected abstract int getLayout();

    protected void setPageTitle(String title) {
        drawerMenu.setBarTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer menu gets the first chance at each item; otherwise the home button notifies
        // the menu and the item still goes to the superclass.
        if (drawerMenu.onMenuItemSelected(item)) {
            return true;
        } else {
            if (item.getItemId() == android.R.id.home) {
                drawerMenu.handleHomeButtonListener();
            }

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState){
        super.onPostCreate(savedInstanceState);
        // Forwarded after the superclass has finished its post-create step.
        drawerMenu.onPostCreate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getPageId and getParameterId read the extras of the newest
        // intent.
        setIntent(intent);
    }
}
