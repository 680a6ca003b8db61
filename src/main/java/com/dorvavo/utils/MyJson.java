/*
 * Null-tolerant readers for org.json objects: each getter returns the value under a key, or a
 * fixed default (null for arrays and objects, false, 0, or an empty string) when the node is null,
 * the key is absent or the lookup throws, for example on a type mismatch. The stack trace is
 * printed and the exception is not rethrown.
 */
package com.dorvavo.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyJson {
    public static JSONArray getArray(JSONObject fromNode, String key) {
        try {
            if (fromNode != null && fromNode.has(key)) {
                return fromNode.getJSONArray(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean getBoolean(JSONObject fromNode, String key) {
        try {
            if (fromNode != null && fromNode.has(key)) {
                // org.json also accepts the strings "true" and "false" here, ignoring case; any
                // other value throws and the method returns false.
                return fromNode.getBoolean(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getInt(JSONObject fromNode, String key) {
        try {
            if (fromNode != null && fromNode.has(key)) {
                // Numbers and numeric strings are coerced, e.g. 12.7 or "12.7" gives 12; callers
                // cannot tell a stored 0 from a failed read.
                return fromNode.getInt(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static JSONObject getNode(JSONObject fromNode, String key) {
        try {
            if (fromNode != null && fromNode.has(key)) {
                return fromNode.getJSONObject(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getString(JSONObject fromNode, String key) {
        try {
            if (fromNode != null && fromNode.has(key)) {
                // A JSON null gives "", any other value its text.
                return fromNode.isNull(key) ? "" : fromNode.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
