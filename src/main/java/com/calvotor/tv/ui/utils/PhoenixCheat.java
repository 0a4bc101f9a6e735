/*
 * Describes one cheat through public fields: a target address, value bounds, size and base flags,
 * and a stage address with a trigger value. GET_VALUE_RULE selects how ConvertToRealValue and
 * ConvertToRawValue map between the real and raw values.
 */
package com.calvotor.tv.ui.utils;

public class PhoenixCheat
{
    public PlayerProfile.CHEAT_TYPE CheatType;

    public boolean StageIsShort = true;
    public boolean StageIsDecimal = false;

    public boolean IsShort = true;
    public boolean IsDecimal = false;

    public long StageAddress;
    public int StageValueTrigger;

    //Address to apply cheat
    public long Address;
    //Max possible cheat value
    public int MaxPossibleValue;
    //Min possible cheat value
    public int MinPossibleValue;
    //Extra value for handle
    public int ExtraValue;

    public boolean WriteByteFunction = false;

    public GET_VALUE_RULE RULE = GET_VALUE_RULE.NONE;

    /**
     * Under MUL_256_PLUS_1, raw 769 gives (769 - 1) / 256 = 3; integer division drops the
     * remainder, so raw 770 also gives 3.
     */
    public int ConvertToRealValue(int input)
    {
        int output = input;
        switch (RULE)
        {
            case MUL_256_PLUS_1:
                output = (input - 1) / 256;
                break;
        }
        return output;
    }


    /**
     * Under MUL_256_PLUS_1, 3 becomes 256 * 3 + 1 = 769; inputs above 8388607 overflow int.
     */
    public int ConvertToRawValue(int input)
    {
        int output = input;
        switch (RULE)
        {
            case MUL_256_PLUS_1:
                output = 256 * input + 1;
                break;
        }
        return output;
    }

    public enum GET_VALUE_RULE
    {
        NONE,
        MUL_256_PLUS_1

    }
}
