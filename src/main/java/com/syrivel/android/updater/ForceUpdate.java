/*
 * Runs an app update on a background thread: download commands fetch database and file content,
 * update commands apply it, and progress and results reach the user through a progress dialog and
 * toasts. The dialog and toasts are driven by a handler on the main looper. A static global state,
 * shared by all instances, controls what a request may do. A download starts only from IDLE, and a
 * non-silent request made while files are pending applies them instead. The worker thread writes
 * the fields messageText, localUpdateState and progressDialog, and the handler reads them on the
 * main thread. When a run ends, its finally block sets the global state, may notify post-update
 * plugins, start a full user-data sync and toggle LiveSafe, and posts the caller's callback to the
 * UI handler.
 */
package com.syrivel.android.updater;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.livesafe.BroadcastApplicationStartupTask;
import com.syrivel.android.livesafe.LiveSafeEndTask;
import com.syrivel.android.livesafe.LiveSafeStartUpTask;
import com.syrivel.android.updater.command.download.ContainerDownloadCommand;
import com.syrivel.android.updater.command.download.DatabaseDownloadCommand;
import com.syrivel.android.updater.command.download.DownloadCommand;
import com.syrivel.android.updater.command.download.LegacyDownloadCommand;
import com.syrivel.android.updater.command.update.DatabaseUpdateCommand;
import com.syrivel.android.updater.command.update.FileUpdateCommand;
import com.syrivel.android.updater.command.update.NullUpdateCommand;
import com.syrivel.android.updater.command.update.UpdateCommand;
import com.syrivel.atouch.domain.update.PostUpdateTask;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each call stores its context in a field, so one instance serves a single request at a time; the
 * global state is the only thing shared across instances.
 */
public class ForceUpdate implements IForceUpdate {
    /**
     * Handler
     */
    private static final int END_MESSAGE = 0;
    /**
     * Message codes for progressIndicatorHandler. END_MESSAGE shows a toast chosen by
     * localUpdateState, and UPDATE_MESSAGE copies messageText into the dialog.
     */
    private static final int UPDATE_MESSAGE = 1;

    /**
     * Static, so every ForceUpdate instance sees it. It is written from the calling thread and
     * from worker threads, always through setGlobalUpdateState.
     */
    private static GlobalUpdateState globalUpdateState = GlobalUpdateState.IDLE;

    private Context context;
    private ProgressDialog progressDialog = null;
    /**
     * Outcome of the latest run. It picks the branch in each runnable's finally block and the
     * toast shown for END_MESSAGE.
     */
    private LocalTaskUpdateState localUpdateState = LocalTaskUpdateState.NO_UPDATES;
    /**
     * Holds either the latest progress line or, after a failed non-silent download, the error text
     * shown by the ERROR toast.
     */
    private String messageText = Constants.EMPTY_STRING;

    /**
     * Bound to the main looper, so the toasts and dialog calls run on the UI thread even though
     * the messages are sent from the worker thread.
     */
    private Handler progressIndicatorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Final message for final state of the current local task
                case END_MESSAGE:
                    // DOWNLOADED_BUT_UPDATE_IS_PENDING falls to default and shows no toast. Its
                    // finally branch never sends END_MESSAGE anyway.
                    switch (localUpdateState) {
                        case NO_UPDATES:
                            Toast.makeText(context, ContainerResources.getLocalizedString(context, "force_update_no_updates"), Toast.LENGTH_LONG).show();
                            break;
                        case ERROR:
                            Toast.makeText(context, messageText, Toast.LENGTH_LONG).show();
                            break;
                        case UPDATED:
                            Toast.makeText(context, ContainerResources.getLocalizedString(context, "force_update_updated"), Toast.LENGTH_LONG).show();
                            break;
                        case CANCELED:
                            Toast.makeText(context, ContainerResources.getLocalizedString(context, "force_update_cancel_updates"), Toast.LENGTH_LONG).show();
                            break;
                        default:
                            break;
                    }
                    break;
                // Progress notifications
                case UPDATE_MESSAGE:
                    // The dialog may already be gone: 'End Messages' may be sent in an asynchronous way by the
                    // 'ForceUpdate' thread and can be handled prior to completion of 'Update Messages'.
                    // Read once: the worker thread may clear the field between the check and the call.
                    ProgressDialog dialog = progressDialog;
                    if (dialog != null && !TextUtils.isEmpty(messageText))
                        dialog.setMessage(messageText);
                    break;
            }
        }
    };

    @Override
    public void executeDownload(Context context, boolean silent, boolean allowLoadFromLocalStorage) {
        executeDownload(context, null, silent, allowLoadFromLocalStorage);
    }

    @Override
    public void executeDownload(final Context context, final Runnable callback, final boolean silent, final boolean allowLoadFromLocalStorage) {
        // Kept in a field because the handler and applyUpdates use this.context rather than a
        // parameter.
        this.context = context;

        Runnable downloaderRunnable = createDownloaderRunnable(context, callback, silent, allowLoadFromLocalStorage);

        // Null means the request was refused for lack of network or because another update is
        // running. In both cases the callback has already been posted.
        if (downloaderRunnable != null)
            new Thread(downloaderRunnable).start();

        // Runs on the calling thread for every non-silent call, including refused ones.
        if (!silent)
            BaseWebView.cleanJSTemplateWebViewCache(context);
    }

    @Override
    public void executeApplyPendingUpdates(final Context context, final Runnable callback, final boolean allowLoadFromLocalStorage) {
        this.context = context;

        Runnable apply = createApplyUpdatesRunnable(context, callback, allowLoadFromLocalStorage);

        // Non-null only while the global state is DOWNLOADED_BUT_UPDATE_IS_PENDING. Otherwise the
        // callback is posted right away and no dialog is shown.
        if (apply != null) {
            progressDialog = ProgressDialogUtil.create(context, "", ContainerResources.getLocalizedString(context,"update_progress_message"));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            new Thread(apply).start();
        } else {
            ATouchMainLooper.runOnUiHandler(callback);
        }
    }

    private Runnable createDownloaderRunnable(final Context context, final Runnable callback, final boolean silent, final boolean allowLoadFromLocalStorage) {
        // A non-silent request while files are pending applies them instead of downloading again.
        // A silent request falls through and is refused by the IDLE check below.
        if (!silent && globalUpdateState == GlobalUpdateState.DOWNLOADED_BUT_UPDATE_IS_PENDING) {
            return createApplyUpdatesRunnable(context, callback, allowLoadFromLocalStorage);
        }

        // Checked before the busy state, so with no connection the user sees the no-connection
        // toast even if an update is running.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            if (!silent)
                Toast.makeText(context, ContainerResources.getLocalizedString(context, "force_update_no_connection"), Toast.LENGTH_SHORT).show();
            ATouchMainLooper.runOnUiHandler(callback);
            return null;
        }

        if (globalUpdateState != GlobalUpdateState.IDLE) {
            if (!silent)
                Toast.makeText(context, ContainerResources.getLocalizedString(context, "force_update_running"), Toast.LENGTH_SHORT).show();
            ATouchMainLooper.runOnUiHandler(callback);
            return null;
        }

        // Silent runs never get a dialog, which is why the cancel listener and updateProgress both
        // skip it when silent.
        if (!silent) {
            progressDialog = ProgressDialogUtil.create(context, "", ContainerResources.getLocalizedString(context, "force_update_progress_message"));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        // Set before the worker starts, so a request coming right after this one is refused.
        setGlobalUpdateState(GlobalUpdateState.DOWNLOADING);

        return new Runnable() {
            // Set by the dialog's cancel listener on the main thread and polled by the worker
            // between download commands.
            boolean canceled;

            @Override
            public void run() {
                try {
                    setGlobalUpdateState(GlobalUpdateState.DOWNLOADING);
                    // Each run starts from no updates, not from the end state of an earlier run.
                    localUpdateState = LocalTaskUpdateState.NO_UPDATES;

                    UpdateTask databaseUpdateTask = new UpdateTask(new DatabaseUpdateCommand(), new DatabaseDownloadCommand(context));
                    // In silent runs the file task uses NullUpdateCommand in place of
                    // FileUpdateCommand. Its files are downloaded, but FileUpdateCommand does not
                    // apply them in this run.
                    UpdateTask fileUpdateTask = new UpdateTask(silent ? new NullUpdateCommand() : new FileUpdateCommand(), new LegacyDownloadCommand(context), new ContainerDownloadCommand(context));

                    List<UpdateTask> updateTaskList = Arrays.asList(databaseUpdateTask, fileUpdateTask);
                    // Counts the download commands across both tasks: 1 + 2 = 3. The progress text
                    // therefore reads step 1 of 3, 2 of 3, then 3 of 3 after the %1$d and %2$d
                    // placeholders are replaced.
                    int taskSize = databaseUpdateTask.downloadCommands.size() + fileUpdateTask.downloadCommands.size();
                    int taskIndex = 0;
                    int appliedUpdates = 0;
                    for (UpdateTask updateTask : updateTaskList) {
                        // The dialog can be canceled only while downloads run. A cancel takes
                        // effect before the next command, or after the task's last download but
                        // before applying.
                        enableCancelListener();
                        for (DownloadCommand downloadCommand : updateTask.downloadCommands) {
                            // A command already running is not interrupted; the cancel is seen
                            // only after it returns.
                            if (canceled()) return;
                            String message = ContainerResources.getLocalizedString(context, "force_update_download_progress");
                            message = message.replace("%1$d", String.valueOf(++taskIndex)).replace("%2$d", String.valueOf(taskSize));
                            updateProgress(message, silent);

                            downloadCommand.execute(allowLoadFromLocalStorage);
                        }
                        disableCancelListener();
                        if (canceled()) return;
                        // Adds 1 for each task whose update command had something pending and was
                        // started.
                        appliedUpdates += applyUpdates(updateTask.updateCommand, silent);
                    }

                    if (appliedUpdates > 0) {
                        localUpdateState = LocalTaskUpdateState.UPDATED;
                    }

                    // Checked last, so pending files override UPDATED. For example, an applied
                    // database plus pending files ends with no toast and no plugin notice, and the
                    // global state stays pending.
                    if (FileUpdateCommand.hasPendingUpdates(context)) {
                        localUpdateState = LocalTaskUpdateState.DOWNLOADED_BUT_UPDATE_IS_PENDING;
                    }
                } catch (Throwable ex) {
                    localUpdateState = LocalTaskUpdateState.ERROR;
                    Log.w(this.getClass().getName(), ex.getMessage(), ex);

                    if (!silent) {
                        // The direct cause, if any, is used for the NoUpdateFoundException check
                        // and for the appended text. The timeout check instead looks at the
                        // deepest cause in the chain.
                        Throwable actualCause = ex.getCause() != null ? ex.getCause() : ex;
                        // Order matters: lost network wins over a timeout, and a timeout wins over
                        // no updates found.
                        if (!NetworkHelper.isNetworkAvailable(context)) {
                            messageText = ContainerResources.getLocalizedString(context, "force_update_no_connection");
                        } else if (getCause(actualCause) instanceof SocketTimeoutException) {
                            messageText = ContainerResources.getLocalizedString(context, "force_update_slow_connection");
                        } else if (actualCause instanceof DatabaseUpdateCommand.NoUpdateFoundException) {
                            messageText = ContainerResources.getLocalizedString(context, "force_update_no_updates");
                        } else {
                            messageText = ContainerResources.getLocalizedString(context, "force_update_general_error");
                        }

                        // The cause's message follows a blank line, for example "<general
                        // error>\n\n<cause message>".
                        if (actualCause.getMessage() != null)
                            messageText += "\n\n" + actualCause.getMessage();
                    }
                } finally {
                    // Runs for every outcome. The field takes whatever ProgressDialogUtil.delete
                    // returns, which is why the handler reads it only once.
                    progressDialog = ProgressDialogUtil.delete(progressDialog);
                    switch (localUpdateState) {
                        case UPDATED:
                            if (!silent)
                                progressIndicatorHandler.sendEmptyMessage(END_MESSAGE);
                            notifyAndPostUpdateTask(context);
                            // The state passes through APPLYING_UPDATES and straight on to IDLE,
                            // so both steps are logged and the next request finds IDLE.
                            setGlobalUpdateState(GlobalUpdateState.APPLYING_UPDATES);
                            setGlobalUpdateState(GlobalUpdateState.IDLE);
                            startUserDataSyncService(context, allowLoadFromLocalStorage);
                            toggleLiveSafeService(context);
                            break;
                        case DOWNLOADED_BUT_UPDATE_IS_PENDING:
                            setGlobalUpdateState(GlobalUpdateState.DOWNLOADED_BUT_UPDATE_IS_PENDING);
                            break;
                        // Covers NO_UPDATES, ERROR and CANCELED. Sync and LiveSafe are started
                        // here only when local storage may be used.
                        default:
                            // Silent runs show no end toast for errors, cancels or no updates.
                            if (!silent)
                                progressIndicatorHandler.sendEmptyMessage(END_MESSAGE);
                            if (allowLoadFromLocalStorage) {
                                startUserDataSyncService(context, allowLoadFromLocalStorage);
                                toggleLiveSafeService(context);
                            }
                            setGlobalUpdateState(GlobalUpdateState.IDLE);
                            break;
                    }
                    // Posted for every outcome, after the global state has been set.
                    ATouchMainLooper.runOnUiHandler(callback);
                }
            }

            // Records CANCELED as a side effect. run then returns, and the finally block takes the
            // default branch.
            private boolean canceled() {
                if (canceled) {
                    localUpdateState = LocalTaskUpdateState.CANCELED;
                    return true;
                }
                return false;
            }

            void enableCancelListener() {
                if (!silent) {
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Log.d(ForceUpdate.class.getSimpleName(), "onCancel");
                            canceled = true;
                        }
                    });
                }
            }

            void disableCancelListener() {
                if (!silent)
                    progressDialog.setCancelable(false);
            }

            // Walks the cause chain to its deepest element. The ex != ex.getCause() test stops the
            // loop on a throwable that is its own cause.
            private Throwable getCause(Throwable ex) {
                Throwable result = ex;
                while (ex.getCause() != null && ex != ex.getCause()) {
                    ex = ex.getCause();
                    result = ex;
                }
                return result;
            }
        };
    }

    private Runnable createApplyUpdatesRunnable(final Context context, final Runnable callback, final boolean allowLoadFromLocalStorage) {
        // Null unless a download left files pending.
        if (globalUpdateState != GlobalUpdateState.DOWNLOADED_BUT_UPDATE_IS_PENDING) return null;

        return new Runnable() {
            @Override
            public void run() {
                try {
                    setGlobalUpdateState(GlobalUpdateState.APPLYING_UPDATES);
                    // Passed false for silent, so the applying message reaches the dialog opened
                    // by executeApplyPendingUpdates.
                    applyUpdates(new FileUpdateCommand(), false);
                    localUpdateState = LocalTaskUpdateState.UPDATED;
                } catch (Throwable ex) {
                    localUpdateState = LocalTaskUpdateState.ERROR;
                    Log.d(this.getClass().getName(), ex.getMessage(), ex);
                } finally {
                    progressDialog = ProgressDialogUtil.delete(progressDialog);
                    // A failure here shows no toast, because END_MESSAGE is sent only on UPDATED.
                    if (localUpdateState == LocalTaskUpdateState.UPDATED) {
                        progressIndicatorHandler.sendEmptyMessage(END_MESSAGE);
                        notifyAndPostUpdateTask(context);
                    }
                    // The callback is posted before the state returns to IDLE and before the sync
                    // starts.
                    if (callback != null)
                        ATouchMainLooper.runOnUiHandler(callback);
                    // Goes to IDLE even after an error, so the pending state is cleared whether or
                    // not the files were applied.
                    setGlobalUpdateState(GlobalUpdateState.IDLE);
                    startUserDataSyncService(context, allowLoadFromLocalStorage);
                    toggleLiveSafeService(context);
                }
            }
        };
    }

    private void notifyAndPostUpdateTask(Context context) {
        // Called in both runnables only after updates were applied, and before the global state
        // returns to IDLE.
        PostUpdateTask task = PluginFactory.implementationsOf(PostUpdateTask.class).each();
        task.onUpdateApplied(context);
        BaseEventBus.post(new OnSyncFinishedEvent());
    }

    /**
     * Every state change goes through here and is logged by name.
     */
    private static void setGlobalUpdateState(GlobalUpdateState globalUpdateState) {
        ForceUpdate.globalUpdateState = globalUpdateState;
        Log.d(ForceUpdate.class.getSimpleName(), globalUpdateState.toString());
    }

    /**
     * Uses the context field set by the execute method. It returns 1 or 0, and the applying
     * message appears only when something is pending.
     */
    private int applyUpdates(UpdateCommand update, boolean silent) throws Throwable {
        if (update.isPending(context)) {
            updateProgress(ContainerResources.getLocalizedString(context, "force_update_applying_progress"), silent);
            update.start(context);
            return 1;
        }
        return 0;
    }

    /**
     * The handler reads messageText when it handles the message, not when the message is sent. If
     * messages queue up, each one shows the latest text.
     */
    private void updateProgress(String message, boolean silent) {
        if (!silent) {
            messageText = message;
            progressIndicatorHandler.sendEmptyMessage(UPDATE_MESSAGE);
        }
    }

    private void startUserDataSyncService(Context context, boolean allowLoadFromLocalStorage) {
        // The string passed last names this caller for the sync service.
        UserDataService.buildFullSync(context, allowLoadFromLocalStorage, "ForceUpdate.startUserDataSyncService");
    }

    // this method starts/stops the LiveSafe Service based on a configuration setting.
    private void toggleLiveSafeService(Context context) {
        // Compared as the literals "true" and "false". Any other value, or null, leaves the
        // service as it is.
        String liveSafeSetting = ContainerResources.getString(context, "livesafe_connect_enabled");

        if(!LiveSafeStartUpTask.LIVESAFE_INITIALIZED && "true".equals(liveSafeSetting)) {
            new LiveSafeStartUpTask().run(context);
            new BroadcastApplicationStartupTask().run(context);
        } else if(LiveSafeStartUpTask.LIVESAFE_INITIALIZED && "false".equals(liveSafeSetting)) {
            new LiveSafeEndTask().run(context);
            // Only unregistered when the startup task has stored a receiver.
            if(BroadcastApplicationStartupTask.liveSafeBroadcastReceiver != null) {
                context.getApplicationContext().unregisterReceiver(BroadcastApplicationStartupTask.liveSafeBroadcastReceiver);
            }
        }
    }

    /**
     * Pairs one update command with the download commands that feed it; the downloads run in list
     * order.
     */
    class UpdateTask {
        final UpdateCommand updateCommand;
        final List<DownloadCommand> downloadCommands = new ArrayList<>();

        UpdateTask(UpdateCommand updateCommand, DownloadCommand... downloadCommands) {
            this.updateCommand = updateCommand;
            Collections.addAll(this.downloadCommands, downloadCommands);
        }
    }

    /**
     * The type of the static global state that all instances share.
     */
    public enum GlobalUpdateState {
        IDLE, DOWNLOADING, DOWNLOADED_BUT_UPDATE_IS_PENDING, APPLYING_UPDATES
    }

    /**
     * Outcome of one run, set by the worker thread; the handler reads it to pick the end toast.
     */
    private enum LocalTaskUpdateState {
        NO_UPDATES, UPDATED, ERROR, DOWNLOADED_BUT_UPDATE_IS_PENDING, CANCELED
    }
}
