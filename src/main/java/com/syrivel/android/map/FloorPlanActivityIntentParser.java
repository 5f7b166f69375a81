/*
 * Reads the floor plan screen's launch extras into a floor id, a page id, a booth id and an
 * optional shared location. The booth id comes from "targetParameterValue", falling back to
 * "ROUTE_TO_BOOTH" when that is empty. All parsing happens in the constructor. For the shared
 * location it runs a user data query whose success callback fills sharedLocation and whose failure
 * shows a toast; the getters only return stored fields.
 */
package com.syrivel.android.map;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.view.Toaster;

public class FloorPlanActivityIntentParser {
    private Context context;
    private final Bundle intentParams;
    private String floorId;
    private String pageId;
    private String boothId;
    /**
     * Stays null unless the query succeeds and the converted position is not MapPosition.NULL.
     */
    private SharedLocation sharedLocation;

    public FloorPlanActivityIntentParser(Context context, final Bundle intentParams) {
        this.context = context;
        this.intentParams = intentParams;
        this.floorId = intentParams.getString("FLOORPLAN_NAME");
        this.pageId = intentParams.getString("PAGE_KEY");
        this.boothId = intentParams.getString("targetParameterValue");
        // A missing or empty "targetParameterValue" both fall back to "ROUTE_TO_BOOTH".
        if (TextUtils.isEmpty(boothId)) {
            boothId = intentParams.getString("ROUTE_TO_BOOTH");
        }
        parseSharedLocation();
    }

    public String getFloorId() {
        return floorId;
    }

    public String getBoothId() {
        return boothId;
    }

    public String getPageId() {
        return pageId;
    }

    /**
     * False for both a null and an empty booth id.
     */
    public boolean hasBoothId() {
        return !TextUtils.isEmpty(boothId);
    }

    public SharedLocation getSharedLocation() {
        return sharedLocation;
    }

    public boolean hasSharedLocation() {
        return (sharedLocation != null);
    }


    /**
     * Does nothing when "ROUTE_TO_SHARED_LOCATION" is missing or empty. Otherwise it filters user
     * data by target type SHARED_LOCATION and the given target id.
     */
    private void parseSharedLocation() {
        String sharedLocationId = intentParams.getString("ROUTE_TO_SHARED_LOCATION");
        if (!TextUtils.isEmpty(sharedLocationId)) {
            SharedLocationData sharedLocationData = new SharedLocationData();

            UserDataQuery.newQuery(context)
                    .forClass(sharedLocationData.getClassType())
                    .andGroupName(sharedLocationData.getGroupType())
                    .filter(DataField.ColumnType.TARGET_TYPE, TargetType.SHARED_LOCATION.toString())
                    .filter(DataField.ColumnType.TARGET_ID, sharedLocationId)
                    .execute(
                            new UserDataProvider.ResultStrategy<SharedLocationData>() {
                                @Override
                                public void onSuccess(SharedLocationData data) {
                                    // A null result, when the position cannot be converted, leaves
                                    // hasSharedLocation false.
                                    sharedLocation = createRouteToSharedLocation(data);
                                }

                                @Override
                                public void onFail() {
                                    Toaster.newFailedMessage(
                                            context,
                                            ContainerResources.getLocalizedString(context, "cannot_display_sharedLocation")
                                    )
                                            .show();
                                }
                            },
                            SharedLocationData.FACTORY
                    );
        }
    }

    /**
     * Converts the stored data to a map position and returns null when the result is
     * MapPosition.NULL. Otherwise it builds a SharedLocation from the position, the sharer's full
     * name, a photo file name and the sharer's profile URL as the target link.
     */
    private SharedLocation createRouteToSharedLocation(SharedLocationData sharedLocationData) {
        SharedLocation ret = null;

        MapPosition mapPosition = SharedLocationUtils.newFactory().newConverter(context).fromData(sharedLocationData);

        if (mapPosition.notEquals(MapPosition.NULL)) {
            String photoURL = JSONUtils.getFieldFromJSON(sharedLocationData.getUserDataJSON(), "sharer_photo_url");
            String photoMD5Name = Constants.EMPTY_STRING;
            // The photo file name joins the shared location folder name with the MD5 hash of the
            // photo URL. Without a URL it stays Constants.EMPTY_STRING.
            if (!TextUtils.isEmpty(photoURL)) {
                photoMD5Name = FileUtil.concatFileName(
                        context.getString(R.string.shared_location_folder_name),
                        HashUtil.hashMD5(photoURL)
                );
            }
            String targetLink = JSONUtils.getFieldFromJSON(sharedLocationData.getUserDataJSON(), "sharer_profile_url");
            ret = new SharedLocation(mapPosition, sharedLocationData.getFullName(), photoMD5Name, targetLink);
        }
        return ret;
    }
}
