/*
 * Holds mutable static fields shared across the app for the life of the process, so any screen can
 * read what another wrote. CommonUtils.setimagefirst fills logos, and its popups set okclicked.
 */
package com.evtezo.agencyapp.Utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConstants {
    public static Bitmap logos;
    public static final long ConnectionTimout = 60000;
    public static ArrayList<String> statelist = new ArrayList<String>();
    public static ArrayList<String> yearlist = new ArrayList<String>();
    public static Map<String, List<String>> statemap = new HashMap<String, List<String>>();
    public static Map<String, List<String>> citymap = new HashMap<String, List<String>>();
    public static Map<String, String> stationmap = new HashMap<String, String>();
    /**
     * Set to true by the popups' View or Apply buttons and to false by Cancel; callers read it
     * after the popup closes.
     */
    public static Boolean okclicked= false;
    public static Boolean firsttime= true;
    public static Map<String, List<String>> paramap = new HashMap<String, List<String>>();
}
