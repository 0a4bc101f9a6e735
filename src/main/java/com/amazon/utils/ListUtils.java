package com.amazon.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers for model fields that hold a JSON array as text.
 */
public class ListUtils {

    /**
     * Thrown when a text that should hold a JSON array does not.
     */
    public static class ExpectingJsonArrayException extends Exception {

        public ExpectingJsonArrayException(String value) {
            super("Expecting a JSON array: " + value);
        }
    }

    /**
     * Parses a JSON array of strings; null gives null.
     */
    public static List<String> stringToList(String value) throws ExpectingJsonArrayException {
        if (value == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(value);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            throw new ExpectingJsonArrayException(value);
        }
    }
}
