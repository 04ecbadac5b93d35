/*
 * Stand-in for the Flurry analytics agent, which no registry serves, under the name the code uses.
 * It writes what it gets to android.util.Log and sends nothing.
 */
package com.flurry.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FlurryAgent {
    private static final String TAG = "Analytics";
    private static final Map<String, Long> timedEvents = new ConcurrentHashMap<>();

    /** Logs an event; a timed one is remembered until endTimedEvent ends it. */
    public static void logEvent(String event, boolean timed) {
        if (timed) {
            timedEvents.put(event, SystemClock.elapsedRealtime());
        }
        Log.i(TAG, "event " + event + (timed ? " (timed)" : ""));
    }

    /** Ends a timed event and logs how long it ran. */
    public static void endTimedEvent(String event) {
        Long start = timedEvents.remove(event);
        if (start == null) {
            Log.w(TAG, "end of " + event + ": not started");
        } else {
            Log.i(TAG, "end of " + event + " after " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    /** Sets the agent up and starts it. */
    public static final class Builder {
        private boolean first;
        private boolean second;

        public Builder b(boolean option) {
            first = option;
            return this;
        }

        public Builder c(boolean option) {
            second = option;
            return this;
        }

        public void build(Context context, String apiKey) {
            Log.i(TAG, "agent started for " + context.getPackageName() + " with key " + apiKey + ", options " + first + ", " + second);
        }
    }
}
