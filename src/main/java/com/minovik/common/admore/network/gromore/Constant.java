/*
 * Holds string and integer constants shared by the Gromore network package.
 */
package com.minovik.common.admore.network.gromore;

public class Constant {

    public static final String APP_ID = "YOUR_APP_ID";
    public static final String SLOT_ID = "YOUR_SLOT_ID";


    public static final int PADDING_DIP = 10;
    public static final String UNKNOWN_ERROR_CODE = "-1";
}
