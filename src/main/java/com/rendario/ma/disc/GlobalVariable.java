/*
 * Declares two constant strings and two int constants, ACTIVE as 1 and VOID as 0.
 */
package com.rendario.ma.disc;

public class GlobalVariable {
    public static final String PREFS_SERVER = "APP_SERVER";
    public static final String PREFS_SETTING = "APP_SETTING";
    public static final int ACTIVE = 1;
    public static final int VOID = 0;
}
