package com.amazon.utils;

import java.util.Date;

/**
 * Date and time helpers.
 */
public class DateAndTimeHelper {

    public static Date getCurrentDate() {
        return new Date();
    }
}
