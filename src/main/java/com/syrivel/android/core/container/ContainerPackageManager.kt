/*
 * Stages downloaded edition packages. Zip files in the packages folder for an edition's code and
 * branch are unzipped in name order into the release root. After each one, the show database is
 * built, the zip is deleted and any deleteFiles.txt it brought is applied. Deletions from that
 * list are limited to files under the release root.
 */
package com.syrivel.android.core.container

import android.content.Context
import android.util.Log

import com.syrivel.android.core.service.DatabaseService
import com.syrivel.android.core.utils.file.SherpaFileUtils
import com.syrivel.common.util.StringUtil
import com.syrivel.common.util.file.FileUtil

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import org.apache.commons.io.FileUtils
import org.apache.commons.io.FilenameUtils

object ContainerPackageManager {

    const val PACKAGES_FOLDER = "packages"

    /**
     * Every "/" inside each part becomes "-", so a branch stays one folder level, and the parts
     * are then joined with FilenameUtils.concat. For example, ("root", "packages", "abc",
     * "feature/x") gives root/packages/abc/feature-x. With no parts, the result is an empty string
     * and dirPath is ignored.
     */
    @JvmStatic
    fun concatFileName(dirPath: String, vararg filePaths: String): String {
        var path = ""
        if (filePaths.isNotEmpty()) {
            var finalFilePath = filePaths[0].replace("/".toRegex(), "-")
            if (finalFilePath.startsWith(File.separator)) {
                finalFilePath = finalFilePath.replaceFirst(File.separator.toRegex(), StringUtil.EMPTY_STRING)
            }
            path = FilenameUtils.concat(dirPath, finalFilePath)

            (1 until filePaths.size).forEach { i ->
                finalFilePath = filePaths[i].replace("/".toRegex(), "-")
                if (finalFilePath.startsWith(File.separator)) {
                    finalFilePath = finalFilePath.replaceFirst(File.separator.toRegex(), StringUtil.EMPTY_STRING)
                }
                path = FilenameUtils.concat(path, finalFilePath)
            }
        }
        return path
    }


    /**
     * An IOException is rethrown unchecked and ends up in the Throwable handler of
     * unzipPendingEditionFiles.
     */
    private fun openPackage(context: Context, name: String) {
        try {
            SherpaFileUtils.unzip(context, FileInputStream(name), File(SherpaFileUtils.getReleaseRootPath(context)))
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
    }

    @JvmStatic
    fun unzipPendingEditionFiles(context: Context, containerEdition: ContainerEdition) {
        // Failures are logged and not thrown, so initEdition carries on. Packages after a failing
        // one are left in the folder.
        try {
            val releaseRootPath = SherpaFileUtils.getReleaseRootPath(context)
            val file = File(releaseRootPath)
            if (file.exists() && file.isDirectory) {
                val releaseFolder = file.list()

                if (releaseFolder.isEmpty()) {
                    file.mkdirs()
                }
            } else {
                file.mkdirs()
            }

            val packagePath = concatFileName(SherpaFileUtils.getFileRootPath(context), PACKAGES_FOLDER, containerEdition.editionCode, containerEdition.branch)
            val files = File(packagePath).list()
            // Sorting by name applies packages in lexical order, for example 001.zip before
            // 002.zip. Order matters because later packages and their delete lists act on files
            // that earlier ones unpacked.
            files.sort()
            for (name in files) {
                val packageFilePath = FileUtil.concatFileName(packagePath, name!!)
                ContainerPackageManager.openPackage(context, packageFilePath)
                DatabaseService.createShowDatabase(context.applicationContext)
                // A zip is deleted only after its unzip and database steps succeed, so a failed
                // package is still there on the next call.
                FileUtils.deleteQuietly(File(packageFilePath))
                processDeletedFiles(context)
            }

        } catch (t: Throwable) {
            Log.e(ContainerCore::class.simpleName, "Unable to stage asset", t)
        }
    }

    private fun processDeletedFiles(context: Context) {
        try {
            // Each line is resolved as a released file path. A failure partway through is logged
            // and leaves the list undeleted.
            val file = File(SherpaFileUtils.getReleasedFilePath(context, "deleteFiles.txt"))
            if (file.exists()) {
                val releaseRoot = File(SherpaFileUtils.getReleaseRootPath(context))
                file.forEachLine { line ->
                    val target = File(SherpaFileUtils.getReleasedFilePath(context, line))
                    if (isInsideFolder(releaseRoot, target)) {
                        FileUtils.deleteQuietly(target)
                    } else {
                        Log.w(this.javaClass.simpleName, "ignoring entry outside release folder in deleteFiles.txt")
                    }
                }
                // Applied once: a later package may bring back a file that the list names.
                FileUtils.deleteQuietly(file)
            }
        } catch (e: Exception) {
            Log.w(this.javaClass.simpleName, "error processing deleteFiles.txt")
        }
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first. The trailing separator stops
     * /data/release2/a from passing for base /data/release. The base folder itself also fails the
     * test, so it is never deleted.
     */
    private fun isInsideFolder(base: File, target: File): Boolean {
        val basePath = base.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return target.canonicalPath.startsWith(prefix)
    }

}
