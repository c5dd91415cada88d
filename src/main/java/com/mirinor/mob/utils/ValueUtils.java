/*
 * Reads loosely typed values from API results: numbers or numeric text give their value, and null,
 * empty or unparsable input gives the default, "" for strings or false for booleans. getValue
 * returns a value only when it has the same kind as the default.
 */
package com.mirinor.mob.utils;

import java.util.List;
import java.util.Map;

/**
 * 接口返回值的类型转换：数字或数字文本取其值，null、空或无法解析时取默认值
 */
public class ValueUtils {

    /**
     * Numbers pass through; other values are trimmed text tried as long, then as double: " 42 "
     * gives 42, "3.9" gives 3.9, "abc" gives null.
     */
    private static Number number(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value == null) {
            return null;
        }
        String text = value.toString().trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    public static int getInt(Object value) {
        return getInt(value, 0);
    }

    public static int getInt(Object value, int defaultValue) {
        Number number = number(value);
        // intValue narrows without a check: "3.9" gives 3 and 4294967297 gives 1.
        return number == null ? defaultValue : number.intValue();
    }

    public static long getLong(Object value) {
        return getLong(value, 0L);
    }

    public static long getLong(Object value, long defaultValue) {
        Number number = number(value);
        return number == null ? defaultValue : number.longValue();
    }

    public static String getString(Object value) {
        // Null becomes "", never the text "null".
        return value == null ? "" : value.toString();
    }

    public static boolean getBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only Boolean true or text equal to "true" in any case, with spaces trimmed, gives true;
        // "1" or "yes" give false.
        return value != null && "true".equalsIgnoreCase(value.toString().trim());
    }

    /**
     * 值与默认值同类（列表、Map 或同一类型）时返回该值，否则返回默认值
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Object value, T defaultValue) {
        // A null default always comes back as null, whatever the value is.
        if (value == null || defaultValue == null) {
            return defaultValue;
        }
        // Lists and maps match whatever their implementation, but other types must be instances of
        // the default's class: an Integer default with a Long value returns the default.
        if ((defaultValue instanceof List && value instanceof List)
                || (defaultValue instanceof Map && value instanceof Map)
                || defaultValue.getClass().isInstance(value)) {
            return (T) value;
        }
        return defaultValue;
    }
}
