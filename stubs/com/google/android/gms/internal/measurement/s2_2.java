/* Stand-in for the measurement client, which no registry serves: it hands out g5.a_2. */
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

import g5.a_2;

public final class s2_2 {
    private final a_2 measurement = new a_2();

    /** The measurement client for this context. */
    public static s2_2 q(Context context, String origin, String appId, String appIdOrigin, Bundle bundle) {
        return new s2_2();
    }

    public a_2 n() {
        return measurement;
    }
}
