package com.syrivel.infrastructure.android.utils;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * A page names its tutorial (a .tutorial file of the release folder) in "tutorialRef".
 */
public final class TutorialUtils {

    private TutorialUtils() {
    }

    public static boolean containTutorialRef(XMLNode page) {
        return StringUtils.isNotNullAndNotEmpty(page.getAttribute("tutorialRef"));
    }
}
