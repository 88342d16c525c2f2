package com.telvozo.pos.parser;

import com.telvozo.pos.admin.User;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the users sent by the master register: {"users": [{id, name, password, role, email}]}. */
public class UserParser {

    /**
     * A missing "users" key gives an empty list. Absent id, name or role become "", an absent
     * email "" and an absent password null.
     */
    public static List<User> parseUser(JSONObject json) {
        List<User> users = new ArrayList<>();
        JSONArray array = json.optJSONArray("users");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Throws if an element of the array is not an object.
                JSONObject u = array.getJSONObject(i);
                users.add(new User(u.optString("id"), u.optString("name"), u.optString("password", null),
                        u.optString("role"), u.optString("email", "")));
            }
        }
        return users;
    }
}
