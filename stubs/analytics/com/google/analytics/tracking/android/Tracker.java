/*
 * Stand-in for the Google Analytics v2 tracker (an outside analytics service that no registry serves).
 * Every call is written to the log; nothing is sent anywhere.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker
{
    private static final String TAG = "GoogleAnalytics";
    private final String mTrackingId;

    Tracker(String trackingId)
    {
        mTrackingId = trackingId;
    }

    public void setAppName(String appName)
    {
        Log.i(TAG, mTrackingId + " app name: " + appName);
    }

    public void setAppVersion(String appVersion)
    {
        Log.i(TAG, mTrackingId + " app version: " + appVersion);
    }

    public void sendView(String screenName)
    {
        Log.i(TAG, mTrackingId + " view: " + screenName);
    }

    public void sendEvent(String category, String action, String label, Long value)
    {
        Log.i(TAG, mTrackingId + " event: " + category + " / " + action + " / " + label + " / " + value);
    }
}
