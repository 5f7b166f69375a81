package com.syrivel.atouch.infrastructure.appdriver;

import android.content.Context;

import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.io.IOUtils;
import com.syrivel.domain.appdriver.parsing.PageParser;
import com.syrivel.infrastructure.plist.XMLNode;

import java.io.InputStream;

/**
 * Resolves app-driver XML items by name from the localized release files. Every read is
 * synchronous and opens, parses and closes its own stream.
 */
public class AppDriverItemReader {

    /**
     * Reads a tutorial synchronously.
     *
     * @param context the context.
     * @param tutorialName the tutorial name.
     * @return the tutorial read.
     * @throws Exception if an internal error occurs.
     */
    public XMLNode readTutorial(Context context, String tutorialName) throws Exception {
        return readElement(context, tutorialName, "tutorial");
    }

    /**
     * Reads an action menu synchronously.
     *
     * @param context the context.
     * @param menuName the menu name.
     * @return the action menu read.
     * @throws Exception if an internal error occurs.
     */
    public XMLNode readActionMenu(Context context, String menuName) throws Exception {
        return readElement(context, menuName, "menu");
    }

    /**
     * Reads a filter synchronously.
     *
     * @param context the context.
     * @param filterName the filter name.
     * @return the filter read.
     * @throws Exception if an internal error occurs.
     */
    public XMLNode readFilter(Context context, String filterName) throws Exception {
        return readElement(context, filterName, "filter");
    }

    /**
     * Reads a page synchronously.
     *
     * @param context the context.
     * @param pageName the page name.
     * @return the page read.
     * @throws Exception if an internal error occurs.
     */
    public XMLNode readPage(Context context, String pageName) throws Exception {
        return readElement(context, pageName, "page");
    }

    /**
     * The file name is lowercased before the extension is appended, so "Home" read as a page
     * resolves "home.page". The stream is closed in the finally block whether parsing succeeds or
     * throws.
     */
    private XMLNode readElement(Context context, String fileName, String extenstion) throws Exception {
        PageParser parser = new PageParser();
        String fileLocalizedUri = SherpaFileUtils.localizedAppDriverReleaseFilePath(context, fileName.toLowerCase() + "." + extenstion);

        InputStream stream = null;
        try {
            stream = XMLParser.openStream(fileLocalizedUri);
            return parser.parse(stream).getRoot();
        } finally {
            IOUtils.closeQuietly(stream);
        }
    }

}
