/*
 * Checks that XMLParser reads a page file the same whether it is written plain or gzipped, and
 * that a missing file yields null instead of a node list.
 */
package com.syrivel.android.common.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

    /**
     * Two items, only the first with a title, so the first-node attribute read must give
     * "Exhibitors".
     */
    private static final String PAGE = "<page id=\"home\"><item type=\"GRID\" title=\"Exhibitors\"/><item type=\"MAP\"/></page>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsPlainAndGzippedFilesAlike() throws Exception {
        File plain = write("home.page", false);
        File gzipped = write("home.gz.page", true);

        for (File file : new File[]{plain, gzipped}) {
            NodeList items = XMLParser.getNodeList(file.getPath(), "/page/item");
            assertEquals(2, items.getLength());
            assertEquals("Exhibitors", XMLParser.getFirstNodeAttributeValue(items, "title"));
        }
    }

    @Test
    public void missingFileGivesNull() {
        assertNull(XMLParser.getNodeList(new File(folder.getRoot(), "none.page").getPath(), "/page"));
    }

    /**
     * Writes PAGE into a file of the temporary folder, gzipped if asked.
     */
    private File write(String name, boolean gzip) throws Exception {
        File file = new File(folder.getRoot(), name);
        // Closing the stream in try-with-resources finishes the gzip data; an unclosed
        // GZIPOutputStream would leave the file without its trailer.
        try (OutputStream out = gzip ? new GZIPOutputStream(new FileOutputStream(file)) : new FileOutputStream(file)) {
            out.write(PAGE.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
