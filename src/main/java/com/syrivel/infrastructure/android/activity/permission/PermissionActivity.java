/*
 * Base activity for startup permission pages. It shows a subclass-supplied YesNoButtonFragment
 * inside a fixed layout and creates a PermissionManager lazily, with itself as the listener. On
 * destroy it stops the observers and confirms the first app launch. Pressing No or Back finishes
 * the activity, and pressing Yes does nothing. The three status callbacks are empty here.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.activity.startup.StartupScreenActivity;

public abstract class PermissionActivity extends StartupScreenActivity implements PermissionCallbacks, YesNoButtonFragment.YesNoButtonListener {

    private PermissionManager permissionManager;

    /**
     * Creates the manager on first use and resumes its observers once at that point; later calls
     * return the same instance.
     */
    public PermissionManager getPermissionManager() {
        if (permissionManager == null) {
            permissionManager = PermissionManager.newInstance(this, this);
            permissionManager.resumeObservers(true);
        }
        return permissionManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy: observers are paused and the first launch is recorded as
        // confirmed, whether the user answered yes, no or pressed back.
        getPermissionManager().resumeObservers(false);
        getPermissionManager().confirmFirstAppLaunch();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of popping fragments, which matches the fragment never being
        // added to the back stack.
        finish();
    }

    protected void buildView() {
        setContentView(R.layout.fragment_page_layout);
        setFragment(newFragment());
    }

    protected void setFragment(final YesNoButtonFragment fragment) {
        // Replaces whatever is in R.id.parent, tagging the fragment with its simple class name.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.parent, fragment, fragment.getClass().getSimpleName())
                .disallowAddToBackStack()
                .commit();
    }

    @Override
    public void onYes() {}

    @Override
    public void onNo() {
        finish();
    }

    protected abstract YesNoButtonFragment newFragment();

    @Override
    public void onBluetoothStatusChanged(int status) {}

    @Override
    public void onLocationStatusChanged(boolean enabled) {}

    @Override
    public void onNotificationStatusChanged(boolean enabled) {}
}
