/*
 * Drives application launch. It copies packaged assets, picks which edition activity comes next
 * and shows the policy screen first when required. It then opens the next activity while startup
 * work runs. StartupTask plugins run synchronously on the main thread, and PostStartupTask plugins
 * run in a background AsyncTask. When the background work ends, a finished-loading preference is
 * set and an event is posted. The started flag keeps that work from running twice, because
 * showStartupScreen is entered again from onActivityResult after the policy screen returns.
 */
package com.syrivel.atouch.infrastructure.android.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.livesafe.BroadcastApplicationStartupTask;
import com.syrivel.android.livesafe.LiveSafeEndTask;
import com.syrivel.android.livesafe.LiveSafeStartUpTask;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnFinishLoadingAppEvent;
import com.syrivel.atouch.infrastructure.android.exception.UnableToStartApplicationException;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.activity.EditionSelectionActivity;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.policy.PolicyMainActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.infrastructure.android.service.container.ContainerAssetsService;
import com.syrivel.infrastructure.android.service.container.ContainerConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ApplicationLoaderActivity extends AppCompatActivity {
    /**
     * Queue of activities to open in order; start() adds exactly one entry, which
     * showStartupScreen removes.
     */
    private final List<Class> startupActivities = new ArrayList<Class>();
    /**
     * Parcelable extra from the launching intent, passed on unchanged to the next activity; it is
     * null when the launcher did not set it.
     */
    DecoratedIntent decoratedIntent;
    private boolean started = false;
    private static final int STARTUP_ACTIVITY_FINISHED_REQUEST_CODE = 2612;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A relaunch that only brings an existing task to the front and carries no extras closes
        // this loader at once instead of running startup again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            if (getIntent().getExtras() == null) {
                finish();
                return;
            }
        }

        start();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this activity, so the
        // loader and the work it started stay in place.
        moveTaskToBack(true);
    }

    @Override
    protected void onStart() {
        setTheme(R.style.Theme_SherpaCore_AppCompat);
        super.onStart();
    }

    private void start() {
        decoratedIntent = getIntent().getParcelableExtra(DecoratedIntent.class.toString());

        ContainerAssetsService.copyAssets(this, "packages");

        ContainerEdition activeEdition = ContainerCore.getActiveEdition(this);
        // With no active edition, the configured direct-launch edition is used, but only when its
        // name and branch are both non-empty and ContainerAPI reports at least one existing
        // package for it.
        if (activeEdition == null) {
            ContainerConfig config = ContainerConfig.containerConfig(this);
            if (StringUtils.isNotEmpty(config.directActivTouchLaunchEdition) && StringUtils.isNotEmpty(config.githubBranch) && directLaunchEditionStillAvailable(config)) {
                //Fall back to the configured direct launch edition
                activeEdition = new ContainerEdition(config.directActivTouchLaunchEdition, config.githubBranch);
            }
        }
        // An edition found either way is initialised and followed by EditionLoaderActivity;
        // otherwise the user is sent to EditionSelectionActivity.
        if(activeEdition != null) {
            ContainerCore.initEdition(this, activeEdition);
            startupActivities.add(EditionLoaderActivity.class);
        }else{
            startupActivities.add(EditionSelectionActivity.class);
        }

        // The policy screen goes first; its result comes back through onActivityResult, which then
        // calls showStartupScreen.
        if (PolicyManager.shouldDisplayPolicy(this)) {
            showPolicy();
        } else {
            showStartupScreen();
        }
    }

    private boolean directLaunchEditionStillAvailable(ContainerConfig config) {
        return ContainerAPI.noOfExistingPackages(this, config.directActivTouchLaunchEdition, config.githubBranch) > 0;
    }

    private void runStartupTasks() {
        try {
            // LiveSafe is started only when it is not yet initialised and the resource reads
            // exactly "true". It is torn down only when it is initialised and the resource reads
            // exactly "false". Any other value leaves its state as it is.
            String liveSafeEnabled = ContainerResources.getString(this, "livesafe_connect_enabled");
            if (!LiveSafeStartUpTask.LIVESAFE_INITIALIZED && "true".equals(liveSafeEnabled)) {
                new LiveSafeStartUpTask().run(this);
                new BroadcastApplicationStartupTask().run(this);
            } else if (LiveSafeStartUpTask.LIVESAFE_INITIALIZED && "false".equals(liveSafeEnabled)) {
                new LiveSafeEndTask().run(this);
                if(BroadcastApplicationStartupTask.liveSafeBroadcastReceiver != null)
                    getApplicationContext().unregisterReceiver(BroadcastApplicationStartupTask.liveSafeBroadcastReceiver);
            }
            // Plugin startup tasks run one after another on the main thread. An
            // UnableToStartApplicationException from any of them, or from the LiveSafe steps,
            // skips the rest and is only logged.
            for (StartupTask task : PluginFactory.implementationsOf(StartupTask.class)) {
                task.run(this);
            }
        } catch (UnableToStartApplicationException e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    private void runPostStartupTasks() {
        try {
            // Any exception from a post-startup task stops the loop and leads to
            // shutdownWithError.
            for (PostStartupTask task : PluginFactory.implementationsOf(PostStartupTask.class)) {
                task.run(this);
            }
        } catch (Exception e) {
            shutdownWithError(e);
        }
    }

    private void runPostStartupTasksAsync() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                runPostStartupTasks();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread after doInBackground, even when a post-startup task
                // failed, because runPostStartupTasks catches its own exceptions.
                backgroundTasksCompleted();
            }
        }.execute();
    }

    private void shutdownWithError(Exception e) {
        // An exception may have no message; Log.e throws on a null one.
        Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
        ATouchApplication.sendCrashReport(this, e);
        // This method is reached from the background thread, so the dialog is built and shown on
        // the UI thread; pressing OK finishes this activity.
        runOnUiThread(() -> DialogBuilderFactory.newAlertDialogBuilder(this).
                setIcon(R.drawable.icon).
                setTitle(R.string.app_name).
                setMessage(ContainerResources.getLocalizedString(this, "unable_to_init_application")).
                setPositiveButton(android.R.string.ok, (dialog, which) -> finish()).show());
    }

    private void backgroundTasksCompleted() {
        ContainerPreferencesKt.setApplicationLoaderActivityFinished(this);
        BaseEventBus.post(new OnFinishLoadingAppEvent());
    }

    private void showStartupScreen() {
        // The post-startup work keeps running in the background even after this method finishes
        // the loader below.
        startBackgroundTasks();

        //Start next activity from the list
        Class nextActivity = startupActivities.size() == 0 ? HomeActivity.class : startupActivities.remove(0);
        Intent intent = new Intent(ApplicationLoaderActivity.this, nextActivity);
        intent.putExtra(DecoratedIntent.class.toString(), decoratedIntent);
        if (startupActivities.size() == 0) {
            ATouchApplication.getInstance(this).setApplicationAsLoaded();
            startActivity(intent);
            finish();
        } else
            startActivityForResult(intent, STARTUP_ACTIVITY_FINISHED_REQUEST_CODE);
    }

    private void showPolicy() {
        Intent intent = new Intent(ApplicationLoaderActivity.this, PolicyMainActivity.class);
        startActivityForResult(intent, STARTUP_ACTIVITY_FINISHED_REQUEST_CODE);
    }

    private void startBackgroundTasks() {
        if (started) return;
        started = true;

        runStartupTasks();

        runPostStartupTasksAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == STARTUP_ACTIVITY_FINISHED_REQUEST_CODE) {
            showStartupScreen();
        }
    }
}
