// Stand-in for the Google Analytics provider: the service can't be had here, so each screen hit is
// logged.
package com.github.florent37.androidanalytics.google;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsProvider {

    public GoogleAnalyticsProvider(Context context, int trackerXmlRes) {
    }

    public void screen(String name) {
        Log.i("GoogleAnalytics", "screen: " + name);
    }
}
