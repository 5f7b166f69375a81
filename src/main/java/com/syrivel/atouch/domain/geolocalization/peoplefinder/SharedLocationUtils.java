package com.syrivel.atouch.domain.geolocalization.peoplefinder;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.peoplefinder.service.ShareLocationRequest;

import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.MapPositionResolver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared locations of the people finder. A shared location's JSON (SharedLocationData's
 * userDataJSON) holds the position as "x", "y" (floor plan units) and "floorplan" (floor plan
 * foreign id), beside "sharer_photo_url" and "sharer_profile_url".
 */
public class SharedLocationUtils {

    public static SharedLocationUtils newFactory() {
        return new SharedLocationUtils();
    }

    public Converter newConverter(Context context) {
        return new Converter(context);
    }

    public NewSharedLocation newSharedLocation(MapPosition position) {
        return new NewSharedLocation(position);
    }

    /**
     * The user's own position, to share: its JSON is the one the Converter reads, with the
     * sharer's name under "name".
     */
    public static class NewSharedLocation {
        private final MapPosition position;

        NewSharedLocation(MapPosition position) {
            this.position = position;
        }

        public void share(Context context, ShareLocationRequest request) {
            try {
                request.send(new JSONObject()
                        .put("x", String.valueOf(position.getX()))
                        .put("y", String.valueOf(position.getY()))
                        .put("floorplan", position.getFloorplanName())
                        .put("name", LoginService.getLoggedUserName(context))
                        .toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class Converter {
        private final Context context;

        Converter(Context context) {
            this.context = context;
        }

        /**
         * The shared position, named after the sharer and with the foreign id of the booth closest
         * to it; MapPosition.NULL when the data has no floor plan or no numeric x / y.
         */
        public MapPosition fromData(SharedLocationData data) {
            String json = data.getUserDataJSON();
            String floorplan = JSONUtils.getFieldFromJSON(json, "floorplan");
            try {
                float x = Float.parseFloat(JSONUtils.getFieldFromJSON(json, "x"));
                float y = Float.parseFloat(JSONUtils.getFieldFromJSON(json, "y"));
                if (TextUtils.isEmpty(floorplan)) {
                    return MapPosition.NULL;
                }
                String boothForeignID = new MapPositionResolver(context).boothForeignIDFromLocation(MapPosition.newPosition(x, y, floorplan));
                return MapPosition.newPosition(x, y, floorplan, data.getFullName(), boothForeignID);
            } catch (NumberFormatException e) {
                return MapPosition.NULL;
            }
        }
    }
}
