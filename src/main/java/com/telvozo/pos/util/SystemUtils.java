package com.telvozo.pos.util;

public class SystemUtils {

    /**
     * Read once when the class is loaded; a later change to the user.home property is not seen
     * here.
     */
    public static final String SYS_USER_HOME = System.getProperty("user.home");
}
