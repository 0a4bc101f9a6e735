package com.amazon.android.tv.tenfoot.constants;

/**
 * Preference constants
 */
public class PreferencesConstants {

}
