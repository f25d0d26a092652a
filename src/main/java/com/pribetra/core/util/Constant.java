package com.pribetra.core.util;

public class Constant {
    /**For Preferences storage*/
    public static final String SHARED_OPTION_NAME = "options";
}
