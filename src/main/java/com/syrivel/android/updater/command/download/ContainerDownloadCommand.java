/*
 * Starts a container package download for the active edition, gated by the package update interval
 * timer.
 */
package com.syrivel.android.updater.command.download;

import android.content.Context;

import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.updater.factory.PackageUpdateTimerFactory;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;

public class ContainerDownloadCommand extends DownloadCommand {

    private Context context;

    public ContainerDownloadCommand(Context context) {
        this.context = context;
    }

    /**
     * The timer is restarted only when isElapsed has returned true, so checking and restarting
     * happen in the same call, and a false result leaves the timer untouched.
     */
    @Override
    public boolean canRun() {
        IntervalTimer containerPackageDownloadTimer = PackageUpdateTimerFactory.createUpdaterTimer(context);
        boolean elapse = containerPackageDownloadTimer.isElapsed();

        if (elapse) containerPackageDownloadTimer.restart();

        return elapse;
    }

    /**
     * Passes the active edition's code and branch to ContainerAPI.download.
     */
    @Override
    public void run() {
        ContainerEdition edition = ContainerCore.getActiveEdition(context);
        ContainerAPI.download(context, edition.getEditionCode(), edition.getBranch());
    }
}
