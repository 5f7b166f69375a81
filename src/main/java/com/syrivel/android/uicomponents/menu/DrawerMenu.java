/*
 * Wires an activity's start-side navigation drawer. A custom action bar view opens and closes it,
 * and a drawer toggle shows either the plain menu icon or one with a warning badge. The drawer
 * list gets an adapter built on a worker thread. Otto subscriptions drive the lifecycle: resume
 * recomputes permission state and counters, pause stops permission observers, and stop closes the
 * drawer and waits for the worker. The host calls onPostCreate and forwards menu selections and
 * home presses.
 */
package com.syrivel.android.uicomponents.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.uicomponents.menu.adapter.SideBarAdapter;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.android.uicomponents.menu.style.MenuItemStyleFactory;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentDrawerActivity;
import com.syrivel.atouch.infrastructure.android.application.event.OnNotificationCounterUpdateEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPageTabSelectedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.infrastructure.android.activity.permission.PermissionCallbacks;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.io.BitmapLoader;
import com.squareup.otto.Subscribe;

public class DrawerMenu implements PermissionCallbacks
{
    /**
     * Static, so every instance shares it and hasAllPermissions() reads it without one; it stays
     * false until a resume or a permission callback sets it.
     */
    private static boolean             hasAllPermissions = false;

    private final ListView                     drawerMenuItemView;
    /**
     * The current adapter-building thread, or null; replaced on each refresh and cleared by
     * cancelTask.
     */
    private       Thread task;
    private final Runnable                     taskRunnable;
    private       DrawerLayout                 drawerLayout;
    private       ActionBar                    actionBar;
    private       ActionBarDrawerToggle        drawerToggle;
    private       ActionBarNotificationCounter actionBarNotificationCounter;
    private final PermissionManager            permissionManager;
    private final Activity                     activity;

    /**
     * taskRunnable must be assigned before the final setToggleButtonDrawable call, because that
     * call starts a refresh thread running it.
     */
    public DrawerMenu(Activity activity)
    {
        this.activity = activity;
        this.permissionManager = PermissionManager.newInstance(activity, this);
        this.drawerLayout = activity.findViewById(R.id.drawer_layout);

        this.drawerToggle = newDrawerToggle();

        this.actionBar = activity.getActionBar();
        // Without an action bar, the custom view and its click handler are skipped, but the toggle
        // and the list are still set up.
        if (actionBar != null)
        {
            setupActionBarProperties();
            setupToggleButtonEventHandlers();
        }

        // With its own indicator off, the toggle shows the home-as-up drawable that
        // setToggleButtonDrawable passes in.
        this.drawerToggle.setDrawerIndicatorEnabled(false);
        this.drawerMenuItemView = activity.findViewById(R.id.left_drawer);
        this.drawerMenuItemView.setDivider(new ColorDrawable(ContainerResources.getColor(activity, "ton6")));
        this.drawerMenuItemView.setBackground(new ColorDrawable(ContainerResources.getColor(activity, "ton8")));
        this.taskRunnable = newDrawerMenuAdapterCreator(activity);
        this.actionBarNotificationCounter = new ActionBarNotificationCounter(activity);
        setToggleButtonDrawable();
    }

    private ActionBarDrawerToggle newDrawerToggle()
    {
        return new ActionBarDrawerToggle(
                activity,              /* host Activity */
                drawerLayout,         /* DrawerLayout object */
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
        );
    }

    private void setupActionBarProperties()
    {
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);                 // Display the custom view in the action bar
        actionBar.setDisplayHomeAsUpEnabled(true);                                  // Show toggle button and enable toggle button clickable
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);                                // Hide actionBar title if it there is a custom view (CustomView has precedence over title text)
        actionBar.setBackgroundDrawable(ContainerResources.getColorDrawable(activity, "ton6"));
        View customView = actionBar.getCustomView();
        // The custom layout is inflated only when none is set or the current one has another id,
        // so repeated setup keeps the same view.
        if (customView == null || customView.getId() != R.id.action_bar_view)
        {
            actionBar.setCustomView(R.layout.action_bar_home);
        }
        fixHomeIconAppearance();
    }

    /**
     * Must run after the custom view is set, since it searches that view for the logo. Home and
     * logo display are switched off, and the logo view is hidden if present.
     */
    private void fixHomeIconAppearance()
    {
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        View iconView = actionBar.getCustomView().findViewById(R.id.action_bar_logo);
        if (iconView != null)
        {
            iconView.setVisibility(View.GONE);
        }
    }

    private void setupToggleButtonEventHandlers()
    {
        // The custom view must contain action_bar_view; tapping it opens the start drawer, or
        // closes it when open, as handleHomeButtonListener does.
        actionBar.getCustomView().findViewById(R.id.action_bar_view).setOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.START))
            {
                drawerLayout.closeDrawers();
            }
            else
            {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    public void onPostCreate()
    {
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    /**
     * Returns true only when the toggle consumed the item, so the caller handles the rest.
     */
    public boolean onMenuItemSelected(MenuItem item)
    {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        return drawerToggle.onOptionsItemSelected(item);
    }

    /**
     * Any running builder is stopped and waited for before a new one starts, so at most one
     * builder thread exists at a time.
     */
    private void refreshMenuItems()
    {
        cancelTask();
        task = new Thread(taskRunnable);
        task.start();
    }

    private void cancelTask()
    {
        if (task != null)
        {
            try
            {
                // interrupt only sets a flag unless the thread is blocked, so join waits until the
                // builder returns; if the caller is interrupted, the wait ends but the field is
                // still cleared.
                task.interrupt();
                task.join();
            }
            catch (InterruptedException ignored)
            {
            }
            task = null;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onNotificationCounterUpdateEvent(final OnNotificationCounterUpdateEvent event)
    {
        updateToolbarAndMenuCounters(event.getTotalNumber());
    }

    private void updateToolbarAndMenuCounters(int totalNumber)
    {
        // Only this activity type shows the counter; for other activities the event changes
        // nothing and no refresh starts.
        if (activity instanceof AbstractFragmentDrawerActivity)
        {
            actionBarNotificationCounter.updateTotalCountView(activity, totalNumber);
            refreshMenuItems();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onPageTabSelectedEvent(OnPageTabSelectedEvent event)
    {
        refreshMenuItems();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onResumeEvent(OnResumeEvent event)
    {
        // Observers resume first, so later status callbacks reach this object.
        permissionManager.resumeObservers(true);
        // The flag is recomputed before the icon is chosen, so the icon matches current settings.
        checkAllPermissions();
        setToggleButtonDrawable();

        closeDrawer();

        // The total comes from CounterList rather than an event, so counters catch up with changes
        // made while paused.
        updateToolbarAndMenuCounters(CounterList.getTotalNumberOfCounterNotification());
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onPauseEvent(OnPauseEvent event)
    {
        permissionManager.resumeObservers(false);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onStopEvent(OnStopEvent event)
    {
        closeDrawer();
        // Waits for any running builder; a builder that already posted to the UI handler may still
        // set its adapter afterwards.
        cancelTask();
    }

    private void checkAllPermissions()
    {
        // Notifications alone decide the flag unless live display is on and a location feature is
        // included; then location must be enabled too. For example, notifications on and location
        // off with both conditions true gives false.
        hasAllPermissions = permissionManager.isNotificationEnabled();

        if (permissionManager.isShowLive() && PermissionManager.anyLocationFeatureIncluded(activity))
        {
            hasAllPermissions =
                    permissionManager.isLocationEnabled() && permissionManager.isNotificationEnabled();
        }
    }

    private void closeDrawer()
    {
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            drawerLayout.closeDrawers();
        }
    }

    public void setBarTitle(String pageTitle)
    {
        TextView textView = activity.findViewById(R.id.action_bar_title);
        if (textView != null)
        {
            textView.setText(pageTitle);
        }
    }

    @Override
    public void onBluetoothStatusChanged(int newState)
    {
        // Only with a location feature does this update the flag, which then needs newState equal
        // to STATE_ON plus location and notifications enabled; turning-on and turning-off states
        // count as off.
        if (PermissionManager.anyLocationFeatureIncluded(activity))
        {
            hasAllPermissions =
                    (BluetoothAdapter.STATE_ON == newState) && permissionManager.isLocationEnabled() &&
                            permissionManager.isNotificationEnabled();
            setToggleButtonDrawable();
        }
    }

    @Override
    public void onLocationStatusChanged(boolean isLocationEnabled)
    {
        if (PermissionManager.anyLocationFeatureIncluded(activity))
        {
            hasAllPermissions =
                    isLocationEnabled && permissionManager.isBluetoothEnabled() &&
                            permissionManager.isNotificationEnabled();
            setToggleButtonDrawable();
        }
    }

    @Override
    public void onNotificationStatusChanged(boolean isNotificationEnabled)
    {
        //nothing
    }

    /**
     * Each call also restarts the drawer item builder, including the call at the end of the
     * constructor.
     */
    private void setToggleButtonDrawable()
    {
        if (hasAllPermissions)
        {
            drawerToggle.setHomeAsUpIndicator(R.drawable.ic_navigation_menu);
        }
        else
        {
            drawerToggle.setHomeAsUpIndicator(createNavigationWarningBitmapDrawable());
        }

        refreshMenuItems();
    }

    /**
     * Menu icon with a warning badge. For a 48x48 menu icon, the badge is scaled to 28x28 and the
     * canvas is 57x62. The menu is drawn at the canvas's bottom left (y=14) and the badge at its
     * right edge (29,10).
     */
    private BitmapDrawable createNavigationWarningBitmapDrawable()
    {
        Resources resources = activity.getResources();
        Bitmap menuBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_navigation_menu);
        Bitmap navigationWarningSourceBitMap = BitmapFactory.decodeResource(resources, R.drawable.ic_warning);
        Bitmap navigationWarningMarginBitMap = addWhiteBorder(navigationWarningSourceBitMap, 2);
        Bitmap navigationWarningBitmap = BitmapLoader.createScaledBitmap(navigationWarningMarginBitMap, menuBitmap.getWidth() * 6 / 10, menuBitmap.getHeight() * 6 / 10,
                BitmapLoader.ScalingLogic.CROP);

        Bitmap bmOverlay = Bitmap.createBitmap((int) (menuBitmap.getWidth() * 1.2), (int) (menuBitmap.getHeight() * 1.3),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(menuBitmap, 0, bmOverlay.getHeight() - menuBitmap.getHeight(), null);
        // The badge's top sits a fixed 10 pixels down regardless of density, and its right edge
        // meets the canvas edge.
        canvas.drawBitmap(navigationWarningBitmap, bmOverlay.getWidth() - navigationWarningBitmap.getWidth(), 10f, null);

        return new BitmapDrawable(resources, bmOverlay);
    }

    private Bitmap addWhiteBorder(Bitmap bmp, int borderSize)
    {
        // The bitmap grows by borderSize on each side, so a 24x24 icon with border 2 becomes
        // 28x28, and the icon is drawn offset by borderSize.
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize*2, bmp.getHeight() + borderSize*2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(10);
        // With Paint's default fill style this draws a filled white disc, with radius half the
        // width, behind the icon, showing as a white rim around it.
        canvas.drawCircle(bmpWithBorder.getWidth()/2, bmpWithBorder.getHeight()/2, bmpWithBorder.getWidth()/2, paint);
        canvas.drawBitmap(bmp, borderSize, borderSize, null);

        return bmpWithBorder;
    }

    public void handleHomeButtonListener()
    {
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            drawerLayout.closeDrawers();
        }
        else
        {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public static boolean hasAllPermissions()
    {
        return hasAllPermissions;
    }

    /**
     * Runs on the worker thread: the adapter is built there, and only setAdapter and the change
     * notice are posted to the UI thread; a null adapter clears the list. Any Throwable is logged
     * at debug level, so failures end the thread quietly. Inside the lambda, this is the
     * DrawerMenu, so the log tag is its simple name.
     */
    private Runnable newDrawerMenuAdapterCreator(final Context context)
    {
        return () -> {
            try
            {
                final SideBarAdapter sideBarAdapter = MenuItemStyleFactory.createDrawerMenuAdapter(context);
                ATouchMainLooper.runOnUiHandler(() -> {
                    drawerMenuItemView.setAdapter(sideBarAdapter);
                    if (sideBarAdapter != null)
                    {
                        sideBarAdapter.notifyDataSetChanged();
                    }
                });
            }
            catch (Throwable throwable)
            {
                Log.d(this.getClass().getSimpleName(), throwable.getMessage(), throwable);
            }
        };
    }
}
