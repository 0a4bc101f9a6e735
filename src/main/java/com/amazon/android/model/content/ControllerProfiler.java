/*
 * Keeps one game's mapping from button codes to KeyAction values for a remote and for each
 * connected game controller, and stores it as a text file in the app's files directory. Static
 * default tables, built once by setDefaultMappingKey, hold one remote map and one gamepad map per
 * ControllerType for each of two title families, picked by Content.IsSonicTitles().
 * getControllerMapping is the hub: it finds the device, classifies it by name, copies the matching
 * defaults into a per-device map keyed by name plus descriptor, and returns that live map.
 * LoadControllerProfiler, DeviceAdded and findKeyBasedAction all go through it. Most public
 * methods read mContent, so the instance must be built with a non-null Content before they are
 * called.
 */
package com.amazon.android.model.content;

import android.content.Context;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.amazon.android.model.content.Content.ControllerButtonType;
import com.amazon.android.model.content.Content.KeyAction;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the remote map and the per-device gamepad maps of a single game; the default tables are
 * static and so shared by every instance in the process, while the loaded and edited maps belong
 * to this instance.
 */
public class ControllerProfiler implements Serializable {
    /**
     * Joined with the game key and KEYS_SUBDIR by dots to build the profile file name, so a game
     * key K gives the single file "games.K.ControlerProfileKeys" directly under the app's files
     * directory, not a subdirectory.
     */
    static final String PREFIX_DIR = "games";
    static final String KEYS_SUBDIR = "ControlerProfileKeys";
    /**
     * Log tag for I/O failures; toString also joins it with the two name parts when a map is null.
     */
    static final String TAG = "ControllerProfile";
    /**
     * Per-ControllerType gamepad defaults used when IsSonicTitles() is false. Entries are copied
     * into a fresh or cleared map before use, so edits to a device's map do not reach these shared
     * tables.
     */
    private static Map<ControllerType, Map<Integer, KeyAction>> mPHXDefaultMappingKeys = new HashMap<ControllerType, Map<Integer, KeyAction>>();
    /**
     * Per-ControllerType gamepad defaults used when IsSonicTitles() is true; copied the same way
     * as mPHXDefaultMappingKeys.
     */
    private static Map<ControllerType, Map<Integer, KeyAction>> mSONICDefaultMappingKeys = new HashMap<ControllerType, Map<Integer, KeyAction>>();
    /**
     * Remote defaults for the false branch of IsSonicTitles(); filled by setDefaultRemoteKey with
     * its flag false.
     */
    private static Map<Integer, KeyAction> mPHXDefaultMappingRemoteKeys = new HashMap<Integer, KeyAction>();
    /**
     * Remote defaults for the true branch of IsSonicTitles(); filled by setDefaultRemoteKey with
     * its flag true.
     */
    private static Map<Integer, KeyAction> mSONICDefaultMappingRemoteKeys = new HashMap<Integer, KeyAction>();
    /**
     * Set as the last step of setDefaultMappingKey, so the tables are built once per loaded class
     * and later calls return at once.
     */
    private static boolean mHaveSetDefaultKey = false;

    /**
     * Supplies IsSonicTitles() for choosing defaults and the action list, and getGameKey() for the
     * file name; stays null when the no-argument constructor is used.
     */
    private Content mContent = null;
    /**
     * Makes LoadControllerProfiler read the file only once; ResetLoadMappingFromDisk clears it to
     * force another read.
     */
    private boolean mHaveLoadMappingFromDisk = false;
    /**
     * Controller families used to pick a default table; fromName and toName convert to and from
     * the type names written in the profile file.
     */
    public enum ControllerType{
        Amazon, Moga, Sega, steelseries, Wireless, EightBitdo_Zero, EightBitdo_Nes30, EightBitdo_SFN30, Nvidia, RetroBit, Others;

        /**
         * Parses a type name as written by toName; any unmatched name gives Others. The name must
         * not be null, since a switch on a null String throws NullPointerException.
         */
        public static ControllerType fromName(String name) {
            switch (name) {
                case "Amazon":
                    return Amazon;
                case "Moga":
                    return Moga;
                case "Sega":
                    return Sega;
                case "steelseries":
                    return steelseries;
                case "Wireless":
                    return Wireless;
                // The three EightBitdo constants are stored with a leading "8Bitdo" and are not
                // matched by their Java names, e.g. "EightBitdo_Zero" falls through to Others.
                case "8Bitdo_Zero":
                    return EightBitdo_Zero;
                case "8Bitdo_Nes30":
                    return EightBitdo_Nes30;
                // The written form is "8Bitdo_SN30", without the F of the constant name; toName
                // writes the same string so the pair round-trips.
                case "8Bitdo_SN30":
                    return EightBitdo_SFN30;
                case "Nvidia":
                    return Nvidia;
                case "RetroBit":
                    return RetroBit;
                case "Others":
                    return Others;
            }
            // Reached for any name not listed above, so an unknown type in the file degrades to
            // the Others defaults instead of failing.
            return Others;
        }

        /**
         * Inverse of fromName: for every constant t, fromName(toName(t)) returns t, e.g.
         * EightBitdo_Nes30 is written "8Bitdo_Nes30" and read back as EightBitdo_Nes30.
         */
        public static String toName(ControllerType type) {
            switch (type) {
                case Amazon:
                    return "Amazon";
                case Moga:
                    return "Moga";
                case Sega:
                    return "Sega";
                case steelseries:
                    return "steelseries";
                case Wireless:
                    return "Wireless";
                case EightBitdo_Zero:
                    return "8Bitdo_Zero";
                case EightBitdo_Nes30:
                    return "8Bitdo_Nes30";
                case EightBitdo_SFN30:
                    return "8Bitdo_SN30";
                case Nvidia:
                    return "Nvidia";
                case RetroBit:
                    return "RetroBit";
                // Covers Others; the explicit cases above return the remaining ten constants.
                default:
                    return "Others";
            }
        }
    }
    /**
     * Ordered actions offered for titles where IsSonicTitles() is false, nine in all;
     * GetListGameAction hands this list out directly.
     */
    private ArrayList<KeyAction> listGameAction = new ArrayList<KeyAction>() {{
        add(KeyAction.MAPPING_KEY_ACTION_UP);
        add(KeyAction.MAPPING_KEY_ACTION_DOWN);
        add(KeyAction.MAPPING_KEY_ACTION_LEFT);
        add(KeyAction.MAPPING_KEY_ACTION_RIGHT);
        add(KeyAction.MAPPING_KEY_ACTION_S);
        add(KeyAction.MAPPING_KEY_ACTION_BACK);
        add(KeyAction.MAPPING_KEY_ACTION_A);
        add(KeyAction.MAPPING_KEY_ACTION_B);
        add(KeyAction.MAPPING_KEY_ACTION_C);
    }};

    /**
     * Ordered actions for titles where IsSonicTitles() is true: seven, without B and C, and with S
     * placed last.
     */
    private ArrayList<KeyAction> listGameAction_sonic = new ArrayList<KeyAction>(){{
        add(KeyAction.MAPPING_KEY_ACTION_UP);
        add(KeyAction.MAPPING_KEY_ACTION_DOWN);
        add(KeyAction.MAPPING_KEY_ACTION_LEFT);
        add(KeyAction.MAPPING_KEY_ACTION_RIGHT);
        add(KeyAction.MAPPING_KEY_ACTION_BACK);
        add(KeyAction.MAPPING_KEY_ACTION_A);
        add(KeyAction.MAPPING_KEY_ACTION_S);
    }};

    /**
     * Per-device maps, one per TypeController whose name_identity is the device name plus its
     * input descriptor. Lookups match name_identity by scanning the entries rather than by map key
     * lookup.
     */
    private Map<TypeController, Map<Integer, KeyAction>> mMappingGamepadKeys = new HashMap<TypeController, Map<Integer, KeyAction>>();
    /**
     * Remote map for the current game; filled lazily from defaults, or replaced wholesale by the
     * map read in loadProfileController.
     */
    private Map<Integer, KeyAction> mMappingRemoteKeys = new HashMap<Integer, KeyAction>();

    /**
     * Two profilers are equal when both their gamepad maps and remote maps are equal; mContent and
     * the load flag are ignored, and if any of the four maps is null the result is false unless
     * both references are the same object.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        ControllerProfiler that = (ControllerProfiler) other;
        if (that.mMappingGamepadKeys != null && this.mMappingGamepadKeys != null && that.mMappingRemoteKeys != null && this.mMappingRemoteKeys != null) {

            return (this.mMappingGamepadKeys.equals(that.mMappingGamepadKeys)
                    && this.mMappingRemoteKeys.equals(that.mMappingRemoteKeys));
        }
        return false;
    }
    @Override
    public String toString() {
        // Produces the gamepad map text and the remote map text joined by "_"; the fallback is
        // TAG, PREFIX_DIR and KEYS_SUBDIR concatenated without separators.
        String result = "";
        if (this.mMappingGamepadKeys != null && this.mMappingRemoteKeys != null) {
            result = this.mMappingGamepadKeys.toString() + "_" + this.mMappingRemoteKeys.toString();
        } else {
            result = TAG + PREFIX_DIR + KEYS_SUBDIR;
        }
        return result;
    }

    /**
     * Leaves mContent null; callers that reach IsSonicTitles() or getGameKey() need the Content
     * constructor instead.
     */
    public ControllerProfiler() {
        mContent = null;
    }

    // constructor
    public ControllerProfiler (Content content) {
        // Kept by reference, so IsSonicTitles() and getGameKey() are read from it at each call,
        // not captured now.
        mContent = content;
    }
    /**
     * Reports whether any stored device entry has exactly this name_identity, which callers form
     * as the device name, or "RetroBit", followed by the descriptor. Each call logs the result at
     * verbose level under the "MAPPER" tag.
     */
    private boolean containMappingKeys(String mapKeysFor) {
        if(mMappingGamepadKeys.size() == 0)
            return false;
        for (Map.Entry<TypeController, Map<Integer, KeyAction>> entry : mMappingGamepadKeys.entrySet()) {
            if(entry.getKey().name_identity.equals(mapKeysFor)) {
                Log.v("MAPPER","checking device name is exist or not" + mapKeysFor + "true");
                return true;
            }
        }
        Log.v("MAPPER","checking device name is exist or not" + mapKeysFor + "false");
        return false;
    }
    /**
     * Returns the stored map itself for the matching name_identity, or null when none matches, so
     * changes made through the result change the profile that saveProfileController writes.
     */
    private Map<Integer, KeyAction> getMappingKeys (String mapKeysFor) {
        if(mMappingGamepadKeys.size() == 0)
            return null;
        for (Map.Entry<TypeController, Map<Integer, KeyAction>> entry : mMappingGamepadKeys.entrySet()) {
            if(entry.getKey().name_identity.equals(mapKeysFor)) {
                return entry.getValue();
            }
        }
        return null;
    }
    /**
     * Fills a remote table with defaults in one of two layouts; a null map is ignored. Both
     * layouts map the four D-pad directions, MENU to S and BACK to BACK. With the flag true, MEDIA
     * gives A while FORWARD and REWIND give NONE; with it false, REWIND gives A, MEDIA gives B and
     * FORWARD gives C. setDefaultMappingKey passes false for the mPHX table and true for the
     * mSONIC table.
     */
    private void setDefaultRemoteKey(Map<Integer, KeyAction> pket, boolean isAmazon) {
        if(pket == null)
            return;
        if(isAmazon) {
            pket.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_DPAD_UP), KeyAction.MAPPING_KEY_ACTION_UP);
            pket.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_DPAD_DOWN), KeyAction.MAPPING_KEY_ACTION_DOWN);
            pket.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_DPAD_LEFT), KeyAction.MAPPING_KEY_ACTION_LEFT);
            pket.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_DPAD_RIGHT), KeyAction.MAPPING_KEY_ACTION_RIGHT);
            pket.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_MENU), KeyAction.MAPPING_KEY_ACTION_S);
            pket.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_BACK), KeyAction.MAPPING_KEY_ACTION_BACK);
            pket.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_FORWARD), KeyAction.MAPPING_KEY_ACTION_NONE);
            pket.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_MEDIA), KeyAction.MAPPING_KEY_ACTION_A);
            pket.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_REWIND), KeyAction.MAPPING_KEY_ACTION_NONE);
        }else {
            pket.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_MENU), KeyAction.MAPPING_KEY_ACTION_S);
            pket.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_BACK), KeyAction.MAPPING_KEY_ACTION_BACK);
            pket.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_FORWARD), KeyAction.MAPPING_KEY_ACTION_C);
            pket.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_MEDIA), KeyAction.MAPPING_KEY_ACTION_B);
            pket.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_REWIND), KeyAction.MAPPING_KEY_ACTION_A);

            pket.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_DPAD_UP), KeyAction.MAPPING_KEY_ACTION_UP);
            pket.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_DPAD_DOWN), KeyAction.MAPPING_KEY_ACTION_DOWN);
            pket.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_DPAD_LEFT), KeyAction.MAPPING_KEY_ACTION_LEFT);
            pket.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_DPAD_RIGHT), KeyAction.MAPPING_KEY_ACTION_RIGHT);
        }
    }
    /**
     * Seeds a gamepad table with the four BTN_KEY direction entries; with the flag true it also
     * adds BTN_X and BTN_Y as NONE. Callers add family-specific buttons afterwards, and a later
     * put with an equal key replaces the seeded entry.
     */
    private void setDefaultGamepadKey(Map<Integer, KeyAction> pPhx, boolean isAmazon) {
        if(pPhx == null)
            return;
        if(isAmazon) {
            pPhx.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_X), KeyAction.MAPPING_KEY_ACTION_NONE);
            pPhx.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_Y), KeyAction.MAPPING_KEY_ACTION_NONE);
            pPhx.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_KEY_UP), KeyAction.MAPPING_KEY_ACTION_UP);
            pPhx.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_KEY_DOWN), KeyAction.MAPPING_KEY_ACTION_DOWN);
            pPhx.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_KEY_LEFT), KeyAction.MAPPING_KEY_ACTION_LEFT);
            pPhx.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_KEY_RIGHT), KeyAction.MAPPING_KEY_ACTION_RIGHT);
        }else {
            pPhx.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_KEY_UP), KeyAction.MAPPING_KEY_ACTION_UP);
            pPhx.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_KEY_DOWN), KeyAction.MAPPING_KEY_ACTION_DOWN);
            pPhx.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_KEY_LEFT), KeyAction.MAPPING_KEY_ACTION_LEFT);
            pPhx.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_KEY_RIGHT), KeyAction.MAPPING_KEY_ACTION_RIGHT);
        }
    }
    /**
     * Builds all static default tables on the first call and does nothing afterwards. For each of
     * the eleven ControllerType constants it stores one mPHX map, seeded with the flag false, and
     * one mSONIC map, seeded with the flag true, then adds start, back and face buttons. The mPHX
     * maps spread the A, B and C actions over face buttons; the mSONIC maps give one A action and
     * put BACK on a second face button. A new ControllerType constant needs entries in both
     * tables, because the readers iterate the looked-up map without a null check.
     */
    private void setDefaultMappingKey() {
        if(mHaveSetDefaultKey)
            return;

        setDefaultRemoteKey(mPHXDefaultMappingRemoteKeys, false);
        setDefaultRemoteKey(mSONICDefaultMappingRemoteKeys, true);
        //for Sega controller
        Map<Integer, KeyAction> pPHX = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pPHX, false);
        // In this table BTN_AMZ_MENU gives BACK and BTN_AMZ_BACK gives S, the reverse of the table
        // stored under ControllerType.Amazon below.
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_AMZ_MENU), KeyAction.MAPPING_KEY_ACTION_BACK);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_AMZ_BACK), KeyAction.MAPPING_KEY_ACTION_S);

        pPHX.put(KeyEvent.KEYCODE_BUTTON_A, KeyAction.MAPPING_KEY_ACTION_A);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_B, KeyAction.MAPPING_KEY_ACTION_B);
        // Unlike the Wireless table, which uses KEYCODE_BUTTON_C, this table puts the C action on
        // the right thumb button.
        pPHX.put(KeyEvent.KEYCODE_BUTTON_THUMBR, KeyAction.MAPPING_KEY_ACTION_C);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_X), KeyAction.MAPPING_KEY_ACTION_NONE);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_Y), KeyAction.MAPPING_KEY_ACTION_NONE);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_Z), KeyAction.MAPPING_KEY_ACTION_NONE);

        mPHXDefaultMappingKeys.put(ControllerType.Sega, pPHX);

        Map<Integer, KeyAction> pSONIC = new HashMap<Integer, KeyAction>();
        // Beyond the four directions, the mSONIC side keeps only a start action, the A action, and
        // BACK on face button B.
        setDefaultGamepadKey(pSONIC, true);
        pSONIC.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_AMZ_BACK), KeyAction.MAPPING_KEY_ACTION_S);
        pSONIC.put(KeyEvent.KEYCODE_BUTTON_A, KeyAction.MAPPING_KEY_ACTION_A);
        pSONIC.put(KeyEvent.KEYCODE_BUTTON_B, KeyAction.MAPPING_KEY_ACTION_BACK);
        mSONICDefaultMappingKeys.put(ControllerType.Sega, pSONIC);

        //for Wireless controller
        pPHX = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pPHX, false);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_AMZ_MENU), KeyAction.MAPPING_KEY_ACTION_BACK);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_AMZ_BACK), KeyAction.MAPPING_KEY_ACTION_S);

        pPHX.put(KeyEvent.KEYCODE_BUTTON_A, KeyAction.MAPPING_KEY_ACTION_A);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_B, KeyAction.MAPPING_KEY_ACTION_B);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_C, KeyAction.MAPPING_KEY_ACTION_C);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_X), KeyAction.MAPPING_KEY_ACTION_NONE);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_Y), KeyAction.MAPPING_KEY_ACTION_NONE);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_Z), KeyAction.MAPPING_KEY_ACTION_NONE);

        mPHXDefaultMappingKeys.put(ControllerType.Wireless, pPHX);

        pSONIC = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pSONIC, true);
        pSONIC.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_AMZ_BACK), KeyAction.MAPPING_KEY_ACTION_S);
        pSONIC.put(KeyEvent.KEYCODE_BUTTON_A, KeyAction.MAPPING_KEY_ACTION_A);
        pSONIC.put(KeyEvent.KEYCODE_BUTTON_B, KeyAction.MAPPING_KEY_ACTION_BACK);
        mSONICDefaultMappingKeys.put(ControllerType.Wireless, pSONIC);

        //for amazon
        pPHX = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pPHX, false);
        // Here BTN_AMZ_MENU gives S and BTN_AMZ_BACK gives BACK.
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_AMZ_MENU), KeyAction.MAPPING_KEY_ACTION_S);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_AMZ_BACK), KeyAction.MAPPING_KEY_ACTION_BACK);

        // Face buttons X, A and B carry the A, B and C actions in that order; the steelseries,
        // EightBitdo_Zero and Nvidia tables use the same order.
        pPHX.put(KeyEvent.KEYCODE_BUTTON_X, KeyAction.MAPPING_KEY_ACTION_A);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_A, KeyAction.MAPPING_KEY_ACTION_B);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_B, KeyAction.MAPPING_KEY_ACTION_C);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_Y), KeyAction.MAPPING_KEY_ACTION_NONE);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_Z), KeyAction.MAPPING_KEY_ACTION_NONE);

        mPHXDefaultMappingKeys.put(ControllerType.Amazon, pPHX);

        pSONIC = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pSONIC, true);
        pSONIC.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_AMZ_MENU), KeyAction.MAPPING_KEY_ACTION_S);
        pSONIC.put(KeyEvent.KEYCODE_BUTTON_A, KeyAction.MAPPING_KEY_ACTION_A);
        pSONIC.put(KeyEvent.KEYCODE_BUTTON_B, KeyAction.MAPPING_KEY_ACTION_BACK);
        mSONICDefaultMappingKeys.put(ControllerType.Amazon, pSONIC);

        //for moga
        pPHX = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pPHX, false);
        // Start and face buttons here are ControllerButtonType codes rather than KeyEvent
        // constants; the RetroBit and Others tables do the same.
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_START), KeyAction.MAPPING_KEY_ACTION_S);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_AMZ_BACK), KeyAction.MAPPING_KEY_ACTION_BACK);

        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_A), KeyAction.MAPPING_KEY_ACTION_A);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_B), KeyAction.MAPPING_KEY_ACTION_B);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_X), KeyAction.MAPPING_KEY_ACTION_C);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_Y), KeyAction.MAPPING_KEY_ACTION_NONE);

        mPHXDefaultMappingKeys.put(ControllerType.Moga, pPHX);

        pSONIC = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pSONIC, true);
        pSONIC.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_START), KeyAction.MAPPING_KEY_ACTION_S);

        pSONIC.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_A), KeyAction.MAPPING_KEY_ACTION_A);
        pSONIC.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_B), KeyAction.MAPPING_KEY_ACTION_BACK);
        mSONICDefaultMappingKeys.put(ControllerType.Moga, pSONIC);

        //for steelseries
        pPHX = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pPHX, false);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_START), KeyAction.MAPPING_KEY_ACTION_S);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_AMZ_BACK), KeyAction.MAPPING_KEY_ACTION_BACK);

        pPHX.put(KeyEvent.KEYCODE_BUTTON_X, KeyAction.MAPPING_KEY_ACTION_A);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_A, KeyAction.MAPPING_KEY_ACTION_B);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_B, KeyAction.MAPPING_KEY_ACTION_C);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_Y), KeyAction.MAPPING_KEY_ACTION_NONE);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_Z), KeyAction.MAPPING_KEY_ACTION_NONE);

        mPHXDefaultMappingKeys.put(ControllerType.steelseries, pPHX);

        pSONIC = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pSONIC, true);
        pSONIC.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_START), KeyAction.MAPPING_KEY_ACTION_S);

        pSONIC.put(KeyEvent.KEYCODE_BUTTON_A, KeyAction.MAPPING_KEY_ACTION_A);
        pSONIC.put(KeyEvent.KEYCODE_BUTTON_B, KeyAction.MAPPING_KEY_ACTION_BACK);
        mSONICDefaultMappingKeys.put(ControllerType.steelseries, pSONIC);

        //for Eightbit-do Zero
        pPHX = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pPHX, false);
        // Start and select come from KeyEvent codes, with select giving BACK instead of a
        // dedicated back or menu button.
        pPHX.put(KeyEvent.KEYCODE_BUTTON_START, KeyAction.MAPPING_KEY_ACTION_S);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_SELECT, KeyAction.MAPPING_KEY_ACTION_BACK);

        pPHX.put(KeyEvent.KEYCODE_BUTTON_X, KeyAction.MAPPING_KEY_ACTION_A);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_A, KeyAction.MAPPING_KEY_ACTION_B);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_B, KeyAction.MAPPING_KEY_ACTION_C);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_Y), KeyAction.MAPPING_KEY_ACTION_NONE);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_Z), KeyAction.MAPPING_KEY_ACTION_NONE);

        mPHXDefaultMappingKeys.put(ControllerType.EightBitdo_Zero, pPHX);

        pSONIC = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pSONIC, true);
        pSONIC.put(KeyEvent.KEYCODE_BUTTON_START, KeyAction.MAPPING_KEY_ACTION_S);

        pSONIC.put(KeyEvent.KEYCODE_BUTTON_X, KeyAction.MAPPING_KEY_ACTION_A);
        pSONIC.put(KeyEvent.KEYCODE_BUTTON_A, KeyAction.MAPPING_KEY_ACTION_BACK);
        mSONICDefaultMappingKeys.put(ControllerType.EightBitdo_Zero, pSONIC);

        //for Eightbit-do NES30
        pPHX = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pPHX, false);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_START, KeyAction.MAPPING_KEY_ACTION_S);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_SELECT, KeyAction.MAPPING_KEY_ACTION_BACK);

        // This table orders the face actions as Y, B, A for A, B, C.
        pPHX.put(KeyEvent.KEYCODE_BUTTON_Y, KeyAction.MAPPING_KEY_ACTION_A);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_B, KeyAction.MAPPING_KEY_ACTION_B);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_A, KeyAction.MAPPING_KEY_ACTION_C);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_Z), KeyAction.MAPPING_KEY_ACTION_NONE);

        mPHXDefaultMappingKeys.put(ControllerType.EightBitdo_Nes30, pPHX);

        pSONIC = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pSONIC, true);
        pSONIC.put(KeyEvent.KEYCODE_BUTTON_START, KeyAction.MAPPING_KEY_ACTION_S);

        pSONIC.put(KeyEvent.KEYCODE_BUTTON_Y, KeyAction.MAPPING_KEY_ACTION_A);
        pSONIC.put(KeyEvent.KEYCODE_BUTTON_B, KeyAction.MAPPING_KEY_ACTION_BACK);
        mSONICDefaultMappingKeys.put(ControllerType.EightBitdo_Nes30, pSONIC);

        //for Eightbit-do sfnm30
        pPHX = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pPHX, false);
        // This family gets S and BACK from the shoulder buttons R1 and L1 rather than from start
        // and select.
        pPHX.put(KeyEvent.KEYCODE_BUTTON_R1, KeyAction.MAPPING_KEY_ACTION_S);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_L1, KeyAction.MAPPING_KEY_ACTION_BACK);

        pPHX.put(KeyEvent.KEYCODE_BUTTON_B, KeyAction.MAPPING_KEY_ACTION_A);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_A, KeyAction.MAPPING_KEY_ACTION_B);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_C, KeyAction.MAPPING_KEY_ACTION_C);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_Z), KeyAction.MAPPING_KEY_ACTION_NONE);

        mPHXDefaultMappingKeys.put(ControllerType.EightBitdo_SFN30, pPHX);

        pSONIC = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pSONIC, true);
        pSONIC.put(KeyEvent.KEYCODE_BUTTON_R1, KeyAction.MAPPING_KEY_ACTION_S);

        pSONIC.put(KeyEvent.KEYCODE_BUTTON_B, KeyAction.MAPPING_KEY_ACTION_A);
        pSONIC.put(KeyEvent.KEYCODE_BUTTON_A, KeyAction.MAPPING_KEY_ACTION_BACK);
        mSONICDefaultMappingKeys.put(ControllerType.EightBitdo_SFN30, pSONIC);

        //for Nvidia
        pPHX = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pPHX, false);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_START, KeyAction.MAPPING_KEY_ACTION_S);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_AMZ_BACK), KeyAction.MAPPING_KEY_ACTION_BACK);

        pPHX.put(KeyEvent.KEYCODE_BUTTON_X, KeyAction.MAPPING_KEY_ACTION_A);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_A, KeyAction.MAPPING_KEY_ACTION_B);
        pPHX.put(KeyEvent.KEYCODE_BUTTON_B, KeyAction.MAPPING_KEY_ACTION_C);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_Z), KeyAction.MAPPING_KEY_ACTION_NONE);

        mPHXDefaultMappingKeys.put(ControllerType.Nvidia, pPHX);

        pSONIC = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pSONIC, true);
        pSONIC.put(KeyEvent.KEYCODE_BUTTON_START, KeyAction.MAPPING_KEY_ACTION_S);

        pSONIC.put(KeyEvent.KEYCODE_BUTTON_X, KeyAction.MAPPING_KEY_ACTION_A);
        pSONIC.put(KeyEvent.KEYCODE_BUTTON_A, KeyAction.MAPPING_KEY_ACTION_BACK);
        mSONICDefaultMappingKeys.put(ControllerType.Nvidia, pSONIC);

        //for retrobit
        pPHX = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pPHX, false);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_AMZ_BACK), KeyAction.MAPPING_KEY_ACTION_BACK);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_AMZ_MENU), KeyAction.MAPPING_KEY_ACTION_S);

        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_A), KeyAction.MAPPING_KEY_ACTION_A);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_B), KeyAction.MAPPING_KEY_ACTION_B);
        // C sits on BTN_THUMP_R, the name as declared in ControllerButtonType.
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_THUMP_R), KeyAction.MAPPING_KEY_ACTION_C);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_Y), KeyAction.MAPPING_KEY_ACTION_NONE);

        mPHXDefaultMappingKeys.put(ControllerType.RetroBit, pPHX);

        pSONIC = new HashMap<Integer, KeyAction>();
        setDefaultGamepadKey(pSONIC, true);
        pSONIC.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_AMZ_MENU), KeyAction.MAPPING_KEY_ACTION_S);

        pSONIC.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_A), KeyAction.MAPPING_KEY_ACTION_A);
        pSONIC.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_B), KeyAction.MAPPING_KEY_ACTION_BACK);
        mSONICDefaultMappingKeys.put(ControllerType.RetroBit, pSONIC);

        //for others
        pPHX = new HashMap<>();
        setDefaultGamepadKey(pPHX, false);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_START), KeyAction.MAPPING_KEY_ACTION_S);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_SELECT), KeyAction.MAPPING_KEY_ACTION_BACK);

        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_A), KeyAction.MAPPING_KEY_ACTION_A);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_B), KeyAction.MAPPING_KEY_ACTION_B);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_X), KeyAction.MAPPING_KEY_ACTION_C);
        pPHX.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_Y), KeyAction.MAPPING_KEY_ACTION_NONE);

        mPHXDefaultMappingKeys.put(ControllerType.Others, pPHX);

        pSONIC = new HashMap<>();
        setDefaultGamepadKey(pSONIC, true);
        pSONIC.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_START), KeyAction.MAPPING_KEY_ACTION_S);

        pSONIC.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_A), KeyAction.MAPPING_KEY_ACTION_A);
        pSONIC.put(ControllerButtonType.toInteger(ControllerButtonType.BTN_B), KeyAction.MAPPING_KEY_ACTION_BACK);
        mSONICDefaultMappingKeys.put(ControllerType.Others, pSONIC);
        // Set only after every table is stored, so the early return is taken only once the full
        // set exists.
        mHaveSetDefaultKey = true;
    }
    /**
     * Classifies a device by case-insensitive substring tests in a fixed order; the first match
     * wins and anything else, including an empty name, gives Others. For example "Wireless
     * Controller" becomes "wireless controller" and returns Wireless, while a name containing both
     * "amazon" and "wireless" returns Amazon because that test runs first. The name must not be
     * null.
     */
    private ControllerType getControllerTypeByName(String name){
        if(name.length() > 0) {
            String strNameLower = name.toLowerCase();
            if(strNameLower.contains("amazon"))
                return ControllerType.Amazon;
            if(strNameLower.contains("moga"))
                return ControllerType.Moga;
            // Only the exact name "gamepad" counts here; "USB Gamepad" contains it but is not
            // equal, so it falls through to later tests and ends as Others unless another rule
            // matches.
            if(strNameLower.contains("sega") || strNameLower.equals("gamepad"))
                return ControllerType.Sega;
            if(strNameLower.contains("steelseries"))
                return ControllerType.steelseries;
            if(strNameLower.contains("wireless"))
                return ControllerType.Wireless;
            if(strNameLower.contains("8bitdo zero"))
                return ControllerType.EightBitdo_Zero;
            if(strNameLower.contains("8bitdo nes30"))
                return ControllerType.EightBitdo_Nes30;
            // Both substrings tested here land on EightBitdo_SFN30.
            if(strNameLower.contains("8bitdo sn30") || strNameLower.contains("8bitdo sf30"))
                return ControllerType.EightBitdo_SFN30;
            if(strNameLower.contains("nvidia"))
                return ControllerType.Nvidia;
            if(strNameLower.contains("retrobit"))
                return ControllerType.RetroBit;
        }
        return ControllerType.Others;
    }

    /**
     * True only for a non-null device with one fixed vendor id, one fixed product id and the exact
     * name "Gamepad". Such a device would be classed Sega by the "gamepad" rule, so callers swap
     * its name for "RetroBit" before classifying it and before building its key.
     */
    public boolean isRetroBitController(InputDevice device) {
        if(device != null && device.getVendorId() == 0x1949 && device.getProductId() == 0x0402 && device.getName().equals("Gamepad"))
            return true;
        return false;
    }
    /**
     * Restores the remote map and every stored device map to the defaults of the current title
     * family. Maps are cleared and refilled in place, so the set of devices and any map reference
     * already handed out stay valid. Nothing is written; call WriteControllerProfiler to persist
     * the reset.
     */
    public void resetCurrentMapping() {
        setDefaultMappingKey();
        // Read once so the remote and gamepad parts are reset from the same family.
        boolean bSonicPhx = mContent.IsSonicTitles();
        //reset remote
        mMappingRemoteKeys.clear();
        if(bSonicPhx) {
            for (Map.Entry<Integer, KeyAction> entry : mSONICDefaultMappingRemoteKeys.entrySet()) {
                mMappingRemoteKeys.put(entry.getKey(), entry.getValue());
            }
        }else {
            for (Map.Entry<Integer, KeyAction> entry : mPHXDefaultMappingRemoteKeys.entrySet()) {
                mMappingRemoteKeys.put(entry.getKey(), entry.getValue());
            }
        }

        //reset gamepad
        for (Map.Entry<TypeController, Map<Integer, KeyAction>> entry : mMappingGamepadKeys.entrySet()) {
            entry.getValue().clear();
            // The type comes from the stored key, so a device keeps the family it was given when
            // first seen or as read from the file.
            ControllerType type = entry.getKey().controller_type;
            Map<Integer, KeyAction> actionMap;
            if(bSonicPhx) {
                actionMap = mSONICDefaultMappingKeys.get(type);
            }else {
                actionMap = mPHXDefaultMappingKeys.get(type);
            }
            for (Map.Entry<Integer, KeyAction> action : actionMap.entrySet()) {
                entry.getValue().put(action.getKey(), action.getValue());
            }
        }
    }
    /**
     * Returns the live map for the remote or for one game controller, creating it from defaults
     * when missing. For gamepads, keyCode is used as an input device id; a value of zero or less
     * means the first game controller in getDeviceIds order. If no controller is found, the first
     * stored device map is returned, or else a new "DEFAULT_CONTROL" entry built from the Others
     * defaults.
     */
    public Map<Integer, KeyAction> getControllerMapping(boolean isRemote, int keyCode) {
        Map<Integer, KeyAction> result = null;
        setDefaultMappingKey();
        // Decides which default table is copied for any entry created in this call.
        boolean bSonicPhx = mContent.IsSonicTitles();
        if(isRemote) {
            // Only an empty remote map is filled, so a map read from the file or edited by a
            // caller is left alone.
            if(mMappingRemoteKeys.size() == 0) {
                Map<Integer, KeyAction> pProfiler = null;
                if(bSonicPhx) {
                    pProfiler = mSONICDefaultMappingRemoteKeys;
                }else {
                    pProfiler = mPHXDefaultMappingRemoteKeys;
                }
                for (Map.Entry<Integer, KeyAction> entry : pProfiler.entrySet()) {
                    mMappingRemoteKeys.put(entry.getKey(), entry.getValue());
                }
            }
            // The stored map itself is returned; callers that change it change what
            // saveProfileController writes.
            result = mMappingRemoteKeys;
        }else {

            int current_gamepad_keycode = keyCode;
            // Scans for a device whose sources pass isGameController; if none does, the id stays
            // at or below zero, the lookup below finds no device, and the fallback branch runs.
            if (current_gamepad_keycode <= 0) {
                int[] deviceIds = InputDevice.getDeviceIds();
                for (int index = 0; index < deviceIds.length; index++) {
                    InputDevice device = InputDevice.getDevice(deviceIds[index]);
                    if (device != null) {
                        if (isGameController(device.getSources())) {
                            current_gamepad_keycode = deviceIds[index];
                            break;
                        }
                    }
                }
            }
            InputDevice device = InputDevice.getDevice(current_gamepad_keycode);
            if (device != null && isGameController(device.getSources())) {
                String device_name = device.getName();
                String device_name_identity = device.getDescriptor();
                // Without this swap a device named "Gamepad" with the fixed ids would be classed
                // Sega.
                if(isRetroBitController(device))
                    device_name = "RetroBit";
                // Classified on the bare name; the descriptor is appended only afterwards to make
                // the key unique per physical device, so two pads of the same model with different
                // descriptors get separate maps.
                ControllerType controller_type = getControllerTypeByName(device_name);
                device_name += device_name_identity;
                if (!containMappingKeys(device_name)) {
                    // A copy, so edits to this device's map leave the shared default table
                    // unchanged.
                    Map<Integer, KeyAction> pKey = new HashMap<>();
                    Map<Integer, KeyAction> pProfiler = null;
                    if(bSonicPhx) {
                        pProfiler = mSONICDefaultMappingKeys.get(controller_type);
                    }else {
                        pProfiler = mPHXDefaultMappingKeys.get(controller_type);
                    }
                    for (Map.Entry<Integer, KeyAction> entry : pProfiler.entrySet()) {
                        pKey.put(entry.getKey(), entry.getValue());
                    }
                    TypeController tt = new TypeController(device_name, controller_type);
                    mMappingGamepadKeys.put(tt, pKey);
                }
                // Looked up by name so a new entry and an existing one both return the stored map.
                result = getMappingKeys(device_name);
            } else {
                //if not found game keyCode, we just return first item if possible
                if (mMappingGamepadKeys.size() > 0) {
                    // Which entry comes first follows HashMap iteration order, not the order
                    // devices were added.
                    Map.Entry<TypeController, Map<Integer, KeyAction>> entry = mMappingGamepadKeys.entrySet().iterator().next();
                    if(entry != null)
                        return entry.getValue();
                }

                // "DEFAULT_CONTROL" matches no rule in getControllerTypeByName, so this resolves
                // to Others.
                ControllerType controller_type = getControllerTypeByName("DEFAULT_CONTROL");
                Map<Integer, KeyAction> pKey = new HashMap<>();
                Map<Integer, KeyAction> pProfiler = null;
                if(bSonicPhx) {
                    pProfiler = mSONICDefaultMappingKeys.get(controller_type);
                }else {
                    pProfiler = mPHXDefaultMappingKeys.get(controller_type);
                }
                for (Map.Entry<Integer, KeyAction> entry : pProfiler.entrySet()) {
                    pKey.put(entry.getKey(), entry.getValue());
                }
                TypeController tt = new TypeController("DEFAULT_CONTROL", controller_type);
                // Stored like a real device, so later calls with no controller return the first
                // stored entry through the branch above, and saveProfileController writes it under
                // the name "DEFAULT_CONTROL".
                mMappingGamepadKeys.put(tt, pKey);
                return pKey;
            }
        }
        return result;
    }
    private boolean saveProfileController(Context context) {
        boolean bResult = true;
        File file;
        // Built the same way as in loadProfileController, so saving and loading meet on one file
        // per game key.
        String file_name = PREFIX_DIR + "." + mContent.getGameKey() + "." + KEYS_SUBDIR;
        try {
            file = new File(context.getFilesDir(), file_name);

            if (!file.exists())
                file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fOut));
            out.write("remote:");
            out.newLine();
            for (Map.Entry<Integer, KeyAction> mapped : mMappingRemoteKeys.entrySet()) {
                // The action is written with toString and read back through KeyAction.valueOf, so
                // the two must produce matching text.
                out.write(mapped.getKey() + "," + mapped.getValue().toString());
                out.newLine();
            }
            for (Map.Entry<TypeController, Map<Integer, KeyAction>> gamepad : mMappingGamepadKeys.entrySet()) {
                Map<Integer, KeyAction> gamepads = gamepad.getValue();
                // Devices without a map get no header, so no header is written with an empty
                // section behind it for a missing map.
                if(gamepads == null)
                    continue;
                // The type is written by toName so fromName can read it back; e.g. a RetroBit
                // device whose descriptor is D gets "name#RetroBitD@type#RetroBit".
                out.write("name#" + gamepad.getKey().name_identity + "@type#" + ControllerType.toName(gamepad.getKey().controller_type));
                out.newLine();
                for (Map.Entry<Integer, KeyAction> mapped : gamepads.entrySet()) {
                    out.write(mapped.getKey() + "," + mapped.getValue().toString());
                    out.newLine();
                }
            }

            // Closing the writer flushes its buffer into the file stream before that stream is
            // closed.
            out.close();
            fOut.close();
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            bResult = false;
        }
        return bResult;
    }
    /**
     * Reads the game's profile file line by line, collecting "code,action" lines into the current
     * section map. A "name#" header ends the current section, storing it as a device map when an
     * identity has been read or as the remote map otherwise, and starts a new one. Device maps are
     * put into mMappingGamepadKeys alongside any already there; the remote map is replaced. A
     * missing file leaves everything unchanged; any other error is logged and keeps the sections
     * stored before it.
     */
    private void loadProfileController(Context context) {
        File f;

        // Type and identity carry the header values of the section being read until the next
        // header or the end of the file stores it.
        ControllerType type = ControllerType.Others;
        String file_name = PREFIX_DIR + "." + mContent.getGameKey() + "." + KEYS_SUBDIR;

        FileReader fR = null;
        BufferedReader in = null;
        String controller_identity = "";
        try {
            f = new File(context.getFilesDir(), file_name);

            fR = new FileReader(f);
            in = new BufferedReader(fR);
            String sLine = in.readLine();
            boolean bRemote = false;
            Map<Integer, KeyAction> pMapKeys = null;
            while (sLine != null) {
                if (!sLine.isEmpty()) {
                    // A line containing "remote:" starts the remote section and records that a
                    // remote map exists.
                    if (sLine.contains("remote:")) {
                        pMapKeys = new HashMap<>();
                        bRemote = true;
                    }else if (sLine.contains("name#")) {
                        // Stores the section this header closes: the previous device when one was
                        // named, otherwise the remote section if one was started.
                        if(controller_identity.length() > 0) {
                            TypeController tt = new TypeController(controller_identity, type);
                            mMappingGamepadKeys.put(tt, pMapKeys);
                        }else if(bRemote)
                            mMappingRemoteKeys = pMapKeys;
                        String[] device_type = sLine.split("@");

                        // For example "name#PadD@type#Moga" splits on "@" into "name#PadD" and
                        // "type#Moga", giving identity "PadD" and fromName("Moga"), which is Moga.
                        controller_identity = device_type[0].split("#")[1];
                        type = ControllerType.fromName(device_type[1].split("#")[1]);
                        pMapKeys = new HashMap<>();
                    }else {
                        // An entry line "code,ACTION" splits into exactly two parts; lines with
                        // another count are skipped, while a code that is not an integer or an
                        // unknown action throws and ends the load through the general catch below.
                        String[] arKeyAction = sLine.split(",");
                        if (arKeyAction != null) {
                            if (arKeyAction.length == 2) {
                                pMapKeys.put(Integer.parseInt(arKeyAction[0]), KeyAction.valueOf(arKeyAction[1]));
                            }
                        }
                    }
                }
                sLine = in.readLine();
            }
            // a file holding only the remote section has no gamepad to store
            if(controller_identity.length() > 0) {
                // The last section has no header after it, so it is stored here once the loop
                // ends.
                TypeController tt = new TypeController(controller_identity, type);
                mMappingGamepadKeys.put(tt, pMapKeys);
            }else if(bRemote)
                mMappingRemoteKeys = pMapKeys;
            fR.close();
            in.close();
        } catch (FileNotFoundException fExcept) {
            // no saved profile yet
        } catch (Exception e) {
            Log.v(TAG, e.toString());
        } finally {
            // Closes the readers on every path, including after an exception partway through the
            // file.
            try {
                if (fR != null)
                    fR.close();
                if (in != null)
                    in.close();
            } catch (Exception e) {
                Log.v(TAG, e.toString());
            }
        }
    }
    /**
     * Lets the next LoadControllerProfiler read the file again; that read merges over the maps in
     * memory rather than clearing them first.
     */
    public void ResetLoadMappingFromDisk() {
        mHaveLoadMappingFromDisk = false;
    }
    /**
     * Reads the saved profile once per flag reset, then makes sure the remote and every connected
     * game controller have a map, creating missing ones from defaults. The file is written only
     * when such a map was created in this call.
     */
    public void LoadControllerProfiler(Context context) {
        boolean bNeedSave = false;
        if(!mHaveLoadMappingFromDisk) {
            loadProfileController(context);
            mHaveLoadMappingFromDisk = true;
        }
        //keep remote
        if (mMappingRemoteKeys.size() == 0) {
            // Called for its side effect of filling the remote map from defaults; the device
            // argument is ignored on the remote path.
            getControllerMapping(true, 0);
            bNeedSave = true;
        }
        //keep mapping on the run time to save file
        int[] deviceIds = InputDevice.getDeviceIds();
        for (int index = 0; index < deviceIds.length; index++) {
            InputDevice device = InputDevice.getDevice(deviceIds[index]);
            if (device != null) {
                if (isGameController(device.getSources())) {
                    String device_name = device.getName();
                    String device_name_identity = device.getDescriptor();
                    if(isRetroBitController(device))
                        device_name = "RetroBit";
                    // Key formed the same way as in getControllerMapping, so the check below finds
                    // entries it created.
                    device_name += device_name_identity;
                    // A controller with no stored map gets one by passing its own id, so
                    // getControllerMapping classifies that device rather than the first controller
                    // it would find.
                    if (mMappingGamepadKeys.size() == 0) {
                        getControllerMapping(false, deviceIds[index]);
                        bNeedSave = true;
                    } else if (!containMappingKeys(device_name)) {
                        getControllerMapping(false, deviceIds[index]);
                        bNeedSave = true;
                    }
                }
            }
        }
        // Skipping the write leaves the file as it is when every device was already known.
        if(bNeedSave)
            saveProfileController(context);
    }
    /**
     * Writes unconditionally, for example after edits to a map returned by getControllerMapping or
     * after resetCurrentMapping; the success flag from the save is not passed on.
     */
    public void WriteControllerProfiler(Context context) {
        saveProfileController(context);
    }
    /**
     * Handles one newly connected input device: if it is a game controller without a stored map, a
     * map is created from defaults and the whole profile is written. Devices that are not game
     * controllers, and ids with no device, change nothing.
     */
    public void DeviceAdded(Context context,int deviceId) {
        boolean bNeedSave = false;
        InputDevice device = InputDevice.getDevice(deviceId);
        if (device != null) {
            if (isGameController(device.getSources())) {
                String device_name = device.getName();
                String device_name_identity = device.getDescriptor();
                if(isRetroBitController(device))
                    device_name = "RetroBit";
                device_name += device_name_identity;
                if (mMappingGamepadKeys.size() == 0) {
                    getControllerMapping(false, deviceId);
                    bNeedSave = true;
                } else if (!containMappingKeys(device_name)) {
                    getControllerMapping(false, deviceId);
                    bNeedSave = true;
                }
            }
        }
        if(bNeedSave)
            saveProfileController(context);
    }
    /**
     * Each source constant is masked and compared in full, so every bit of both constants must be
     * set in device_sources; a device that reports SOURCE_GAMEPAD without SOURCE_JOYSTICK fails.
     */
    public boolean isGameController(int device_sources) {
        // a game controller has to report both joystick and gamepad sources
        return (device_sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK &&
                (device_sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD;
    }
    /**
     * Classifies the device with the given id by name, applying the same RetroBit swap as
     * elsewhere; the argument is used as an input device id, no game-controller check is made, and
     * an id with no device gives Others.
     */
    public ControllerType GetControllerType(int keyCode) {
        InputDevice device = InputDevice.getDevice(keyCode);
        if (device != null) {
            String device_name = device.getName();
            if(isRetroBitController(device))
                device_name = "RetroBit";
            return getControllerTypeByName(device_name);
        }
        return ControllerType.Others;
    }
    /**
     * Maps a button code to the name of its icon resource, or "" when no icon is shown. The type
     * matters only for menu and back buttons: BTN_AMZ_MENU gives "" for Wireless, Sega and
     * RetroBit but "icon_menu_hoz" for Moga, while BTN_MENU gives "" only for Wireless and Sega.
     * Codes not listed, face buttons included, give "".
     */
    public static String GetResIDBasedKey(int keyCode,ControllerType type) {
        ControllerButtonType controllerButtonType =ControllerButtonType.fromInteger(keyCode);
        switch (controllerButtonType) {
            case  BTN_DPAD_UP:
                return "icon_dpad_up";
            case  BTN_DPAD_DOWN:
                return "icon_dpad_down";
            case  BTN_DPAD_LEFT:
                return "icon_dpad_left";
            case  BTN_DPAD_RIGHT:
                return "icon_dpad_right";
            case  BTN_MENU:
                if(type == ControllerType.Wireless || type == ControllerType.Sega){
                    return "";
                }
                return "icon_menu_hoz";
            case  BTN_AMZ_MENU:
                if(type == ControllerType.Wireless || type == ControllerType.Sega || type ==ControllerType.RetroBit){
                    return "";
                }
                return "icon_menu_hoz";
            case  BTN_BACK:
                if(type == ControllerType.Wireless || type == ControllerType.Sega){
                    return "";
                }
                return "icon_back_hoz";
            case  BTN_AMZ_BACK:
                if(type == ControllerType.Wireless || type == ControllerType.Sega || type ==ControllerType.RetroBit){
                    return "";
                }
                return "icon_back_hoz";
            case  BTN_MEDIA:
                return "icon_play_hoz";
            case  BTN_FORWARD:
                return "icon_forward_hoz";
            case  BTN_REWIND:
                return "icon_rewind_hoz";
            case  BTN_KEY_UP:
                return "icon_key_up";
            case  BTN_KEY_DOWN:
                return "icon_key_down";
            case  BTN_KEY_LEFT:
                return "icon_key_left";
            case  BTN_KEY_RIGHT:
                return "icon_key_right";
            default:
                return "";
        }
    }
    /**
     * Returns the list field itself, so a caller that changes it changes every later result;
     * requires a non-null mContent.
     */
    public ArrayList<KeyAction> GetListGameAction(){
        if(mContent.IsSonicTitles())
            return listGameAction_sonic;
        else
            return listGameAction;
    }

    /**
     * Reverse lookup: returns the first button code in the chosen map that carries keyAction and
     * whose remote status under Content.IsRemoteKey equals bRemote, or the BTN_NONE code when none
     * does. It goes through getControllerMapping, so it may create and store a map as a side
     * effect. When several codes share an action, which one is returned follows HashMap iteration
     * order.
     */
    public Integer findKeyBasedAction(KeyAction keyAction, boolean bRemote, int keyCode){
        Map<Integer, KeyAction> controller_mapping = getControllerMapping(bRemote, keyCode);
            for (Map.Entry<Integer, KeyAction> buttonType : controller_mapping.entrySet()) {
                if(buttonType.getValue().equals(keyAction) && (Content.IsRemoteKey(ControllerButtonType.fromInteger(buttonType.getKey())) == bRemote))
                    return buttonType.getKey();
            }
        return ControllerButtonType.toInteger(ControllerButtonType.BTN_NONE);
    }
    public void VerifiedAction(){

    }
}
