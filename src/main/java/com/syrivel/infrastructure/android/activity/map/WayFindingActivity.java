/*
 * An activity where the user picks a start and a destination booth for way-finding, using two
 * editable fields above a filterable location list. The chosen pair goes back to the caller in a
 * result Intent. onCreate builds the view and then creates a BoothSelectionDialogPresenter, which
 * gets this activity as its WayFindingUI, the list view and a selection listener. Typing in either
 * field filters the list. Gaining focus on a field calls the presenter's start or end box handler,
 * and list clicks are forwarded to the presenter. Intent extras with ORIGIN_ and DESTINATION_ keys
 * seed the presenter, and the same keys carry the selection back through setResult.
 */
package com.syrivel.infrastructure.android.activity.map;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.wayfinding.ui.BoothSelectionDialogPresenter;
import com.syrivel.domain.wayfinding.ui.WayFindingUI;
import com.syrivel.infrastructure.android.view.ClearableEditText;
import com.syrivel.infrastructure.android.view.LocationListView;
import com.syrivel.infrastructure.android.view.map.utils.BoothSelection;
import com.squareup.otto.Subscribe;

public class WayFindingActivity extends AppCompatActivity implements WayFindingUI {

    /**
     * Created last in buildView. Listeners wired before it exists only dereference it when the
     * user acts on them, after onCreate has finished.
     */
    private BoothSelectionDialogPresenter presenter;
    /**
     * Stays null until the first OnLocationChanged event arrives while the activity is resumed. It
     * is read only by saveLastUserLocation.
     */
    private GeolocationPosition lastUserPosition;


    private ClearableEditText destinationLocation;

    private ClearableEditText originLocation;

    private LocationListView locationListView;

    private LinearLayout myCurrentPositionButton;

    /**
     * Built once in buildView and started by switchLocation.
     */
    private ObjectAnimator rotationAnimation;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title is set again after setContentView, and that later value is the one shown.
        setTitle(ContainerResources.getLocalizedString(this, "search_title"));
        setContentView(R.layout.activity_location_search);
        setTitle(ContainerResources.getLocalizedString(this, "map_wayfinding_dialog_title"));
        // The support action bar is null when the theme has none, so the guard avoids a
        // NullPointerException. Enabling Up routes taps on the arrow to the home case of
        // onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        buildView();
    }

    /**
     * Order matters here. The bar layout must be attached before findViewById can find the switch
     * button and both fields. Both fields must be assigned before inflateLocationListView, which
     * calls setFieldListener on them. The presenter comes last because it needs locationListView.
     */
    private void buildView() {

        LinearLayout locationViewContainer = findViewById(R.id.location_search_view_container);
        LinearLayout.LayoutParams standardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Inflated with a null parent, so the layout params given here are the ones applied. The
        // location list is appended after it, so the bar sits above the list.
        locationViewContainer.addView(this.getLayoutInflater().inflate(R.layout.wayfinding_bar_layout, null), standardLayoutParams);

        ImageView switchDestinationButton = findViewById(R.id.switch_destination_button);
        // With a single target value, the animation runs from the button's current rotation to 180
        // degrees.
        rotationAnimation = ObjectAnimator.ofFloat(switchDestinationButton, View.ROTATION, 180);
        rotationAnimation.setRepeatMode(ObjectAnimator.RESTART);
        switchDestinationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The swap itself is decided by the presenter. The rotation only starts when
                // switchLocation is invoked on this activity.
                presenter.switchLocation();
            }
        });

        originLocation = findViewById(R.id.booth_origin_location);
        originLocation.setHint(ContainerResources.getLocalizedString(this, "map_a_star_dialog_from"));
        originLocation.setEllipsize(TextUtils.TruncateAt.END);
        originLocation.setHintTextColor(getResources().getColor(R.color.transparent_white));
        originLocation.setTextColor(getResources().getColor(R.color.white));
        // filterTextWatcher is a field initializer, so it already exists when buildView runs.
        originLocation.addTextChangedListener(filterTextWatcher);
        // Clearing the origin field discards the presenter's start selection.
        originLocation.addTextClearedListener((editText -> {
            presenter.resetStartData();
        }));

        destinationLocation = findViewById(R.id.booth_destination_location);
        destinationLocation.setHint(ContainerResources.getLocalizedString(this, "map_a_star_dialog_to"));
        destinationLocation.setEllipsize(TextUtils.TruncateAt.END);
        destinationLocation.setHintTextColor(getResources().getColor(R.color.transparent_white));
        destinationLocation.setTextColor(getResources().getColor(R.color.white));
        destinationLocation.addTextChangedListener(filterTextWatcher);
        destinationLocation.addTextClearedListener((editText -> {
            presenter.resetDestinationData();
        }));

        // Inflate the location list
        inflateLocationListView(locationViewContainer);
        // initPresenter also reads the Intent extras and pushes their values into the fields, so
        // the fields and list must already exist.
        initPresenter();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Up finishes directly, without calling presenter.applyDataChange as onBackPressed
            // does. The caller gets whatever result was set earlier, or the platform default of
            // RESULT_CANCELED.
            case android.R.id.home: {
                // The Action Bar Up Menu is the Activity being Finished.
                finish();

                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initPresenter() {
        // The listener writes eight extras under the same keys that updatePresenterFromIntent
        // reads, so a caller can feed a result straight back in as input. setResult does not close
        // the activity; the result is delivered when it finishes.
        presenter = new BoothSelectionDialogPresenter(this, locationListView, new WayFindingViewListener() {
            @Override
            public void onWayFindingSelected(BoothSelection selectedOrigin, BoothSelection selectedDestination) {
                Intent intent = new Intent();
                intent.putExtra("ORIGIN_NAME", selectedOrigin.getName());
                intent.putExtra("ORIGIN_FOREIGN_ID", selectedOrigin.getForeignId());
                intent.putExtra("DESTINATION_NAME", selectedDestination.getName());
                intent.putExtra("DESTINATION_FOREIGN_ID", selectedDestination.getForeignId());
                intent.putExtra("ORIGIN_SHARED_LOCATION_PHOTO", selectedOrigin.getLocationPhoto());
                intent.putExtra("ORIGIN_SHARED_PROFILE_URL", selectedOrigin.getLocationProfileURL());
                intent.putExtra("DESTINATION_SHARED_LOCATION_PHOTO", selectedDestination.getLocationPhoto());
                intent.putExtra("DESTINATION_SHARED_PROFILE_URL", selectedDestination.getLocationProfileURL());
                setResult(RESULT_OK, intent);
            }
        });

        // Get dialog parameters from the Activity Intent
        updatePresenterFromIntent();
    }

    /**
     * getExtras is null when the activity is started without extras, and then the presenter is not
     * seeded. A missing key yields null from getString, and that null is passed to the presenter
     * as it is.
     */
    private void updatePresenterFromIntent() {
        Bundle mapBoothSelectionDialogParams = this.getIntent().getExtras();
        if (mapBoothSelectionDialogParams != null) {
            String originName = mapBoothSelectionDialogParams.getString("ORIGIN_NAME");
            String originForeignId = mapBoothSelectionDialogParams.getString("ORIGIN_FOREIGN_ID");
            String originPhotoUrl = mapBoothSelectionDialogParams.getString("ORIGIN_SHARED_LOCATION_PHOTO");
            String originShareUrl = mapBoothSelectionDialogParams.getString("ORIGIN_SHARED_PROFILE_URL");

            presenter.setStartData(originName, originForeignId, originPhotoUrl, originShareUrl);

            String destinationName = mapBoothSelectionDialogParams.getString("DESTINATION_NAME");
            String destinationForeignId = mapBoothSelectionDialogParams.getString("DESTINATION_FOREIGN_ID");
            String destinationPhotoUrl = mapBoothSelectionDialogParams.getString("DESTINATION_SHARED_LOCATION_PHOTO");
            String destinationShareUrl = mapBoothSelectionDialogParams.getString("DESTINATION_SHARED_PROFILE_URL");
            presenter.setDestinationData(destinationName, destinationForeignId, destinationPhotoUrl, destinationShareUrl);

        }
    }

    /**
     * Both click listeners do the same thing: each forwards the location fields to the presenter
     * and ignores zoneInfo.
     */
    private void inflateLocationListView(final LinearLayout locationViewContainer) {
        locationListView = new LocationListView(this, new LocationListView.onItemClickListener() {
            @Override
            public void onClick(final LocationListView.onItemClickListener.ZoneInfo zoneInfo,
                                final String locationName,
                                final String locationForeignId,
                                final String locationPhotoURL,
                                final String locationProfileUrl) {
                presenter.onBoothListItemClick(locationName, locationForeignId, locationPhotoURL, locationProfileUrl);
            }
        }, new LocationListView.onItemClickListener() {
            @Override
            public void onClick(final LocationListView.onItemClickListener.ZoneInfo zoneInfo,
                                final String locationName,
                                final String locationForeignId,
                                final String locationPhotoURL,
                                final String locationProfileUrl) {
                presenter.onBoothListItemClick(locationName, locationForeignId, locationPhotoURL, locationProfileUrl);
            }
        }, false, false);

        LinearLayout.LayoutParams standardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        locationViewContainer.addView(locationListView, standardLayoutParams);

        // The my_position view may be absent from the inflated layouts, so its listener is
        // attached only when it is found.
        myCurrentPositionButton = findViewById(R.id.my_position);
        if (myCurrentPositionButton != null) {
            setMyCurrentPositionListener();
        }

        // setFieldListener relies on originLocation and destinationLocation, which buildView
        // assigned before calling this method.
        setFieldListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the bus subscription balanced.
        // Position events posted while paused are missed, so lastUserPosition can be stale.
        BaseEventBus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseEventBus.unregister(this);
    }

    private void setMyCurrentPositionListener() {
        myCurrentPositionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Only gaining focus is acted on. selectStartBoothBox and selectEndBoothBox call requestFocus,
     * which also fires these listeners when the field did not already have focus.
     */
    private void setFieldListener() {
        originLocation.addTextChangedListener(filterTextWatcher);
        originLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                if (hasFocus) {
                    presenter.onStartBoothBoxClick();
                }
            }
        });
        destinationLocation.addTextChangedListener(filterTextWatcher);
        destinationLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                if (hasFocus) {
                    presenter.onEndBoothBoxClick();
                }
            }
        });
    }

    /**
     * Otto calls this for each OnLocationChanged posted while the activity is registered, and the
     * newest position replaces the previous one.
     */
    @Subscribe
    public void onLocationChanged(OnLocationChanged onLocationChanged) {
       lastUserPosition = onLocationChanged.getPosition();
        Log.d("11111111", " WayFindingActivity");
    }

    @Override
    public boolean userPositionAvailable() {
        return false;
    }

    @Override
    public MapPosition getLastUserPosition() {
        return null;
    }


    /**
     * Only onTextChanged acts. It passes the field's entire current text, not just the change, so
     * the list always matches what is in the field being edited.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            locationListView.filter(sequence);
        }
    };

    /**
     * Lets the presenter run the same list filter that typing triggers.
     */
    @Override
    public void filterList(final String text) {
        locationListView.filter(text);
    }
    @Override
    public void selectEndBoothBox() {
        destinationLocation.requestFocus();
    }

    @Override
    public void selectStartBoothBox() {
        originLocation.requestFocus();
    }

    /**
     * setText also fires filterTextWatcher, so the list is refiltered to the new text. The null
     * guard protects the length call. Setting "Hall A" puts the cursor at position 6, after the
     * last character. The id parameter is not used.
     */
    @Override
    public void setStartBoothBoxText(final String text, final String id) {
        originLocation.setText(text);

        if (text != null) {
            originLocation.setSelection(text.length());
        }
    }

    @Override
    public void setEndBoothBoxText(final String text, final String id) {
        destinationLocation.setText(text);
        if (text != null) {
            destinationLocation.setSelection(text.length());
        }
    }

    /**
     * Returns the field's current text as a plain String, which is empty after the field is
     * cleared.
     */
    @Override
    public String getEndBoothBoxText() {
        return destinationLocation.getText().toString();
    }

    @Override
    public String getStartBoothBoxText() {
        return originLocation.getText().toString();
    }

    /**
     * Finishing delivers any result set earlier through setResult.
     */
    @Override
    public void close() {
        finish();
    }

    @Override
    public void displayIdenticalBoothErrorMessage() {
        Toast.makeText(this, ContainerResources.getLocalizedString(this, "map_wayfinding_error_message_identical_booths"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void switchLocation() {
        rotationAnimation.start();
    }

    @Override
    public String getMyPositionExpression() {
        return ContainerResources.getLocalizedString(this, "map_wayfinding_my_position_button");
    }

    /**
     * Does nothing until at least one location event has been received.
     */
    @Override
    public void saveLastUserLocation() {
        if (lastUserPosition != null) {
            MapPositionPersistentStorage.saveIAmHere(this, lastUserPosition);
        }
    }

    /**
     * super.onBackPressed finishes the activity, and a result set after finishing would not reach
     * the caller. So applyDataChange runs first, in case it leads to setResult being called.
     */
    @Override
    public void onBackPressed() {
        presenter.applyDataChange();
        super.onBackPressed();
    }

    /**
     * Callback the presenter uses to report the final origin and destination. The implementation
     * in initPresenter turns them into result extras.
     */
    public interface WayFindingViewListener {

        void onWayFindingSelected(BoothSelection originBundle, BoothSelection destinationBundle);

    }
}
