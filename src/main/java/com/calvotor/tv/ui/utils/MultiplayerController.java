/*
 * Tracks which connected gamepads and TV remotes act as player 1 and player 2, holding their
 * device IDs in a two-slot array where defaultDeviceID marks an empty slot. The connection
 * callbacks and OnCheckDeviceStatus keep mCurrentActiveDevices in step with the system. OnChecked
 * then either restores a saved arrangement or builds one that prefers gamepads over remotes, and
 * RemappingPlayer moves a device between slots. UpdateKeyEvent rewrites key events to carry one of
 * two negative reserved IDs and turns a physical remote's D-pad a quarter turn. It records the
 * pairing of real and reserved IDs in mappingReservedKey so that GetPlayerIndex and
 * RemappingPlayer can map reserved IDs back. ClearMappingController backs up the slots so
 * RevertController can restore them.
 */
package com.calvotor.tv.ui.utils;

import android.os.SystemClock;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.calvotor.f2fextension.AnalyticManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MultiplayerController
{
    /**
     * Gates the verbose logging in the connection callbacks and in the arrangement dump.
     */
    static final boolean ENABLED_DEBUG_LOG = true;

    private static final String TAG = MultiplayerController.class.getSimpleName();

    /**
     * IDs of tracked devices, which can be more than two entries, unlike the player slots.
     */
    private ArrayList<Integer> mCurrentActiveDevices;
    /**
     * Player slots: index 0 is player 1 and index 1 is player 2; each entry is a device ID, or
     * defaultDeviceID when the slot is empty.
     */
    private int[] mArrayPlayersInput;
    /**
     * Copy of the slots taken by ClearMappingController and restored by RevertController.
     */
    private int[] mBKArrayPlayersInput;
    /**
     * Sentinel for an empty slot, compared against in every slot lookup.
     */
    int defaultDeviceID = -999;
    /**
     * Two virtual devices with negative IDs, created by initReservedDevices; UpdateKeyEvent stamps
     * their IDs onto rewritten key events.
     */
    CustomInputDevice[] reservedDevices;

    /**
     * Read only by UpdateKeyEvent; while true, key events are rewritten.
     */
    private boolean isHorizontalRemote;
    /**
     * Set by OnCheck2GamePad and read through Is2GamePadController.
     */
    private boolean isMultiplayerGamePad;

    /**
     * Last arrangement saved or loaded, as device IDs for slots 0 and 1; it starts as zeros.
     */
    private int[] mSavedControllerArrangement;
    /**
     * Maps a real device ID to the reserved ID its rotated key events were given, so that a
     * reserved ID can be traced back to the real device.
     */
    private Map<Integer, Integer> mappingReservedKey;

    public MultiplayerController()
    {
        mCurrentActiveDevices = new ArrayList<>();
        mArrayPlayersInput = new int[2];
        mBKArrayPlayersInput =  new int[2];

        reservedDevices = new CustomInputDevice[2];

        isHorizontalRemote = true;
        isMultiplayerGamePad = false;

        mSavedControllerArrangement =  new int[2];
        mappingReservedKey = new HashMap<>();

        // Without this call, the new int[2] would hold 0 in each slot, which could match a real
        // device ID. It also copies those zeroed slots into the backup.
        ClearMappingController();
        // IsRemoteTV and getReservedDevice dereference every reserved entry, so the entries must
        // exist before any lookup or key event.
        initReservedDevices();
    }

    // Syncs the active device list with the currently connected gamepads and remotes,
    // assigning new devices to players and freeing the slots of disconnected ones.
    public void OnCheckDeviceStatus()
    {
        // Only devices the system still knows that are full game controllers or matching remotes
        // are considered.
        int[] newActiveDevices = filterValidDevices(InputDevice.getDeviceIds());
        for(int idx = 0; idx < newActiveDevices.length; idx++)
        {
            if(!mCurrentActiveDevices.contains(newActiveDevices[idx]))
            {
                // The device takes the first empty slot, so a player keeps its assignment. With
                // both slots taken, the device is tracked but gets no slot.
                mCurrentActiveDevices.add(new Integer(newActiveDevices[idx]));

                InputDevice inputDevice = InputDevice.getDevice(newActiveDevices[idx]);
                int slot = IsMissingPlayerIdx();
                if(slot >= 0 && inputDevice != null)
                    mArrayPlayersInput[slot] = inputDevice.getId();
            }
        }

        // This second pass drops devices that are no longer connected and empties the slot of each
        // dropped device, so the other player keeps their slot.
        for(int idx = 0; idx < mCurrentActiveDevices.size(); idx++)
        {
            boolean isFound = false;
            for (int jdx=0; jdx<newActiveDevices.length; ++jdx)
            {
                if(newActiveDevices[jdx] == mCurrentActiveDevices.get(idx))
                {
                    isFound = true;
                }
            }
            if(!isFound)
            {
                for(int pidx = 0; pidx < mArrayPlayersInput.length; pidx++)
                {
                    if(mArrayPlayersInput[pidx] == mCurrentActiveDevices.get(idx))
                        mArrayPlayersInput[pidx] = defaultDeviceID;
                }
                // remove(int) removes by position here, not by value.
                mCurrentActiveDevices.remove(idx);
                // Steps back because the removal shifted the next element into idx; without it,
                // that element would be skipped.
                idx--;
            }
        }
    }

    /**
     * Ignores duplicates, and tracks a new device only while fewer than two are connected. The
     * device fills the first empty slot only if the system still knows it, so a tracked but
     * unknown device gets no slot.
     */
    public void OnInputDeviceAdded(final int deviceID)
    {
        if(ENABLED_DEBUG_LOG)
            Log.v(TAG, "onInputDeviceAdded called. " + deviceID);

        if(mCurrentActiveDevices.contains(deviceID))
            return;

        if( GetNumberOfConnectedDevices() < 2)
        {
            mCurrentActiveDevices.add(new Integer(deviceID));

            final InputDevice inputDevice = InputDevice.getDevice(deviceID);
            if(inputDevice != null)
            {
                // The device takes the first empty slot.
                for(int idx = 0; idx < mArrayPlayersInput.length; idx++)
                {
                    if(mArrayPlayersInput[idx] == defaultDeviceID) // Empty slot
                    {
                        mArrayPlayersInput[idx] = deviceID;
                        break;
                    }
                }
                return;
            }

            return;
        }

    }

    /**
     * Only logs; a changed device keeps its slot.
     */
    public void OnInputDeviceChanged(final int deviceID)
    {
        if(ENABLED_DEBUG_LOG)
            Log.v(TAG, "onInputDeviceChanged called.");
    }

    /**
     * Frees the slot of a tracked device; untracked IDs are ignored.
     */
    public void OnInputDeviceRemoved(final int deviceID)
    {
        if(ENABLED_DEBUG_LOG)
            Log.v(TAG, "onInputDeviceRemoved called. " + deviceID);

        if(mCurrentActiveDevices.contains(deviceID))
        {
            // Boxing selects remove(Object), so the device is removed by value rather than by
            // position.
            mCurrentActiveDevices.remove(new Integer(deviceID));

            for(int pidx = 0; pidx < mArrayPlayersInput.length; pidx++)
            {
                if(mArrayPlayersInput[pidx] != defaultDeviceID && mArrayPlayersInput[pidx] == deviceID) // Mark as empty slot
                    mArrayPlayersInput[pidx] = defaultDeviceID;
            }

            return;
        }
    }

    /**
     * Debug dump of the occupied slots and the tracked devices; only the second loop honours
     * ENABLED_DEBUG_LOG.
     */
    private void printLogControllerArrangement()
    {
        for(int idx = 0; idx < mArrayPlayersInput.length; idx++)
        {
            if(mArrayPlayersInput[idx] != defaultDeviceID)
                Log.v(TAG, "OnChecked " + idx + " = " + mArrayPlayersInput[idx] +" - Remote: " + IsRemoteTV(mArrayPlayersInput[idx]));
        }

        for(int idx = 0; idx < mCurrentActiveDevices.size(); idx++)
        {
            if(ENABLED_DEBUG_LOG)
                Log.v(TAG, "OnChecked mCurrentActiveDevices " + idx + " = " + Integer.toString(mCurrentActiveDevices.get(idx)));
        }
    }

    /**
     * If any tracked device appears in the saved arrangement, the saved slots are reapplied.
     * Otherwise, with two or more devices connected, non-remote devices fill the slots first in
     * tracking order, then remotes fill what is left; with fewer than two connected, only remotes
     * are placed. Example: tracked [remote 7, gamepad 9] places 9 in slot 0, then 7 in slot 1.
     */
    public void OnChecked()
    {
        if(isContainedActiveDevicesInSave())
        {
            loadControllerArrangementIntoMap();
            printLogControllerArrangement();
            return;
        }


        int tmpPlayerIndex = 0;
        if( GetNumberOfConnectedDevices() >= 2)
        {
            for (int idx = 0; idx < mCurrentActiveDevices.size(); idx++) {
                int deviceID = mCurrentActiveDevices.get(idx);
                if (!IsRemoteTV(deviceID)) {
                    RemappingPlayer(deviceID, tmpPlayerIndex);
                    tmpPlayerIndex++;
                }
                if (tmpPlayerIndex >= 2)
                    break;
            }
        }

        if(tmpPlayerIndex < 2)
        {
            for (int idx = 0; idx < mCurrentActiveDevices.size(); idx++) {
                int deviceID = mCurrentActiveDevices.get(idx);
                if (IsRemoteTV(deviceID)) {
                    RemappingPlayer(deviceID, tmpPlayerIndex);
                    tmpPlayerIndex++;
                }

                if (tmpPlayerIndex >= 2)
                    break;
            }
        }

        printLogControllerArrangement();
    }


    //0: remote or unavailable device
    //1: Gamepad
    // -1: unknown
    public int getCurrentDeviceActiveAtIdx(int playerIndex)
    {
        if(mCurrentActiveDevices.size() <= 0)
            return -1;

        if(playerIndex < 0 || playerIndex >= mCurrentActiveDevices.size())
            return -1;

        InputDevice inputDevice = InputDevice.getDevice(mCurrentActiveDevices.get(playerIndex));
        if(inputDevice == null)
            return 0;

        if(IsRemoteTV(inputDevice.getId()))
            return 0;
        // A device that is neither a matching remote nor a full game controller falls through to
        // -1.
        if(IsGameController(inputDevice.getSources()))
            return 1;
        return -1;
    }

    /**
     * True when more than one device is tracked, whether or not each one holds a slot.
     */
    public boolean IsMultiDeviceActive()
    {
        return mCurrentActiveDevices.size() > 1;
    }

    /**
     * A negative ID is treated as a reserved ID and resolved to the real device paired with it in
     * mappingReservedKey; then the slot of that device is returned, or -1. Example: with the
     * pairing 17 to -5, passing -5 resolves to 17 and returns the slot that holds 17.
     */
    public int GetPlayerIndex(int deviceID)
    {
        if (deviceID < 0) {
            for(Integer key : mappingReservedKey.keySet())
            {
                if(mappingReservedKey.get(key) == deviceID)
                    deviceID = key;
            }
        }
        for(int idx = 0; idx < mArrayPlayersInput.length; idx++)
        {
            if(mArrayPlayersInput[idx] != defaultDeviceID && mArrayPlayersInput[idx] == deviceID)
                return idx;
        }
        return -1;
    }

    /**
     * Uses the same reserved-ID resolution as GetPlayerIndex, then returns true only when the
     * device sits in slot 1.
     */
    public boolean IsSecondPlayer(int deviceID)
    {
        if (deviceID < 0) {
            for(Integer key : mappingReservedKey.keySet())
            {
                if(mappingReservedKey.get(key) == deviceID)
                    deviceID = key;
            }
        }
        for(int idx = 0; idx < mArrayPlayersInput.length; idx++)
        {
            if(mArrayPlayersInput[idx] != defaultDeviceID && mArrayPlayersInput[idx] == deviceID)
                return idx == 1;
        }
        return false;
    }

    /**
     * Looks up the slot without resolving reserved IDs, so an ID taken from a rewritten key event
     * is not resolved here.
     */
    public int GetPlayerIdx(int deviceID)
    {
        for(int idx = 0; idx < mArrayPlayersInput.length; idx++)
        {
            if(mArrayPlayersInput[idx] != defaultDeviceID && mArrayPlayersInput[idx] == deviceID)
                return idx;
        }
        return -1;
    }

    /**
     * Returns true when slot 0 is empty or its device is unknown to the system, as well as when
     * slot 0 holds a matching remote.
     */
    public boolean IsFirstControlRemote()
    {
        if(mArrayPlayersInput.length > 0
                && mArrayPlayersInput[0] != defaultDeviceID)
        {
            InputDevice inputDevice = (InputDevice.getDevice(mArrayPlayersInput[0]));
            if(inputDevice != null)
                return IsRemoteTV(inputDevice.getId());
        }
        return true;
    }

    /**
     * Stores the pair, then moves whichever of those devices are tracked now into their slots; IDs
     * that are not tracked leave their slots untouched.
     */
    public void LoadFromFileControllerArrangement(final int player1, final int player2)
    {
        mSavedControllerArrangement[0] = player1;
        mSavedControllerArrangement[1] = player2;
        loadControllerArrangementIntoMap();
    }

    /**
     * Persists the current slots through PlayerProfile, empty ones as defaultDeviceID, and keeps
     * the same pair so that later OnChecked calls can restore it.
     */
    public void SaveControllerArrangement()
    {
        PlayerProfile.Instance().SaveControllerArrangement(mArrayPlayersInput[0], mArrayPlayersInput[1]);

        mSavedControllerArrangement[0] = mArrayPlayersInput[0];
        mSavedControllerArrangement[1] = mArrayPlayersInput[1];
    }

    /**
     * Moves each saved device that is still tracked into its saved slot; nothing happens when no
     * saved ID is tracked.
     */
    private void loadControllerArrangementIntoMap()
    {
        if(!isContainedActiveDevicesInSave())
            return;

        for(int pidx = 0; pidx < mSavedControllerArrangement.length; pidx++)
        {
            int sampleDevice = mSavedControllerArrangement[pidx];
            for(int j = 0; j < mCurrentActiveDevices.size(); j++)
            {
                int deviceID = mCurrentActiveDevices.get(j);
                if(deviceID == sampleDevice)
                    RemappingPlayer(deviceID, pidx);
            }
        }
    }

    /**
     * A partial match is enough, so OnChecked may restore one slot and leave the other as it was.
     */
    private boolean isContainedActiveDevicesInSave()
    {
        int count = 0;
        for (int pidx = 0; pidx < mSavedControllerArrangement.length; pidx++)
        {
            int sampleDevice = mSavedControllerArrangement[pidx];
            for (int idx = 0; idx < mCurrentActiveDevices.size(); idx++)
            {
                if(mCurrentActiveDevices.get(idx) == sampleDevice)
                    count++;
            }
        }
        return count > 0;
    }

    /**
     * Backs up the slots before emptying them so RevertController can undo the clear, and drops
     * every pairing of real and reserved IDs. A second clear before a revert overwrites the backup
     * with the already-empty slots.
     */
    public void ClearMappingController()
    {
        mBKArrayPlayersInput = mArrayPlayersInput.clone();
        for(int idx = 0; idx < mArrayPlayersInput.length; idx++)
        {
            mArrayPlayersInput[idx] = defaultDeviceID;
        }
        mappingReservedKey.clear();
    }
    /**
     * Drops the pairings only; the slots stay as they are.
     */
    public void ClearReservedKey()
    {
        mappingReservedKey.clear();
    }

    /**
     * Returns the lowest empty slot, or -1 when both slots are filled.
     */
    public int IsMissingPlayerIdx()
    {
        for(int idx =0; idx < mArrayPlayersInput.length; idx++)
        {
            if(mArrayPlayersInput[idx] == defaultDeviceID)
            {
                Log.d(TAG, "Found missing player " + idx);
                return idx;
            }
        }
        Log.d(TAG, "All mapping supported");
        return -1;
    }

    /**
     * Resolves a reserved ID to its real device, clears the slot that held that device, then
     * writes it into playerIdx and overwrites whatever was there. Example: slots [12, 9] with
     * RemappingPlayer(9, 0) become [9, empty], so 12 loses its slot. Only the upper bound is
     * checked, so a negative playerIdx throws ArrayIndexOutOfBoundsException.
     */
    public void RemappingPlayer(int deviceID, int playerIdx)
    {
        if (playerIdx > 1) {
            Log.e(TAG, "Error mapping controller | player index " + playerIdx);
            return;
        }

        deviceID = convertReservedID(deviceID);

        int beforePlayerIdx = -1;
        for(int i = 0; i < mArrayPlayersInput.length; i++)
        {
            if(mArrayPlayersInput[i] != defaultDeviceID && mArrayPlayersInput[i] == deviceID)
            {
                mArrayPlayersInput[i] = defaultDeviceID;
                beforePlayerIdx = i;
                break;
            }
        }
        Log.d(TAG, "Remove player " + beforePlayerIdx + " | Add player "+playerIdx + " with devcieID = " + deviceID);
        mArrayPlayersInput[playerIdx] = deviceID;
    }

    /**
     * An occupied slot whose device has disconnected still counts as a gamepad, because IsRemoteTV
     * returns false for unknown IDs that are not reserved.
     */
    public void OnCheck2GamePad()
    {
        int gamePadCount = 0;
        for(int idx = 0; idx < mArrayPlayersInput.length; idx++)
        {
            if(mArrayPlayersInput[idx] != defaultDeviceID
                    && !IsRemoteTV(mArrayPlayersInput[idx]))
                gamePadCount++;
        }
        isMultiplayerGamePad = gamePadCount == 2;
    }

    /**
     * Returns the real device paired with a negative reserved ID, or returns the ID unchanged when
     * it is non-negative or unpaired.
     */
    private int convertReservedID(int deviceID)
    {
        if(deviceID < 0)
            for(Integer key : mappingReservedKey.keySet())
            {
                if(mappingReservedKey.get(key).equals(deviceID))
                    return key;
            }
        return deviceID;
    }


    /**
     * If slot 0 is empty but slot 1 is not, the device in slot 1 moves to slot 0 and slot 1
     * becomes empty. Returns false only when both slots are empty.
     */
    public boolean RecheckController()
    {
        if(mArrayPlayersInput[0] == defaultDeviceID)
        {
            if(mArrayPlayersInput[1] != defaultDeviceID)
            {
                RemappingPlayer(mArrayPlayersInput[1], 0);
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * After restoring, the backup is emptied, so a second revert leaves both slots empty. Pairings
     * dropped by ClearMappingController are not restored.
     */
    public void RevertController()
    {
        mArrayPlayersInput = mBKArrayPlayersInput.clone();

        for(int i = 0; i < mBKArrayPlayersInput.length; i++)
        {
            mBKArrayPlayersInput[i] = defaultDeviceID;
        }
    }

    /**
     * Counts tracked devices, skipping any entry equal to defaultDeviceID.
     */
    public int GetNumberOfConnectedDevices()
    {
        int count = 0;
        for(Integer key : mCurrentActiveDevices)
        {
            if(!key.equals(defaultDeviceID))
                count++;
        }
        return count;
    }

    /**
     * Stops at the first occupied slot whose device is a matching remote or is no longer known to
     * the system. A known remote is reported to analytics, and when none is found the
     * remote-attach signal is cleared. Analytics exceptions are logged, so the check still
     * returns.
     */
    public boolean HasControlRemoteConnected()
    {
        boolean hasControlRemoteConnected = false;

        for(int idx =0; idx < mArrayPlayersInput.length; idx++)
        {
            if(mArrayPlayersInput[idx] != defaultDeviceID)
            {
                InputDevice deviceController = InputDevice.getDevice(mArrayPlayersInput[idx]);

                if (deviceController == null
                        || (deviceController != null && IsRemoteTV(deviceController.getId())))
                {
                    try{
                        if(deviceController != null)
                            AnalyticManager.trackEvent(AnalyticManager.TRACK_REMOTE_ATTACH, deviceController.getName(), new AnalyticManager.getObjectListener() {
                                @Override
                                public Object getObject(Object object) {
                                    return object;
                                }
                            });
                    } catch (Exception e)
                    {
                        Log.e(TAG, e.toString());
                    }
                    hasControlRemoteConnected = true;
                    break;
                }
            }
        }
        if(!hasControlRemoteConnected)
            AnalyticManager.clearSignalController(AnalyticManager.TRACK_REMOTE_ATTACH);
        return hasControlRemoteConnected;
    }

    /**
     * Follows the same pattern for game controllers, but a slot whose device is unknown does not
     * count. One vendor and product pair that is named "Gamepad" is reported under a fixed label
     * instead of its own name.
     */
    public boolean HasGamepadConnected()
    {
        boolean isHaveConnectedGamepad = false;

        for(int idx =0; idx < mArrayPlayersInput.length; idx++)
        {
            if(mArrayPlayersInput[idx] != defaultDeviceID)
            {
                InputDevice deviceController = InputDevice.getDevice(mArrayPlayersInput[idx]);

                if (deviceController != null && IsGameController(deviceController.getSources()))
                {
                    try {
                        String name = deviceController.getName();
                        AnalyticManager.trackEvent(AnalyticManager.TRACK_CONTROLLER_ATTACH,
                                (deviceController != null &&
                                        name.equals("Gamepad") && deviceController.getVendorId() == 6473 &&
                                        deviceController.getProductId() == 1026) ? "RetroBit" : name,
                                new AnalyticManager.getObjectListener() {
                                    @Override
                                    public Object getObject(Object object) {
                                        return object;
                                    }
                        });
                    }catch (Exception e)
                    {
                        Log.e(TAG, e.toString());
                    }
                    isHaveConnectedGamepad = true;
                    break;
                }
            }
        }

        if(!isHaveConnectedGamepad)
            AnalyticManager.clearSignalController(AnalyticManager.TRACK_CONTROLLER_ATTACH);
        return isHaveConnectedGamepad;
    }
    /**
     * The event's ID may already be a reserved ID if it came from UpdateKeyEvent.
     */
    public boolean IsRemoteTV(KeyEvent keyEvent)
    {
        return IsRemoteTV(keyEvent.getDeviceId());
    }

    /**
     * An ID the system does not know counts as a remote only if it is one of the reserved IDs. A
     * known device must have the exact fixed name, a non-alphabetic keyboard and every D-pad
     * source bit.
     */
    public boolean IsRemoteTV(int deviceID)
    {
        InputDevice inputDevice = InputDevice.getDevice(deviceID);
        if (inputDevice == null)
        {
            for (CustomInputDevice reservedDevice : reservedDevices)
            {
                if (deviceID == reservedDevice.getId())
                    return true;
            }
            return false;
        }

        boolean isSourceHaveSpecial = (inputDevice.getSources() & InputDevice.SOURCE_DPAD)
                == InputDevice.SOURCE_DPAD;
        boolean isKeyboardSpecial = inputDevice.getKeyboardType() == InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC;


        return inputDevice.getName().equals("Amazon Fire TV Remote") && isKeyboardSpecial
                && isSourceHaveSpecial;
    }

    /**
     * Runs the same test as IsRemoteTV without the reserved-ID fallback, so an event that already
     * carries a reserved ID is not rotated again.
     */
    public boolean IsRemoteRealTV(int deviceID)
    {
        InputDevice inputDevice = InputDevice.getDevice(deviceID);
        if (inputDevice == null) return false;

        boolean isSourceHaveSpecial = (inputDevice.getSources() & InputDevice.SOURCE_DPAD)
                == InputDevice.SOURCE_DPAD;
        boolean isKeyboardSpecial = inputDevice.getKeyboardType() == InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC;


        return inputDevice.getName().equals("Amazon Fire TV Remote") && isKeyboardSpecial
                && isSourceHaveSpecial;
    }

    /**
     * Keeps the input order and returns a primitive array sized to the matches; an empty input
     * gives an empty array.
     */
    private int[] filterValidDevices(int[] deviceList)
    {
        ArrayList<Integer> result = new ArrayList<>();
        for(int idx =0; idx < deviceList.length; idx++)
        {
            InputDevice deviceController = InputDevice.getDevice(deviceList[idx]);
            if(deviceController != null
                    && (IsGameController(deviceController.getSources())
                        || IsRemoteTV(deviceController.getId())))
            {
                result.add(deviceList[idx]);
            }
        }

        int[] tmp = new int[result.size()];
        for(int idx =0; idx < result.size(); idx++)
        {
            tmp[idx] = result.get(idx);
        }

        return tmp;
    }

    /**
     * For a physical matching remote, turns D-pad directions a quarter turn counterclockwise: up
     * becomes left, left becomes down, down becomes right and right becomes up. Other keys and
     * devices pass through.
     */
    public int RotateDpadRealRemote(int keyCode, KeyEvent event)
    {
        if(IsRemoteRealTV(event.getDeviceId()))
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_UP:
                    return KeyEvent.KEYCODE_DPAD_LEFT;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return KeyEvent.KEYCODE_DPAD_RIGHT;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return KeyEvent.KEYCODE_DPAD_DOWN;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return KeyEvent.KEYCODE_DPAD_UP;
                default:
                    break;
            }
        }

        return keyCode;
    }

    /**
     * Builds a new event with both timestamps set to the current uptime, a repeat count of 0, the
     * possibly rotated key code, and the ID and source of a reserved device. The pairing is
     * recorded only when the key was rotated, so that remote keeps its reserved ID on later
     * events, while unrotated devices take the first unpaired reserved ID each time.
     */
    public KeyEvent UpdateKeyEvent(KeyEvent keyEvent)
    {
        if (!isHorizontalRemote) return keyEvent;

        long now = SystemClock.uptimeMillis();

        int keyCode = RotateDpadRealRemote(keyEvent.getKeyCode(), keyEvent);

        // When both reserved IDs are paired, the fallback device keeps the event's own ID with
        // source 0.
        CustomInputDevice reservedDevice = getReservedDevice(keyEvent.getDeviceId());

        if (keyCode != keyEvent.getKeyCode() && keyEvent.getDeviceId() != reservedDevice.getId())
        {
            mappingReservedKey.put(keyEvent.getDeviceId(), reservedDevice.getId());
        }

        return new KeyEvent(
                now, now, keyEvent.getAction(),
                keyCode, 0,
                keyEvent.getMetaState(), reservedDevice.getId(),
                keyEvent.getScanCode(), keyEvent.getFlags(),
                reservedDevice.getSource());
    }

    public boolean Is2GamePadController()
    {
        return isMultiplayerGamePad;
    }

    // A game controller must report both gamepad and joystick sources
    public boolean IsGameController(int sources) {
        return (sources & (InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK))
                == (InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
    }

    /**
     * Returns the reserved device already paired with this ID; otherwise the first reserved device
     * that no key is paired with; otherwise a new device carrying the caller's own ID.
     */
    private CustomInputDevice getReservedDevice(int keyDeviceID)
    {
        if (mappingReservedKey.containsKey(keyDeviceID))
        {
            return getCustomDeviceBasedID(mappingReservedKey.get(keyDeviceID));
        }

        for (int i = 0; i < reservedDevices.length; i++)
        {
            boolean isTaken = false;

            for(Integer key : mappingReservedKey.keySet())
            {
                if(mappingReservedKey.get(key) == reservedDevices[i].getId()){
                    isTaken = true;
                    break;
                }
            }

            if (!isTaken) return reservedDevices[i];
        }

        Log.v(TAG, "RED ALERT!!! Cannot find reserved ID ");
        return new CustomInputDevice(keyDeviceID, 0);
    }

    /**
     * Returns null for an ID that matches no reserved device.
     */
    private CustomInputDevice getCustomDeviceBasedID(int id)
    {
        for (int i = 0; i < reservedDevices.length; i++)
        {
            if (reservedDevices[i].getId() == id)
            {
                return reservedDevices[i];
            }
        }

        return null;
    }

    /**
     * The keys array must have at least as many entries as reservedDevices.
     */
    private void initReservedDevices()
    {
        int[] keys = new int[]{-5, -10};
        for (int i = 0; i < reservedDevices.length; i++)
        {
            reservedDevices[i] = new CustomInputDevice(keys[i], 0);
        }
    }

    /**
     * Holds an ID and a source value for the reserved devices, for the places where UpdateKeyEvent
     * needs a device ID and source without a system InputDevice.
     */
    private class CustomInputDevice
    {
        private int id;
        private int source;

        public CustomInputDevice(int id, int source) {
            this.id = id;
            this.source = source;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }
    }
}
