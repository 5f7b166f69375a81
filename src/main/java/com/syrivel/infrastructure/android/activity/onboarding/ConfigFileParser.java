/*
 * Reads the released XML config file once at construction and collects splash screen entries into
 * two insertion-ordered maps, each keyed by image file name with the display time as value. One
 * map holds children of the first splashscreens element and the other holds children of the first
 * randomsplashscreens element. Any failure, such as a missing file, malformed XML or a non-numeric
 * display time, is logged as a warning. Entries parsed before the failure are kept, so the getters
 * can return maps that are full, partial or empty.
 */
package com.syrivel.infrastructure.android.activity.onboarding;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.StringUtil;

import java.io.FileInputStream;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfigFileParser {

    private static final String NAMESPACE = StringUtil.EMPTY_STRING;

    private static final String TAG_SPLASHSCREENS = "splashscreens";
    private static final String TAG_RANDOM_SPLASH_SCREEN = "randomsplashscreens";
    private static final String TAG_SPLASHSCREEN = "splashscreen";
    private static final String ATTR_IMAGE_FILE_NAME = "remoteFileName";
    private static final String ATTR_DISPLAY_TIME = "displayTime";
    private static final String ATTR_PROGRESSBAR_BOTTOM_MARGIN = "progressIndicatorBottomMarginInPercent";
    private static final int DEFAULT_MARGIN_BOTTOM_IN_PERCENT = 10;

    /**
     * LinkedHashMap keeps entries in document order. If a remoteFileName repeats, it keeps its
     * first position but takes the last display time.
     */
    private final LinkedHashMap<String, Integer> imageNamesAndIntervals;
    private final LinkedHashMap<String, Integer> imageNamesAndIntervalsRandom;

    private int progressIndicatorBottomMarginInPercent;

    public ConfigFileParser(final Context context) {
        this.imageNamesAndIntervals = new LinkedHashMap<>();
        this.imageNamesAndIntervalsRandom = new LinkedHashMap<>();

        parseConfig(context);
    }

    private String readConfigFile(final Context context, final String fileName) {
        return SherpaFileUtils.readReleaseFileContent(context, fileName);
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes show up in this parser.
     */
    public LinkedHashMap<String, Integer> getImageNamesAndIntervals() {
        return this.imageNamesAndIntervals;
    }

    public LinkedHashMap<String, Integer> getImageNamesAndIntervalsRandom() {
        return this.imageNamesAndIntervalsRandom;
    }


    /**
     * The file name comes from a string resource and the path from SherpaFileUtils.
     * try-with-resources closes the stream even when parsing throws.
     */
    private void parseConfig(final Context context) {
        String fileName = context.getString(R.string.config_xml_file_name);

        String filePath = SherpaFileUtils.getReleasedFilePath(context, fileName);

        try (FileInputStream fis = new FileInputStream(filePath)) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Keep external entities out of the parse where the platform parser allows it
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // Feature not supported by this parser
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(fis);
            // normalize merges adjacent text nodes. The attributes read below do not depend on it.
            doc.getDocumentElement().normalize();
            // Load Splashscreens
            NodeList nodeSplashScreens = doc.getElementsByTagName(TAG_SPLASHSCREENS);
            // item(0) is null when the element is absent, and the null check then skips this list.
            Element elementSplashScreens = (Element) nodeSplashScreens.item(0);
            if (elementSplashScreens != null) {
                // getElementsByTagName matches descendants at any depth, not only direct children.
                NodeList nodeList = elementSplashScreens.getElementsByTagName(TAG_SPLASHSCREEN);
                for (int imageIndex = 0; imageIndex < nodeList.getLength(); imageIndex++) {
                    Element element = (Element) nodeList.item(imageIndex);
                    String imageName = element.getAttribute(ATTR_IMAGE_FILE_NAME);
                    String displayTime = element.getAttribute(ATTR_DISPLAY_TIME);
                    // A displayTime of "3000" is stored as 3000. A missing or non-numeric value
                    // makes parseInt throw, which ends the whole parse, so later entries and the
                    // random list are skipped.
                    imageNamesAndIntervals.put(imageName, Integer.parseInt(displayTime));
                }
            }

            // Same steps as above for the random splash screen list, which is reached only if the
            // first list parsed without error.
            NodeList nodeRandomSplashScreens = doc.getElementsByTagName(TAG_RANDOM_SPLASH_SCREEN);
            Element elementRandomSplashScreens = (Element) nodeRandomSplashScreens.item(0);
            if (elementRandomSplashScreens != null) {
                NodeList nodeListRandom = elementRandomSplashScreens.getElementsByTagName(TAG_SPLASHSCREEN);
                for (int imageIndex = 0; imageIndex < nodeListRandom.getLength(); imageIndex++) {
                    Element element = (Element) nodeListRandom.item(imageIndex);
                    String imageName = element.getAttribute(ATTR_IMAGE_FILE_NAME);
                    String displayTime = element.getAttribute(ATTR_DISPLAY_TIME);
                    imageNamesAndIntervalsRandom.put(imageName, Integer.parseInt(displayTime));
                }
            }
        } catch (Exception e) {
            // One catch covers opening, parsing and number conversion, and the message names the
            // config file.
            Logger.getLogger().w(ConfigFileParser.class, "Unable to extract splashscreen image from " + fileName, e);
        }

    }
}
