/*
 * Shows one row of a search results list, built from an XML item node: an icon loaded from the
 * density-specific release folder, a label, and the query and target page named by the node. After
 * the search text has been injected from the intent, onInjectionDone runs the item's count query
 * with that text and puts the count into the label when it is positive. onSearchSelected
 * broadcasts a navigation intent to the target page that carries the same wildcard-wrapped search
 * text, so searchQuery must be injected before either method runs.
 */
package com.syrivel.infrastructure.android.view.search;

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
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

public class SearchViewItem extends LinearLayout implements IView<View>, IntentExtrasReceiver {

	/**
	 * Filled from the intent extra "query" by the injection mechanism before onInjectionDone is
	 * called; until then it is null.
	 */
	@InjectIntentExtraString("query")
	private String searchQuery;

	private String label;
	/**
	 * Holds the node's "count" attribute, which is passed to buildShowDataQuery as the query to
	 * run.
	 */
	private String query;
	private String targetRef;

	public SearchViewItem(Context context, XMLNode item) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.searchresultview_item, this);
		// Makes this row's drawable state follow its children's, so pressed and focused states
		// reach the background set below.
		addStatesFromChildren();

		setOrientation(HORIZONTAL);
		// List rows need AbsListView layout parameters: full width, with height taken from the
		// content.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		String iconName = item.getAttribute("icon");
		// The icon path is the density folder joined with the node's icon name, then resolved
		// inside the released files.
		String densityFolder = DensityUtils.resolveDensityPath(context, DensityUtils.buildDisplayMetrics(context));

		Glide.with(context).load(SherpaFileUtils.getReleasedFilePath(context, FileUtil.concatFileName(densityFolder, iconName)))
		.into(((ImageView) findViewById(R.id.listview_item_icon)));


		label = item.getAttribute("label");

		query = item.getAttribute("count");
		targetRef = item.getAttribute("targetRef");

		setBackgroundResource(R.drawable.action_bar_item);
	}
	
	@Override
	public void onInjectionDone() {
		// The search text is bound to ":search" wrapped in % signs, e.g. "cafe" becomes "%cafe%",
		// and the single long result is read as the count.
		long value = SQLiteQueryFactory
				.buildShowDataQuery(getContext(), query)
				.addStringParam(":search", "%"+searchQuery+"%")
				.execForLong();
		String finalLabel = label;
		// A count of zero or less keeps the plain label; otherwise the localized format receives
		// the label and the count.
		if (value > 0){
			finalLabel = String.format(ContainerResources.getLocalizedString(getContext(), "search_item_label"), label, value);
		}
		
		TextView labelView = findViewById(R.id.listview_item_title);
		labelView.setText(finalLabel);
	}

	@Override
	public void register(ViewGroup parent) {
	}

	@Override
	public void addTo(IViewGroup<View> parent) {
		parent.add(this);
	}
	
	@Override 
	public void apply(IViewBehavior<View> delegate, XMLNode node) {
	}
	
	public void onSearchSelected() {
		// The intent names the page from the node's targetRef and carries the search as a
		// parameter named "search" with the same %-wrapped value used for the count.
		Intent i = NavigationIntentFactory.buildGoToPageIntent(getContext(), targetRef);
		i.putExtra("targetParameterName", "search");
		i.putExtra("targetParameterValue", "%" + searchQuery + "%");
		i.putExtra("com.syrivel.intent.STICKY", true);
		getContext().sendBroadcast(i);
	}

}
