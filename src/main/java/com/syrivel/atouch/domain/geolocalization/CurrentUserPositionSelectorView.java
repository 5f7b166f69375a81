/*
 * A LinearLayout that inflates the location selector layout, passes clicks in its location list to
 * the listener given at construction, and filters that list as the user types in the search box.
 */
package com.syrivel.atouch.domain.geolocalization;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.infrastructure.android.view.ClearableEditText;
import com.syrivel.infrastructure.android.view.LocationListView;

public class CurrentUserPositionSelectorView extends LinearLayout {

	private LocationListView locationListView;
	private final LocationListView.onItemClickListener onItemClickListener;

	public CurrentUserPositionSelectorView(Context context, LocationListView.onItemClickListener onItemClickListener) {
		super(context);
		// The listener must be stored before buildView runs, because buildView registers it on the
		// list; in the other order the list would get null.
		this.onItemClickListener = onItemClickListener;
		buildView(context);
	}
	
	private void buildView(Context context){
		inflate(context, R.layout.location_selector_item_layout, this);
		locationListView = findViewById(R.id.exhibitor_list_view);
		locationListView.setOnLocationClickListener(onItemClickListener);
		
		final ClearableEditText searchTextField = findViewById(R.id.booth_search_box);
		searchTextField.setHint(ContainerResources.getLocalizedString(context, "search_booth_hint"));
		searchTextField.addTextChangedListener(filterTextWatcher);
	}

	/**
	 * Field initializers run right after super(context) returns and before the rest of the
	 * constructor, so this watcher already exists when buildView adds it.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The whole current text is passed on each change, so the filter always reflects the
			// full query.
			locationListView.filter(s);
		}

	};
}
