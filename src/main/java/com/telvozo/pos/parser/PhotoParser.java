package com.telvozo.pos.parser;

import com.telvozo.pos.ticket.PhotoDispaly;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the kiosk photos sent by the master register: 0 home photos ("home"), 1 advertising photos ("pub"). */
public class PhotoParser {

    /**
     * A missing key gives an empty list, never null.
     */
    private static List<PhotoDispaly> photos(JSONObject json, String key) {
        List<PhotoDispaly> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PhotoDispaly photo = new PhotoDispaly();
                photo.setId(o.optInt("id"));
                // A missing id gives 0 and a missing path gives an empty string.
                photo.setPath(o.optString("path"));
                // last_update is in epoch milliseconds, and without it the photo is dated now.
                photo.setLast_update(new Date(o.optLong("last_update", System.currentTimeMillis())));
                list.add(photo);
            }
        }
        return list;
    }

    public static Object[] parsePhoto(JSONObject json) {
        return new Object[]{photos(json, "home"), photos(json, "pub")};
    }
}
