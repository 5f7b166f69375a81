/*
 * Holds the wildcard file-name patterns that sort update assets into kinds, each checked through
 * FileUtil.fileNameMatch.
 */
package com.syrivel.android.updater.asset;

import com.syrivel.common.util.file.FileUtil;

public enum AssetFileNamePattern {

    APPDRIVER_ARCHIVE_PATTERN("*_*.AppDriver.xml.tar"),
    FLOORPLAN_BINARIES_PATTERN("*.compile"),
    PDB_FILE_PATTERN("*.jscx"),
    CONTENTS_PATTERN("contents.xml"),
    SPLASHCREENS_PATTERN("*splash*.*"),
    CONFIG_FILE_PATTERN("config.xml"),
    JSTEMPLATE_TAR_GZ_PATTERN("jstemplate.tar.gz"),
    JSTEMPLATE_TAR_PATTERN("jstemplate.tar"),
    POLICY_PATTERN("*.policy.html");

    private final String filePattern;

    AssetFileNamePattern(String pattern) {
        this.filePattern = pattern;
    }

    /**
     * Tests the given name against this constant's own pattern; for example, AssetEntry routes
     * names matching "*.compile" into the floorplans folder.
     */
    public boolean matches(String fileName) {
        return FileUtil.fileNameMatch(fileName, this.filePattern);
    }
}
