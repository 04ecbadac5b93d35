package nl.dravelio;

import android.app.Application;

import z2.a_2;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per process, before any activity or service starts.
        new a_2.a_3().b(true).c(true).a(this, getString(R.string.analytics_flurry_api_key));
    }
}
