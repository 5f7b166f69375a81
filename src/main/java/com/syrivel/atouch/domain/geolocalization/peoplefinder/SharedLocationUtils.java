package com.syrivel.atouch.domain.geolocalization.peoplefinder;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.MapPositionResolver;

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
