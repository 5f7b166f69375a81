package com.syrivel.infrastructure.android.appdriver;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * What a tap on an item opens: "targetRef" is a page of the edition (GO_TO; sticky, with its item
 * id, when the node has a "targetParameterValue"), "action" a smart action of the edition. Items
 * with neither keep their own click handling.
 */
public class NavigationBehavior implements IViewBehavior<View> {

    @Override
    public void apply(View view, XMLNode node) {
        if (StringUtils.isNotNullAndNotEmpty(node.getAttribute("targetRef"))
                || StringUtils.isNotNullAndNotEmpty(node.getAttribute("action"))) {
            view.setOnClickListener(v -> v.getContext().sendBroadcast(buildIntent(v.getContext(), node)));
        }
    }

    static Intent buildIntent(Context context, XMLNode node) {
        String targetRef = node.getAttribute("targetRef");
        if (StringUtils.isNullOrEmpty(targetRef)) {
            return NavigationIntentFactory.newSmartActionIntent(node.getAttribute("action"), context);
        }
        String itemId = node.getAttribute("targetParameterValue");
        return itemId == null
                ? NavigationIntentFactory.buildGoToPageIntent(context, targetRef)
                : NavigationIntentFactory.buildStickyGoToPageIntent(context, targetRef, itemId);
    }
}
