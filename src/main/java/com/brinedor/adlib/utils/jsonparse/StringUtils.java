package com.brinedor.adlib.utils.jsonparse;

public class StringUtils {
    /**
     * Null-safe; two nulls are equal.
     */
    public static boolean isEqualsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
