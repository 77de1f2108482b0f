/*
 * Defines two constant string keys that callers can reference by name instead of a literal.
 */
package com.fendalin.utils;

public class SPConstant {
    public static final String ISCLOCKFIRST = "isclockfirst";

    public final static  String isInThirdSdk = "isInThirdSdk";
}
