/*
 * Starts the Flurry analytics agent when the app process starts, using the API key from resources,
 * before the service logs events.
 */
package nl.dravelio;

import android.app.Application;

import com.flurry.android.FlurryAgent;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        new FlurryAgent.Builder().b(true).c(true).build(this, getString(R.string.analytics_flurry_api_key));
    }
}
