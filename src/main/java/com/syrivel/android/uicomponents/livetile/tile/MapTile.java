package com.syrivel.android.uicomponents.livetile.tile;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.io.BitmapLoader;
import com.syrivel.infrastructure.android.view.map.maptile.MapLayout;

/**
 * Tile showing a map, with a placeholder image and an overlay image that are faded in or out
 * depending on the geolocation availability, so that the map is hidden when it is not geolocated.
 */
class MapTile extends AbstractTile implements MapLayout.GeolocationServiceEventListener {

    private static final float PLACEHOLDER_ALPHA_HIDDEN = .0f;
    private static final float PLACEHOLDER_ALPHA_VISIBLE = 1.0f;
    /**
     * Fade duration in milliseconds for the placeholder alpha animation.
     */
    private static final int PLACEHOLDER_FADE_INTERVAL_MS = 1000;

    private final Context context;
    private MapLayout mapView;
    private ImageView overlayView;
    private ImageView placeholderView;
    private String placeholderImagePath;
    private String overlayImagePath;
    private String actionNotGeolocated;
    /**
     * Last availability reported through onGeolocationAvailabilityChanged. It starts false, so a
     * first report of true animates and a first report of false does nothing.
     */
    private boolean mapViewVisible = false;
    private PermissionManager permissionManager;

    MapTile(Context context, String title, String action, String subTitle, String actionNotGeolocated,
            String placeholder, String overlay) {
        super(title, action, subTitle);
        this.actionNotGeolocated = actionNotGeolocated;
        this.context = context;
        this.placeholderImagePath = placeholder;
        this.overlayImagePath = overlay;
    }

    @Override
    public String getAction() {
        return isGeolocationAvailable() ? super.getAction() : actionNotGeolocated;
    }

    private boolean isGeolocationAvailable() {
        // Geolocation counts as available only when the edition preference holds a non-empty
        // coordinate string. A missing key reads as empty, so it counts as unavailable. The
        // preference is read on every call, so getAction follows changes to it.
        return StringUtils.isNotNullAndNotEmpty(ContainerPreferencesKt.editionPreference(context)
                .getString("GEOLOCATION_COORDINATE_FLOORPLAN", ""));
    }

    @Override
    protected void bindView(View view) {
        Context context = view.getContext();
        ViewGroup container = (ViewGroup) view;

        // Views are created only on the first bind; later binds return without touching the
        // container.
        if (mapView == null) {
            // Add order sets the stacking: map at the bottom, overlay above it, placeholder on
            // top.
            container.addView(createMapView(context));
            container.addView(createOverlayImage(context));
            container.addView(createPlaceholderImage(context));

            // Exactly one of overlay or placeholder starts visible, chosen from the stored
            // preference.
            overlayView.setVisibility(View.INVISIBLE);
            placeholderView.setVisibility(View.INVISIBLE);
            if (isGeolocationAvailable()) {
                overlayView.setVisibility(View.VISIBLE);
            } else {
                placeholderView.setVisibility(View.VISIBLE);
            }

            View titleView = container.findViewById(R.id.title_id);

            if (titleView != null) {
                // Keeps the title above the three views just added on top of it.
                titleView.bringToFront();
            }

            permissionManager = PermissionManager.newInstance(mapView.getContext());

            // Posted to the current thread's looper, so the saved position is shown after this
            // bind returns. The calling thread needs a Looper.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    mapView.displaySavedUserPosition();
                }
            });
        }
    }

    @Override
    public Tile applyTo(View view) {
        bindView(view);

        // We remove the background, for not interfering with the map. When the
        // map is not geolocated, a background image is displayed to hide the map.
        view.setBackgroundResource(0);
        return this;
    }

    private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            // Before the fade starts: when the map gets hidden, the overlay replaces the placeholder.
            if (!mapViewVisible) {
                placeholderView.setVisibility(View.INVISIBLE);
                overlayView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // At the end of the fade: when the map gets shown, the placeholder replaces the overlay.
            if (mapViewVisible) {
                overlayView.setVisibility(View.INVISIBLE);
                placeholderView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Ignored
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // Ignored
        }
    };

    private View createPlaceholderImage(Context context) {
        if (placeholderView == null) {
            placeholderView = createImageView(context, placeholderImagePath);
        }
        return placeholderView;
    }

    private View createOverlayImage(Context context) {
        if (overlayView == null) {
            overlayView = createImageView(context, overlayImagePath);
        }
        return overlayView;
    }

    private View createMapView(Context context) {
        if (mapView == null) {
            mapView = new MapLayout(context, this);
            mapView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        return mapView;
    }

    /**
     * Loads the density-specific bitmap synchronously and stretches it to fill the tile.
     */
    private ImageView createImageView(Context context, String placeholderPicture) {
        final String pictureFileName = DensityUtils.resolveImageUrlAccordingScreenDensity(context, placeholderPicture);
        Bitmap bitmap = BitmapLoader.loadFromReleaseDirectory(context, pictureFileName);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setImageBitmap(bitmap);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    @Override
    public void onGeolocationAvailabilityChanged(boolean geolocationAvailable) {
        // Animates only when availability changes. The placeholder fades out, showing the map,
        // when geolocation becomes available and in when it is lost. The listener swaps
        // overlay and placeholder around the fade. bindView must have run first, since
        // placeholderView is created there.
        if (mapViewVisible != geolocationAvailable) {
            placeholderView.animate().alpha(geolocationAvailable ? PLACEHOLDER_ALPHA_HIDDEN : PLACEHOLDER_ALPHA_VISIBLE)
                    .setDuration(PLACEHOLDER_FADE_INTERVAL_MS).setListener(animatorListener);
            mapViewVisible = geolocationAvailable;
        }
    }

}
