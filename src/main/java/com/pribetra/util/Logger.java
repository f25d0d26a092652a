/*
 * Builds log tags by putting "ANKF " before the class's simple name. Anonymous classes, whose
 * simple name is empty, get "Anonymous class" instead.
 */
package com.pribetra.util;

public final class Logger {
    private static final String APP_TAG = "ANKF ";

    private Logger() {
    }

    public static String getTag(Class tagClass) {
        return "".equals(tagClass.getSimpleName())
                ? APP_TAG + "Anonymous class"
                : APP_TAG + tagClass.getSimpleName();
    }
}
