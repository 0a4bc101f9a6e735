package com.amazon.android.model.content.constants;

/**
 * Fixed preference key names; renaming a value stops reading entries saved under the old key.
 */
public class PreferencesConstants {
    /**
     * Preference key for the content id.
     */
    public static final String CONTENT_ID = "content_id";
}
