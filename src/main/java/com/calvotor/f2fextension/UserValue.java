/*
 * Static helpers that read and write single values in the "MyPreferences" shared preference file,
 * the same file that Utils uses for strings. The static context must be assigned before any call.
 * Each save commits at once, and each getter returns a type default when the key is absent.
 */
package com.calvotor.f2fextension;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserValue {

    /**
     * Must be set before the first call. If it is null, the saves fail silently inside their catch
     * and the getters throw NullPointerException.
     */
    public static Context context;

    /**
     * commit writes synchronously, but its result and any exception are discarded, so callers
     * cannot tell whether the value was stored.
     */
    public static void saveValueInt(final String key, final int value) {
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(key, value);
            editor.commit();
        }
        catch(Exception e){

        }
    }

    public static void saveValueFloat(final String key, final float value) {
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putFloat(key, value);
            editor.commit();
        }
        catch(Exception e){

        }
    }

    public static void saveValueLong(final String key, final long value) {
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putLong(key, value);
            editor.commit();
        }
        catch(Exception e){

        }
    }

    public static void saveValueBool(final String key, final boolean value) {
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
        catch(Exception e){
        }
    }

    public static void saveValueString(final String key, final String value) {
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(key, value);
            editor.commit();
        }
        catch(Exception e){

        }
    }

    /**
     * Returns 0 for a missing key. A key stored with another type makes getInt throw
     * ClassCastException, which is not caught here.
     */
    public static int getValueDataInt(final String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key,0);
    }

    public static boolean getValueDataBool(final String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key,false);
    }

    /**
     * A missing key gives 0.0f here, like 0 for int and long and false for boolean.
     */
    public static float getValueDataFloat(final String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(key,0.0f);

    }

    public static long getValueDataLong(final String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key,0);
    }

    /**
     * Returns an empty string for a missing key, so an empty stored value and an absent key look
     * the same.
     */
    public static String getValueDataString(final String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key,"");
    }
}
