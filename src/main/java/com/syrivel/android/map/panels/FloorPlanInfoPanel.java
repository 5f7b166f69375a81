/*
 * Displays details about one thing picked on a floor plan: a session, an exhibitor, a single
 * booth, or a shared location with its owner's photo and name. A show overload sets the current
 * mode, the id and the type. The buttons then act on that state. More-info opens a detail page or
 * profile, go-now hands the entity to the listener, and favorite and visited go through login and
 * then a FavoriteAndVisitedStrategy. The booth button lets an exhibitor switch between its other
 * booths. updateRouteInfo supplies route data that go-now visibility and the distance text depend
 * on, so show should be called before any button can be used.
 */
package com.syrivel.android.map.panels;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.android.map.renderer.providers.UnitTypeProvider;
import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions;
import com.syrivel.android.uicomponents.searchView.listview.SearchEntity;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.Session;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.dataprovider.SessionDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteAndVisitedStrategy;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class FloorPlanInfoPanel extends FrameLayout {
    /**
     * How many leading characters of a shared location's full name appear in the picture
     * placeholder: "marketing desk" becomes "MAR", and a two-character name stays two characters.
     */
    private static final int PICTURE_PLACEHOLDER_MAX_TEXT_LENGTH = 3;
    /**
     * Maps the current exhibitor's other booths from database id to booth name. Insertion order is
     * kept so that a position in the selection dialog finds the same entry in selectItem. show
     * removes the booth being displayed, so the map holds only alternatives.
     */
    private final LinkedHashMap<String, String> booths = new LinkedHashMap<>();
    private OnFloorPlanInfoPanelListener listener;
    /**
     * entityId is null in shared-location mode. The current booth fields are set by show for
     * exhibitors and changed by selectItem.
     */
    private String entityId, currentBoothDatabaseId, currentBoothName;
    /**
     * Set by the last show call. The more-info handler switches on it to choose what to open.
     */
    private SearchSelectorOptions.SearchObjectOfInterest entityType;

    private TextView title;
    private View subtitleLayout;
    private TextView subtitle;
    private View toolBar;
    private Button optionsButton;
    private Button boothSelectButton;
    private Button moreInfoButton;
    private Button goNowButton;
    private Button favoriteButton;
    private Button visitedButton;
    private Drawable boothSelectButtonBackground;
    private boolean routeEnabled;
    /**
     * Filled by updateRouteInfo and read by updateDistanceText. Walk time is in minutes and
     * distance is in meters.
     */
    private int routeWalkTime, routeDistance;

    private View sharedLocationLayout;
    private ImageView sharedLocationPicture;
    private TextView sharedLocationPicturePlaceholder;
    private TextView sharedLocationFullName;

    private SearchEntity entity;
    /**
     * show(SearchEntity) clears sharedLocation, but show(SharedLocation) leaves entity as it was.
     * The mode is told apart by entityType.
     */
    private SharedLocation sharedLocation;

    /**
     * These flags cache the user state of the current entity. showUserData loads them, and
     * setFavorite and setVisited change them.
     */
    boolean shortlisted;
    boolean visited;
    /**
     * Null for a plain booth or before any entity has been shown. reachedToDestination and
     * showUserData check for null before using it.
     */
    private FavoriteAndVisitedStrategy favoriteAndVisitedStrategy;

    public FloorPlanInfoPanel(Context context) {
        this(context, null);
    }

    public FloorPlanInfoPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorPlanInfoPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Consumes every touch, so taps on the panel are not passed on to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    private void init() {
        // Route state starts empty. updateDistanceText writes nothing until updateRouteInfo
        // receives a non-empty route.
        routeEnabled = false;
        routeWalkTime = 0;
        routeDistance = 0;

        inflate(getContext(), R.layout.floor_plan_info_panel, this);

        title = findViewById(R.id.floor_plan_info_panel_title);

        subtitleLayout = findViewById(R.id.floor_plan_info_panel_subtitle_layout);
        subtitle = findViewById(R.id.floor_plan_info_panel_subtitle);

        toolBar = findViewById(R.id.floor_plan_info_panel_toolbar);

        // ------- SHARED LOCATION ------------
        sharedLocationLayout = findViewById(R.id.floor_plan_info_panel_shared_location_layout);
        sharedLocationPicture = findViewById(R.id.floor_plan_info_panel_picture);
        sharedLocationPicturePlaceholder = findViewById(R.id.floor_plan_info_panel_picture_placeholder);
        sharedLocationFullName = findViewById(R.id.floor_plan_info_panel_full_name);
        // ------------------------------------

        moreInfoButton = findViewById(R.id.floor_plan_info_panel_more_info);
        // Sessions and exhibitors open their detail page with the id and type name as extras. A
        // shared location opens its profile URL through an authenticated smart action. Any other
        // type leaves intent null, so nothing is broadcast or recorded.
        moreInfoButton.setOnClickListener(v -> {
            Intent intent = null;
            switch (entityType) {
                case SESSION:
                case EXHIBITOR: {
                    intent = NavigationIntentFactory.buildGoToPageIntentWithStickyExtras(getContext(), entityType.detailPage.getType());
                    intent.putExtra("targetParameterValue", entityId);
                    intent.putExtra("DATA_TYPE_KEY", entityType.name());
                    break;
                }
                case SHARED_LOCATION: {
                    intent = NavigationIntentFactory.newSmartActionIntent(SmartActionType.OPEN_URL_WITH_AUTHENTICATION.action() + "/" + sharedLocation.getProfileURL(), getContext());
                    break;
                }
                default:
            }
            if (intent != null) {
                StatisticSender.send(getContext(), EventStatType.VIEW_EXHIBITOR_FROM_MAP, "Map", entityId);
                getContext().sendBroadcast(intent);
            }
        });

        boothSelectButton = findViewById(R.id.floor_plan_info_panel_booth);
        boothSelectButton.setOnClickListener(v -> {
            // Items are the map's values in insertion order, so the clicked position is exactly
            // the index that selectItem walks to.
            CharSequence[] items = booths.values().toArray(new CharSequence[]{});

            DialogBuilderFactory.newAlertDialogBuilder(getContext())
                    .setTitle(getContext().getResources().getQuantityString(R.plurals.search_select_a_booth, booths.size(), booths.size()))
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.cancel, null)
                    .setItems(items, (dialog, position) ->
                            selectItem(position))
                    .create()
                    .show();
        });

        // Saved before any restyling so that setSelectBoothButtonClickable can put the layout's
        // own background back when the button becomes non-clickable.
        boothSelectButtonBackground = boothSelectButton.getBackground();

        goNowButton = findViewById(R.id.floor_plan_info_panel_go_now);
        goNowButton.setBackgroundColor(ContainerResources.getColor(getContext(), "ton6"));

        // Without the location feature, the button is detached from its parent and the field is
        // nulled. updateRouteInfo checks for null before touching it.
        if (PermissionManager.checkFeatureIncluded(getContext(), PermissionManager.IncludedFeatures.LOCATION)) {
            goNowButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGoNowClicked(entity, currentBoothName, title.getText().toString());
                }
            });
        } else {
            ((ViewManager) goNowButton.getParent()).removeView(goNowButton); // remove the button if not in the feature list
            goNowButton = null;
        }

        favoriteButton = findViewById(R.id.floor_plan_info_panel_favorite);
        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_map_favorite, 0, 0);
        // The toggle runs only after LoginDSL reports success. It is posted to the button so it
        // runs on the UI thread. The current shortlisted value is passed because setFavorite flips
        // whatever it receives.
        favoriteButton.setOnClickListener(view -> LoginDSL.login(getContext(), new LoginListener() {
            @Override
            public void onSuccess() {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        setFavorite(shortlisted);
                    }
                });
            }

            @Override
            public void onError() {
            }
        }));

        visitedButton = findViewById(R.id.floor_plan_info_panel_visited);
        visitedButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_check_circle_black_24dp, 0, 0);
        // Unlike the favorite button, this passes the desired state, because setVisited takes a
        // target value rather than the current one.
        visitedButton.setOnClickListener(view -> LoginDSL.login(getContext(), new LoginListener() {
            @Override
            public void onSuccess() {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        setVisited(!visited);
                    }
                });
            }

            @Override
            public void onError() {
            }
        }));

        optionsButton = findViewById(R.id.floor_plan_info_panel_settings_button);

        optionsButton.setVisibility(View.GONE); // hide
    }

    /**
     * Walks the map to the position-th entry. With {"12"→"A1", "15"→"B3"}, position 1 selects id
     * "15" with name "B3", updates the button text and tells the listener. The chosen booth stays
     * in the map. A position past the end changes nothing.
     */
    private void selectItem(int position) {
        int i = 0;
        for (Map.Entry<String, String> entry : booths.entrySet()) {
            if (i == position) {
                currentBoothDatabaseId = entry.getKey();
                currentBoothName = entry.getValue();

                boothSelectButton.setText(currentBoothName);

                if (listener != null) {
                    listener.onRelatedBoothSelected(currentBoothDatabaseId, currentBoothName);
                }
                break;
            }

            i++;
        }
    }

    /**
     * Checks the menu item that matches the stored unit setting. Picking an item stores the user's
     * choice and reformats the route subtitle through updateDistanceText.
     */
    private void selectUnitType(View anchor) {
        PopupMenu popup = new PopupMenu(ProgressDialogUtil.getDefaultDeviceTheme(getContext()), anchor);
        popup.getMenuInflater().inflate(R.menu.floor_plan_info_panel_settings, popup.getMenu());

        MenuItem feet = popup.getMenu().findItem(R.id.floor_plan_info_panel_settings_feet);
        MenuItem meters = popup.getMenu().findItem(R.id.floor_plan_info_panel_settings_meters);

        if (UnitTypeProvider.unitTypeIsMetric(getContext())) {
            meters.setChecked(true);
        } else {
            feet.setChecked(true);
        }

        popup.setOnMenuItemClickListener(item -> {
            item.setChecked(true);

            if (item == feet) {
                UnitTypeProvider.setUserUnitType(getContext(), false);
            } else if (item == meters) {
                UnitTypeProvider.setUserUnitType(getContext(), true);
            }

            updateDistanceText();

            return true;
        });

        popup.show();
    }

    protected void shareLocation() {
        Toast.makeText(getContext(), "Share Location", Toast.LENGTH_SHORT).show();
    }

    public void reachedToDestination() {
        // A booth shown for itself (no strategy) has no visited state.
        if (favoriteAndVisitedStrategy != null) {
            // Passes true, so nothing happens when the entity is already marked visited, because
            // setVisited ignores an unchanged state.
            setVisited(true);
        }
    }

    /**
     * Acts only when the requested state differs from the cached one. A logged-in user's change is
     * written through the strategy and cached, which needs a non-null strategy. Otherwise only a
     * login-required toast appears and the cache keeps its old value, so showVisited redraws the
     * previous state. The listener is notified in both cases.
     */
    public void setVisited(boolean isVisited) {
        if (visited != isVisited) {
            if (LoginService.isUserLogged(getContext())) {
                if (isVisited) {
                    favoriteAndVisitedStrategy.setAsVisited(getContext(), entityId);
                    Toast.makeText(getContext(), ContainerResources.getLocalizedString(getContext(), "map_marked_as_visited"), Toast.LENGTH_SHORT).show();
                } else {
                    favoriteAndVisitedStrategy.setAsUnvisited(getContext(), entityId);
                    Toast.makeText(getContext(), ContainerResources.getLocalizedString(getContext(), "map_marked_as_unvisited"), Toast.LENGTH_SHORT).show();
                }
                visited = isVisited;
            } else {
                Toast.makeText(getContext(), ContainerResources.getLocalizedString(getContext(), "login_required"), Toast.LENGTH_SHORT).show();
            }
            if (listener != null) {
                listener.onUpdateBoothUserData();
            }
            showVisited();
        }
    }

    /**
     * Tints the visited icon black when visited and grey when not.
     */
    private void showVisited() {
        if (visited) {
            setButtonDrawableTopColor(visitedButton, R.color.black);
        } else {
            setButtonDrawableTopColor(visitedButton, R.color.grey_ton4);
        }
    }

    // The argument is the current state; the favorite flag is toggled from it.
    protected void setFavorite(boolean value) {
        shortlisted = !value;
        // The change is stored through the strategy only for a logged-in user. Otherwise a
        // login-required toast is shown.
        if (LoginService.isUserLogged(getContext())) {
            if (shortlisted) {
                favoriteAndVisitedStrategy.shortList(getContext(), entityId);
                Toast.makeText(getContext(), ContainerResources.getLocalizedString(getContext(), "map_marked_as_favorite"), Toast.LENGTH_SHORT).show();
            } else {
                favoriteAndVisitedStrategy.unShortList(getContext(), entityId);
                Toast.makeText(getContext(), ContainerResources.getLocalizedString(getContext(), "map_marked_as_unfavorite"), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), ContainerResources.getLocalizedString(getContext(), "login_required"), Toast.LENGTH_SHORT).show();
        }

        if (listener != null) {
            listener.onUpdateBoothUserData();
        }

        showFavorite();

    }


    private void showFavorite() {
        if (shortlisted) {
            setButtonDrawableTopColor(favoriteButton, R.color.black);
        } else {
            setButtonDrawableTopColor(favoriteButton, R.color.grey_ton4);
        }
    }

    /**
     * Index 1 of getCompoundDrawables is the top drawable, which init sets for both toggle
     * buttons. The SRC_ATOP color filter tints that icon in the given color resource.
     */
    private void setButtonDrawableTopColor(Button button, int idColor) {
        Drawable drawable = button.getCompoundDrawables()[1];
        drawable.setColorFilter(ContextCompat.getColor(getContext(), idColor), PorterDuff.Mode.SRC_ATOP);
    }

    public void setListener(OnFloorPlanInfoPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Switches to shared-location mode: clears entityId, hides the toolbar and shows the
     * shared-location block. favoriteAndVisitedStrategy is not reset here.
     */
    public void show(SharedLocation sharedLocation, FloorElement floorElement) {
        entityId = null;
        entityType = SearchSelectorOptions.SearchObjectOfInterest.SHARED_LOCATION;
        this.sharedLocation = sharedLocation;

        setupVisibilitySharedLocation();

        title.setText(ContainerResources.getLocalizedString(getContext(), "floor_plan_info_panel_shared_location"));

        sharedLocationFullName.setText(sharedLocation.getFullName());
        String fullName = sharedLocation.getFullName();
        // Takes up to three characters of the full name and upper-cases them, so shorter names are
        // used whole.
        sharedLocationPicturePlaceholder.setText(fullName.substring(0, Math.min(fullName.length(), PICTURE_PLACEHOLDER_MAX_TEXT_LENGTH)).toUpperCase());

        // The photo is loaded from a PNG-suffixed copy made by getFileForGlide, which may be null
        // if the copy failed. Glide crops it to a circle.
        Glide.with(this).load(getFileForGlide(sharedLocation.getPhoto())).apply(RequestOptions.circleCropTransform()).into(sharedLocationPicture);

        // With a floor element, the button shows its booth id and cannot be tapped. Without one,
        // the button is hidden.
        if (floorElement != null) {
            boothSelectButton.setText(floorElement.getBoothId());
            setSelectBoothButtonClickable(false);
        } else {
            boothSelectButton.setVisibility(View.GONE);
        }
    }

    /**
     * Entity mode. The type decides which buttons appear and whether a strategy exists.
     * showUserData then loads the cached flags, and the listener learns which booth is shown.
     */
    public void show(SearchEntity searchEntity) {
        entity = searchEntity;

        entityId = entity.getId();

        entityType = entity.getEntityType();

        sharedLocation = null;

        String boothDatabaseId = entity.getBoothId();

        setupVisibilityEntity();

        switch (entityType) {
            case SESSION: {
                // TargetType.valueOf looks the constant up by name, so SESSION maps to
                // TargetType.SESSION. The two enums need matching constant names.
                favoriteAndVisitedStrategy = new FavoriteAndVisitedStrategy(TargetType.valueOf(entityType.toString()));
                visitedButton.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.VISIBLE);
                moreInfoButton.setVisibility(View.VISIBLE);
                // A session id is parsed as an int, so a non-numeric entityId throws
                // NumberFormatException.
                Session session = SessionDataProvider.getSessionByID(getContext(), Integer.parseInt(entityId));
                title.setText(session.getName());
                boothSelectButton.setVisibility(View.GONE);
                break;
            }
            case EXHIBITOR: {
                favoriteAndVisitedStrategy = new FavoriteAndVisitedStrategy(TargetType.valueOf(entityType.toString()));

                visitedButton.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.VISIBLE);
                moreInfoButton.setVisibility(View.VISIBLE);

                Exhibitor exhibitor = ExhibitorDataProvider.getExhibitorByID(getContext(), entityId);
                title.setText(exhibitor.getName());

                // The map is rebuilt for each exhibitor. Column 0 is the booth database id and
                // column 1 is the name. A query error is logged and keeps whatever rows were read
                // before it.
                booths.clear();
                Cursor cursor = null;
                String sql = getContext().getString(R.string.sql_req_select_exhibitor_booth_list_by_exhibitor_id);
                try {
                    cursor = SQLiteQueryFactory.buildShowDataCursor(getContext(), sql, new String[]{entityId});

                    if (cursor.moveToFirst()) {
                        do {
                            booths.put(cursor.getString(0), cursor.getString(1));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    Log.d(getClass().getName(), e.getMessage());
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

                // Finds the displayed booth's name, then removes that booth so only the others
                // remain. With rows {10:"A1", 11:"B2"} and booth id "10", the name is "A1", the
                // alternatives are {11:"B2"}, and the button becomes clickable. An id that is not
                // among the rows gives a null name.
                currentBoothName = booths.get(boothDatabaseId);
                booths.remove(boothDatabaseId);

                currentBoothDatabaseId = boothDatabaseId;
                boothSelectButton.setText(currentBoothName);

                setSelectBoothButtonClickable(booths.size() > 0);

                if (listener != null) {
                    // The listener receives the panel's own map object, which later show calls
                    // clear and refill.
                    listener.onRelatedBoothListChanged(booths);
                }
                break;
            }
            case BOOTH: {
                // With no strategy, showUserData and reachedToDestination do nothing for plain
                // booths.
                favoriteAndVisitedStrategy = null;
                visitedButton.setVisibility(View.GONE);
                favoriteButton.setVisibility(View.GONE);
                moreInfoButton.setVisibility(View.GONE);
                title.setText(entity.getName());
                boothSelectButton.setVisibility(View.GONE);
            }
        }

        showUserData();

        if (listener != null) {
            listener.onPanelShown(boothDatabaseId);
        }
    }

    /**
     * Always makes the button visible. When clickable, it gets a white background plus the booth
     * and drop-down icons. Otherwise it gets back its saved background and shows only the booth
     * icon.
     */
    private void setSelectBoothButtonClickable(boolean isClickable) {
        boothSelectButton.setVisibility(View.VISIBLE);
        boothSelectButton.setClickable(isClickable);

        if (isClickable) {
            boothSelectButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            boothSelectButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_booth, 0, R.drawable.ic_drop_down, 0);
        } else {
            boothSelectButton.setBackground(boothSelectButtonBackground);
            boothSelectButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_booth, 0, 0, 0);
        }
    }

    public void updateRouteInfo(RouteMaker info) {
        // A route counts as enabled only when the RouteMaker is not empty. Go-now is shown only
        // then, and only if the button was kept in init.
        routeEnabled = !info.isEmpty();

        if (!routeEnabled) {
            if (goNowButton != null) {
                goNowButton.setVisibility(View.GONE);
            }

            subtitleLayout.setVisibility(View.GONE);
        } else {
            if (goNowButton != null) {
                goNowButton.setVisibility(View.VISIBLE);
            }
            // The subtitle is hidden in both branches. Walk time and distance are stored only for
            // a non-empty route, so an empty route leaves the old numbers in place.
            // updateDistanceText ignores them because it checks routeEnabled first.
            subtitleLayout.setVisibility(View.GONE); // hide the distance information

            routeWalkTime = info.getWalkTimeInMinutes();
            routeDistance = info.getWalkDistanceInMeters();
        }
    }

    /**
     * Formats the stored route in the user's unit. Walk time 0 uses the under-one-minute template,
     * which takes only the distance. Walk time 4 uses the template that takes the minutes and then
     * the distance.
     */
    private void updateDistanceText() {
        if (routeEnabled) {
            String distance = UnitTypeProvider.getDistanceInUserUnitsAsString(getContext(), routeDistance);

            String routeInfoString;
            if (routeWalkTime < 1) {
                routeInfoString = String.format(ContainerResources.getLocalizedString(getContext(), "floor_plan_info_panel_route_description_less_than_1min"), distance);
            } else {
                routeInfoString = String.format(ContainerResources.getLocalizedString(getContext(), "floor_plan_info_panel_route_description"), routeWalkTime, distance);
            }

            subtitle.setText(routeInfoString);
        }
    }

    private void setupVisibilitySharedLocation() {
        toolBar.setVisibility(View.GONE);
        sharedLocationLayout.setVisibility(View.VISIBLE);
    }

    private void setupVisibilityEntity() {
        toolBar.setVisibility(View.VISIBLE);
        sharedLocationLayout.setVisibility(View.GONE);
    }

    public void showUserData() {
        if (favoriteAndVisitedStrategy != null) {
            shortlisted = favoriteAndVisitedStrategy.isShortlisted(getContext(), entityId);
            visited = favoriteAndVisitedStrategy.isVisited(getContext(), entityId);
            showFavorite();
            showVisited();
        }
    }

    /**
     * Resolves the released file path for the photo, copies that file to the same path plus
     * ".png", and returns the copy for Glide. Each call copies again, and commons-io overwrites an
     * existing copy. An IOException is logged and null is returned.
     */
    public File getFileForGlide(String photoUrl) {
        File file = null;
        try {
            file = new File(SherpaFileUtils.getReleasedFilePath(getContext(), photoUrl) + ".png");
            FileUtils.copyFile(new File(SherpaFileUtils.getReleasedFilePath(getContext(), photoUrl)), file);
        } catch (IOException e) {
            Log.d(getClass().getName(), e.getMessage());
            return null;
        }
        return file;
    }

    /**
     * Implemented by the panel's owner. onPanelShown receives the booth id of a search entity. The
     * booth callbacks fire on exhibitor load and on selection, and onUpdateBoothUserData fires
     * after each favorite or visited attempt.
     */
    public interface OnFloorPlanInfoPanelListener {
        void onRelatedBoothListChanged(HashMap<String, String> booths);

        void onRelatedBoothSelected(String boothDatabaseId, String boothName);

        void onPanelShown(String boothDatabaseId);

        void onGoNowClicked(SearchEntity searchEntity, String currentBoothName, String title);

        void onUpdateBoothUserData();
    }
}
