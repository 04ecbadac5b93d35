/*
 * Stand-in for the measurement side of Google Analytics for Firebase, which no registry serves.
 * It writes each event and user property to android.util.Log, as the analytics service would
 * receive it, and sends nothing.
 */
package com.google.android.gms.measurement.api;

import android.os.Bundle;
import android.util.Log;

public class AppMeasurementSdk {
    private static final String TAG = "Measurement";

    /** Takes an event. */
    public void logEventInternal(String origin, String name, Bundle bundle) {
        StringBuilder text = new StringBuilder("event " + origin + " " + name);
        for (String key : bundle.keySet()) {
            text.append(' ').append(key).append('=').append(bundle.get(key));
        }
        Log.i(TAG, text.toString());
    }

    /** Takes a user property. */
    public void setUserProperty(String origin, String name, Object value) {
        Log.i(TAG, "property " + origin + " " + name + "=" + value);
    }
}
