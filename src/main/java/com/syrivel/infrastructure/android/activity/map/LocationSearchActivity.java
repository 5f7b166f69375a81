package com.syrivel.infrastructure.android.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.ClearableEditText;
import com.syrivel.infrastructure.android.view.LocationListView;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;

/**
 * Lets the user pick a location from a list filtered by a search box. The choice is returned as
 * the activity result in "GEOZONE_NAME" and "GEOZONE_FOREIGN_ID". A button also opens wayfinding.
 */
public class LocationSearchActivity extends AppCompatActivity {

	private LocationListView locationListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(ContainerResources.getLocalizedString(this, "search_title"));
		setContentView(R.layout.activity_location_search);
		
		// Under AppCompatActivity the action bar is the support one; a theme without one leaves it
		// null, hence the check.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		buildView();
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if (item.getItemId() == android.R.id.home) {
    		finish();
    		return true;
    	}
    	return super.onOptionsItemSelected(item);
    }
	
	private void buildView() {
		LinearLayout locationSearchViewContainer = findViewById(R.id.location_search_view_container);
		initSearchbar(locationSearchViewContainer);
		// The list must exist before the search box is wired, because the text watcher filters it.
		// For that reason initLocationEditText is called only from here.
		initLocationListView(locationSearchViewContainer);
		initWayFindingButton();
	}

    private void initSearchbar(LinearLayout locationSearchViewContainer) {
        // The layout is inflated against the container but not attached, so its layout params come
        // from the parent. It is then added with explicit params: 10 px margins on left, top and
        // right, none at the bottom.
        final LinearLayout viewGroup = (LinearLayout) getLayoutInflater().inflate(R.layout.location_selection_layout, locationSearchViewContainer, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 0);
        viewGroup.setPadding(0,10,0,20);
        locationSearchViewContainer.addView(viewGroup, params);
    }

	private void initLocationListView(LinearLayout locationSearchViewContainer) {
		// Both listeners return the zone, record a click statistic and close the screen. The
		// second one also passes "SHARED_LOCATION_PHOTO" and "SHARED_PROFILE_URL".
		locationListView = new LocationListView(this, new LocationListView.onItemClickListener() {
			@Override
			public void onClick(ZoneInfo zoneInfo, String selectedZoneStr, String selectedZoneForeignID, String iconURL, String profileURL) {
				setResult(Activity.RESULT_OK, newLocationIntent(selectedZoneStr, selectedZoneForeignID));
                sendSubmitSearchStats(zoneInfo.geoZoneType, zoneInfo.geoZoneID);
                finish();
			}},
			new LocationListView.onItemClickListener() {
			@Override
			public void onClick(ZoneInfo zoneInfo, String selectedZoneStr, String selectedZoneForeignID, String iconURL, String profileURL) {
				setResult(Activity.RESULT_OK, newLocationIntent(selectedZoneStr, selectedZoneForeignID).putExtra("SHARED_LOCATION_PHOTO", iconURL).putExtra("SHARED_PROFILE_URL", profileURL));
                sendSubmitSearchStats(zoneInfo.geoZoneType, zoneInfo.geoZoneID);
				finish();
			}},
			false,false);
		
		locationSearchViewContainer.addView(locationListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		
		initLocationEditText();
	}
	
	private void initWayFindingButton() {
		ImageView wayfindingButton = findViewById(R.id.way_finding_button);
		wayfindingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(LocationSearchActivity.this, WayFindingActivity.class);
				// A destination is prefilled only when the last saved finding came from this
				// search type. Otherwise wayfinding starts with no extras.
				if(SaveFindingComponent.getType(LocationSearchActivity.this) == ResultCodeType.LOCATION_SEARCH_TYPE.ordinal()) {
					MapPosition lastDestination = SaveFindingComponent.loadStartLocation(LocationSearchActivity.this, ResultCodeType.LOCATION_SEARCH_TYPE);
					Bundle bundle = new Bundle();
					bundle.putString("DESTINATION_NAME", lastDestination.getPositionName());
					bundle.putString("DESTINATION_FOREIGN_ID", lastDestination.getForeignID());

					GeolocationConstants.PositionType type = MapPositionPersistentStorage.getType(LocationSearchActivity.this);
					// I_AM_HERE supplies both a name and a foreign id. Other types except NONE
					// supply only the localized "my position" label. NONE leaves the origin unset.
					if(type == GeolocationConstants.PositionType.I_AM_HERE) {
						GeolocationPosition userPos = MapPositionPersistentStorage.load(LocationSearchActivity.this);
						bundle.putString("ORIGIN_NAME", userPos.getPositionName());
						bundle.putString("ORIGIN_FOREIGN_ID", userPos.getForeignID());
					}
					else if (type != GeolocationConstants.PositionType.NONE){
						bundle.putString("ORIGIN_NAME", ContainerResources.getLocalizedString(LocationSearchActivity.this, "map_wayfinding_my_position_button"));
					}
					myIntent.putExtras(bundle);
				}
				startActivityForResult(myIntent, ResultCodeType.WAY_FINDING_TYPE.ordinal());
			}
		});
	}

	/**
	 * The route chosen in wayfinding goes back to the map as this screen's result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ResultCodeType.WAY_FINDING_TYPE.ordinal() && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private Intent newLocationIntent(String location, String code) {
        Intent data = new Intent();

        data.putExtra("GEOZONE_NAME", location);
        data.putExtra("GEOZONE_FOREIGN_ID", code);

		return data;
	}
	
	private void initLocationEditText() {
		final ClearableEditText locationEditText = findViewById(R.id.location_selection_box);
        locationEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        locationEditText.setHint(ContainerResources.getLocalizedString(this, "location_search_hint"));

        locationEditText.addTextChangedListener(new TextWatcher() {
        	private static final int TYPING_STATS_INACTIVITY_TIMEOUT_MS = 1000;

            private Runnable statsRunnable = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke; only the statistics are delayed.
                locationListView.filter(s);
            }
            @Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

            @Override
            public void afterTextChanged(final Editable s) {
                // Any pending report is cancelled, so only text left unchanged for 1000 ms is
                // sent. Typing "hall" quickly therefore yields a single report for "hall".
                locationEditText.removeCallbacks(statsRunnable);
                statsRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The Editable is read when the runnable runs, not when it was posted.
                        sendTypingSearchTermStats(s.toString());
                    }
                };
                locationEditText.postDelayed(statsRunnable, TYPING_STATS_INACTIVITY_TIMEOUT_MS);
            }
        });
    }

    private void sendTypingSearchTermStats(String keyword) {
        // A cleared search box is not reported.
        if (!TextUtils.isEmpty(keyword)) {
            StatisticSender.send(this, EventStatType.DO_BOOTH_SEARCH, ATouchApplication.getStatisticCurrentPageId(), keyword);
        }
    }

    private void sendSubmitSearchStats(String geoZoneType, String geoZoneID) {
        StatisticSender.send(this, EventStatType.DO_BOOTH_SEARCH_CLICKED, ATouchApplication.getStatisticCurrentPageId(),
                geoZoneType, geoZoneID);
    }
}
