package com.jaltevio.littlecotton.util;

public class NumberUtils {

    /**
     * True when the whole string is a whole number that Long.valueOf accepts, e.g. "12000" or "-3";
     * false for null, "", "1.5" or "12a".
     */
    public static boolean isInt(String str) {
        if (str == null) return false;
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
