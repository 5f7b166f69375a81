package com.syrivel.common.util.file;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Joins two path parts with exactly one separator: "a/" + "/b" and "a" + "b" both give "a/b".
     * An empty first part gives the second one unchanged.
     */
    public static String concatFileName(String first, String second) {
        if (first == null || first.isEmpty()) {
            return second;
        }
        String head = first;
        while (head.endsWith(File.separator)) {
            head = head.substring(0, head.length() - 1);
        }
        String tail = second;
        while (tail.startsWith(File.separator)) {
            tail = tail.substring(1);
        }
        return head + File.separator + tail;
    }

    public static boolean fileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Wildcard match ('*' and '?') of a bare file name, case-sensitive.
     */
    public static boolean fileNameMatch(String fileName, String pattern) {
        return FilenameUtils.wildcardMatch(fileName, pattern);
    }

    /**
     * True when fileName matches at least one of the patterns.
     */
    public static boolean fileNameMatch(String fileName, String[] patterns) {
        for (String pattern : patterns) {
            if (fileNameMatch(fileName, pattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the UTF-8 lines of stream; the caller closes it.
     */
    public static List<String> readLines(InputStream stream) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            lines.add(line);
        }
        return lines;
    }

    /**
     * Moves every file and folder of source into destination, replacing what stands there under the
     * same name; source stays, empty. A missing source moves nothing.
     */
    public static void moveDirectoryContent(String source, String destination) throws IOException {
        File[] children = new File(source).listFiles();
        if (children == null) {
            return;
        }
        File target = new File(destination);
        FileUtils.forceMkdir(target);
        for (File child : children) {
            File moved = new File(target, child.getName());
            if (child.isDirectory()) {
                FileUtils.copyDirectory(child, moved);
                FileUtils.deleteDirectory(child);
            } else {
                FileUtils.deleteQuietly(moved);
                FileUtils.moveFile(child, moved);
            }
        }
    }

    /**
     * Files under root, at any depth, whose extension is one of extensions (without the dot). A
     * missing root gives none.
     */
    public static Collection<File> findFileByExtensions(String root, String... extensions) {
        File directory = new File(root);
        if (!directory.isDirectory()) {
            return new ArrayList<>();
        }
        return FileUtils.listFiles(directory, extensions, true);
    }
}
