// Stand-in for the maker's ad library (Contants): the VIP ad id the app writes; no ad is ever
// served.
package com.jalbedor.lib.utils;

public class Contants {
    public static String CSJ_VIP_ID = "";
}
