/*
 * Stand-in for the Cast framework's options-provider interface (play-services-cast-framework is
 * not served). The host reads the provider's class name from the manifest, creates it and asks it.
 */
package e4;

import android.content.Context;

import java.util.List;

public interface i_2 {
    c_2 getCastOptions(Context context);

    List<v_2> getAdditionalSessionProviders(Context context);
}
