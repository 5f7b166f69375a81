/*
 * Shows LiveSafe tip types in a three-column grid once a SDK session is running. Tapping a type
 * opens the SDK's tip report screen for a result. Without a session it shows a warning dialog
 * whose dismissal closes the activity. A menu item opens tip history. The SDK theme and the
 * toolbar colour both come from the container colour "ton6".
 */
package com.syrivel.android.livesafe.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.livesafemobile.livesafesdk.base.LiveSafeSDK;
import com.livesafemobile.livesafesdk.common.Theme;
import com.livesafemobile.livesafesdk.tip.ReportTipActivity;
import com.livesafemobile.livesafesdk.tip.Tip;
import com.livesafemobile.livesafesdk.tip.TipHistoryActivity;
import com.livesafemobile.livesafesdk.tip.TipType;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;

public class LiveSafeActivity extends AppCompatActivity {
    /**
     * Request codes that let onActivityResult tell the registration result apart from the tip
     * report result.
     */
    private static final int REGISTER_USER_CODE = 1;
    private static final int REPORT_TIP_REQUEST_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing 0, 0 turns off the open animation; finish does the same for closing.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_live_safe);
        // The theme is set before any SDK screen can be launched from this activity.
        setupLiveSafeTheme();
        initToolbar();

        // The grid is built only when a session is running. Otherwise the dialog below replaces it
        // and the activity closes on dismiss.
        if (!LiveSafeSDK.isSessionStarted()) {
            String text;
            // Only the exact string "false" picks the "not available" text; any other value gives
            // the session-not-started text.
            if (ContainerResources.getString(this, "livesafe_connect_enabled").equals("false")) {
                text = ContainerResources.getLocalizedString(this, "not_available_for_this_show");
            } else {
                text = getString(R.string.live_safe_session_not_started);
            }
            DialogBuilderFactory.newAlertDialogBuilder(this)
                    .setIcon(R.drawable.ic_warning)
                    .setTitle(R.string.live_safe_title)
                    .setMessage(text)
                    .setPositiveButton(R.string.dismiss, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissing by button, back press or touch outside all finish the
                            // activity, since the dialog is cancelable.
                            finish();
                        }
                    })
                    .setCancelable(true)
                    .create()
                    .show();
        } else {
            initListView();
        }
    }

    /**
     * Applies the container primary colour and the app title to screens the SDK shows from here.
     */
    private void setupLiveSafeTheme() {
        TypedValue themeTextColor = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, themeTextColor, true);

        Theme liveSafeTheme = new Theme.Builder(this)
                .setPrimaryColor(ContainerResources.getColor(this, "ton6"))
                .setActionBarTitle(getString(R.string.live_safe_title))
                .build();
        LiveSafeSDK.getInstance().setTheme(liveSafeTheme);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        actionBar.setBackgroundDrawable(new ColorDrawable(ContainerResources.getColor(this, "ton6")));
        // The toolbar's up arrow closes this activity directly instead of navigating to a parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListView() {
        RecyclerView recyclerView = findViewById(R.id.live_safe_recycler_view);
        recyclerView.setHasFixedSize(true);

        // The grid uses three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(new LiveSafeAdapter(this, new LiveSafeAdapter.OnClickCallBack() {
            @Override
            public void onClickTipType(TipType tipType) {
                // Each tapped TipType becomes a report intent. Its result arrives in
                // onActivityResult under REPORT_TIP_REQUEST_CODE.
                Intent tipIntent = ReportTipActivity.createIntent(LiveSafeActivity.this, tipType);

                startActivityForResult(tipIntent, REPORT_TIP_REQUEST_CODE);
            }
        }));
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish so closing also runs without animation.
        super.finish();

        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any registration result other than RESULT_OK shows a not-registered warning and closes
        // the activity on dismiss.
        if (requestCode == REGISTER_USER_CODE && resultCode != RESULT_OK) {
            DialogBuilderFactory.newAlertDialogBuilder(this)
                    .setIcon(R.drawable.ic_warning)
                    .setTitle(R.string.live_safe_title)
                    .setMessage(R.string.live_safe_user_not_registered)
                    .setPositiveButton(R.string.dismiss, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .setCancelable(true)
                    .create()
                    .show();
        } else if (requestCode == REPORT_TIP_REQUEST_CODE && resultCode == RESULT_OK) {
            // A submitted tip is read back from the result intent and only logged.
            Tip tip = ReportTipActivity.getTipExtra(data);

            Log.d("onActivityResult", tip.getDescription());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the tip history entry.
        getMenuInflater().inflate(R.menu.menu, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Only the history item is handled here; other items fall through to the default handling.
        if (itemId == R.id.live_safe_menu_history) {
            startActivity(TipHistoryActivity.createIntent(this));

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
