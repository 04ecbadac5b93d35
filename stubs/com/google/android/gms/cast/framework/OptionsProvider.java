/*
 * Stand-in for the Cast framework's options-provider interface (play-services-cast-framework is
 * not served). The host reads the provider's class name from the manifest, creates it and asks it.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
