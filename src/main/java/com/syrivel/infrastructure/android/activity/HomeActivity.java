package com.syrivel.infrastructure.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.activity.permission.LocationPermissionActivity;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;

/**
 * The edition's home page: a page like any other, shown by PageFragmentActivity, that is the
 * edition's main page unless the intent names another one. The permission page comes on top of it
 * when PermissionManager says it is due at launch.
 */
public class HomeActivity extends PageFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContainerPreferencesKt.setHomeDisplayed(this);
        if (PermissionManager.newInstance(this).shouldShowAtLaunch()) {
            startActivity(new Intent(this, LocationPermissionActivity.class));
        }
    }

    @Override
    protected String getPageId() {
        String pageId = super.getPageId();
        return StringUtil.isNullOrEmpty(pageId) ? getString(R.string.main_page_id) : pageId;
    }
}
