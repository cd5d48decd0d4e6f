/*
 * Stand-in for Google Analytics v3's com.google.analytics.tracking.android.Tracker, which no
 * registry serves. The app calls set(String, String) and send(Map). Nothing goes over the network:
 * each hit sent (the tracker's own parameters overlaid with the hit's) is kept, in order, and
 * getHits() (a stand-in accessor, not in the real API) hands them to a test.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, String> params = new HashMap<String, String>();
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    /** Sets a parameter sent with every later hit; a null value unsets it. */
    public synchronized void set(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public synchronized void send(Map<String, String> hitParams) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (hitParams != null) {
            for (Map.Entry<String, String> e : hitParams.entrySet()) {
                if (e.getValue() == null) {
                    hit.remove(e.getKey());
                } else {
                    hit.put(e.getKey(), e.getValue());
                }
            }
        }
        hits.add(Collections.unmodifiableMap(hit));
    }

    /** The hits sent so far, oldest first (stand-in accessor for tests). */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<Map<String, String>>(hits);
    }
}
