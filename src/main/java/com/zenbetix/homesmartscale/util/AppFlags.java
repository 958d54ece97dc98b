/*
 * Keeps four process-wide boolean flags in private static fields behind static setters; each flag
 * starts false, and only the login and graph-loading flags can be read back.
 */
package com.zenbetix.homesmartscale.util;

public class AppFlags {
    private static boolean loggedIn;
    private static boolean dataSynced;
    private static boolean audioDownloaded;
    private static boolean graphDataLoading;

    public static void setLoggedIn(boolean status) {
        loggedIn = status;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }
    public static void setDataSynced(boolean status) {
        dataSynced = status;
    }
    public static void setAudioDownloaded(boolean status) {
        audioDownloaded = status;
    }
    public static void setGraphDataLoading(boolean status) {
        graphDataLoading = status;
    }

    public static boolean isGraphDataLoading() {
        return graphDataLoading;
    }
}
