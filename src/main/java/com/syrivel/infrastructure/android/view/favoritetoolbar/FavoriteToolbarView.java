package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.view.strategy.ShortlistToggleStrategy;
import com.syrivel.infrastructure.android.view.strategy.ToggleStrategy;
import com.syrivel.infrastructure.android.view.strategy.VisitedExhibitorToggleStrategy;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * The favourite toolbar of a detail page (item ADDTOFAVORITETOOLBAR, attribute "targetType" the kind of
 * the page's entity, whose id is the page's target parameter): marks the entity as favourite, and
 * an exhibitor as visited, once the user is logged in.
 */
public class FavoriteToolbarView extends LinearLayout {

    public FavoriteToolbarView(Activity activity, XMLNode node) {
        super(activity);
        int itemId = Integer.parseInt(activity.getIntent().getStringExtra("targetParameterValue"));
        TargetType targetType = TargetType.fromString(node.getAttribute("targetType"));
        FavoriteAndVisitedStrategy marks = new FavoriteAndVisitedStrategy(targetType);
        String id = String.valueOf(itemId);

        addToggle(activity, "favorite", marks.isShortlisted(activity, id), new ShortlistToggleStrategy(activity, targetType, null), itemId);
        if (targetType == TargetType.EXHIBITOR) {
            addToggle(activity, "visited", marks.isVisited(activity, id), new VisitedExhibitorToggleStrategy(activity), itemId);
        }
    }

    private void addToggle(final Context context, String label, boolean on, final ToggleStrategy strategy, final int itemId) {
        final CheckBox toggle = new CheckBox(context);
        toggle.setText(ContainerResources.getLocalizedString(context, label));
        toggle.setChecked(on);
        // The box shows the new state at once; a login that fails puts it back.
        toggle.setOnClickListener(view -> {
            final boolean checked = toggle.isChecked();
            LoginDSL.login(context, new LoginListener() {
                @Override
                public void onSuccess() {
                    if (checked) {
                        strategy.toggleOn(itemId);
                    } else {
                        strategy.toggleOff(itemId);
                    }
                }

                @Override
                public void onError() {
                    toggle.setChecked(!checked);
                }
            });
        });
        addView(toggle);
    }
}
