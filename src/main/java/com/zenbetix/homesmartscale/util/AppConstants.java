/*
 * Holds app-wide settings and state in public static fields that any class can read or overwrite,
 * plus icon resource arrays for several menu variants. Values last only as long as the process and
 * start at the defaults shown.
 */
package com.zenbetix.homesmartscale.util;

import com.zenbetix.homesmartscale.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AppConstants {
    /**
     * Kept as text starting at 0.0 rather than as a number.
     */
    public static String bodyFatDifference = "0.0";
    public static String userName = "";
    /**
     * Set by WeighInFragment from CommonUtil.buildScaleRequest each time its views are built.
     */
    public static String bindFrame = "";
    /**
     * 60000 milliseconds, which is 60 seconds.
     */
    public static int timeoutMillis = 60000;
    public static int maxAttempts = 2;
    public static String appVersionName = "1.0";
    public static String sessionId = "";
    public static String subscribedSkuKey = "SUBSCRIBED_SKU";
    public static String exercisePagePath = "";
    public static String nutritionPagePath = "";
    public static String password = "";
    public static String gender = "";
    /**
     * These three collections stay null until some code assigns them, so calling a method on them
     * before that throws NullPointerException.
     */
    public static ArrayList<String> groupNames;
    public static HashMap<String, String> groupCompanyIds;
    public static HashMap<String, String> groupPasswords;
    public static String createdByAppLabel = "created by android Native APP";
    public static String serverUnavailableMessage = "Server Unavailable";
    public static String connectionErrorMessage = "Internet Connection Error";
    public static int launchCount = 1;
    public static String stayLoggedInLabel = "STAY LOGGED IN";
    public static String logoutAnywayLabel = "LOGOUT ANYWAY";
    public static String lastMessage = "";
    public static boolean isOnline = false;
    public static double firstWeight=0;
    public static double firstBodyFat=0;
    public static String weightDifference="";
    /**
     * The arrays differ in length: 5 icons here, 11 in mainMenuIcons, 12 in mainMenuGrayIcons, 13
     * in webinarMenuIcons and 12 in subscribedMenuIcons. final fixes only the array reference, so
     * the elements can still be changed.
     */
    public static final int[] loggedOutMenuIcons = {
            R.drawable.home,R.drawable.login,R.drawable.sign_up,R.drawable.help,
            R.drawable.buyscale

    };
    public static final int[] mainMenuIcons = {
            R.drawable.home, R.drawable.weigh_in, R.drawable.progress_graph,
            R.drawable.nutrition, R.drawable.exercise, R.drawable.meditation,
            R.drawable.cash, R.drawable.call_coach, R.drawable.help, R.drawable.buyscale,
            R.drawable.logout

    };
    /**
     * Matches subscribedMenuIcons except that nutrition, exercise, meditation, cash and call_coach
     * use their gray drawables.
     */
    public static final int[] mainMenuGrayIcons = {
            R.drawable.home, R.drawable.weigh_in, R.drawable.progress_graph,R.drawable.nutrition_gray, R.drawable.exercise_gray,
            R.drawable.meditation_gray,R.drawable.cash_gray, R.drawable.call_coach_gray, R.drawable.help, R.drawable.buyscale,
            R.drawable.manage_sub,R.drawable.logout

    };

    /**
     * Compared with mainMenuIcons, adds diabetes_webinar and health_chat between cash and
     * call_coach.
     */
    public static final int[] webinarMenuIcons = {
            R.drawable.home, R.drawable.weigh_in, R.drawable.progress_graph,
            R.drawable.nutrition, R.drawable.exercise, R.drawable.meditation,
            R.drawable.cash,
            R.drawable.diabetes_webinar,R.drawable.health_chat,
            R.drawable.call_coach, R.drawable.help, R.drawable.buyscale,
            R.drawable.logout

    };

    /**
     * Same as mainMenuIcons with manage_sub added before logout.
     */
    public static final int[] subscribedMenuIcons = {
            R.drawable.home, R.drawable.weigh_in, R.drawable.progress_graph,
            R.drawable.nutrition, R.drawable.exercise, R.drawable.meditation,
            R.drawable.cash,
            R.drawable.call_coach, R.drawable.help, R.drawable.buyscale,
            R.drawable.manage_sub, R.drawable.logout

    };


}
