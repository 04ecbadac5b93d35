/*
 * Stand-in for the checks of the Firebase Analytics connector, which no registry serves. The rules
 * are Google Analytics for Firebase's public limits on names: 1 to 40 characters for events and
 * their parameters, 1 to 24 for user properties, letters, digits and underscores, starting with a
 * letter, no reserved prefix; a name starting with "_" is internal and not for the origin "app".
 */
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

public final class b_2 {
    private static final String[] RESERVED_PREFIXES = {"firebase_", "google_", "ga_"};

    /** The origin may log. */
    public static boolean c(String origin) {
        return origin != null && !origin.isEmpty();
    }

    /** The user property name is allowed for this origin. */
    public static boolean d(String origin, String name) {
        return isWellFormed(name, 24) && mayUse(origin, name);
    }

    /** The event name and its parameter names are well formed. */
    public static boolean b(String name, Bundle bundle) {
        if (!isWellFormed(name, 40)) {
            return false;
        }
        for (String key : bundle.keySet()) {
            if (!isWellFormed(key, 40)) {
                return false;
            }
        }
        return true;
    }

    /** This origin may log this event with these parameters. */
    public static boolean a(String origin, String name, Bundle bundle) {
        if (!mayUse(origin, name)) {
            return false;
        }
        for (String key : bundle.keySet()) {
            if (!mayUse(origin, key)) {
                return false;
            }
        }
        return true;
    }

    private static boolean mayUse(String origin, String name) {
        return !name.startsWith("_") || !"app".equals(origin);
    }

    private static boolean isWellFormed(String name, int maxLength) {
        if (name == null || name.isEmpty() || name.length() > maxLength) {
            return false;
        }
        for (String prefix : RESERVED_PREFIXES) {
            if (name.startsWith(prefix)) {
                return false;
            }
        }
        return name.matches("_?[A-Za-z][A-Za-z0-9_]*");
    }
}
