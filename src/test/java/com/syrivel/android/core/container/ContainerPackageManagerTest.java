/*
 * Runs one edition, demo on master, from the stub backend through its life. Download leaves one
 * package pending, and initEdition applies it into the release folder and the show database. Later
 * zip packages dropped into the edition's packages folder are applied by unzipPendingEditionFiles,
 * and deleteEdition removes everything. The backend runs once for the class and the edition is
 * reset after each test, so tests don't see each other's files.
 */
package com.syrivel.android.core.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.stubbackend.StubBackend;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An edition package from the stub backend, through download, init (unzip, show database), a
 * delete list, a gzipped page, and the edition's deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerPackageManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContainerEdition demo = new ContainerEdition("demo", "master");

    @BeforeClass
    public static void startBackend() {
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    @After
    public void resetEdition() {
        ContainerCore.reset(context);
    }

    @Test
    public void concatFileNameMakesEachPathOneSegment() {
        // Each argument after the root becomes one segment, and the slash inside "release/2" turns
        // into a dash: "/r" with packages, ed1 and release/2 gives "/r/packages/ed1/release-2". A
        // root alone gives an empty string.
        assertEquals("/r/packages/ed1/release-2", ContainerPackageManager.concatFileName("/r", "packages", "ed1", "release/2"));
        assertEquals("", ContainerPackageManager.concatFileName("/r"));
    }

    @Test
    public void aDownloadedEditionIsReleasedAtInitThenADeleteListAndTheEditionDeletionRemoveItsFiles() throws Exception {
        assertTrue(ContainerAPI.download(context, "demo", "master"));
        // Downloading stores the package without applying it, so one is pending until init.
        assertEquals(1, ContainerAPI.noOfExistingPackages(context, "demo", "master"));

        ContainerCore.initEdition(context, demo);

        // the package is applied once, with the show database of its sqlite/en_US
        assertEquals(0, ContainerAPI.noOfExistingPackages(context, "demo", "master"));
        assertEquals("demo", ContainerCore.getActiveEdition(context).getEditionCode());
        File release = new File(SherpaFileUtils.getReleaseRootPath(context));
        File home = new File(release, "file_resources/en_US/home.page");
        assertTrue(home.exists());
        assertTrue(SherpaFileUtils.readReleaseFileContent(context, "push-config.json").contains(StubBackend.ADDRESS));
        assertTrue(DatabaseService.databaseIsLoaded(context));
        assertEquals(3, ShowService.getShowDays(context).length);

        // pages may be gzipped
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new File(release, "file_resources/en_US/zipped.page")))) {
            out.write("<page xmltype=\"page\" title=\"Zipped\"/>".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("Zipped", new PageLoaderFacade(context).loadPageXml("Zipped").getAttribute("title"));

        // a later package's deleteFiles.txt removes released files, never one outside the release folder
        File outside = new File(release.getParentFile(), "outside.txt");
        FileUtils.writeStringToFile(outside, "kept", StandardCharsets.UTF_8);
        // Named 2.zip after the first package; unzipPendingEditionFiles takes it from the
        // edition's packages folder.
        File update = new File(context.getFilesDir(), "packages/demo/master/2.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(update))) {
            zip.putNextEntry(new ZipEntry("deleteFiles.txt"));
            // One path per line, relative to the release folder.
            zip.write("file_resources/en_US/home.page\n../outside.txt\n".getBytes(StandardCharsets.UTF_8));
        }
        ContainerPackageManager.unzipPendingEditionFiles(context, demo);
        assertFalse(home.exists());
        assertTrue(outside.exists());
        // Files that are not listed stay, such as resources.json.
        assertTrue(new File(release, "resources.json").exists());

        // the list applies once: a package after it brings the page back, and it stays
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(context.getFilesDir(), "packages/demo/master/3.zip")))) {
            zip.putNextEntry(new ZipEntry("file_resources/en_US/home.page"));
            zip.write("<page xmltype=\"page\" title=\"Home\"/>".getBytes(StandardCharsets.UTF_8));
        }
        ContainerPackageManager.unzipPendingEditionFiles(context, demo);
        // home.page exists again, so the earlier package's delete list was not rerun after package
        // 3 was unzipped.
        assertTrue(home.exists());

        // Deletion clears the release folder, the downloaded flag kept in preferences and the
        // edition list.
        ContainerCore.deleteEdition(context, "demo", "master");
        assertFalse(release.exists());
        assertFalse(ContainerPreferencesKt.isEditionDownloaded(context, "demo", "master"));
        assertTrue(ContainerCore.getAllEdition(context).isEmpty());
    }
}
