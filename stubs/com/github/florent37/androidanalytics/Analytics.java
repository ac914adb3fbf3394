// Stand-in for the analytics library: hands each screen to every registered provider.
package com.github.florent37.androidanalytics;

import com.github.florent37.androidanalytics.google.GoogleAnalyticsProvider;

import java.util.ArrayList;
import java.util.List;

public class Analytics {

    private static final List<GoogleAnalyticsProvider> providers = new ArrayList<>();

    public static void registerProvider(GoogleAnalyticsProvider provider) {
        providers.add(provider);
    }

    public static void screen(String name) {
        for (GoogleAnalyticsProvider provider : providers) {
            provider.screen(name);
        }
    }
}
