package com.livesafemobile.livesafesdk.tip;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LiveSafe's SDK tip (not served). Tips are kept on the device, oldest first, as a
 * JSON array in the SDK's own preferences, instead of being sent to LiveSafe's servers.
 */
public class Tip implements Serializable {

    private static final String PREFERENCES = "livesafe_tips";
    private static final String TIPS = "tips";

    private final int typeId;
    private final String description;
    private final long time;

    private Tip(int typeId, String description, long time) {
        this.typeId = typeId;
        this.description = description;
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public long getTime() {
        return time;
    }

    /**
     * Keeps a new tip on the device and returns it.
     */
    public static synchronized Tip record(Context context, int typeId, String description) {
        Tip tip = new Tip(typeId, description, System.currentTimeMillis());
        JSONArray tips = read(context);
        try {
            tips.put(new JSONObject().put("typeId", typeId).put("description", description).put("time", tip.time));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        preferences(context).edit().putString(TIPS, tips.toString()).commit();
        return tip;
    }

    static synchronized List<Tip> history(Context context) {
        JSONArray tips = read(context);
        List<Tip> result = new ArrayList<>();
        for (int i = 0; i < tips.length(); i++) {
            JSONObject tip = tips.optJSONObject(i);
            result.add(new Tip(tip.optInt("typeId"), tip.optString("description"), tip.optLong("time")));
        }
        return result;
    }

    private static JSONArray read(Context context) {
        try {
            return new JSONArray(preferences(context).getString(TIPS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
