/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics-impl, which no registry here serves):
 * an analytics service is not rebuilt; send keeps the last hits so the program's code runs.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> sentHits = new ArrayList<>();

    public void send(Map<String, String> hit) {
        sentHits.add(hit);
    }
}
