/* Stand-in for the measurement client, which no registry serves: it hands out AppMeasurementSdk. */
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class s2_2 {
    private final AppMeasurementSdk measurement = new AppMeasurementSdk();

    /** The measurement client for this context. */
    public static s2_2 q(Context context, String origin, String appId, String appIdOrigin, Bundle bundle) {
        return new s2_2();
    }

    public AppMeasurementSdk n() {
        return measurement;
    }
}
