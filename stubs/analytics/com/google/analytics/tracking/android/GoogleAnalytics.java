/*
 * Stand-in for the Google Analytics v2 SDK (an outside analytics service that no registry serves).
 * It only hands out a Tracker that logs what it is given; nothing is sent anywhere.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics
{
    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context)
    {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker getTracker(String trackingId)
    {
        return new Tracker(trackingId);
    }
}
