package com.beltabex.squareart.material;

import org.json.JSONObject;

/**
 * Reads one field of a material catalogue entry without throwing: the servers send numbers as
 * strings and strings as numbers, and leave fields out.
 */
public class JsonFieldReader {

    /**
     * A number or a numeric string gives its int value; a missing or other value gives 0.
     */
    public static int getInt(JSONObject object, String key) {
        return object == null ? 0 : object.optInt(key, 0);
    }

    /**
     * Any value as text (a JSON null reads "null", as the group readers expect); a missing key
     * gives "".
     */
    public static String getString(JSONObject object, String key) {
        return object == null ? "" : object.optString(key, "");
    }
}
