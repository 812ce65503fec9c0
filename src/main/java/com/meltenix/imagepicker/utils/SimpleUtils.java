/*
 * Checks a text for the mobile number pattern.
 */
package com.meltenix.imagepicker.utils;

import android.text.TextUtils;

public class SimpleUtils {

    /** A mainland mobile number: 11 digits starting with 1[3-9]. */
    public static boolean isMobile(String number) {
        // matches needs the whole text to fit, so 12 digits or a leading "12" fail.
        return !TextUtils.isEmpty(number) && number.matches("1[3-9]\\d{9}");
    }
}
