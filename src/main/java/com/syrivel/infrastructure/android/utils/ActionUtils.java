package com.syrivel.infrastructure.android.utils;

import android.content.Intent;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * The share action of a page: a &lt;share title=".." text=".."/&gt; child of the page node.
 */
public final class ActionUtils {

    private static final String SHARE_NODE = "share";

    private ActionUtils() {
    }

    public static boolean containShareActionsNode(XMLNode page) {
        return page.getUniqueChildNodesByTag(SHARE_NODE) != null;
    }

    public static Intent buildShareIntent(XMLNode page) {
        XMLNode share = page.getUniqueChildNodesByTag(SHARE_NODE);
        return NavigationIntentFactory.buildTextShareRequest(share.getAttribute("title"), share.getAttribute("text"));
    }
}
