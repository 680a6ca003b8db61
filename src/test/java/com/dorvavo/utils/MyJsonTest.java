/*
 * Checks MyJson's lookup helpers on one fixed JSON object: keys of the expected type give their
 * values, while missing keys, other types, a null object or JSON null give null, false, 0 or an
 * empty string.
 */
package com.dorvavo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class MyJsonTest {
    private final JSONObject json;

    public MyJsonTest() throws Exception {
        // Each key holds one type, so asking another helper for it tests the wrong-type default.
        json = new JSONObject("{\"array\":[1,2],\"flag\":true,\"count\":3,\"node\":{\"a\":1},"
                + "\"name\":\"nullable\",\"empty\":null}");
    }

    @Test
    public void presentKeysGiveTheirValues() {
        assertEquals(2, MyJson.getArray(json, "array").length());
        assertTrue(MyJson.getBoolean(json, "flag"));
        assertEquals(3, MyJson.getInt(json, "count"));
        assertEquals(1, MyJson.getInt(MyJson.getNode(json, "node"), "a"));
        assertEquals("nullable", MyJson.getString(json, "name"));
    }

    @Test
    public void missingKeysWrongTypesAndNullNodesGiveDefaults() {
        assertNull(MyJson.getArray(json, "missing"));
        assertNull(MyJson.getArray(json, "count"));
        assertFalse(MyJson.getBoolean(json, "node"));
        // The string "nullable" is not read as a number, so the int default 0 comes back.
        assertEquals(0, MyJson.getInt(json, "name"));
        assertNull(MyJson.getNode(json, "array"));
        assertEquals("", MyJson.getString(json, "missing"));
        assertEquals("", MyJson.getString(null, "name"));
        assertFalse(MyJson.getBoolean(null, "flag"));
        // A key present with JSON null reads as "", not the text "null".
        assertEquals("", MyJson.getString(json, "empty"));
    }
}
