/*
 * One row of the suggestion result list, built from an XML node that supplies an icon, a label, a
 * count query and a navigation target. The constructor inflates the row layout, loads the
 * density-specific icon with Glide and keeps the attributes. evaluate later runs the count query
 * against the geozone ids stored in preferences under "SUGGESTION_CLOSE_GEOZONE_IDS". When the
 * count is positive, it sets the title and a click handler that broadcasts a go-to-page intent for
 * targetRef. The caller uses evaluate's result to decide whether the row is shown, so the ids must
 * already be stored when it runs.
 */
package com.syrivel.suggestion.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

public class SuggestionResultItemView extends LinearLayout implements IView<View> {

    private final String label;
    /**
     * Holds the node's "count" attribute, the SQL text that evaluate runs with the :near ids
     * bound.
     */
    private final String query;
    private final String targetRef;
    private ViewGroup viewGroup;

    public SuggestionResultItemView(Context context, XMLNode xmlNode) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.searchresultview_item, this);
        // Lets the row's drawable state include the states of its inflated children, so the
        // background reflects their pressed or focused state.
        addStatesFromChildren();

        setOrientation(HORIZONTAL);
        // List-view layout params are used because evaluate's caller places this row in a list
        // adapter.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        String iconName = xmlNode.getAttribute("icon");
        String densityPath = DensityUtils.resolveDensityPath(context, DensityUtils.buildDisplayMetrics(context));
        // The icon path joins the density folder resolved for this display with the icon name,
        // then maps that to the released file location.
        String filterIconPath = SherpaFileUtils.getReleasedFilePath(context, FileUtil.concatFileName(densityPath, iconName));

        Glide.with(context)
                .load(filterIconPath)
                .into((ImageView) findViewById(R.id.listview_item_icon));

        label = xmlNode.getAttribute("label");
        query = xmlNode.getAttribute("count");
        targetRef = xmlNode.getAttribute("targetRef");
        setBackgroundResource(R.drawable.action_bar_item);
    }

    @Override
    public void addTo(IViewGroup<View> viewGroup) {
        viewGroup.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode xmlNode) {
    }

    @Override
    public void register(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public boolean evaluate() {
        Context context = getContext();
        // These ids are written by SuggestionResultView before it calls evaluate on each item.
        String[] nearGeoZones = ContainerPreferencesKt.getStringArray(context, "SUGGESTION_CLOSE_GEOZONE_IDS");

        long count = SQLiteQueryFactory.buildShowDataQuery(context, query)
                .addStringArrayParam(":near", nearGeoZones)
                .execForLong();

        String localizedFormat = ContainerResources.getLocalizedString(context, "search_item_label");
        // Fills the localized format with the label and the count in that order, so a count of 3
        // is substituted as the string "3".
        final String label = String.format(localizedFormat, this.label, String.valueOf(count));
        boolean addItem = count > 0;
        // With a zero count no listener is attached and the title is left as it was, and the
        // caller leaves the row out of the list.
        if (addItem) {

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    // targetRef is read when the click happens, using the clicked view's context.
                    Intent intent = NavigationIntentFactory.buildGoToPageIntent(context, targetRef);
                    context.sendBroadcast(intent);
                }
            });
            TextView textView = findViewById(R.id.listview_item_title);
            textView.setText(label);

        }
        return addItem;
    }

}
